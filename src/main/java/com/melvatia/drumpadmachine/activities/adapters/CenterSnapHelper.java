/*
 * Snaps a horizontal RecyclerView so that the item nearest the container centre settles centred,
 * and on a fling picks a target item a number of positions away that grows with the fling
 * distance. findSnapView finds the centred child through findCenterView and also pushes that
 * child's adapter position into a SelectableAdapter whose selection is enabled.
 * calculateDistanceToFinalSnap then returns the horizontal offset that centres it.
 * findTargetSnapPosition turns fling velocity into pixels, divides by the average child extent and
 * clamps the result to the item range. attachToRecyclerView must run before
 * smoothScrollToPosition, which reads the stored RecyclerView.
 */
package com.melvatia.drumpadmachine.activities.adapters;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppLogger;
import app.ui.MediaUtils;

import java.util.Locale;

public class CenterSnapHelper extends androidx.recyclerview.widget.SnapHelper {
	private static final String TAG = "l";

	@Nullable
	private OrientationHelper orientationHelper;
	private RecyclerView recyclerView;

	/**
	 * Average pixel extent per adapter position among the attached children. It spans from the
	 * earliest start to the latest end of the lowest- and highest-position children and divides by
	 * the count of positions between them, inclusive. For example, positions 3 to 6 covering 0 to
	 * 400 px give 400 / 4 = 100. It returns 1 when there are no children, no positioned children
	 * or a zero span, so callers never divide by zero.
	 */
	private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
		View minPosView = null;
		View maxPosView = null;
		int minPos = Integer.MAX_VALUE;
		int maxPos = Integer.MIN_VALUE;
		int childCount = layoutManager.getChildCount();
		if (childCount == 0) {
			return 1f;
		}

		for (int i = 0; i < childCount; i++) {
			View child = layoutManager.getChildAt(i);
			int pos = layoutManager.getPosition(child);
			// Children without an adapter position are left out of both the minimum and the
			// maximum.
			if (pos != RecyclerView.NO_POSITION) {
				if (pos < minPos) {
					minPos = pos;
					minPosView = child;
				}
				if (pos > maxPos) {
					maxPos = pos;
					maxPosView = child;
				}
			}
		}

		if (minPosView == null || maxPosView == null) {
			return 1f;
		}

		// Taking min and max of both edges keeps the span correct whether positions increase left
		// to right or right to left.
		int start = Math.min(helper.getDecoratedStart(minPosView),
				helper.getDecoratedStart(maxPosView));
		int end = Math.max(helper.getDecoratedEnd(minPosView),
				helper.getDecoratedEnd(maxPosView));

		int distance = end - start;
		if (distance == 0) {
			return 1f;
		}

