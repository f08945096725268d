/*
 * Horizontal snap helper that settles a fling on the item nearest the RecyclerView's center and,
 * when the adapter is a SelectableItemAdapter with selection enabled, makes that item the
 * selection. findSnapView locates the center view and pushes its position to the adapter;
 * calculateDistanceToFinalSnap gives the x offset from that view's center to the container center.
 * findTargetSnapPosition turns fling velocity into an item count using the average child width,
 * then clamps it to the list. snapToPosition starts a smooth scroll to a given position through
 * the helper's scroller.
 */
package com.melvatia.drumpadmachine.activities.adapters;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import utils.AlertDialogs;
import app.ui.AppLogger;

import java.util.Locale;

public class SelectionSnapHelper extends BaseSnapHelper {
    private static final String TAG = "SelectionSnapHelper";
    /**
     * Returned when a per-item size can't be measured; since it is 1,
     * estimateNextPositionDiffForFling then divides the fling distance in pixels by 1 before the
     * result is clamped.
     */
    private static final float INVALID_DISTANCE = 1f;
    @Nullable
    private OrientationHelper mHorizontalHelper;
    @Nullable
    private OrientationHelper mVerticalHelper;
    /**
     * Kept from attachToRecyclerView so findSnapView can reach the adapter.
     */
    private RecyclerView mRecView;

    /**
     * Average item size in pixels along the helper's axis: the span from the lowest-position child
     * to the highest-position child divided by the number of positions they cover, e.g. positions
     * 4..7 spanning 0..800 px give 800 / 4 = 200 px.
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;

        int childCount = layoutManager.getChildCount();

        if (childCount == 0) {
            return INVALID_DISTANCE;
        }

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int pos = layoutManager.getPosition(child);

            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }

            if (pos < minPos) {
                minPos = pos;
                minPosView = child;
            }

            if (pos > maxPos) {
                maxPos = pos;
                maxPosView = child;
            }
        }

        if (minPosView == null || maxPosView == null) {
            return INVALID_DISTANCE;
        }

        // Taking the smaller start and the larger end keeps the span positive whichever of the two
        // views lies on the left.
        int start = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView));
        int end = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView));

        int distance = end - start;

        if (distance == 0) {
            return INVALID_DISTANCE;
        }

        return (float) distance * INVALID_DISTANCE / (float) (maxPos - minPos + 1);
    }

    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
        // Positive when the child's center is past the container center; e.g. start 100, width 200
        // gives center 200, and a 600 px container centered at 300 gives -100.
        int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
        int containerCenter;

        // With clipToPadding the center is taken inside the padded area; otherwise it is half of
        // the helper's end.
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    private int estimateNextPositionDiffForFling(RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float distancePerChild = computeDistancePerChild(layoutManager, helper);

        if (distancePerChild <= 0) {
            return 0;
        }

        // Keeps the component with the larger magnitude, sign included.
        int distance = Math.abs(distances[0]) > Math.abs(distances[1]) ? distances[0] : distances[1];
        // E.g. a 500 px fling over 200 px items gives Math.round(2.5) = 3 items.
        return Math.round(distance / distancePerChild);
    }

    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();

        if (childCount == 0) {
            return null;
        }

        View closestView = null;
        int viewPortEnd;

        if (layoutManager.getClipToPadding()) {
            viewPortEnd = helper.getStartAfterPadding() + helper.getTotalSpace();
        } else {
            viewPortEnd = helper.getEnd();
        }

        int viewPortCenter = layoutManager.getClipToPadding()
                ? helper.getStartAfterPadding() + helper.getTotalSpace() / 2
                : viewPortEnd / 2;

        int absClosest = Integer.MAX_VALUE;

        /*
         * if layout begin exactly from edge of viewport then return proper view immediately
         */
        View firstView = layoutManager.getChildAt(0);
        // When AlertDialogs.isRtl is true the first child is compared by its end against the
        // layout width; otherwise by its start against 0.
        if (AlertDialogs.isRtl(firstView)) {
            if (helper.getDecoratedEnd(firstView) == layoutManager.getWidth()) {
                return firstView;
            }
        } else if (helper.getDecoratedStart(firstView) == 0) {
            return firstView;
        }

