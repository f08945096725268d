// Stand-in for the Zendesk Support SDK (zendesk.support.guide.HelpCenterActivity): builder that opens the help centre.
package zendesk.support.guide;

import android.content.Context;

import zendesk.configurations.Configuration;
import zendesk.support.SupportScreenActivity;

public final class HelpCenterActivity {
    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        public void show(Context context, Configuration... configs) { SupportScreenActivity.show(context, "Help Center", configs); }
    }
}
