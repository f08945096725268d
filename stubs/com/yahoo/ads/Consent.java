// Stand-in for Yahoo Mobile SDK (not served here): Consent, the base of the consent kinds.
package com.yahoo.ads;

public abstract class Consent {
    private final String value;

    protected Consent(String value) { this.value = value; }

    public String getValue() { return value; }
}
