// Stand-in for Yahoo Mobile SDK (not served here): CcpaConsent.
package com.yahoo.ads;

public class CcpaConsent extends Consent {
    public CcpaConsent(String consentString) { super(consentString); }
}
