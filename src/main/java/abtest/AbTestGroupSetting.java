package abtest;

/** The preset content test: its group picks the presets config (RemoteConfig.getPresetsConfigUrl). */
public class AbTestGroupSetting extends AbTestSetting {
    public AbTestGroupSetting() {
        super("ab_test_content", "ab_test_content_out");
    }
}
