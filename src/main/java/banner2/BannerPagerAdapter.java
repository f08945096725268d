/*
 * Supplies banner pages to a ViewPager from a list of BannerInfoDTO. instantiateItem inflates one
 * banner layout per position, picks its text, button action and images by the banner's type
 * string, adds the view to the container and returns that view as the page key; isViewFromObject
 * and destroyItem rely on the key being the view. Button taps log a slider_clicked event with a
 * type param before acting, and images go through loadBannerImage.
 */
package banner2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import analytics.Analytics;

import app.ui.MediaUtils;

import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.SubscriptionInnerActivity;
import com.melvatia.drumpadmachine.storage.dto.BannerInfoDTO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BannerPagerAdapter extends PagerAdapter {

    private ArrayList<BannerInfoDTO> banners;

    public BannerPagerAdapter(ArrayList<BannerInfoDTO> banners) {
        this.banners = banners;
    }

    /**
     * Logs the tap and then calls MediaUtils.checkNotificationSettings; the clicked view is not
     * used.
     */
    private static void onPermissionClick(View v) {
        Analytics.logEvent("slider_clicked", Analytics.EventParam.of("type", "permission"));
        MediaUtils.checkNotificationSettings();
    }

    /**
     * The tap is logged either way, but the store listing opens only when the banner has a
     * non-empty store URL, using the button's context.
     */
    private static void onGroovePadClick(BannerInfoDTO banner, MaterialButton bAction, View v) {
        Analytics.logEvent("slider_clicked", Analytics.EventParam.of("type", "groovepad"));
        if (!TextUtils.isEmpty(banner.getAppstoreURL())) {
            MediaUtils.openStoreListing(bAction.getContext(), banner.getAppstoreURL());
        }
    }

    /**
     * Opens the subscription screen from the container's context, passing library_banner and -1 as
     * given.
     */
    private static void onUpgradeClick(ViewGroup container, View v) {
        Analytics.logEvent("slider_clicked", Analytics.EventParam.of("type", "upgrade"));
        SubscriptionInnerActivity.startSubscriptionScreen(container.getContext(), "library_banner", -1);
    }

    private void loadBannerImage(Context context, @NonNull ImageView imageView, int drawableId) {
        try {
            // getXml succeeds only for resources stored as XML, such as vector or shape drawables,
            // which are then set directly; other resources throw and fall into the Glide branch.
            context.getResources().getXml(drawableId).close();//will throw NotFoundException
            imageView.setImageResource(drawableId);
        } catch (Exception e) {
            // not an XML drawable, load it through Glide
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            // Glide loads with center crop, no animation, immediate priority and both disk and
            // memory caches skipped, so each call decodes the resource again.
            Glide
                    .with(context)
                    .load(drawableId)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing, for example
     * position 3 with three banners.
     */
    @Nullable
    public BannerInfoDTO getBanner(int adapterPosition) {
        if(banners != null && adapterPosition >= 0 && adapterPosition < banners.size()) {
            return banners.get(adapterPosition);
        }
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Counts the list reference passed to the constructor, so changes to that list show up
        // here.
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerInfoDTO banner = banners.get(position);
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        // Inflated with attachToRoot false so the view is added exactly once, by addView below.
        View inflated = layoutInflater.inflate(R.layout.feed_banner_section, container, false);

        TextView tvLabel = (TextView) inflated.findViewById(R.id.banner_label);
        MaterialButton bAction = (MaterialButton) inflated.findViewById(R.id.banner_action);
        ImageView ivBg = (ImageView) inflated.findViewById(R.id.banner_bg);
        ImageView ivTop1 = (ImageView) inflated.findViewById(R.id.banner_bg_top);
        ImageView ivTop2 = (ImageView) inflated.findViewById(R.id.banner_bg_top1);
        ImageView ivBadge = (ImageView) inflated.findViewById(R.id.badge);

        Context context = tvLabel.getContext();

        // Types are matched exactly; any string other than the three listed gets the upgrade
        // banner.
        switch (banner.getType()) {
            case "app-promo":
                tvLabel.setText(R.string.groovePadPromoTitle);
                bAction.setText(R.string.play);
                bAction.setOnClickListener((v) -> onGroovePadClick(banner, bAction, v));
                loadBannerImage(context, ivBg, R.drawable.lib_banner_promo_bg);
                loadBannerImage(context, ivTop1, R.drawable.lib_banner_promo_top1);
                loadBannerImage(context, ivTop2, R.drawable.stuff);
                loadBannerImage(context, ivBadge, R.drawable.ad_icon);
                break;
            case "notifications":
                tvLabel.setText(R.string.stayTunedForUpdates);
                bAction.setText(R.string.turnOn);
                bAction.setOnClickListener((v) -> onPermissionClick(v));
                loadBannerImage(context, ivBg, R.drawable.lib_banner_notification_bg);
                loadBannerImage(context, ivTop1, R.drawable.lib_banner_notification_top1);
                loadBannerImage(context, ivTop2, R.drawable.lib_banner_notification_top2);
                break;
            case "new-pack":
                // nothing to set up for new-pack banners
                break;
            default:
                tvLabel.setText(R.string.unlock_all_n_sounds);
                bAction.setText(R.string.upgrade);
                bAction.setOnClickListener((v) -> onUpgradeClick(container, v));

                loadBannerImage(context, ivBg, R.drawable.lib_banner_subscription_bg);
                loadBannerImage(context, ivTop1, R.drawable.lib_banner_subscription_top1);
                loadBannerImage(context, ivTop2, R.drawable.lib_banner_subscription_top2);
                break;
        }

        // Returning the same view that was added is what lets isViewFromObject match pages by
        // identity.
        container.addView(inflated);
        return inflated;
    }
}
