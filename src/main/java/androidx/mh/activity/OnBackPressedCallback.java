package androidx.mh.activity;

import java.util.concurrent.CopyOnWriteArrayList;

/** A back-press handler OnBackPressedDispatcher calls while it is enabled; it keeps the registrations made for it. */
public abstract class OnBackPressedCallback {
   private boolean enabled;
   private final CopyOnWriteArrayList<Cancellable> cancellables = new CopyOnWriteArrayList<>();

   public OnBackPressedCallback(boolean enabled) {
      this.enabled = enabled;
   }

   public final boolean isEnabled() {
      return enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public abstract void handleOnBackPressed();

   void addCancellable(Cancellable cancellable) {
      cancellables.add(cancellable);
   }

   void removeCancellable(Cancellable cancellable) {
      cancellables.remove(cancellable);
   }
}