        // Either edge check returns a child flush with the viewport edge even when another child
        // sits nearer the center.
        View lastView = layoutManager.getChildAt(childCount - 1);
        if (AlertDialogs.isRtl(lastView)) {
            if (helper.getDecoratedStart(lastView) == 0) {
                return lastView;
            }
        } else if (helper.getDecoratedEnd(lastView) == viewPortEnd){
            return lastView;
        }

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2;
            int absDistance = Math.abs(childCenter - viewPortCenter);

            /* if child center is closer than previous closest, set it as closest  */
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestView = child;
            }
        }
        return closestView;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Created for the current layout manager and reused while it stays the same.
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    /**
     * Any exception from getPosition, such as for a null view, gives -1, the value of
     * RecyclerView.NO_POSITION.
     */
    private int getViewPosition(@Nullable View centerView, RecyclerView.LayoutManager layoutManager) {
        int pos;
        try {
            pos = layoutManager.getPosition(centerView);
        } catch (Exception ex) {
            pos = -1;
        }
        return pos;
    }


    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        mRecView = recyclerView;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Only horizontal distance is snapped; the vertical component is always 0.
        return new int[]{distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager)), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View currentView = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        int centerItemPos = getViewPosition(currentView, layoutManager);

        AppLogger.debug(TAG, String.format(Locale.US, "findSnapView, position: %d", centerItemPos));

        // automatically on selectable adapters set selected position as centerItem position
        if (mRecView != null && mRecView.getAdapter() instanceof SelectableItemAdapter) {
            SelectableItemAdapter adapter = (SelectableItemAdapter) mRecView.getAdapter();
            if (adapter.isSelectionEnabled()) {
                adapter.setSelectedItemPosition(centerItemPos);
            }
        }

        return currentView;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            AppLogger.debug(TAG,
                    String.format(Locale.US, "layoutManager is ScrollVectorProvider, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
            return RecyclerView.NO_POSITION;
        }

        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            AppLogger.debug(TAG,
                    String.format(Locale.US, "itemCount == 0, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
            return RecyclerView.NO_POSITION;
        }

        View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            AppLogger.debug(TAG,
                    String.format(Locale.US, "currentView == null, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
            return RecyclerView.NO_POSITION;
        }

        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            AppLogger.debug(TAG,
                    String.format(Locale.US, "currentPosition == RecyclerView.NO_POSITION, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
            return RecyclerView.NO_POSITION;
        }

        // A negative x in the vector toward the last item means positions grow to the left, so the
        // jump is negated below.
        PointF vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            AppLogger.debug(TAG,
                    String.format(Locale.US, "vectorForEnd == null, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
            return RecyclerView.NO_POSITION;
        }

        // The vertical velocity is replaced by 0 so only horizontal motion counts.
        int deltaJump = estimateNextPositionDiffForFling(layoutManager, getHorizontalHelper(layoutManager), velocityX, 0);
        if (vectorForEnd.x < 0) {
            deltaJump = -deltaJump;
        }

        // A fling too short to cover one item returns NO_POSITION.
        if (deltaJump == 0) {
            AppLogger.debug(TAG,
                    String.format(Locale.US, "deltaJump == 0, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
            return RecyclerView.NO_POSITION;
        }

        // The target is clamped into the list; e.g. current 8, jump 5, 10 items gives 13, clamped
        // to 9.
        int targetPos = currentPosition + deltaJump;
        if (targetPos < 0) targetPos = 0;
        if (targetPos >= itemCount) targetPos = itemCount - 1;

        AppLogger.debug(TAG, String.format(Locale.US, "findTargetSnapPosition: %d", targetPos));
        return targetPos;
    }

    /**
     * Does nothing when there is no layout manager or createScroller returns null; otherwise the
     * scroller is started toward position.
     */
    public void snapToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);
        if (smoothScroller == null) {
            return;
        }

        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }
}
