/*
 * Builds the More menu: support entry points with a request-count badge, a promotion banner hidden
 * for premium users, About and Settings navigation, and a privacy row shown only for certain
 * locale languages. The static openSupport packs device and app details into Zendesk custom fields
 * and opens either the help center or the request list. State shared across calls includes the
 * static mAbGroups, filled from the first A/B groups emission and read by click handlers, and the
 * support count kept in session settings through updateSupportItemsCount. Subscriptions share one
 * CompositeDisposable cleared in onDestroyView. Private helpers also deliberately stall the main
 * thread, send signals to the app's own process, crash a WebView renderer and record a non-fatal
 * exception.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.FileUtils;
import com.melvatia.drumpadmachine.MainActivityDPM;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.SimpleSettingsActivity;
import com.melvatia.drumpadmachine.activities.SubscriptionInnerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import utils.AlertDialogs;
import utils.ViewInsets;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import abtests.AbTests;

import io.reactivex.Completable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import zendesk.configurations.Configuration;
import zendesk.support.CustomField;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

import analytics.Analytics;

import app.ui.AppLogger;

public class FragmentMore extends Fragment implements SupportCountListener {

    private static final String TAG = FragmentMore.class.getSimpleName();
    /**
     * Reassigned on each onCreateView. The status callback checks it for null and checks isAdded
     * before touching it.
     */
    private View mBanner;

    private TextView mSupportItemsCount;
    private View mSupportItemContainer;
    /**
     * Static, so the value survives view re-creation and is shared by every instance; it stays
     * null until the first groups emission.
     */
    private static String mAbGroups;
    /**
     * Final and reused: onDestroyView calls clear(), not dispose(), so the next onCreateView can
     * still add to it.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    public FragmentMore() {
    }

    /**
     * After 10 seconds, doOnComplete runs on the main thread because observeOn comes before it,
     * and blockingAwait then blocks that thread for 20 seconds.
     */
    private void anotherAnr() {
        Completable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> Completable.timer(20, TimeUnit.SECONDS).blockingAwait())
                .subscribe();
    }

    /**
     * Same as anotherAnr but with a 5 second delay before the 20 second main-thread block.
     */
    private void anr() {
        Completable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> Completable.timer(20, TimeUnit.SECONDS).blockingAwait())
                .subscribe();
    }

    /**
     * Returning false from onRenderProcessGone means the app does not handle the renderer's exit,
     * so Android terminates the app process with it.
     */
    private static class CrashWebViewClient extends WebViewClient {
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return false;
        }
    }

    public static FragmentMore createInstance() {
        return new FragmentMore();
    }

    /**
     * The WebView is created off-screen and never attached; loading the URL alone exercises the
     * renderer with the client above.
     */
    private static void openCrashPage(View view) {
        WebView webview = new WebView(view.getContext());
        webview.setWebViewClient(new FragmentMore.CrashWebViewClient());
        webview.loadUrl("chrome://crash");
    }

    private void runAnr(View view) {
        anr();
    }

    private void runAnotherAnr(View view) {
        anotherAnr();
    }

    /**
     * Each of these four helpers sends one fixed signal number to this app's own process id
     * through Process.sendSignal.
     */
    private static void sendSignalTrap(View view) {
        android.os.Process.sendSignal(android.os.Process.myPid(), 5);
    }

    private static void sendSignalAbort(View view) {
        android.os.Process.sendSignal(android.os.Process.myPid(), 6);
    }

    private static void sendSignalBus(View view) {
        android.os.Process.sendSignal(android.os.Process.myPid(), 7);
    }

    private static void sendSignalSegv(View view) {
        android.os.Process.sendSignal(android.os.Process.myPid(), 11);
    }

    /**
     * The exception is thrown and caught at once. It is passed to AppLogger.recordException and
     * shown in a long toast, and nothing propagates to the caller.
     */
    private void throwNonFatal(View view) {
        try {
            throw new Exception("Test Non Fatal Exception");
        } catch (Exception e) {
            AppLogger.recordException(e);
            Toast.makeText(getContext(), "Sending non fatal: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Defaults to the help center rather than the request list.
     */
    public static void openSupport(Activity activity, String abgroups) {
        openSupport(activity, false, abgroups);
    }

    public static void openSupport(Activity activity, boolean showRequestList, String abgroups) {
        // A null activity returns before any logging, field building or analytics, so no events
        // are sent.
        if (activity == null) {
            return;
        }

        List<CustomField> customFields = new ArrayList<>();

        String instanceId = DrumPadMachineApplication.getAppInstanceId();
        AppLogger.d(TAG, String.format("Initialize zendesk with id={%s}", instanceId));

        // Each custom field pairs a fixed numeric id with a value: app instance id, device model,
        // a literal version, the default locale string, the A/B groups (possibly null or "-") and
        // the log file info from FileUtils.
        customFields.add(new CustomField(360000890111L, instanceId));
        customFields.add(new CustomField(360000836112L, Build.MODEL));
        customFields.add(new CustomField(360000890271L, "2.19.0"));
        customFields.add(new CustomField(360000836132L, Locale.getDefault().toString()));
        customFields.add(new CustomField(360009076018L, abgroups));
        String logFile = FileUtils.getLogFileInfo(activity);
        customFields.add(new CustomField(360000890431L, logFile));
        Configuration config =
                RequestActivity
                        .builder()
                        .withCustomFields(customFields)
                        .config();
        // Both destinations receive the same config, so the custom fields are attached either way.
        if (showRequestList) {
            RequestListActivity.builder().show(activity, config);
        } else {
            HelpCenterActivity.builder().show(activity, config);
        }
        // Both events are logged after either screen is shown.
        Analytics.logEvent("support_opened");
        Analytics.logEvent("screen_opened", Analytics.Params.of("placement", "support"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(2131624052, container, false);

        TextView title = root.findViewById(R.id.fragmentTitle);
        title.setText(2131952239);

        mSupportItemContainer = root.findViewById(R.id.supportItemsContainer);
        mSupportItemsCount = root.findViewById(R.id.supportItemsCount);
        final TextView supportTextView = root.findViewById(R.id.supportRequestsMenuItem);
        // The stored count is read and passed straight back through updateSupportItemsCount, which
        // rewrites it and sets the badge. This must come after the two badge views are assigned
        // above, or the method would dereference null fields.
        int itemsCount = DrumPadMachineApplication
                .getApplication()
                .getSessionSettings()
                .getSupportItemsCount();
        updateSupportItemsCount(itemsCount);
        mBanner = root.findViewById(R.id.bottomPromotion);
        // The premium state decides the initial banner visibility; the status subscription below
        // recomputes it later.
        mBanner.setVisibility(
                DrumPadMachineApplication.getApplication().getSessionSettings().isPremium()
                ? View.GONE : View.VISIBLE);
        ImageView imageView = root.findViewById(R.id.bannerImage);
        // Options skip the memory cache but allow automatic disk caching, load at immediate
        // priority with no animation, and lock() freezes them against further changes.
        RequestOptions requestOptions = (RequestOptions)new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .priority(Priority.IMMEDIATE)
                .dontAnimate()
                .skipMemoryCache(true)
                .lock();
        // Loading through the application context ties the request to the app lifecycle rather
        // than this fragment's.
        Glide.with(inflater.getContext().getApplicationContext())
                .load(2131230968)
                .apply(requestOptions)
                .into(imageView);

        Button promo_btn = root.findViewById(R.id.promotion);
        promo_btn.setOnClickListener((View v) -> openSubs());
        // The label depends on isSubscribed while the banner depends on isPremium; either label
        // leads to openSubs.
        promo_btn.setText(
                DrumPadMachineApplication
                        .getApplication()
                        .getSessionSettings()
                        .isSubscribed()
                ? 2131952216
                : 2131952397
        );

        // mAbGroups is read at click time, so a click before the groups arrive passes null.
        root.findViewById(R.id.inAppMessagesMenuItem).setOnClickListener(
                (View v) -> openSupport(getActivity() ,mAbGroups)
        );
        // Opening the request list resets the badge and the stored count to 0.
        supportTextView.setOnClickListener(
                (View v) -> {
                    openSupport(getActivity(), true, mAbGroups);
                    updateSupportItemsCount(0);
                }
        );
        root.findViewById(R.id.aboutMenuItem).setOnClickListener(v -> {
            FragmentActivity activity = getActivity();

            // Only a MainActivityDPM host shows About; any other host ignores the click and logs
            // no click event.
            if (activity instanceof MainActivityDPM) {
                Analytics.logClick("app_settings_about_click");
                ((MainActivityDPM) activity).showAbout();
            }
        });

        root.findViewById(R.id.settingsMenuItem).setOnClickListener(v -> {
            SimpleSettingsActivity.start(getContext());
        });

        // The privacy row is shown when the language code starts with one of the listed prefixes,
        // in lower or upper case. For example "ru" shows it, while "en" leaves the layout's
        // default visibility.
        Locale currentLocale = Locale.getDefault();
        if (!TextUtils.isEmpty(currentLocale.getLanguage())) {
            if (currentLocale.getLanguage().startsWith("ru")
                    || currentLocale.getLanguage().startsWith("RU")
                    || currentLocale.getLanguage().startsWith("be")
                    || currentLocale.getLanguage().startsWith("BE")
                    || currentLocale.getLanguage().startsWith("kk")
                    || currentLocale.getLanguage().startsWith("KK")
                    || currentLocale.getLanguage().startsWith("by")
                    || currentLocale.getLanguage().startsWith("BY")
                    || currentLocale.getLanguage().startsWith("kz")
                    || currentLocale.getLanguage().startsWith("KZ")
                    || currentLocale.getLanguage().startsWith("az")
                    || currentLocale.getLanguage().startsWith("AZ"))
                root.findViewById(R.id.privacySettings).setVisibility(View.VISIBLE);
        }

        // The emitted status integer is only logged; the banner visibility is always recomputed
        // from isPremium, and isAdded skips updates while the fragment is detached.
        mSubscriptions.add(DrumPadMachineApplication
                .getApplication()
                .getSubscriptionManager()
                .observeStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    AppLogger.d(TAG, String.format(Locale.US, "subscribe: %d", integer));

                    if (mBanner != null && isAdded()) {
                        mBanner.setVisibility(
                                DrumPadMachineApplication
                                        .getApplication()
                                        .getSessionSettings()
                                        .isPremium()
                                        ? View.GONE : View.VISIBLE
                        );
                    }
                })
        );

        // firstOrError takes only the first emission; an error or an empty stream becomes an empty
        // map, which stores "-".
        mSubscriptions.add(
                AbTests.getInstance()
                .observeGroups()
                .firstOrError()
                .onErrorReturnItem(new HashMap<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> {
                    mAbGroups = map.values().size() > 0 ? TextUtils.join(",", map.values()) : "-";
                })
        );

        return root;
    }

    @Override
    public void onDestroyView() {
        // clear() disposes every added subscription and keeps the container usable for the next
        // view.
        mSubscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialogs.register(this);
        Analytics.logEvent("screen_opened", Analytics.Params.of("placement", "more"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewInsets.apply(getView(), getView().findViewById(R.id.header), 0);
    }

    public void openSubs() {
        SubscriptionInnerActivity.launch(getActivity(), "settings", -1);
    }

    @Override
    public void updateSupportItemsCount(int count) {
        DrumPadMachineApplication
                .getApplication()
                .getSessionSettings()
                .setSupportItemsCount(count);

        if (count > 0) {
            mSupportItemContainer.setVisibility(View.VISIBLE);
            mSupportItemsCount.setText(count + "");
        } else {
            mSupportItemContainer.setVisibility(View.GONE);
        }
    }
}
