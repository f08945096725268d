/*
 * Shows a consent web page, given as the "url" extra, in a WebView and turns special links from it
 * into consent actions. On create it builds a header map from the installation id, advertising
 * info and three ConsentManager observations, then loads the page with those headers. Loading also
 * arms a ten-second timeout, which a finished page cancels. A main-frame load error, a main-frame
 * HTTP error or the timeout hides the WebView and shows a dialog whose button finishes the screen.
 * Links pass through handleUrl, which notifies the manager for known pages and runs commands for
 * "action" links.
 */
package com.lorrafen.consent.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.c;

import com.lorrafen.analytics.event.Event;
import com.lorrafen.consent.ConsentBoolResources;
import com.lorrafen.consent.BelmeRa;
import com.lorrafen.consent.ConsentIdResources;
import com.lorrafen.consent.ConsentLayoutResources;
import com.lorrafen.consent.ConsentManager;
import com.lorrafen.consent.ConsentStringResources;
import com.lorrafen.consent.utils.ConsentUtils;
import com.lorrafen.web.utils.DomainUtils;

import shared.core.identity.DeviceIdentity;
import shared.core.ui.ActivityCompatHelper;
import shared.core.ui.WebViewHelper;

import i.a.x;

import java.util.HashMap;
import java.util.Iterator;

public class ConsentBrowserActivity extends c {
   /**
    * Static, so it outlives instances. startWithCallback sets it, start reuses it, and it is run
    * and cleared only by the action link with host "support".
    */
   private static Runnable onFinishCallback;
   protected WebView webView;
   protected ProgressBar progressBar;
   protected ConsentManager consentManager;
   protected i.a.d0.b disposable;
   /**
    * Set after a confirmed delete on screen 2 and cleared by an oops event; while true, back
    * presses are ignored.
    */
   private boolean deleteConfirmed;
   private Dialog dialog;
   private final Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Posted when a load starts and removed when a page finishes or the activity is destroyed, so
    * it fires only for a load that takes longer than the delay.
    */
   private final Runnable timeoutTask = () -> {
      this.onTimeout();
   };

   @SuppressLint({"SetJavaScriptEnabled"})
   private void setupWebView(final WebView view) {
      // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so the cache is not used when loading.
      view.getSettings().setCacheMode(2);
      view.getSettings().setJavaScriptEnabled(true);
      view.setWebViewClient(new ConsentWebViewClient() {
         @Override
         protected void onMainFrameError(int errorCode) {
            // 8 is View.GONE; the broken page is hidden before the error dialog appears.
            view.setVisibility(8);
            ConsentBrowserActivity.this.showError();
         }

         @Override
         protected boolean shouldOverrideUrl(String url) {
            try {
               // Any throwable from handleUrl, Errors included, is swallowed and reported as
               // false.
               return ConsentBrowserActivity.this.handleUrl(url);
            } catch (Error | Exception e) {
               e.getMessage();
               return false;
            }
         }

         @Override
         public void onPageFinished(WebView pageView, String url) {
            super.onPageFinished(pageView, url);
            ConsentBrowserActivity.this.handler.removeCallbacks(ConsentBrowserActivity.this.timeoutTask);
            if (ConsentBrowserActivity.this.progressBar != null) {
               ConsentBrowserActivity.this.progressBar.setVisibility(8);
            }

         }

         @Override
         public void onReceivedHttpError(WebView pageView, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(pageView, request, response);
            // Only a failing main document counts; HTTP errors on subresources are ignored.
            if (request.isForMainFrame()) {
               view.setVisibility(8);
               ConsentBrowserActivity.this.showError();
            }
         }
      });
   }

   private void showDialog(int titleRes, int messageRes, DialogInterface.OnClickListener listener) {
      // While a dialog is still showing, later requests are dropped, so the first prompt stays on
      // screen.
      if (this.dialog == null || !this.dialog.isShowing()) {
         androidx.appcompat.app.b.a builder = new androidx.appcompat.app.b.a(this);
         // A resource id of 0 means no title or message; showRetryDialog relies on this for a
         // dialog without a title.
         if (titleRes != 0) {
            builder.q(titleRes);
         }

         if (messageRes != 0) {
            builder.g(messageRes);
         }

         builder.n(17039370, listener);
         builder.d(false);
         this.dialog = builder.a();
         this.dialog.show();
      }
   }

   private void showRetryDialog() {
      this.showDialog(0, ConsentStringResources.retryMessage, new RetryClickListener(this));
   }

   private void showError() {
      if (!this.isFinishing()) {
         this.showDialog(ConsentStringResources.errorTitle, ConsentStringResources.errorMessage, (dialogInterface, which) -> {
            this.onDialogFinishClicked(dialogInterface, which);
         });
      }
   }

