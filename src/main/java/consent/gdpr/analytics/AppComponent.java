package consent.gdpr.analytics;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;

/** The app's dependency graph: fills the Application's injected fields. */
public interface AppComponent {
    void inject(DrumPadMachineApplication application);
}
