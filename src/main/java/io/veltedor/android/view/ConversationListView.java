/*
 * Keeps a conversation list pinned to its last item when the view shrinks while that item is
 * visible, then reports every new size to an optional listener set through setListener.
 */
package io.veltedor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import io.veltedor.android.log.Log;

public class ConversationListView extends ListView {
    
    private Log log = new Log(this.getClass().getSimpleName());
    
    private ListSizeChangeListener listener;
    
    public static interface ListSizeChangeListener {
        void onListSizeChanged(int width, int height);
    }
    
    public ConversationListView(Context context)
    {
        super(context);
    }
    
    public ConversationListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ConversationListView(Context context, AttributeSet attrs, int defstyle) 
    {
        super(context, attrs, defstyle);
    }
    
    
    public void setListener(ListSizeChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
    {
        log.debug("onSizeChanged(): xNew " + xNew + ", yNew: " + yNew + ", xOld: " + xOld + ", yOld: " + yOld);
        
        // Checked before super.onSizeChanged so it reflects the layout before the resize; with 10
        // items and position 9 visible, 9 >= 9 is true.
        boolean scrollToBottom = getLastVisiblePosition() >= getCount() - 1;
        
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        
        // Positive old dimensions skip the first layout from 0x0, and only a shrinking height
        // triggers the jump to the end.
        if(scrollToBottom && xOld > 0 && yOld > 0 && yNew < yOld)
            setSelection(getCount());    
            
        if(listener != null)
            listener.onListSizeChanged(xNew, yNew);
            
    }

}