   /**
    * For example, "2" gives 2. Both "abc" and a missing parameter give the fallback, because
    * Integer.parseInt rejects null with NumberFormatException.
    */
   private int parseIntOr(String value, int fallback) {
      try {
         int parsed = Integer.parseInt(value);
         return parsed;
      } catch (NumberFormatException e) {
         return fallback;
      }
   }

   private void updateDeleteFlag(String eventName, Uri uri) {
      String screen = uri.getQueryParameter("screen");
      // With the name gdpr_settings_delete_yes and screen=2 the flag is set. The same name with
      // screen=1 or no screen leaves it unchanged.
      if (BelmeRa.GdprSettingsEvent.gdpr_settings_delete_yes.name().equals(eventName) && this.parseIntOr(screen, 0) == 2) {
         this.deleteConfirmed = true;
      } else if (BelmeRa.GdprSettingsEvent.gdpr_settings_oops.name().equals(eventName)) {
         this.deleteConfirmed = false;
      }

   }

   private void loadUrlWithTimeout(WebView view, String url, HashMap headers) throws Exception {
      view.loadUrl(url, headers);
      // The timeout is armed right after the load starts, with a delay of 10000 ms.
      this.handler.postDelayed(this.timeoutTask, 10000L);
   }

   private void onTimeout() {
      if (this.webView != null) {
         this.webView.setVisibility(8);
      }

      this.showError();
   }

   private void onCancelClicked(DialogInterface dialogInterface, int which) {
      ConsentUtils.clearData(this);
      ActivityCompatHelper.clearTask(this);
      throw null;
   }

   private void onDialogFinishClicked(DialogInterface dialogInterface, int which) {
      this.finish();
   }

   private void subscribeToConsent(final WebView view, final String url) {
      DeviceIdentity identity = DeviceIdentity.getInstance();
      this.disposable = x.S(identity.getInstallationId(), identity.getAdvertisingInfo(), this.consentManager.observeAppliesState().i0((state) -> {
         // The five-argument lambda below turns the installation id, the advertising info and the
         // consent values into the header map that the page is loaded with.
         return state == 1;
      }).O(), this.consentManager.observeAdConsent().O(), this.consentManager.observePersonalizedAds().O(), (installationId, advertisingInfo, adsConsentGiven, appliesState, personalizationRestricted) -> {
         HashMap headers = new HashMap();
         headers.put("X-Easy-Auth-Installation-Id", installationId);
         headers.put("X-Easy-Auth-Advertising-Id", advertisingInfo.getId());
         headers.put("X-Easy-Platform", "android");
         putApplies: {
            String latHeader = "X-Easy-LAT";
            String latValue;
            // X-Easy-LAT mirrors the limit-ad-tracking setting as "1" or "0".
            if (advertisingInfo.isLimitAdTrackingEnabled()) {
               latValue = "1";
            } else {
               latValue = "0";
            }

            headers.put(latHeader, latValue);
            // When appliesState is 2, the personalization header follows
            // personalizationRestricted, and true sends "0". Otherwise it follows adsConsentGiven,
            // and false sends "0".
            if (appliesState == 2) {
               headers.put("X-Easy-Personalize-Ad", (String)(personalizationRestricted ? "0" : "1"));
            } else {
               headers.put("X-Easy-Personalize-Ad", (String)(!adsConsentGiven ? "0" : "1"));
            }

            headers.put("X-Easy-Domain", DomainUtils.getDomain(view.getContext()));
            // A positive state is sent as its number, so 2 becomes "2", while zero or a negative
            // value sends "0". The labelled block lets the positive branch skip the "0" write.
            if (appliesState > 0) {
               headers.put("X-Easy-Applies", String.valueOf(appliesState));
               break putApplies;
            }

            headers.put("X-Easy-Applies", "0");
         }

         return headers;
      }).C(i.a.c0.b.a.a()).n((headers) -> {
      }).n((headers) -> {
         // The last consumer loads the page with the headers and starts the timeout for this url.
         this.loadUrlWithTimeout(view, url, headers);
      }).H();
   }

   public static void startWithCallback(Activity activity, Runnable callback, String url) {
      Bundle extras = new Bundle();
      // Overwrites any callback still pending from an earlier start.
      onFinishCallback = callback;
      extras.putString("url", url);
      Intent intent = new Intent(activity, ConsentBrowserActivity.class);
      intent.putExtras(extras);
      activity.startActivity(intent);
   }

   public static void start(Activity activity, String url) {
      // Passes the stored callback back in, so a page opened this way keeps the same pending close
      // callback.
      startWithCallback(activity, onFinishCallback, url);
   }

