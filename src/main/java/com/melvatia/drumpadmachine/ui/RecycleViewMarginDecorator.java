/*
 * Item decoration that adds margins around RecyclerView items in a vertical or horizontal list.
 * getItemOffsets gives the first item a leading margin along the list direction and every item a
 * cross-axis margin. The end-side margin goes on the right, or on the left in right-to-left
 * layouts. The bottom margin is applied to every item, and setMarginBottomExtra adds extra space
 * only under the last item of a vertical list.
 */
package com.melvatia.drumpadmachine.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


public class RecycleViewMarginDecorator extends RecyclerView.ItemDecoration {
  private final int mMarginLeft;
  private final int mMarginRight;
  private final int mMarginTop;
  private final int mMarginBottom;
  private int mMarginBottomExtra = 0;
  /**
   * Compared against LinearLayoutManager.VERTICAL and HORIZONTAL; any other value skips both
   * orientation blocks.
   */
  private int mOrientation;

  public RecycleViewMarginDecorator(int margin) {
    this(margin, LinearLayoutManager.VERTICAL);
  }

  public RecycleViewMarginDecorator(int margin, int orientation) {
    this.mMarginLeft = this.mMarginRight = this.mMarginBottom = this.mMarginTop = margin;
    this.mOrientation = orientation;
  }

  public RecycleViewMarginDecorator(int marginTop, int marginBottom, int marginLeft, int marginRight, int orientation) {
    this.mMarginTop = marginTop;
    this.mMarginBottom = marginBottom;
    this.mMarginLeft = marginLeft;
    this.mMarginRight = marginRight;
    this.mOrientation = orientation;
  }

  public void setMarginBottomExtra(int marginBottomExtra) {
    this.mMarginBottomExtra = marginBottomExtra;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Vertical: only adapter position 0 gets the top margin, and every item gets the left margin.
    if (mOrientation == LinearLayoutManager.VERTICAL) {
      if (parent.getChildAdapterPosition(view) == 0) { // top edge
        outRect.top = mMarginTop;
      }
      outRect.left = mMarginLeft;
    }

    // Decides which side receives the end margin, both below and for the first horizontal item.
    boolean isRtl = app.ui.MediaUtils.isRtl(parent);
    if (mOrientation == LinearLayoutManager.HORIZONTAL) {
      // Horizontal: the first item gets its leading margin on the right when RTL and on the left
      // otherwise; every item gets the top margin.
      if (parent.getChildAdapterPosition(view) == 0) {
        if (isRtl) {
          outRect.right = mMarginRight;
        } else {
          outRect.left = mMarginLeft;
        }
      }
      outRect.top = mMarginTop;
    }

    // Applied to every item in both orientations. Example: margin 8, vertical, LTR, 5 items: item
    // 0 gets top 8, left 8, right 8 and bottom 8, and item 4 gets bottom 8 plus the extra.
    if (isRtl) {
      outRect.left = mMarginLeft;
    } else {
      outRect.right = mMarginRight;
    }

    // bottom edge
    if (mOrientation == LinearLayoutManager.VERTICAL &&
        parent.getAdapter() != null &&
        (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)) {
      // Last adapter item of a vertical list only, e.g. bottom 8 with extra 40 gives 48.
      outRect.bottom = mMarginBottom + mMarginBottomExtra;

    } else {
      outRect.bottom = mMarginBottom;
    }
  }
}
