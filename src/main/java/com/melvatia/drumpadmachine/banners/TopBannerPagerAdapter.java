/*
 * Backs a ViewPager of banners. For each position it inflates the library_top_banner layout and
 * picks the text, the button action and three or four images from the banner's type string. It
 * then adds the page to the container and returns the view itself as the page key. Images go
 * through loadImage, which sets XML drawables directly and sends all others through Glide with
 * caching turned off. destroyItem removes the same view, and getItem gives bounds-checked access
 * to the shared list.
 */
package com.melvatia.drumpadmachine.banners;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.SubscriptionInnerActivity;
import com.melvatia.drumpadmachine.storage.dto.BannerInfoDTO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.material.button.MaterialButton;

import f0.AlertDialogs;

import h0.Analytics;

import i1.ImageOptions;

import java.util.ArrayList;

import u0.CacheStrategy;

public class TopBannerPagerAdapter extends PagerAdapter {

    /**
     * Passed to SubscriptionInnerActivity.launch as the placement of the upgrade banner.
     */
    private static final String PLACEMENT = "library_banner";
    /**
     * Held by reference, not copied. If the list is changed from outside, notifyDataSetChanged
     * must follow so that getCount and instantiateItem agree with it.
     */
    private ArrayList<BannerInfoDTO> banners;

    public TopBannerPagerAdapter(ArrayList<BannerInfoDTO> banners) {
        this.banners = banners;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Works because instantiateItem returns the inflated page view as its key object.
        return view == o;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerInfoDTO banner = banners.get(position);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View bannerView = inflater.inflate(R.layout.library_top_banner, container, false);

        TextView bannerText = bannerView.findViewById(R.id.banner_text);
        MaterialButton bannerDetailsButton = bannerView.findViewById(R.id.banner_details);
        final ImageView icon1 = bannerView.findViewById(R.id.banner_icon_1);
        final ImageView icon2 = bannerView.findViewById(R.id.banner_icon_2);
        final ImageView icon3 = bannerView.findViewById(R.id.banner_icon_3);
        final ImageView promoRings = bannerView.findViewById(R.id.banner_promo_circles);
        Context context = bannerText.getContext();
        // Matches the exact type string. Any unlisted type falls to the upgrade banner, and a null
        // type throws in the switch.
        switch (banner.getType()) {
            case "app-promo":
                bannerText.setText(R.string.banner_text_app_promo);
                bannerDetailsButton.setText(R.string.studio_open_appstore);
                bannerDetailsButton.setOnClickListener(view -> {
                    Analytics.logEvent("slider_clicked", Analytics.Params.of("type", "groovepad"));
                    // The click is logged even when the banner has no app-store URL, but then
                    // nothing opens.
                    if (!TextUtils.isEmpty(banner.getAppstoreURL())) {
                        AlertDialogs.openAppStore(bannerDetailsButton.getContext(), banner.getAppstoreURL());
                    }
                });
                loadImage(context, icon1, R.drawable.banner_promo_pad_top);
                loadImage(context, icon2, R.drawable.banner_promo_pad_center);
                loadImage(context, icon3, R.drawable.banner_promo_pad_bottom);
                loadImage(context, promoRings, R.drawable.banner_promo_rings);
                break;
            // A new-pack banner keeps the layout's default text, button and images and gets no
            // click listener.
            case "new-pack":
                break;
            case "notifications":
                bannerText.setText(R.string.banner_text_notifications);
                bannerDetailsButton.setText(R.string.permissions_learn_how);
                bannerDetailsButton.setOnClickListener(view -> {
                    Analytics.logEvent("slider_clicked", Analytics.Params.of("type", "permission"));
                    AlertDialogs.showPermissionDialog();
                });
                loadImage(context, icon1, R.drawable.banner_notification_1);
                loadImage(context, icon2, R.drawable.banner_notification_2);
                loadImage(context, icon3, R.drawable.banner_notification_3);
                break;
            default:
                bannerText.setText(R.string.banner_text_upgrade);
                bannerDetailsButton.setText(R.string.banner_upgrade);
                bannerDetailsButton.setOnClickListener(view -> {
                    Analytics.logEvent("slider_clicked", Analytics.Params.of("type", "upgrade"));
                    // Uses the container's context, captured when the page was created.
                    SubscriptionInnerActivity.launch(container.getContext(), PLACEMENT, -1);
                });
                loadImage(context, icon1, R.drawable.banner_sub_background_1);
                loadImage(context, icon2, R.drawable.banner_sub_background_2);
                loadImage(context, icon3, R.drawable.banner_sub_background_3);
                break;

        }
        // PagerAdapter requires instantiateItem to add the page to the container itself.
        // destroyItem undoes this.
        container.addView(bannerView);
        return bannerView;
    }

    private void loadImage(Context context, @NonNull ImageView imageView, @IdRes int resId) {
        // XML resources are set directly; anything else is loaded through Glide
        try {
            // Opening the id as an XML parser succeeds only for XML-backed drawables such as
            // vectors or shapes. For a bitmap it throws, and the exception is swallowed so control
            // falls through to Glide. The parser is closed at once because only the test matters.
            context.getResources().getXml(resId).close();
            imageView.setImageResource(resId);
            return;
        } catch (Exception ex) {
        }

        // No disk or memory cache is used, so every page creation decodes the resource again.
        ImageOptions options = new ImageOptions()
                .centerInside()
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(CacheStrategy.NONE)
                .skipMemoryCache(true);

        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Nullable
    public BannerInfoDTO getItem(int position) {
        return banners != null && position >= 0 && position < banners.size()
                ? banners.get(position)
                : null;
    }
}
