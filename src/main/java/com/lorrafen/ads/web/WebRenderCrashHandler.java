package com.lorrafen.ads.web;

import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import util.log.Logger2;

/** Shared answer of the SDK's WebViewClients to a lost render process: the dead WebView is taken out and the app lives on. */
public final class WebRenderCrashHandler {
    private WebRenderCrashHandler() {
    }

    public static boolean handleRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Logger2.INSTANCE.error("WebRenderCrashHandler", "WebView render process gone, crashed: " + (detail != null && detail.didCrash()));
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
        return true;
    }
}
