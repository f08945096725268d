package com.melvatia.drumpadmachine.activities.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import abtest2.AbTestServiceImpl;

import analytics.Analytics;

import app.lifecycle.LifecycleModule;

import app.ui.InsetsUtils;

import com.melvatia.drumpadmachine.R;

import kotlin.Unit;

import consent6.ConsentManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import io.reactivex.rxjava3.disposables.Disposable;

import util.log.Logger2;

public class AboutFragment extends Fragment {
    private static final String logTag = AboutFragment.class.getSimpleName();
    /**
     * Uses MoreFragment's name, so Back pops the stack up to and including the entry registered
     * under that name, not only this fragment.
     */
    public static final String backStackName = MoreFragment.class.getSimpleName();
    /**
     * Groups string sent with support requests; it stays null until the groups observable first
     * emits.
     */
    private String joinedMapValues;
    private Disposable subscription;
    private Disposable supportSubscription;
    private View privacySettingsButton;

    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    private void onBackClicked(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.getSupportFragmentManager().popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void onLicensesClicked(View v) {
        openUrl(getString(R.string.EB_LICENSES_URL));
    }

    private static void onTermsClicked(View v) {
        ConsentManager.getInstance().openTerms();
    }

    private static void onPrivacyPolicyClicked(View v) {
        ConsentManager.getInstance().openPrivacyPolicy();
    }

    private static void onPrivacySettingsClicked(View v) {
        ConsentManager.getInstance().openPrivacySettings();
    }

    /**
     * The emitted Unit is ignored. Each support request opens support on whichever activity is
     * resumed now, with the cached groups string, which may still be null if the groups have not
     * arrived yet.
     */
    private void onConsentChanged(Unit consent) throws Exception {
        MoreFragment.openSupport(LifecycleModule.obtainTracker().getResumedActivity(), joinedMapValues);
    }

    private static void logSupportPageError(Throwable throwable) throws Exception {
        Logger2.INSTANCE.debug(logTag, "Can't open support page due reason: " + throwable.getMessage());
    }

    /**
     * Joins only the values, in the map's iteration order, so {a=x, b=y} becomes "x,y". An empty
     * map gives "-", so support always receives some text.
     */
    private void updateJoinedValues(Map<String, String> stringStringMap) throws Exception {
        joinedMapValues = stringStringMap.values().size() > 0 ? TextUtils.join(",", stringStringMap.values()) : "-";
    }

    private void onGamesClicked(View v) {
        openUrl(getString(R.string.EB_GAMES_URL));
    }

    private void onFacebookClicked(View v) {
        openUrl(getString(R.string.EB_FB_URL));
    }

    private void onWebsiteClicked(View v) {
        openUrl(getString(R.string.EB_WEB_URL));
    }

    /**
     * Any exception thrown while building or launching the Custom Tab is logged at debug level and
     * swallowed, so a bad URL or a missing activity never reaches the caller.
     */
    private void openUrl(@NonNull String url) {
        try {
            CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
            intent.launchUrl(getActivity(), Uri.parse(url));
        } catch (Exception ex) {
            Logger2.INSTANCE.debug(logTag, "Can't open url due reason: " + ex.getMessage());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_about, container, false);
        final TextView label = view.findViewById(R.id.label);
        label.setText(R.string.about);

        // Disposes a leftover groups subscription so that a second onCreateView never leaves two
        // live subscriptions writing joinedMapValues.
        if (subscription != null) {
            subscription.dispose();
        }

        subscription = AbTestServiceImpl.getInstance()
                .getGroups()
                .subscribe(groups -> updateJoinedValues(groups));

        final View backButton = view.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> onBackClicked(v));
        view.findViewById(R.id.action_terms).setOnClickListener(AboutFragment::onTermsClicked);
        view.findViewById(R.id.action_pp).setOnClickListener(AboutFragment::onPrivacyPolicyClicked);
        privacySettingsButton = view.findViewById(R.id.action_ps);
        privacySettingsButton.setOnClickListener(AboutFragment::onPrivacySettingsClicked);

        // An error on the support stream is only logged. Rx ends the stream on error, so later
        // support requests are not handled while this view lives.
        supportSubscription = ConsentManager.getInstance()
                .observeSupportRequests()
                .subscribe(unit -> onConsentChanged(unit),
                        throwable -> logSupportPageError(throwable));

        view.findViewById(R.id.action_eb_games).setOnClickListener(v -> onGamesClicked(v));
        view.findViewById(R.id.action_eb_on_fb).setOnClickListener(v -> onFacebookClicked(v));
        view.findViewById(R.id.action_eb_visit).setOnClickListener(v -> onWebsiteClicked(v));
        view.findViewById(R.id.action_licenses).setOnClickListener(v -> onLicensesClicked(v));

        final TextView versionLabel = view.findViewById(R.id.label_version);
        versionLabel.setText(getString(R.string.version_label, "2.24.1"));

        final TextView copyrightLabel = view.findViewById(R.id.label_copyright);
        // Locale.ENGLISH is used for both the format and the calendar, so the year is written in
        // ASCII digits whatever the device locale is.
        copyrightLabel.setText(String.format(Locale.ENGLISH, getString(R.string.copyright), Calendar.getInstance(Locale.ENGLISH).get(Calendar.YEAR)));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulling both fields turns a repeated destroy into a no-op and lets the next onCreateView
        // start fresh.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        if (supportSubscription != null) {
            supportSubscription.dispose();
            supportSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("screen_opened",
                Analytics.EventParam.of("placement", "about")
        );
        // Re-evaluated on every resume rather than once at creation, so the button follows the
        // consent manager's current answer.
        if(ConsentManager.getInstance().shouldHidePrivacySettings()){
            privacySettingsButton.setVisibility(View.GONE);
        } else {
            privacySettingsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Raises this fragment's view above sibling views in the same container, so it draws over
        // whatever sits beneath it.
        ViewCompat.setTranslationZ(getView(), 100);
        // Pushes the navigation bar below the top inset. getView() is non-null here because
        // onViewCreated runs after onCreateView has returned the view.
        InsetsUtils.applyTopMarginInset(getView(), getView().findViewById(R.id.navigation), 0);
    }

}
