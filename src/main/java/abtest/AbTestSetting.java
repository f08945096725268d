package abtest;

/**
 * An app-side A/B test setting kept in the app preferences: the test's name (the key the groups
 * arrive under), the preference key its group is stored at, and the group used while none is stored.
 */
public abstract class AbTestSetting {
    private final String name;
    private final String defaultValue;

    protected AbTestSetting(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    /** The same key SessionSettingsImpl.toPrefKey gives any test name, so a stored group is found again. */
    public String getPrefKey() {
        return "prefs_" + name;
    }

    public String getDefault() {
        return defaultValue;
    }

    /** The stored group, or the default when an empty one is stored. */
    public String resolveValue(String value) {
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
