/*
 * Forwards the screen placement from a screen-opened event to the ads module.
 */
package events;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrafen.ads.LorrafenAds;

import java.util.Map;

import util.log.Logger2;

public class AdsScreenEventHandler implements EventHandler {
    @Override
    public void handle(@NonNull String event, @Nullable Map<String, String> params) {
        // Only "screen_opened" (any case) with a non-empty map is handled; other events are
        // ignored.
        if ("screen_opened".equalsIgnoreCase(event) && params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys match case-insensitively, so if several entries differ only in case, each
                // non-empty one is passed on and the last one iterated wins.
                if ("placement".equalsIgnoreCase(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())) {
                    Logger2.instance.debug("EventHandlers", String.format("Pass screen '%s' into ads module", entry.getValue()));
                    LorrafenAds.setPlacementId(entry.getValue());
                }
            }
        }
    }
}
