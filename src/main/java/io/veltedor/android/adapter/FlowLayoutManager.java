/*
 * LinearLayoutManager that keeps content anchored when the list's height changes. Unless
 * suppressed, it also keeps the last item in view when that item was fully shown before a layout
 * pass. onLayoutChildren records the height after each pass and compares the next pass against it.
 */
package io.veltedor.android.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FlowLayoutManager extends LinearLayoutManager {

    /**
     * -1 marks that no layout has run yet, so the first pass skips the height compensation.
     */
    private int lastScrollOffset = -1;
    private boolean suppressBottomSnap = false;

    public FlowLayoutManager(Context context) {
        super(context);
    }

    public void setSuppressBottomSnap(boolean suppress) {
        suppressBottomSnap = suppress;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int currentOffset = getHeight();

        // Detect if the last item was fully shown before the layout pass
        View lastVisibleView = getChildAt(getChildCount() - 1);
        boolean wasAtBottom = lastVisibleView != null
                && getPosition(lastVisibleView) == getItemCount() - 1
                && lastVisibleView.getBottom() <= currentOffset;

        try {
            // For example, a height of 1000 followed by 700 scrolls by 300 toward the end, so
            // content at the bottom stays on screen.
            if (lastScrollOffset != -1 && currentOffset != lastScrollOffset) {
                // Compensate the size change since the previous layout
                scrollVerticallyBy(lastScrollOffset - currentOffset, recycler, state);
            }
            super.onLayoutChildren(recycler, state);

            // After the layout pass, keep the last item in view if it was shown before
            if (wasAtBottom && !suppressBottomSnap) {
                View newLastVisibleView = getChildAt(getChildCount() - 1);
                if (newLastVisibleView != null
                        && getPosition(newLastVisibleView) == getItemCount() - 1) {
                    int newBottom = newLastVisibleView.getBottom();
                    if (newBottom > currentOffset) {
                        // Scrolls by the overflow plus 100 pixels: a bottom at 760 in a list 700
                        // high scrolls by 160.
                        scrollVerticallyBy(newBottom - currentOffset + 100, recycler, state);
                    }
                }
            }
        } finally {
            // Placed in finally, so the height is recorded even when the layout throws.
            lastScrollOffset = currentOffset;
        }
    }
}
