// Stand-in for the Zendesk core SDK (zendesk.core.Zendesk): keeps the settings and identity it is given.
package zendesk.core;

import android.content.Context;

public final class Zendesk {
    public static final Zendesk INSTANCE = new Zendesk();
    private String url, appId, clientId;
    private Identity identity;

    private Zendesk() {}

    public void init(Context context, String url, String appId, String clientId) {
        this.url = url; this.appId = appId; this.clientId = clientId;
    }

    public boolean isInitialized() { return url != null; }

    public void setIdentity(Identity identity) { this.identity = identity; }

    public Identity getIdentity() { return identity; }

    public String getZendeskUrl() { return url; }
}
