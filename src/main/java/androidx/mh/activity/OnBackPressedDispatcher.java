/*
 * Routes back presses to registered callbacks, newest first, and runs a supplied Runnable when no
 * callback is enabled. A callback added with a LifecycleOwner is held by an observer. That
 * observer puts the callback in the shared deque on each ON_START, cancels that entry on ON_STOP
 * and detaches everything on ON_DESTROY. Each entry is a RemovableCancellable that the callback
 * also keeps, so cancelling it removes the callback from the deque.
 */
package androidx.mh.activity;

import android.annotation.SuppressLint;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class OnBackPressedDispatcher {
   /**
    * Kept in insertion order. Adding the same callback twice stores it twice, and each removal
    * drops only its first occurrence.
    */
   final ArrayDeque<OnBackPressedCallback> callbacks = new ArrayDeque<>();
   private final Runnable fallbackOnBackPressed;

   public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
      this.fallbackOnBackPressed = fallbackOnBackPressed;
   }

   @SuppressLint("LambdaLast")
   public void addCallback(LifecycleOwner lifecycleOwner, OnBackPressedCallback onBackPressedCallback) {
      Lifecycle lifecycle = lifecycleOwner.getLifecycle();
      // An owner that is already destroyed gets no observer, and the callback is never registered.
      if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
         return;
      }
      // The cancellable's constructor adds itself as a lifecycle observer, so the callback only
      // enters the deque once ON_START arrives.
      onBackPressedCallback.addCancellable(new LifecycleOnBackPressedCancellable(lifecycle, onBackPressedCallback));
   }

   Cancellable addCancellableCallback(OnBackPressedCallback onBackPressedCallback) {
      this.callbacks.add(onBackPressedCallback);
      RemovableCancellable cancellable = new OnBackPressedDispatcher.RemovableCancellable(onBackPressedCallback);
      onBackPressedCallback.addCancellable(cancellable);
      return cancellable;
   }

   public void onBackPressed() {
      // Walks from the most recently added callback. For example, with [A enabled, B disabled], B
      // is skipped and A alone handles the press. If none is enabled the fallback runs, and with a
      // null fallback the press is ignored.
      Iterator<OnBackPressedCallback> iterator = this.callbacks.descendingIterator();

      OnBackPressedCallback onBackPressedCallback;
      do {
         if (!iterator.hasNext()) {
            Runnable runnable = this.fallbackOnBackPressed;
            if (runnable != null) {
               runnable.run();
               return;
            }
            return;
         }

         onBackPressedCallback = iterator.next();
      } while(!onBackPressedCallback.isEnabled());

      onBackPressedCallback.handleOnBackPressed();
   }

   private class LifecycleOnBackPressedCancellable implements LifecycleEventObserver, Cancellable {
      private final Lifecycle lifecycle;
      private final OnBackPressedCallback onBackPressedCallback;
      private Cancellable currentCancellable;

      LifecycleOnBackPressedCancellable(Lifecycle lifecycle, OnBackPressedCallback onBackPressedCallback) {
         this.lifecycle = lifecycle;
         this.onBackPressedCallback = onBackPressedCallback;
         lifecycle.addObserver(this);
      }

      @Override
      public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
         // Each start adds a fresh entry, and the matching ON_STOP cancels it, so a callback sits
         // in the deque only while the owner is started.
         if (event == Lifecycle.Event.ON_START) {
            this.currentCancellable = addCancellableCallback(this.onBackPressedCallback);
            return;
         }
         if (event == Lifecycle.Event.ON_STOP) {
            if (this.currentCancellable != null) {
               this.currentCancellable.cancel();
               return;
            }
            return;
         }
         if (event == Lifecycle.Event.ON_DESTROY) {
            this.cancel();
            return;
         }
      }

      @Override
      public void cancel() {
         // Removes the observer, unlinks itself from the callback and cancels any live entry, so
         // no later lifecycle event re-adds the callback.
         this.lifecycle.removeObserver(this);
         this.onBackPressedCallback.removeCancellable(this);
         if (this.currentCancellable != null) {
            this.currentCancellable.cancel();
            this.currentCancellable = null;
            return;
         }
      }
   }

   private class RemovableCancellable implements Cancellable {
      private final OnBackPressedCallback callback;

      RemovableCancellable(OnBackPressedCallback callback) {
         this.callback = callback;
      }

      @Override
      public void cancel() {
         OnBackPressedDispatcher.this.callbacks.remove(this.callback);
         this.callback.removeCancellable(this);
      }
   }
}
