/*
 * WebView subclass that passes each client set on it through WebViewClientProxy.wrap and logs that
 * as a banner event. Both constructors install an empty default client, so a wrapped client is in
 * place from construction.
 */
package com.lorrafen.ads.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrafen.ads.AdType;
import com.lorrafen.ads.AdsLogger;

public class WebViewPatched extends WebView {

    /**
     * Field initializers run after super() returns, so this is non-null when the constructors pass
     * it on.
     */
    private final WebViewClient defaultClient = new WebViewClient() {
    };

    public WebViewPatched(Context context, AttributeSet attributes) {
        super(context, attributes);
        setWebViewClient(defaultClient);
    }

    public WebViewPatched(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        setWebViewClient(defaultClient);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(WebViewClientProxy.wrap(client));
        AdsLogger.log(AdType.BANNER, "WebViewPatched proxy WebViewClient");
    }
}
