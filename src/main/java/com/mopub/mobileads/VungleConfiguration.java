/*
 * Builds the Vungle network configuration map from an app id stored in AndroidManifest meta-data.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.lorrafen.ads.log.internal.AdsLog;

import common.core.utils.ActivityCompatHelper;

import java.util.Collections;
import java.util.Map;

public class VungleConfiguration {

    private VungleConfiguration() {
    }

    private static String getAppId(final Context context) {
        final String vungleAppId = ActivityCompatHelper.getMetaData(context,
                "com.lorrafen.VungleId");

        // A missing id is only logged; the empty or null value is still returned and placed in the
        // map.
        if (TextUtils.isEmpty(vungleAppId)) {
            AdsLog.error("Vungle's appID not found.\n" +
                    "Please add this line to AndroidManifest:\n" +
                    "<meta-data android:name=\"com.lorrafen.VungleId\" android:value=\"@string/your_vungle_id_res\" />");
        }

        return vungleAppId;
    }

    public static Map<String, String> createNetworkConfiguration(Context context) {
        // Collections.singletonMap yields an immutable one-entry map and accepts a null value.
        return Collections.singletonMap("appId", getAppId(context));
    }
}
