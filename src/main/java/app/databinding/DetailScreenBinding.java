/*
 * Gathers typed references to the views of a detail screen rooted in a ConstraintLayout: a
 * toolbar, title and subtitle, a scroll view, a content container, a frame, a footer, two buttons,
 * and layout helpers such as a barrier, spacer, divider and overlay. Only bind is offered, so the
 * caller supplies an already inflated root. bind looks up thirteen children by id in a fixed order
 * and stops at the first one absent, throwing a NullPointerException carrying that id's resource
 * name. Otherwise it passes all of them, plus the root, to the private constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;

import consent6.ViewIds;

public final class DetailScreenBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot. Every other view is a public final
   * field fixed at construction.
   */
  @NonNull
  private final ConstraintLayout root;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final Space spacer;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final View overlay;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * The constructor takes views in a different order from the lookups in bind. A new view must
   * therefore be added to the field list, this parameter list and the final constructor call
   * together.
   */
  private DetailScreenBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull Button primaryButton, @NonNull Button secondaryButton,
      @NonNull ConstraintLayout footer, @NonNull FrameLayout frame, @NonNull Space spacer,
      @NonNull MaterialToolbar toolbar, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull View overlay, @NonNull LinearLayout contentContainer, @NonNull View divider,
      @NonNull NestedScrollView scrollView) {
    this.root = rootView;
    this.barrier = barrier;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.footer = footer;
    this.frame = frame;
    this.spacer = spacer;
    this.toolbar = toolbar;
    this.subtitle = subtitle;
    this.title = title;
    this.overlay = overlay;
    this.contentContainer = contentContainer;
    this.divider = divider;
    this.scrollView = scrollView;
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message
    int id;
    // The lookup order decides which id is reported when several are missing. With both title and
    // toolbar absent, the error names title, because title is checked third and toolbar last.
    missingId: {
      id = ViewIds.barrier;
      Barrier barrier = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.frame;
      FrameLayout frame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.primary_button;
      Button primaryButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.footer;
      ConstraintLayout footer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = ViewIds.secondary_button;
      Button secondaryButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.scroll_view;
      NestedScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.content_container;
      LinearLayout contentContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.divider;
      // divider and overlay are typed as plain View, so any view carrying those ids passes. The
      // other lookups throw a ClassCastException if the view found under their id has a different
      // type.
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.overlay;
      View overlay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView subtitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself is not looked up. It is cast to ConstraintLayout only here, after all
      // children are found, so a root of another type fails at this point.
      return new DetailScreenBinding((ConstraintLayout) rootView, barrier, primaryButton, secondaryButton, footer, frame, spacer, toolbar, subtitle, title, overlay, contentContainer, divider, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
