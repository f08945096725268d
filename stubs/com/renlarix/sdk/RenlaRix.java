// Stand-in for the RenlaRix ad SDK (a vendor not served here): RenlaRix keeps the privacy preferences it is given.
package com.renlarix.sdk;

import com.renlarix.sdk.privacy.RenlaRixPrivacyPreferences;

public final class RenlaRix {
    private static RenlaRixPrivacyPreferences privacyPreferences;
    private RenlaRix() {}
    public static void setPrivacyPreferences(RenlaRixPrivacyPreferences preferences) { privacyPreferences = preferences; }
}
