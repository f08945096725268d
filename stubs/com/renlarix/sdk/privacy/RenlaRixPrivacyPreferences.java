// Stand-in for the RenlaRix ad SDK (a vendor not served here): privacy preferences built from consent values.
package com.renlarix.sdk.privacy;

public final class RenlaRixPrivacyPreferences {
    public final String usPrivacyString;
    public final String iabConsentString;
    public final Boolean subjectToGdpr;

    private RenlaRixPrivacyPreferences(Builder b) {
        usPrivacyString = b.usPrivacyString;
        iabConsentString = b.iabConsentString;
        subjectToGdpr = b.subjectToGdpr;
    }

    public static final class Builder {
        private String usPrivacyString;
        private String iabConsentString;
        private Boolean subjectToGdpr;
        public Builder setUsPrivacyConsentString(String value) { usPrivacyString = value; return this; }
        public Builder setIabConsentString(String value) { iabConsentString = value; return this; }
        public Builder setSubjectToGdpr(Boolean value) { subjectToGdpr = value; return this; }
        public RenlaRixPrivacyPreferences build() { return new RenlaRixPrivacyPreferences(this); }
    }
}
