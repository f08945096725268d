// Stand-in for the RenlaRix ad SDK (a vendor not served here): RenlaRix takes the privacy preferences.
package com.renlarix.sdk;

import com.renlarix.sdk.privacy.RenlaRixPrivacyPreferences;

public final class RenlaRix {
    private RenlaRix() {}
    public static void setPrivacyPreferences(RenlaRixPrivacyPreferences preferences) {}
}
