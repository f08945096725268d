/*
 * Holds static values for test groups, default presets and content URLs. It also passes preset
 * unlock queries and requests on to AppHelpers.
 */
package com.melvatia.drumpadmachine;

import android.content.Context;

public abstract class RemoteConfig {
	/**
	 * matchesTestGroup compares against this value as a decimal string, so "87" matches but "087"
	 * does not.
	 */
	public static int testGroupId = 87;
	
	public static int firstTestGroup = 142;

	/** The preset bundled with the app, and the one opened instead of it when downloaded. */
	public static int defaultPresetId = 244;
	public static int alternativePresetId = 274;
	
	/**
	 * Only the three listed test names add a suffix. For example, "ab_test_content_hard" gives the
	 * base name plus "_hard.json", and any other name gives the base name plus ".json". A null
	 * name throws NullPointerException from the switch.
	 */
	public static String getPresetsConfigUrl(String currentTest) {
		String result = "https://content.example/android/files/dpm/presets_configs/presets_config_v12";
		switch (currentTest) {
			case "ab_test_content_light":
				result += "_light";
				break;
			case "ab_test_content_medium":
				result += "_medium";
				break;
			case "ab_test_content_hard":
				result += "_hard";
				break;
		}
		return result + ".json";
	}
	
	static boolean matchesTestGroup(String value) {
		return value.equals(testGroupId + "");
	}

	public static boolean isPresetUnlocked(Context context, int presetId) {
		return AppHelpers.isPresetUnlockedCached(context, presetId);
	}

	public static boolean unlockPresetForContext(Context context, int presetId) {
		return AppHelpers.unlockPreset(context, presetId);
	}

	public static String getLanviTecUrl() {
		return "https://content.example/android/files/dpm/cross_promo.json";
	}
}
