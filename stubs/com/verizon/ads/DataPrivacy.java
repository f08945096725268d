// Stand-in for Verizon Ads SDK (not served here): DataPrivacy and its Builder.
package com.verizon.ads;

public final class DataPrivacy {
    private final Boolean gdprScope;
    private final String gdprConsent;
    private final String ccpaPrivacy;

    DataPrivacy(Builder b) { gdprScope = b.gdprScope; gdprConsent = b.gdprConsent; ccpaPrivacy = b.ccpaPrivacy; }

    public Boolean getGdprScope() { return gdprScope; }

    public String getGdprConsent() { return gdprConsent; }

    public String getCcpaPrivacy() { return ccpaPrivacy; }

    public static final class Builder {
        Boolean gdprScope;
        String gdprConsent;
        String ccpaPrivacy;

        public Builder setGdprScope(Boolean scope) { gdprScope = scope; return this; }

        public Builder setGdprConsent(String consent) { gdprConsent = consent; return this; }

        public Builder setCcpaPrivacy(String privacy) { ccpaPrivacy = privacy; return this; }

        public DataPrivacy build() { return new DataPrivacy(this); }
    }
}
