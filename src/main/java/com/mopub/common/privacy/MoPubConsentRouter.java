/*
 * Writes a GDPR-applies flag into the object returned by a PersonalInfoManager, then logs the
 * value written.
 */
package com.mopub.common.privacy;

import com.lorrafen.ads.log.internal.AdsLog;

public final class MoPubConsentRouter {

    public static void setGdprApplies(PersonalInfoManager mgr, boolean applies) {
        c infoData = mgr.v();

        infoData.C(applies);
        infoData.K();

        AdsLog.info("Writing setGdprApplies to MoPub: applies=" + applies);
    }
}
