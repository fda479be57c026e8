/*
 * ViewPager whose swiping can be switched off. While paging is disabled both touch hooks return
 * false without calling super, so the pager neither intercepts touches nor handles them, and
 * children keep receiving them.
 */
package io.veltedor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ConversationListViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public ConversationListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
