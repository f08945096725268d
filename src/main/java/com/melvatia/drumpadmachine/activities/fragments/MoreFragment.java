/*
 * Builds the More tab: a subscription banner and button, support and ticket entries, about and
 * settings links, consent links and a locale-dependent social link. Two Rx streams started in
 * onCreateView feed the tab. Session response codes trigger a recompute of banner visibility from
 * billing settings. The first A/B test group map is joined into the static deviceInfo string,
 * which the support entries attach to requests as a custom field. onPositionChanged stores the
 * ticket count in settings and shows or hides its badge. Both streams are dropped in
 * onDestroyView, and the consent links are refreshed on each onResume.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.InsetsUtils;
import app.ui.MediaUtils;

import abtest2.AbTestServiceImpl;

import analytics.Analytics;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.MainActivityDPM;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.SimpleSettingsActivity;
import com.melvatia.drumpadmachine.activities.SubscriptionInnerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import zendesk.configurations.Configuration;

import consent6.ConsentManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.bumptech.glide.request.RequestOptions;

import util.log.Logger2;

import zendesk.support.CustomField;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class MoreFragment extends Fragment implements PositionListener {

    private final static String TAG = MoreFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and by callers of openSupport; it stays null until
     * the group stream first emits, and a support click before that passes null into the custom
     * fields.
     */
    private static String deviceInfo;
    private View bannerSection;
    private View actionPs;
    private View actionPps;
    private TextView supportItemCount;
    private View supportItemContainer;
    /**
     * Holds the two stream subscriptions of the current view; it is cleared, not disposed, in
     * onDestroyView.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    private void onSubscribeClick(View v) {
        openSubscription();
    }

    private void onSupportClick(View v) {
        openSupport(getActivity(), deviceInfo);
    }

    /**
     * The emitted code is only logged. Visibility is recomputed from billing availability: the
     * banner is hidden when billing is available and shown otherwise. The checks skip emissions
     * that arrive while no view is bound or the fragment is not attached.
     */
    private void onSubscriptionChanged(Integer subsId) throws Exception {
        Logger2.INSTANCE.debug(TAG, String.format(Locale.US, "subscribe: %d", subsId));
        if (bannerSection != null && isAdded())
        {
            bannerSection.setVisibility(DrumPadMachineApplication.getInstance().getSettings().isBillingAvailable() ? View.GONE : View.VISIBLE);
        }
    }

    private static void updateDeviceInfo(Map map) throws Exception {
        // Joins the map values with commas, so values x and y give "x,y" in the map's iteration
        // order; an empty map, which is also the fallback when the group stream fails, gives "-".
        deviceInfo = (map.values().size() > 0) ? TextUtils.join(",", map.values()) : "-";
    }

    private void onTicketsClick(View v) {
        openZendesk(getActivity(), true, deviceInfo);
        // Passing 0 stores a ticket count of zero and hides the badge once the ticket list has
        // been opened.
        onPositionChanged(0);
    }

    private void onAboutClick(View v) {
        FragmentActivity activity = getActivity();
        // Does nothing unless the host is MainActivityDPM, since showAbout is called on that type.
        if (activity instanceof MainActivityDPM) {
            Analytics.logEventImmediately("app_settings_about_click");
            ((MainActivityDPM) activity).showAbout();
        }
    }

    private void onSettingsClick(View v) {
        SimpleSettingsActivity.start(getContext());
    }

    private static void onPsClick(View v) {
        ConsentManager.getInstance().openPs();
    }

    private static void onPpsClick(View v) {
        ConsentManager.getInstance().openPps();
    }

    public static void openSupport(Activity activity, String deviceInfo) {
        openZendesk(activity, false, deviceInfo);
    }

    /**
     * Returns without opening a screen or logging analytics when activity is null.
     */
    public static void openZendesk(Activity activity, boolean listView, String deviceInfo) {
        if (activity == null)
        {
            return;
        }
        // Six fields, each paired with its numeric field id, go with any request made from the
        // opened screen: the FCM token, device model, a fixed string, default locale, deviceInfo
        // and network type.
        List<CustomField> customFields = new ArrayList<>();
        String id = DrumPadMachineApplication.getFcmToken();
        Logger2.INSTANCE.debug(TAG, String.format("Initialize zendesk with id={%s}", id));
        customFields.add(new CustomField(360000890111L, id));
        customFields.add(new CustomField(360000836112L, Build.MODEL));
        customFields.add(new CustomField(360000890271L, "2.24.1"));
        customFields.add(new CustomField(360000836132L, Locale.getDefault().toString()));
        customFields.add(new CustomField(360009076018L, deviceInfo));
        customFields.add(new CustomField(360000890431L, AppHelpers.getNetworkType(activity)));

        Configuration zendeskConfig = RequestActivity.builder().withCustomFields(customFields).config();
        // Both screens get the same configuration: listView true opens the request list, and false
        // opens the help center.
        if (listView) {
            RequestListActivity.builder().show(activity, zendeskConfig);
        } else {
            HelpCenterActivity.builder().show(activity, zendeskConfig);
        }

        // Both events are logged for either entry point.
        Analytics.logEvent("support_opened");
        Analytics.logEvent("screen_opened", Analytics.EventParam.of("placement", "support"));
    }

    @Override
    public void onPositionChanged(int oldPosition) {
        DrumPadMachineApplication.getInstance().getSettings().setTicketCount(oldPosition);
        if (oldPosition > 0) {
            supportItemCount.setVisibility(View.VISIBLE);
            supportItemContainer.setVisibility(View.VISIBLE);
            supportItemCount.setText(oldPosition + "");
        } else {
            supportItemCount.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        actionPs = view.findViewById(R.id.action_ps);
        actionPps = view.findViewById(R.id.action_pps);

        ((TextView) view.findViewById(R.id.label)).setText(R.string.tabMore);
        supportItemContainer = view.findViewById(R.id.support_item_container);
        supportItemCount = view.findViewById(R.id.support_item_count);

        View supportMessage = view.findViewById(R.id.action_new_message);
        // The container starts visible when the stored preference says so; the onPositionChanged
        // call below can also reveal it when a positive count is stored.
        if (DrumPadMachineApplication.getAppPreferences().getBoolean("prefs_tickets_visible", false))
        {
            supportItemContainer.setVisibility(View.VISIBLE);
        }
        // Placed after both support views are looked up, since onPositionChanged uses them.
        onPositionChanged(DrumPadMachineApplication.getInstance().getSettings().getTicketCount());

        bannerSection = view.findViewById(R.id.banner_section);
        bannerSection.setVisibility(DrumPadMachineApplication.getInstance().getSettings().isBillingAvailable() ? View.GONE : View.VISIBLE);
        ImageView bannerImage = view.findViewById(R.id.bannerImage);
        RequestOptions requestOptions = new RequestOptions();
        // Caches the banner on disk but skips the memory cache. Loading through the application
        // context keeps the request from being tied to this fragment's lifecycle.
        requestOptions = (RequestOptions) requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions = (RequestOptions) requestOptions.priority(Priority.IMMEDIATE).centerCrop().skipMemoryCache(true).dontAnimate();

        Glide.with(inflater.getContext().getApplicationContext())
                .load(R.drawable.bg_banner_more)
                .apply(requestOptions)
                .into(bannerImage);

        Button subscribeButton = view.findViewById(R.id.action_subs);
        subscribeButton.setOnClickListener(this::onSubscribeClick);
        // Without a subscription trial the button reads start_subscription, otherwise
        // upgradeToPro_action; either way it opens the subscription screen.
        subscribeButton.setText(!DrumPadMachineApplication.getInstance().getSettings().hasSubscriptionTrial() ? R.string.start_subscription : R.string.upgradeToPro_action);
        view.findViewById(R.id.action_support).setOnClickListener(this::onSupportClick);
        supportMessage.setOnClickListener(this::onTicketsClick);
        view.findViewById(R.id.action_about).setOnClickListener(this::onAboutClick);
        view.findViewById(R.id.action_settings).setOnClickListener(this::onSettingsClick);

        // the VK link is shown only for these language codes
        Locale locale = Locale.getDefault();
        if (!TextUtils.isEmpty(locale.getLanguage()) && (locale.getLanguage().startsWith("ru") || locale.getLanguage().startsWith("RU") || locale.getLanguage().startsWith("be") || locale.getLanguage().startsWith("BE") || locale.getLanguage().startsWith("kk") || locale.getLanguage().startsWith("KK") || locale.getLanguage().startsWith("by") || locale.getLanguage().startsWith("BY") || locale.getLanguage().startsWith("kz") || locale.getLanguage().startsWith("KZ") || locale.getLanguage().startsWith("az") || locale.getLanguage().startsWith("AZ"))) {
            view.findViewById(R.id.id_social_vk).setVisibility(View.VISIBLE);
        }
        // Emissions are moved to the main thread because the handler changes view visibility.
        subscriptions.add(
                DrumPadMachineApplication.getInstance().getSessionManager().getResponseCode()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSubscriptionChanged));
        // Only the first group map is used. An error, or a stream that completes empty, becomes an
        // empty map, so deviceInfo then becomes "-".
        subscriptions.add(
                AbTestServiceImpl.getInstance().getGroups().firstOrError()
                        .onErrorReturnItem(new HashMap<>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MoreFragment::updateDeviceInfo));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Both subscriptions are disposed with the view, so no update reaches views that are gone;
        // clear() keeps the container usable for the next view.
        subscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaUtils.checkSupportRequestUpdates(this);
        Analytics.logEvent("screen_opened", Analytics.EventParam.of("placement", "more"));
        // Checked on every resume, so the consent links follow changes made while the screen was
        // in the background.
        if (ConsentManager.getInstance().isConsentRequired()) {
            actionPs.setVisibility(View.VISIBLE);
            actionPs.setOnClickListener(MoreFragment::onPsClick);
            actionPps.setVisibility(View.VISIBLE);
            actionPps.setOnClickListener(MoreFragment::onPpsClick);
        } else {
            actionPs.setVisibility(View.GONE);
            actionPps.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because it needs getView() and the navigation view inside it, which exist only
        // after onCreateView has returned.
        InsetsUtils.applyTopMarginInset(getView(), getView().findViewById(R.id.navigation), 0);
    }

    public void openSubscription() {
        SubscriptionInnerActivity.startSubscriptionScreen(getActivity(), "settings", -1);
    }

}
