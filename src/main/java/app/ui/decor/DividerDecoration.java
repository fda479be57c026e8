/*
 * RecyclerView decoration that reserves dividerHeight pixels below every item and draws a line
 * there in the theme's divider color. getItemOffsets adds the space. onDraw draws a horizontal
 * line across the parent's padded width at each child's bottom edge, plus its bottom margin and
 * current vertical translation, so the lines follow items that are moving.
 */
package app.ui.decor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.veltedor.android.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;

    private int dividerHeight = 1;

    public DividerDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] { R.attr.dividerColor });

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dividerHeight);
        // Index 0 refers to the single attribute requested above; the literal is used when the
        // theme does not define it.
        paint.setColor(a.getColor(0, 0xcacaca));
        paint.setStyle(Paint.Style.STROKE);

        // The TypedArray is recycled only after the color has been read from it.
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets space; left, top and right stay 0.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The translation is rounded to a whole pixel, e.g. bottom 200, margin 8 and
            // translationY 2.6 give a line at y 211.
            float top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            c.drawLine(left, top, right, top, paint);
        }
    }
}
