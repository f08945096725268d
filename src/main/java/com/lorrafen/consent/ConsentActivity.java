/*
 * A screen that asks ConsentManager to acquire consent each time it starts, and finishes itself
 * once a result reaches onAcquireResult. The intent action selects a forced acquire. The
 * subscription is replaced on every start and disposed on destroy.
 */
package com.lorrafen.consent;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.c;

import shared.core.window.WindowFlagHelper;

public class ConsentActivity extends c {
   private i.a.d0.b subscription;

   /**
    * The consent value is ignored; any result that arrives finishes the screen.
    */
   private void onAcquireResult(Boolean hasConsent) throws Exception {
      this.startNextScreen();
   }

   protected void startNextScreen() {
      Log.i("ConsentModule", "Start next screen finish " + this);
      this.finish();
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      WindowFlagHelper.applyWindowFlags(this.getWindow());
   }

   protected void onDestroy() {
      super.onDestroy();
      if (this.subscription != null) {
         this.subscription.dispose();
         this.subscription = null;
      }

   }

   protected void onStart() {
      super.onStart();
      // Orientation 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
      this.setRequestedOrientation(1);
      String action;
      if (this.getIntent() != null) {
         action = this.getIntent().getAction();
      } else {
         action = null;
      }

      // Disposing the previous subscription stops a repeated onStart from leaving two acquisitions
      // running.
      if (this.subscription != null) {
         this.subscription.dispose();
      }

      // The force flag is true only for the exact action string; a null intent or any other action
      // passes false.
      this.subscription = ConsentManager.getInstance().acquire(this, "com.lorrafen.consent.ACTION_FORCE_ACQUIRE".equals(action)).I((hasConsent) -> {
         String message = "ConsentActivity. hasConsent " + hasConsent;
      }).M((hasConsent) -> {
         return hasConsent;
      }).I((hasConsent) -> {
         this.onAcquireResult(hasConsent);
      }).G((error) -> {
      }).y0();
   }
}
