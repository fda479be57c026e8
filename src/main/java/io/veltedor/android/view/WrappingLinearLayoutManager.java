/*
 * LinearLayoutManager that can size its RecyclerView to its content when either dimension is not
 * EXACTLY. onMeasure walks the items, either measuring each child or, once setLimit has been
 * called, counting every item as the cached size. It sums sizes along the orientation, takes the
 * cross size from the first item and clamps the result to AT_MOST bounds. cachedSize is shared
 * state: cacheMeasuredSize seeds it, measureChildAt overwrites it as its output, and
 * setOrientation resets it. Vertical scrolling can also be turned off.
 */
package io.veltedor.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

public class WrappingLinearLayoutManager
    extends LinearLayoutManager
{
    /**
     * Holds {width, height}, either the seed or the size of the most recently measured child. It
     * also serves as the output buffer of measureChildAt.
     */
    private final int[] cachedSize = new int[]{0,0};
    /**
     * Seed size in pixels along the orientation axis. After setLimit, limitApplied stays true and
     * children are no longer measured.
     */
    private int limit = 100;
    private boolean limitApplied;
    private int wrapMode = 0;
    private final Rect tempRect = new Rect();

    private final RecyclerView recyclerView = null;

    public WrappingLinearLayoutManager(Context context)
    {
        super(context);

    }

    public WrappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void setOrientation(int orientation)
    {
        // A value that differs from getOrientation() clears the cached size, so the next measure reseeds it.
        if (cachedSize != null && getOrientation() != orientation) {
            // The null check covers calls made before field initializers run, such as from a
            // superclass constructor.
            cachedSize[0] = 0;
            cachedSize[1] = 0;
        }
        super.setOrientation(orientation);
    }

    public void setLimit(int limit) {
        this.limitApplied = true;
        // limitApplied is set even when the value is unchanged, but a relayout is requested only
        // for a new value.
        if (this.limit != limit) {
            this.limit = limit;
            requestLayout();
        }
    }

    private void cacheMeasuredSize(int width, int height, boolean vertical)
    {
        // Seeds only an empty cache. Example: vertical, 480px available width and a limit of 100
        // give {480, 100}, so each unmeasured item counts as 100px tall.
        if (cachedSize[0] == 0 && cachedSize[1] == 0){

            if (vertical){
                cachedSize[0] = width;
                cachedSize[1] = limit;
            } else {
                cachedSize[0] = limit;
                cachedSize[1] = height;
            }

        }
    }

    /**
     * Static, so a single reflection failure turns the flag write off for every instance.
     */
    private static Field dirtyInsetsField;
    private static boolean reflectionEnabled = true;

    /**
     * Sets RecyclerView's private inset-dirty flag by reflection, so
     * calculateItemDecorationsForChild recomputes decoration insets instead of reusing cached
     * ones.
     */
    private static void markInsetsDirty(RecyclerView.LayoutParams params)
    {
        if (!reflectionEnabled) return;
        try {
            if (dirtyInsetsField == null) {
                dirtyInsetsField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                dirtyInsetsField.setAccessible(true);
            }

            dirtyInsetsField.set(params, true);

        } catch (NoSuchFieldException e) {
            disableReflection();
        } catch (IllegalAccessException e) {
            disableReflection();
        }
    }

    private static void disableReflection() {
        // don't attempt to use dirty hack anymore
        reflectionEnabled = false;
    }

    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Measures the child at a position with the given parent sizes and writes its decorated size
     * plus margins into out. An invalid position leaves out unchanged, so the caller keeps the
     * previous value.
     */
    private void measureChildAt(RecyclerView.Recycler recycler, int index, int width, int height, int[] out)
    {
        View view = null;
        try {
            view = recycler.getViewForPosition(index);
        } catch (IndexOutOfBoundsException e) {
            return; // seems the position is no longer valid
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        int hMargin = lp.leftMargin + lp.rightMargin;
        int vMargin = lp.topMargin + lp.bottomMargin;

        markInsetsDirty(lp);
        calculateItemDecorationsForChild(view, tempRect);

        int hDecoration = getLeftDecorationWidth(view) + getRightDecorationWidth(view);
        int vDecoration = getBottomDecorationHeight(view) + getTopDecorationHeight(view);

        // Reserves padding, margins and decorations, and passes the scroll flags so a scrollable
        // axis can give the child an unbounded spec. This is why disabling vertical scrolling also
        // changes how tall children measure.
        int wSpec = RecyclerView.LayoutManager.getChildMeasureSpec(width, hPadding + hMargin + hDecoration, lp.width, canScrollHorizontally());
        int hSpec = RecyclerView.LayoutManager.getChildMeasureSpec(height, vPadding + vMargin + vDecoration, lp.height, canScrollVertically());
        view.measure(wSpec, hSpec);

        out[0] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        out[1] = getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;

        // Marks the insets dirty again before recycling, so the real layout pass recomputes them
        // rather than using values from this measure.
        markInsetsDirty(lp);
        recycler.recycleView(view);
    }

    private boolean scrollingDisabled = false;
    public void setScrollingDisabled(boolean v) {
        this.scrollingDisabled = v;
    }

    /**
     * Also used by measureChildAt for the child height spec.
     */
    @Override
    public boolean canScrollVertically() {
        if (scrollingDisabled) return false;
        else return super.canScrollVertically();
    }

    /**
     * Example, vertical with AT_MOST 120px height: children 40, 60 and 50px tall give running
     * totals 40, 100 and 150, and the loop stops at 150. The height is then 150 plus padding,
     * clamped to 120. The width is the first child's width plus padding.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec)
    {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        boolean XwrapContent = (widthMode != View.MeasureSpec.UNSPECIFIED);
        boolean YwrapContent = (heightMode != View.MeasureSpec.UNSPECIFIED);
        boolean xExact = (widthMode == View.MeasureSpec.EXACTLY);
        boolean yExact = (heightMode == View.MeasureSpec.EXACTLY);

        int MAX = unspecifiedSpec();

        // _if_ exact width and height, measure normally.
        if (xExact && yExact) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        boolean horizontal = (getOrientation() != LinearLayoutManager.VERTICAL);
        cacheMeasuredSize(widthSize, heightSize, !horizontal);

        recycler.clear();

        int itemCount = state.getItemCount();

        int totalWidth = 0; int totalHeight = 0;
        int n = getItemCount();
        // n is the layout manager's item count and itemCount is the state's. Positions at or
        // beyond the state count are not measured and reuse the last cached size.
        for (int i = 0; i < n; i++)
        {
            if (horizontal) {
                if (!limitApplied && i < itemCount)
                    measureChildAt(recycler, i, MAX, heightSize, cachedSize);
                totalWidth += cachedSize[0];
                if (i == 0) totalHeight = cachedSize[1];
                // Stops once the content reaches the available size, since the result is clamped
                // to it anyway.
                if (XwrapContent && totalWidth >= widthSize) break;

            }
            else {

                if (!limitApplied && i < itemCount)
                    measureChildAt(recycler, i, widthSize, MAX, cachedSize);

                totalHeight += cachedSize[1];
                if (i == 0) totalWidth = cachedSize[0];

                if (YwrapContent && totalHeight >= heightSize) break;

            }
        }

        int usedWidth = totalWidth;
        int usedHeight = totalHeight;

        // Exact dimensions win. Otherwise the content plus padding is used, capped by an AT_MOST
        // bound.
        int w = (xExact ? widthSize : usedWidth + (getPaddingLeft() + getPaddingRight()));
        if (XwrapContent && !xExact)
            w = Math.min(w, widthSize);

        int h = (yExact ? heightSize : usedHeight + (getPaddingTop() + getPaddingBottom()));
        if (YwrapContent && !yExact)
            h = Math.min(h, heightSize);

        setMeasuredDimension(w, h);

        // Mode 0 when the content fills the available size along the orientation, otherwise 2.
        if (recyclerView != null && wrapMode == 1) {
            boolean scrollable = (horizontal || (YwrapContent && h >= heightSize)) && (!horizontal || (XwrapContent && w >= widthSize));
            ViewCompat.setOverScrollMode(recyclerView, scrollable ? 0 : 2);
        }
    }
}
