/*
 * Observes an activity's lifecycle and acts only on ON_DESTROY, reading private InputMethodManager
 * fields by reflection. The fields are looked up once per process and kept in static state, where
 * initState is 0 when not yet tried, 1 when ready and 2 when the lookup failed. It locks on the
 * object held in the manager's handler field and reads the served view. When that view exists but
 * is detached, it writes null into the next-served-view field, and any failure returns early.
 */
package androidx.mh.activity;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Field;

// On destroy, clears the input method manager's next served view when its served view is no longer attached.
final class ImmLeaksCleaner implements LifecycleEventObserver {
   private static Field mHandlerField;
   private static int initState;
   private static Field mServedViewField;
   private static Field mNextServedViewField;
   private Activity activity;
   private static final int INIT_OK = 1;
   private static final int INIT_NEVER = 2;

   ImmLeaksCleaner(Activity activity) {
      this.activity = activity;
   }

   private static void initReflection() {
      try {
         // Marking the state as failed before the lookups means a missing field leaves state 2, so
         // reflection is never attempted again.
         initState = INIT_NEVER;
         mServedViewField = InputMethodManager.class.getDeclaredField("mServedView");
         mServedViewField.setAccessible(true);
         mNextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
         mNextServedViewField.setAccessible(true);
         mHandlerField = InputMethodManager.class.getDeclaredField("mH");
         mHandlerField.setAccessible(true);
         initState = INIT_OK;
      } catch (NoSuchFieldException e) {
      }

   }

   @Override
   public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      if (event != Lifecycle.Event.ON_DESTROY) return;
      if (initState == 0) {
         initReflection();
      }

      if (initState != 1) return;
      InputMethodManager inputMethodManager = (InputMethodManager)this.activity.getSystemService("input_method");
      Object lock;
      try {
         // The handler object is the monitor used below; if it is null there is nothing to lock
         // on, so no field is touched.
         lock = mHandlerField.get(inputMethodManager);
         if (lock == null) {
            return;
         }
      } catch (IllegalAccessException e) {
         return;
      }

      synchronized(lock) {
         View servedView;
         try {
            // A value that is not a View ends the method through the ClassCastException path.
            servedView = (View)mServedViewField.get(inputMethodManager);
         } catch (IllegalAccessException e) {
            return;
         } catch (ClassCastException e) {
            return;
         }

         if (servedView == null) {
            return;
         }

         // A view that is still attached is left alone; only a detached one leads to the write.
         if (servedView.isAttachedToWindow()) {
            return;
         }

         try {
            mNextServedViewField.set(inputMethodManager, (Object)null);
         } catch (IllegalAccessException e) {
            return;
         }
      }

      inputMethodManager.isActive();
   }
}
