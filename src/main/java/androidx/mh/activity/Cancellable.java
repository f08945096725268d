package androidx.mh.activity;

/** A registration that can be undone (OnBackPressedDispatcher hands these to its callbacks). */
interface Cancellable {
   void cancel();
}
