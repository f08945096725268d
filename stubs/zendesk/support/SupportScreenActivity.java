// Stand-in for the Zendesk Support SDK screens (help centre, request form, request list): a plain screen that
// names the screen and the ticket fields it was opened with.
package zendesk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zendesk.configurations.Configuration;

public class SupportScreenActivity extends Activity {
    public static final String EXTRA_SCREEN = "zendesk.screen";
    public static final String EXTRA_FIELDS = "zendesk.fields";

    /** The configuration of a request: the custom ticket fields. */
    public static final class RequestConfiguration implements Configuration {
        public final List<CustomField> fields;

        public RequestConfiguration(List<CustomField> fields) { this.fields = fields; }
    }

    public static void show(Context context, String screen, Configuration... configs) {
        ArrayList<String> fields = new ArrayList<>();
        for (Configuration c : configs)
            if (c instanceof RequestConfiguration)
                for (CustomField f : ((RequestConfiguration) c).fields) fields.add(f.id + "=" + f.value);
        context.startActivity(new Intent(context, SupportScreenActivity.class)
                .putExtra(EXTRA_SCREEN, screen).putStringArrayListExtra(EXTRA_FIELDS, fields));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        ArrayList<String> fields = getIntent().getStringArrayListExtra(EXTRA_FIELDS);
        text.setText(getIntent().getStringExtra(EXTRA_SCREEN) + (fields == null ? "" : "\n" + String.join("\n", fields)));
        setContentView(text);
    }
}
