/*
 * Holds typed references to the 22 child views of the detail panel layout and to its
 * ConstraintLayout root, so callers can reach each view without their own lookups. inflate builds
 * the view tree from LayoutIds.detailPanel and hands it to bind. bind resolves every child by ID
 * in a fixed order and only then calls the private constructor, so an instance never exists with a
 * view missing. The first ID that cannot be found aborts the whole bind with a
 * NullPointerException naming that ID's resource, and the IDs after it are not checked.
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

public final class DetailPanelBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view object passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView icon;

  /**
   * Filled in bind from the headerContainer ID.
   */
  @NonNull
  public final LinearLayout firstContainer;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  /**
   * Filled in bind from the container ID, the same ID that ItemDetailBinding and SwitchRowBinding2
   * look up in their own layouts.
   */
  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  @NonNull
  public final TextView label8;

  @NonNull
  public final SwitchMaterial primarySwitch;

  @NonNull
  public final FrameLayout frame;

  /**
   * Filled in bind from the panelSwitch ID.
   */
  @NonNull
  public final SwitchMaterial secondarySwitch;

  /**
   * Filled in bind from the caption ID, while label10 to label14 use IDs of their own names.
   */
  @NonNull
  public final TextView label9;

  @NonNull
  public final TextView label10;

  @NonNull
  public final TextView label11;

  @NonNull
  public final TextView label12;

  @NonNull
  public final TextView label13;

  @NonNull
  public final TextView label14;

  /**
   * Filled in bind from the summary ID, the last one bind checks.
   */
  @NonNull
  public final TextView label15;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the argument order
   * follows bind's lookup order, so adding a view means changing both in step.
   */
  private DetailPanelBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon,
      @NonNull LinearLayout firstContainer, @NonNull TextView label1, @NonNull TextView label2,
      @NonNull TextView label3, @NonNull LinearLayout secondContainer, @NonNull Barrier barrier,
      @NonNull TextView label4, @NonNull TextView label5, @NonNull TextView label6,
      @NonNull TextView label7, @NonNull TextView label8, @NonNull SwitchMaterial primarySwitch,
      @NonNull FrameLayout frame, @NonNull SwitchMaterial secondarySwitch,
      @NonNull TextView label9, @NonNull TextView label10, @NonNull TextView label11,
      @NonNull TextView label12, @NonNull TextView label13, @NonNull TextView label14,
      @NonNull TextView label15) {
    this.root = root;
    this.icon = icon;
    this.firstContainer = firstContainer;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.secondContainer = secondContainer;
    this.barrier = barrier;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
    this.label8 = label8;
    this.primarySwitch = primarySwitch;
    this.frame = frame;
    this.secondarySwitch = secondarySwitch;
    this.label9 = label9;
    this.label10 = label10;
    this.label11 = label11;
    this.label12 = label12;
    this.label13 = label13;
    this.label14 = label14;
    this.label15 = label15;
  }

  /**
   * Returns the root typed as ConstraintLayout, which narrows the View return type declared by
   * ViewBinding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Callers pass an inflater and, optionally, a parent; with attachToParent true the parent must
   * be non-null, because addView is called on it directly.
   */
  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout parameters without adding
    // the view, so attaching is left to the explicit addView below.
    View root = inflater.inflate(LayoutIds.detailPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh tree, so a layout lacking any required ID fails here rather than at
    // first use of a field.
    return bind(root);
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, landing on the error
    // path below; the block itself always ends in return when every view is found.
    missingId: {
      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.headerContainer;
      LinearLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = ViewIds.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = ViewIds.label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = ViewIds.label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = ViewIds.container;
      LinearLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = ViewIds.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.label4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = ViewIds.label5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = ViewIds.label6;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = ViewIds.label7;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = ViewIds.label8;
      TextView label8 = ViewBindings.findChildViewById(rootView, id);
      if (label8 == null) {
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

      id = ViewIds.panelSwitch;
      SwitchMaterial secondarySwitch = ViewBindings.findChildViewById(rootView, id);
      if (secondarySwitch == null) {
        break missingId;
      }

      id = ViewIds.caption;
      TextView label9 = ViewBindings.findChildViewById(rootView, id);
      if (label9 == null) {
        break missingId;
      }

      id = ViewIds.label10;
      TextView label10 = ViewBindings.findChildViewById(rootView, id);
      if (label10 == null) {
        break missingId;
      }

      id = ViewIds.label11;
      TextView label11 = ViewBindings.findChildViewById(rootView, id);
      if (label11 == null) {
        break missingId;
      }

      id = ViewIds.label12;
      TextView label12 = ViewBindings.findChildViewById(rootView, id);
      if (label12 == null) {
        break missingId;
      }

      id = ViewIds.label13;
      TextView label13 = ViewBindings.findChildViewById(rootView, id);
      if (label13 == null) {
        break missingId;
      }

      id = ViewIds.label14;
      TextView label14 = ViewBindings.findChildViewById(rootView, id);
      if (label14 == null) {
        break missingId;
      }

      id = ViewIds.summary;
      TextView label15 = ViewBindings.findChildViewById(rootView, id);
      if (label15 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException, and only after all 22 lookups have passed.
      return new DetailPanelBinding((ConstraintLayout) rootView, icon, firstContainer, label1,
          label2, label3, secondContainer, barrier, label4, label5, label6, label7, label8,
          primarySwitch, frame, secondarySwitch, label9, label10, label11, label12, label13, label14,
          label15);
    }
    // getResourceName turns the numeric ID into its package:type/entry name; for example, if the
    // icon lookup fails, the message carries the resource name of ViewIds.icon.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception reports only the first missing ID, so fixing one may reveal the next on the
    // following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
