// Stand-in for Yahoo Mobile SDK (not served here): GdprConsent.
package com.yahoo.ads;

public class GdprConsent extends Consent {
    public GdprConsent(String consentString) { super(consentString); }
}
