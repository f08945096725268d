/*
 * Static entry points called from Unity bridge to ConsentManager and send results back as
 * UnityMessage objects addressed to unityObjectName. ConsentInit should run first. It can replace
 * the target object name and, when custom_consent_ui is true, creates the shared CustomCyvoTra.
 * acquireConsent passes that object to the manager, and onConsentPageEvent forwards page events to
 * it. Calls that need an activity read it from UnityActivityHolder and return silently when none
 * is set.
 */
package com.lorrafen.consent.unity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorrafen.consent.ConsentManager;
import com.lorrafen.consent.browser.ConsentBrowser;
import com.lorrafen.consent.model.ConsentPage;
import com.lorrafen.unity.UnityActivityHolder;
import com.lorrafen.unity.UnityMessage;
import com.lorrafen.unity.UnityParams;

import java.util.logging.Level;

import common.core.utils.ActivityObserver;

public final class ConsentPlugin {

    /**
     * Object name to be used when sending messages back to unity.
     */
    private static String unityObjectName = "UnityConsentPlugin";

    /**
     * Shared by acquireConsent, which passes it to the manager as it is, and by
     * onConsentPageEvent, which calls it directly.
     */
    private static CustomCyvoTra cyvoTra;

    private ConsentPlugin() {
    }

    @SuppressWarnings({"unused", "boolean"})
    public static void ConsentInit(String params) {
        final UnityParams unityParams = UnityParams.parse(params, "couldn't parse init params");

        // Senders read this static field at send time, so a new name applies to every later
        // message, including callbacks from requests already under way.
        if (unityParams.has("unityObject")) {
            ConsentPlugin.unityObjectName = unityParams.getString("unityObject");
        }

        if (unityParams.has("logs")) {
            if (unityParams.getBoolean("logs")) {
                Level level = Level.ALL;
            } else {
                Level level = Level.OFF;
            }
        }

        // cyvoTra is created only when this flag is present and true; otherwise it stays null.
        if (unityParams.has("custom_consent_ui")) {
            if (unityParams.getBoolean("custom_consent_ui")) {
                ConsentPlugin.cyvoTra = new CustomCyvoTra(ConsentPlugin.unityObjectName);
                ConsentManager.getInstance().setCustomCyvoTra(ConsentPlugin.cyvoTra);
            }
        }
    }

    @SuppressWarnings("unused")
    public static void acquireConsent() {
        // The cast assumes the holder's activity is a FragmentActivity. A null activity ends the
        // call without any message to Unity.
        final FragmentActivity activity = (FragmentActivity) UnityActivityHolder.getActivity();
        if (activity == null) {
            return;
        }
        // cyvoTra is null here unless the custom UI was enabled. sendConsentToUnity, which takes a
        // boolean, is handed to the returned chain.
        ConsentManager.getInstance()
                .requestConsent(activity, ConsentPlugin.cyvoTra, false)
                .I(ConsentPlugin::sendConsentToUnity)
                .y0();
    }

    //request open link from in-game.
    private static void openConsentLink(String url) {
        final FragmentActivity activity = (FragmentActivity) UnityActivityHolder.getActivity();
        if (activity == null) {
            return;
        }
        // The fragment manager is fetched now, on the calling thread, and captured by the lambda
        // that opens ConsentBrowser with the url.
        final FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        ActivityObserver.observe(activity)
                .q(value -> value)
                .g(value -> ConsentBrowser.show(supportFragmentManager, url))
                .p();
    }

    private static void sendConsentToUnity(boolean consent) {
        // Message EConsent carries one boolean field, consent, and goes to the current
        // unityObjectName.
        final UnityMessage message = new UnityMessage("EConsent");
        message.put("consent", consent);
        message.send(unityObjectName);
    }

    @SuppressWarnings("unused")
    public static boolean hasConsent() {
        return ConsentManager.observeConsent()
                .I(ConsentPlugin::sendConsentToUnity)
                .d();
    }

    /**
     * Precondition: ConsentInit has run with custom_consent_ui set to true, since cyvoTra is
     * used without a check.
     */
    @SuppressWarnings({"unused", "boolean"})
    public static void onConsentPageEvent(String params) {
        final UnityParams unityParams = UnityParams.parse(params, "couldn't parse onConsentPageEvent params");

        // Missing fields fall back to an empty page id and action 0, and the event is still
        // forwarded.
        String consentPageId = "";
        if (unityParams.has("consent_page_id")) {
            consentPageId = unityParams.getString("consent_page_id");
        }

        int action = 0;
        if (unityParams.has("consent_action")) {
            action = unityParams.getInt("consent_action");
        }

        final Bundle params2 = new Bundle();

        // The link is stored under "link" and opened in ConsentBrowser only when action equals 300
        // and a click url is present.
        if (action == 300) {
            if (unityParams.has("consent_click_url")) {
                final String consentClickUrl = unityParams.getString("consent_click_url");
                params2.putString("link", consentClickUrl);
                openConsentLink(consentClickUrl);
            }
        }

        if (consentPageId.equals("CONSENT_PAGE_ADS_PREFERENCES")) {
            if (unityParams.has("consent_opt_out")) {
                // The flag is stored as the string 1 or 0. Example: consent_opt_out true on
                // CONSENT_PAGE_ADS_PREFERENCES yields opt_out="1".
                params2.putString("opt_out", String.valueOf(unityParams.getBoolean("consent_opt_out") ? 1 : 0));
            }
        }

        // A bare page that carries only the id: every resource id is 0 and the text list is empty.
        final ConsentPage consentPage = ConsentPage.builder(consentPageId)
                .build();
        cyvoTra.onPageEvent(consentPage,
                action,
                params2);
    }

    @SuppressWarnings("unused")
    public static void sendEventWithConsentParams(String name) {
        ConsentManager.getInstance().sendEventWithConsentParams(name);
    }

    @SuppressWarnings({"unused", "UnnecessaryLambda", "Convert2Lambda", "Anonymous2MethodRef"})
    public static void showPrivacyPolicy() {
        final FragmentActivity activity = (FragmentActivity) UnityActivityHolder.getActivity();
        if (activity == null) {
            return;
        }

        // The activity is only checked, not passed on. The callback sends an EContactSupport
        // message with no fields.
        ConsentManager.getInstance()
                .showPrivacyPolicy(() -> {
                    final UnityMessage message = new UnityMessage("EContactSupport");
                    message.send(unityObjectName);
                });
    }

    @SuppressWarnings("unused")
    public static void showTerms() {
        final FragmentActivity activity = (FragmentActivity) UnityActivityHolder.getActivity();
        if (activity == null) {
            return;
        }

        ConsentManager.getInstance().showTerms();
    }

    //Subscribe on change of consent status.
    @SuppressWarnings("unused")
    public static void subscribeOnConsentChanges() {
        ConsentManager.observeConsent()
                .I(ConsentPlugin::sendConsentToUnity)
                .y0();
    }

    public static String GetModuleVersion() {
        return "3.10.0";
    }
}
