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

import com.melvatia.drumpadmachine.R;

import utils.ViewInsets;

import services.Services;

import java.util.Calendar;
import java.util.Locale;

import abtests.AbTests;

import io.reactivex.disposables.Disposable;

import tracking.ActivityTracker;

import analytics.Analytics;

import app.ui.AppLogger;

public class FragmentAbout extends Fragment {

    private static final String TAG = FragmentAbout.class.getSimpleName();
    /**
     * Holds FragmentMore's simple name, not this class's, so Back pops the entry registered under
     * that name and every entry above it.
     */
    public static final String BACK_STACK = FragmentMore.class.getSimpleName();

    /**
     * Comma-joined A/B group values, or "-" for an empty map; null until the groups stream first
     * emits.
     */
    private String mAbGroups;
    private Disposable mSubscription;
    private Disposable mSupportSubscription;

    public FragmentAbout() {
    }

    public static FragmentAbout createInstance() {
        return new FragmentAbout();
    }

    /**
     * Each exception from parsing or launching the Custom Tab is logged at debug level and
     * swallowed, so a failed link click only produces a log line.
     */
    private void openUrl(@NonNull String urlString) {
        try {
            Uri url = Uri.parse(urlString);
            CustomTabsIntent builder = new CustomTabsIntent
                .Builder()
                .build();
            builder.launchUrl(getActivity(), url);
        } catch (Exception e) {
            AppLogger.d(TAG, "Can't open url due reason: " + e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(2131624049, container, false);

        TextView title = root.findViewById(R.id.fragmentTitle);
        title.setText(2131951662);

        // Disposes any earlier groups subscription before replacing it, so repeated view creation
        // never leaves two subscriptions writing mAbGroups.
        if (mSubscription != null) {
            mSubscription.dispose();
        }

        mSubscription = AbTests
                .getInstance()
                .observeGroups()
                .subscribe(map -> {
                    // Example: values ["a", "b"] give "a,b"; an empty map gives "-".
                    mAbGroups = map.values().size() > 0 ? TextUtils.join(",", map.values()) : "-";
                });

        View backButton = root.findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().popBackStack(BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        root.findViewById(R.id.rateUsMenuItem).setOnClickListener(v -> Services.getInstance().rateApp());
        root.findViewById(R.id.shareMenuItem).setOnClickListener(v -> Services.getInstance().shareApp());
        root.findViewById(R.id.followUsMenuItem).setOnClickListener(v -> Services.getInstance().followUs());
        // Support opens as soon as initSupport emits, not on a click. It uses the activity tracked
        // as current and the mAbGroups value at that instant, which is null if groups have not
        // arrived yet; openSupport returns early for a null activity.
        mSupportSubscription = Services.getInstance()
                .initSupport()
                .subscribe(result -> {
                            FragmentMore.openSupport(ActivityTracker.getInstance().getCurrentActivity(), mAbGroups);
                        },
                        e -> {
                            AppLogger.d(TAG, "Can't open support page due reason: " + e.getMessage());
                        });
        root.findViewById(R.id.termsOfUse).setOnClickListener(v -> openUrl(this.getString(2131951618)));
        root.findViewById(R.id.privacyPolicy).setOnClickListener(v -> openUrl(this.getString(2131951617)));
        root.findViewById(R.id.rightsMenuItem).setOnClickListener(v -> openUrl(this.getString(2131951620)));
        root.findViewById(R.id.licenseAgreement).setOnClickListener(v -> openUrl(this.getString(2131951619)));

        TextView version = root.findViewById(R.id.versionTxt);
        // The version string resource is formatted with a fixed literal instead of a value read at
        // runtime.
        String versionText = getString(2131952403, "2.19.0");
        version.setText(versionText);

        TextView copyrightTxt = root.findViewById(R.id.copyrightTxt);
        String copyrightText = getString(2131951836);
        copyrightTxt.setText(String.format(Locale.ENGLISH, copyrightText, Calendar.getInstance(Locale.ENGLISH).get(Calendar.YEAR)));

        return root;
    }

    @Override
    public void onDestroyView() {
        // Disposing and nulling both subscriptions stops callbacks from writing fields or opening
        // support after the view is gone.
        if (mSubscription != null) {
            mSubscription.dispose();
            mSubscription = null;
        }
        if (mSupportSubscription != null) {
            mSupportSubscription.dispose();
            mSupportSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs on every resume, so returning to this screen counts as another opening.
        Analytics.logEvent("screen_opened", Analytics.Params.of("placement", "about"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A raised translation Z makes this fragment's view draw above sibling views with lower
        // elevation, such as a fragment it is stacked over.
        ViewCompat.setTranslationZ(getView(), 100f);
        ViewInsets.apply(getView(), getView().findViewById(R.id.header), 0);
    }
}