   private void trackEvent(Uri uri) {
      String eventName = uri.getQueryParameter("name");
      // A link without a name parameter is not tracked and does not touch the delete flag.
      if (eventName == null) {
         return;
      }

      this.updateDeleteFlag(eventName, uri);
      Event.EventBuilder builder = new Event.EventBuilder(eventName);
      Iterator iterator = uri.getQueryParameterNames().iterator();
      while(iterator.hasNext()) {
         String key = (String)iterator.next();
         if (!"name".equals(key)) {
            builder.addParam(key, uri.getQueryParameter(key));
         }
      }
      ConsentManager.getInstance().getAnalytics().track(builder);
   }

   // Returns true when the url is an "action:" link handled here instead of being loaded.
   protected boolean handleUrl(String url) {
      // These exact addresses only notify the manager. Their https scheme then fails the check
      // below, so handleUrl returns false for them.
      switch (url) {
         case "https://vendor.example/setup-panel":
         case "https://vendor.example/privacy":
         case "https://test.vendor.example/setup-panel":
            this.consentManager.onPrivacyPageOpened();
            break;
         case "https://vendor.example/terms":
            this.consentManager.onTermsPageOpened();
            break;
         default:
            break;
      }

      Uri uri = Uri.parse(url);
      // A link with another scheme, or an action link with no host, returns false.
      if (!"action".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
         return false;
      }

      // Every action link with a host returns true, including unknown hosts, which have no effect.
      switch (uri.getHost()) {
         case "support": {
            this.finish();
            // The screen finishes first; then the callback runs once and is cleared, so a later
            // close does not repeat it.
            Runnable callback = onFinishCallback;
            if (callback != null) {
               callback.run();
               onFinishCallback = null;
            }
            break;
         }
         case "update-ccpa-settings":
            // Only status=on enables the setting; off, any other value or a missing status
            // disables it.
            this.consentManager.updateCcpaSettings("on".equals(uri.getQueryParameter("status")));
            break;
         case "update-ads-settings": {
            String status = uri.getQueryParameter("status");
            // off maps to -1 and on maps to 1; any other status leaves ads consent unchanged.
            if ("off".equals(status)) {
               this.consentManager.updateConsent("consent_ads", -1);
            } else if ("on".equals(status)) {
               this.consentManager.updateConsent("consent_ads", 1);
            }
            break;
         }
         case "goto": {
            String target = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(target)) {
               // Only pages on the consent page's own host open here, with the identifier headers;
               // any other site goes to the device's browser.
               if (TextUtils.equals(Uri.parse(target).getHost(), Uri.parse(this.getIntent().getStringExtra("url")).getHost())) {
                  // Opens a new instance of this screen for the target, keeping the stored close
                  // callback.
                  start(this, target);
               } else {
                  this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
               }
            }
            break;
         }
         case "event":
            this.trackEvent(uri);
            break;
         case "delete-user-data":
            this.consentManager.deleteUserData();
            this.showRetryDialog();
            break;
         default:
            break;
      }

      return true;
   }

   public void onBackPressed() {
      // After a confirmed delete the press is swallowed. Otherwise the WebView's history is walked
      // back before the activity handles the press.
      if (!this.deleteConfirmed) {
         if (this.webView.canGoBack()) {
            this.webView.goBack();
         } else {
            super.onBackPressed();
         }

      }
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(ConsentLayoutResources.consentLayout);
      // The screen is locked to portrait (orientation 1) unless the allowRotation resource is
      // true.
      if (!this.getResources().getBoolean(ConsentBoolResources.allowRotation)) {
         this.setRequestedOrientation(1);
      }

      this.webView = (WebView)this.findViewById(ConsentIdResources.webView);
      this.progressBar = (ProgressBar)this.findViewById(ConsentIdResources.progressBar);
      this.consentManager = ConsentManager.getInstance();
      Bundle extras = this.getIntent().getExtras();
      String url;
      if (extras != null) {
         url = extras.getString("url");
      } else {
         url = null;
      }

      // A missing or empty url finishes the screen at once, with no WebView setup, subscription or
      // timeout.
      if (TextUtils.isEmpty(url)) {
         this.finish();
      } else {
         this.setupWebView(this.webView);
         this.subscribeToConsent(this.webView, url);
      }
   }

   protected void onDestroy() {
      super.onDestroy();
      if (this.dialog != null) {
         this.dialog.dismiss();
      }

      if (this.disposable != null) {
         this.disposable.dispose();
         this.disposable = null;
      }

      // Removing the timeout stops it from firing after destroy and trying to show a dialog.
      this.handler.removeCallbacks(this.timeoutTask);
      WebViewHelper.cleanUp(this.webView, true);
      this.webView.destroy();
   }

   public void onConfirmClicked(DialogInterface dialogInterface, int which) {
      this.onCancelClicked(dialogInterface, which);
      throw null;
   }
}
