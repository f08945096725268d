// Stand-in for the RenlaRix ad SDK (a vendor not served here): privacy preferences built from consent values.
package com.renlarix.sdk.privacy;

public final class RenlaRixPrivacyPreferences {
    private RenlaRixPrivacyPreferences() {}

    public static final class Builder {
        public Builder setUsPrivacyConsentString(String value) { return this; }
        public Builder setIabConsentString(String value) { return this; }
        public Builder setSubjectToGdpr(Boolean value) { return this; }
        public RenlaRixPrivacyPreferences build() { return new RenlaRixPrivacyPreferences(); }
    }
}
