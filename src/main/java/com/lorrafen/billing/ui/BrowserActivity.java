/*
 * Shows one web page in a WebView with JavaScript enabled. start packs the URL into the launching
 * intent under "url", and onCreate reads that same key back and loads it. A progress bar stays
 * visible until a page finishes loading, and a lost render process is passed to a shared handler.
 */
package com.lorrafen.billing.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrafen.ads.web.WebRenderCrashHandler;
import com.lorrafen.billing.R;

/**
 * Generic web browser for displaying simple HTML pages
 */
public class BrowserActivity extends AppCompatActivity {
    public static void start(Activity activity, String url) {
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreate.
        bundle.putString("url", url);

        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        final WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // The client is set before loadUrl so that the finish callback for the first page cannot
        // be missed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden once and never shown again, so later navigations display no
                // progress.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // The handler's return value goes straight back to WebView; on Android, returning
                // false means the app did not handle the loss, and the system then ends the app.
                return WebRenderCrashHandler.handleRenderProcessGone(view, detail);
            }
        });

        final Bundle bundle = getIntent().getExtras();
        assert bundle != null;

        // When the activity is launched through start, this is the URL that was passed there.
        final String url = bundle.getString("url");

        webView.loadUrl(url);
    }
}
