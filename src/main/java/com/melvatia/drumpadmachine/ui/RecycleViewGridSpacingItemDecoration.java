package com.melvatia.drumpadmachine.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration to add spacing between grid cells in
 * GridLayoutManager of RecyclerView.
 */
public class RecycleViewGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

  private int spanCount;
  private int left;
  private int right;
  private int top;
  private int bottom;
  private boolean includeEdge;
  //this extra space is working only if includeEdge flag is true
  private int mMarginBottomExtra = 0;

  /**
   * Parameter order is left, top, bottom, right, unlike the field order.
   */
  public RecycleViewGridSpacingItemDecoration(int spanCount, int left, int top, int bottom, int right, boolean includeEdge) {
    this.spanCount = spanCount;
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
    this.includeEdge = includeEdge;
  }

  public RecycleViewGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
    this.spanCount = spanCount;
    this.top = this.bottom = this.left = this.right = spacing;
    this.includeEdge = includeEdge;
  }

  public void setMarginBottomExtra(int marginBottomExtra) {
    this.mMarginBottomExtra = marginBottomExtra;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // The column is computed as if every item takes one span.
    int position = parent.getChildAdapterPosition(view); // item position
    int column = position % spanCount; // item column

    if (includeEdge) {
      // With 3 columns and 12px spacing, left is 12, 8, 4 and right is 4, 8, 12, so each inner gap
      // and both outer edges are 12. Multiplying before dividing keeps integer rounding small.
      outRect.left = left - column * left / spanCount; // left * (1 - column / spanCount);
      outRect.right = (column + 1) * right / spanCount; // right * (column + 1) / spanCount
      if (position < spanCount) { // top edge
        outRect.top = top;
      }
      if (parent.getAdapter() != null &&
          (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)) { // bottom edge
        // Extra bottom space goes only to the last adapter item, and only when edges are included.
        outRect.bottom = bottom + mMarginBottomExtra;
      } else {
        outRect.bottom = bottom;
      }
    } else {
      // Same example without edges: left is 0, 4, 8 and right is 8, 4, 0. Inner gaps stay 12 and
      // outer edges get 0. Bottom is never set here.
      outRect.left = left * column / spanCount; // left * column / spanCount
      outRect.right = right - (column + 1) * right / spanCount; // right - right * (column + 1) / spanCount
      outRect.top = top;
    }
  }
}
