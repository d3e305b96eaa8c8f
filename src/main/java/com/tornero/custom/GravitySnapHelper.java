package com.tornero.custom;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snaps the item nearest to one edge of a linear list onto that edge when scrolling stops:
 * Gravity.START (the left edge, or the right one in a right-to-left layout) or Gravity.END.
 * Once the list's far end is fully in view it does not snap, so the last items stay reachable.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private final boolean snapToStart;
    private boolean isRtl;
    private OrientationHelper helper;

    public GravitySnapHelper(int gravity) {
        snapToStart = gravity != Gravity.END;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        if (recyclerView != null) {
            isRtl = ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
        }
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        int distance = distanceToEdge(layoutManager, targetView);
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance;
        } else {
            out[1] = distance;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int lastPosition = linearLayoutManager.getItemCount() - 1;
        if (snapToStart && linearLayoutManager.findLastCompletelyVisibleItemPosition() == lastPosition) {
            return null;
        }
        if (!snapToStart && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            return null;
        }
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(distanceToEdge(layoutManager, child));
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    /**
     * How far the list must scroll to bring the view's near side onto the snapping edge.
     */
    private int distanceToEdge(RecyclerView.LayoutManager layoutManager, View view) {
        OrientationHelper orientationHelper = getHelper(layoutManager);
        // In a right-to-left horizontal list the start edge is on the right.
        boolean leftOrTop = snapToStart != (isRtl && layoutManager.canScrollHorizontally());
        if (leftOrTop) {
            return orientationHelper.getDecoratedStart(view) - orientationHelper.getStartAfterPadding();
        }
        return orientationHelper.getDecoratedEnd(view) - orientationHelper.getEndAfterPadding();
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = layoutManager.canScrollHorizontally()
                    ? OrientationHelper.createHorizontalHelper(layoutManager)
                    : OrientationHelper.createVerticalHelper(layoutManager);
        }
        return helper;
    }
}
