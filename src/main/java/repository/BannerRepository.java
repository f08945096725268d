/*
 * Builds the local banner list at subscribe time. A JSON object with a feedBanners array is
 * assembled by hand, then converted by Gson into BannerInfoListDTO.
 */
package repository;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;

import io.reactivex.rxjava3.core.Observable;

/**
 * The app's own library banners, which need no download: "notifications" while the app may not post
 * notifications, and "subscription" (the pager's upgrade page).
 */
public class BannerRepository {
    private final Context context;

    public BannerRepository(Context context) {
        this.context = context;
    }

    public Observable<BannerInfoListDTO> getLocalBanners() {
        return Observable.fromCallable(() -> {
            JsonArray banners = new JsonArray();
            // Checked on each subscription, so subscribing again after the user allows
            // notifications drops the notifications banner.
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) banners.add(banner("notifications"));
            // The subscription banner is added every time, after the notifications banner when
            // that one is present.
            banners.add(banner("subscription"));
            JsonObject config = new JsonObject();
            config.add("feedBanners", banners);
            return new Gson().fromJson(config, BannerInfoListDTO.class);
        });
    }

    /**
     * Each banner carries only its type; every other DTO field is left to what Gson sets when a
     * field is absent.
     */
    private static JsonObject banner(String type) {
        JsonObject banner = new JsonObject();
        banner.addProperty("type", type);
        return banner;
    }
}
