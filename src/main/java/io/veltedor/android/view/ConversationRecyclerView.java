/*
 * RecyclerView that adds a fixed gap below the last item and forwards each size change to one
 * optional listener.
 */
package io.veltedor.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.ConversationUtils;

import app.logging.Logger;

public class ConversationRecyclerView
    extends RecyclerView
{
    private SizeChangeListener sizeListener;
    private Logger logger = new Logger(getClass().getSimpleName());

    public interface SizeChangeListener
    {
        void onViewSizeChanged(int w, int h);
    }

    public ConversationRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addSpacingDecoration();
    }

    private void addSpacingDecoration()
    {
        addItemDecoration(new BottomSpacingDecoration(getContext()));
    }

    /**
     * Gives only the last adapter position a bottom offset of 8dp minus its bottom margin, so the
     * margin and offset together total 8dp. For example, with 8dp equal to 24px and a 6px margin
     * the offset is 18px. It assumes a LinearLayoutManager, and a view with no position (-1) falls
     * through to the default offsets.
     */
    private class BottomSpacingDecoration
        extends RecyclerView.ItemDecoration
    {
        private int bottomSpacing;

        private BottomSpacingDecoration(Context context)
        {
            bottomSpacing = ConversationUtils.dpToPx(context, 8);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)lm;
            int index = linearLayoutManager.getPosition(view);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();

            int viewCount = linearLayoutManager.getItemCount();
            if (index >= 0 && index == viewCount -1)
                outRect.bottom = bottomSpacing - lp.bottomMargin;
            else
                super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * The listener is called after the base class handles the resize. setListener replaces any
     * earlier listener, and null removes it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        logger.log("onSizeChanged(): xNew " + w + ", yNew: " + h + ", xOld: " + oldw + ", yOld: " + oldh);
        super.onSizeChanged(w, h, oldw, oldh);

        if (sizeListener != null) {
            sizeListener.onViewSizeChanged(w, h);
        }
    }

    public void setListener(SizeChangeListener listener)
    {
        sizeListener = listener;
    }
}
