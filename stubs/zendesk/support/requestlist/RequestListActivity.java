// Stand-in for the Zendesk Support SDK (zendesk.support.requestlist.RequestListActivity): opens the list of tickets.
package zendesk.support.requestlist;

import android.content.Context;

import zendesk.configurations.Configuration;
import zendesk.support.SupportScreenActivity;

public final class RequestListActivity {
    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        public void show(Context context, Configuration... configs) { SupportScreenActivity.show(context, "My tickets", configs); }
    }
}