		return 1f * distance / (maxPos - minPos + 1);
	}

	/**
	 * A positive result means the child centre lies right of the container centre, so scrolling by
	 * this amount centres it. For example, a child at 300 px that is 100 px wide has its centre at
	 * 350; with padding not clipped and the end at 600, the container centre is 300, giving 50.
	 */
	private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper orientationHelper) {
		final int childCenter = orientationHelper.getDecoratedStart(targetView)
				+ (orientationHelper.getDecoratedMeasurement(targetView) / 2);
		final int containerCenter;
		if (layoutManager.getClipToPadding()) {
			containerCenter = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
		} else {
			containerCenter = orientationHelper.getEnd() / 2;
		}
		return childCenter - containerCenter;
	}

	/**
	 * The base class turns the fling velocity into pixel distances, and the axis with the larger
	 * magnitude is kept. That distance is divided by the per-child extent and rounded to a count
	 * of items, so 450 px over 100 px per child gives 4.5, which rounds to 5.
	 */
	private int computeFinalScrollDistance(RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {
		final int[] distances = calculateScrollDistance(velocityX, velocityY);
		float distancePerChild = computeDistancePerChild(layoutManager, helper);
		if (distancePerChild <= 0) {
			return 0;
		}
		int distance =
				Math.abs(distances[0]) > Math.abs(distances[1]) ? distances[0] : distances[1];
		return Math.round(distance / distancePerChild);
	}

	@Nullable
	private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
		int childCount = layoutManager.getChildCount();
		if (childCount == 0) {
			return null;
		}

		int end;
		// The end of the usable area: the padded region when padding is clipped, otherwise the
		// helper's full end.
		if (layoutManager.getClipToPadding()) {
			end = helper.getStartAfterPadding() + helper.getTotalSpace();
		} else {
			end = helper.getEnd();
		}
		int center = layoutManager.getClipToPadding()
				? helper.getStartAfterPadding() + helper.getTotalSpace() / 2
				: end / 2;
		int absClosest = Integer.MAX_VALUE;
		View closestView = null;
		View firstView = layoutManager.getChildAt(0);
		// Before looking for the nearest centre, a first child sitting flush against its leading
		// edge is returned. In RTL that edge is the layout's right side, so the first item can be
		// snapped even though it cannot be centred.
		if (MediaUtils.isRtl(firstView)) {
			if (helper.getDecoratedEnd(firstView) == layoutManager.getWidth()) {
				return firstView;
			}
		} else {
			if (helper.getDecoratedStart(firstView) == 0) {
				return firstView;
			}
		}

		View lastView = layoutManager.getChildAt(childCount - 1);
		// The last child gets the same treatment at the trailing edge: in RTL flush at 0,
		// otherwise flush with the computed end.
		if (MediaUtils.isRtl(lastView)) {
			if (helper.getDecoratedStart(lastView) == 0) {
				return lastView;
			}
		} else {
			if (helper.getDecoratedEnd(lastView) == end) {
				return lastView;
			}
		}

		// Otherwise the child whose centre is nearest the container centre wins. On a tie the earlier child is
		// kept.
		for (int i = 0; i < childCount; i++) {
			View child = layoutManager.getChildAt(i);
			int childCenter = helper.getDecoratedStart(child)
					+ (helper.getDecoratedMeasurement(child) / 2);
			int absDistance = Math.abs(childCenter - center);

			if (absDistance < absClosest) {
				absClosest = absDistance;
				closestView = child;
			}
		}
		return closestView;
	}

	/**
	 * Created for the current layout manager and reused while it stays the same.
	 */
	@NonNull
	private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
		if (orientationHelper == null || orientationHelper.getLayoutManager() != layoutManager) {
			orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
		}
		return orientationHelper;
	}

	/**
	 * findCenterView can return null. Any exception from getPosition is turned into NO_POSITION,
	 * so logging and selection still receive a value.
	 */
	private int getPositionSafely(@Nullable View snapView, RecyclerView.LayoutManager layoutManager) {
		try {
			return layoutManager.getPosition(snapView);
		} catch (Exception e) {
			return RecyclerView.NO_POSITION;
		}
	}

	@Override
	public void attachToRecyclerView(@Nullable RecyclerView recyclerView)
			throws IllegalStateException {
		super.attachToRecyclerView(recyclerView);
		// Kept for adapter lookup in findSnapView and for smoothScrollToPosition; passing null
		// clears it.
		this.recyclerView = recyclerView;

	}

	@Override
	public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
		int[] out = new int[2];
		out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
		// Only horizontal snapping is done, so the vertical offset is always 0.
		out[1] = 0;
		return out;
	}

	@Override
	public View findSnapView(RecyclerView.LayoutManager layoutManager) {
		// The selection update below is a side effect of each call, including the one from
		// findTargetSnapPosition. A NO_POSITION result (-1) is passed on as the new selected
		// position.
		View snapView = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
		int pos = getPositionSafely(snapView, layoutManager);
		AppLogger.verbose(TAG, String.format(Locale.US, "findSnapView, position: %d", pos));
		if (recyclerView != null) {
			RecyclerView.Adapter adapter = recyclerView.getAdapter();
			if (adapter instanceof SelectableAdapter) {
				SelectableAdapter selectableAdapter = (SelectableAdapter) adapter;
				if (selectableAdapter.isSelectionEnabled()) {
					selectableAdapter.setSelectedPosition(pos);
				}
			}
		}
		return snapView;
	}

	@Override
	public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
		// The direction check further down needs computeScrollVectorForPosition, which only a
		// ScrollVectorProvider offers.
		if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
			AppLogger.verbose(TAG, String.format(Locale.US, "layoutManager is ScrollVectorProvider, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
			return RecyclerView.NO_POSITION;
		}

		final int itemCount = layoutManager.getItemCount();
		if (itemCount == 0) {
			AppLogger.verbose(TAG, String.format(Locale.US, "itemCount == 0, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
			return RecyclerView.NO_POSITION;
		}

		final View currentView = findSnapView(layoutManager);

		if (currentView == null) {
			AppLogger.verbose(TAG, String.format(Locale.US, "currentView == null, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
			return RecyclerView.NO_POSITION;
		}

		final int currentPosition = layoutManager.getPosition(currentView);

		if (currentPosition == RecyclerView.NO_POSITION) {
			AppLogger.verbose(TAG, String.format(Locale.US, "currentPosition == RecyclerView.NO_POSITION, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
			return RecyclerView.NO_POSITION;
		}

		final RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
				(RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;

		// deltaJumps sign comes from the velocity which may not match the order of children in
		// the LayoutManager. To overcome this, we ask for a vector from the LayoutManager to
		// get the direction.
		final PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
		if (vectorForEnd == null) {
			AppLogger.verbose(TAG, String.format(Locale.US, "vectorForEnd == null, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
			return RecyclerView.NO_POSITION;
		}

		// Only horizontal velocity counts; the vertical component is passed as 0.
		int deltaJumps = computeFinalScrollDistance(layoutManager, getHorizontalHelper(layoutManager), velocityX, 0);
		// When the vector toward the last item points left, higher positions lie in the negative x
		// direction, so the jump count is negated.
		if (vectorForEnd.x < 0) {
			deltaJumps = -deltaJumps;
		}

		// A fling too short to cover one item yields NO_POSITION instead of a target.
		if (deltaJumps == 0) {
			AppLogger.verbose(TAG, String.format(Locale.US, "deltaJump == 0, findTargetSnapPosition: %d", RecyclerView.NO_POSITION));
			return RecyclerView.NO_POSITION;
		}

		int targetPos = currentPosition + deltaJumps;
		// Clamps the target into 0..itemCount-1; for example, current 8 plus 5 jumps with 10 items
		// gives 13, clamped to 9.
		int positionResult = targetPos < 0 ? 0 : (targetPos < itemCount ? targetPos : (itemCount - 1));
		AppLogger.verbose(TAG, String.format(Locale.US, "findTargetSnapPosition: %d", positionResult));


		return positionResult;
	}

	public void smoothScrollToPosition(int position) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager == null) {
			return;
		}

		// createScroller comes from the base SnapHelper; when it returns null, nothing scrolls.
		RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);
		if (smoothScroller == null) {
			return;
		}

		smoothScroller.setTargetPosition(position);
		layoutManager.startSmoothScroll(smoothScroller);
	}
}
