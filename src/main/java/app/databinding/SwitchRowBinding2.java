/*
 * Binds a switch row: a ConstraintLayout root with an icon, a title, a LinearLayout container, a
 * barrier, two SwitchMaterial switches, a FrameLayout and two texts. inflate creates it from
 * LayoutIds.switchRow and passes the root to bind. bind finds the nine children in a fixed order
 * and builds the instance only once all are found. The first absent ID ends bind with a
 * NullPointerException naming it, so later IDs go unchecked. Unlike DetailPanelBinding, the second
 * switch here comes from the secondarySwitch ID rather than panelSwitch.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class SwitchRowBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout container;

  /**
   * A ConstraintLayout helper that takes its position from other views rather than drawing
   * content; bind still treats it as required and fails without it.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final FrameLayout frame;

  /**
   * Filled in bind from the caption ID.
   */
  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final SwitchMaterial primarySwitch;

  @NonNull
  public final SwitchMaterial secondarySwitch;

  /**
   * Private; parameters follow bind's lookup order, which differs from the field order, so a new
   * view must be added to both in the same position.
   */
  private SwitchRowBinding2(@NonNull ConstraintLayout root, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull LinearLayout container, @NonNull Barrier barrier,
      @NonNull SwitchMaterial primarySwitch, @NonNull FrameLayout frame,
      @NonNull SwitchMaterial secondarySwitch, @NonNull TextView subtitle,
      @NonNull TextView summary) {
    this.root = root;
    this.icon = icon;
    this.title = title;
    this.container = container;
    this.barrier = barrier;
    this.primarySwitch = primarySwitch;
    this.frame = frame;
    this.secondarySwitch = secondarySwitch;
    this.subtitle = subtitle;
    this.summary = summary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SwitchRowBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only lends layout parameters; with attachToParent true the
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(LayoutIds.switchRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchRowBinding2 bind(@NonNull View rootView) {
    // Tracks the lookup in progress so that the error path can name the missing view.
    int id;
    missingId: {
      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.primarySwitch;
      SwitchMaterial primarySwitch = ViewBindings.findChildViewById(rootView, id);
      if (primarySwitch == null) {
        break missingId;
      }

      id = ViewIds.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.secondarySwitch;
      SwitchMaterial secondarySwitch = ViewBindings.findChildViewById(rootView, id);
      if (secondarySwitch == null) {
        break missingId;
      }

      id = ViewIds.caption;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // The cast assumes the row's root is a ConstraintLayout; it runs only after all nine lookups
      // pass.
      return new SwitchRowBinding2((ConstraintLayout) rootView, icon, title, container, barrier,
          primarySwitch, frame, secondarySwitch, subtitle, summary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
