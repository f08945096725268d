// Stand-in for the Zendesk Support SDK (zendesk.support.request.RequestActivity): builds a request configuration.
package zendesk.support.request;

import java.util.ArrayList;
import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.support.CustomField;
import zendesk.support.SupportScreenActivity;

public final class RequestActivity {
    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private List<CustomField> fields = new ArrayList<>();

        public Builder withCustomFields(List<CustomField> fields) { this.fields = fields; return this; }

        /**
         * Keeps only the custom fields; Zendesk's builder also offers show and further options.
         */
        public Configuration config() { return new SupportScreenActivity.RequestConfiguration(fields); }
    }
}
