// Stand-in for the Zendesk core SDK (zendesk.core.Zendesk): initialised once given its url; takes the identity.
package zendesk.core;

import android.content.Context;

public final class Zendesk {
    public static final Zendesk INSTANCE = new Zendesk();
    private String url;

    private Zendesk() {}

    public void init(Context context, String url, String appId, String clientId) {
        this.url = url;
    }

    public boolean isInitialized() { return url != null; }

    public void setIdentity(Identity identity) {}
}
