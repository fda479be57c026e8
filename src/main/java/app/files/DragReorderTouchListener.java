/*
 * Lets the user long-press a RecyclerView row and drag a scaled snapshot of it to reorder the
 * adapter's items. A long press seen while intercepting starts the drag. From then on
 * onInterceptTouchEvent claims every event, so movement reaches onTouchEvent, which moves the
 * snapshot and asks the DragAdapter to move the item whenever the finger is over another row.
 * While dragging is set, a 20 ms handler loop scrolls the list near its edges. Lifting or
 * cancelling the touch shows the hidden row again and reports its final position.
 */
package app.files;

import io.veltedor.android.R;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;


public class DragReorderTouchListener implements RecyclerView.OnItemTouchListener {

    protected final app.logging.Logger log = new app.logging.Logger(getClass().getSimpleName());

    /**
     * The listener casts recyclerView.getAdapter() to this type on every use, so the attached
     * adapter has to implement it.
     */
    public interface DragAdapter<T> {
        boolean isDraggable(int adapterPosition, T item);

        /**
         * Used 300 ms after the long press to find where the item is now; a negative result
         * cancels the drag.
         */
        int getPosition(T item);

        void moveItem(T item, int position);

        /**
         * Called only when the row under the finger has a different position from the current
         * target; moveItem follows only if this returns true.
         */
        boolean tryMoveTo(Object draggedItem, int targetPosition, boolean movingDown);

        void onDragEnd(T draggedItem, int targetPosition);

        /**
         * A null result cancels the drag before it starts.
         */
        Object getItem(int adapterPosition);
    }

    private final GestureDetector.SimpleOnGestureListener longPressListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Set before startDrag so the delayed setup there sees an active drag and later events
            // are claimed; startDrag clears it if the row cannot be dragged.
            dragging = true;
            startDrag(e.getX(), e.getY());
            scheduleAutoScroll();
        }
    };
    private RecyclerView recyclerView;
    private ImageView dragImage;
    private final GestureDetectorCompat gestureDetector;
    private boolean dragging = false;
    /**
     * dragging turns on at the long press, dragStarted only once the snapshot is shown 300 ms
     * later; moves in between are ignored.
     */
    private boolean dragStarted = false;
    private View draggedView;
    private Object draggedItem = null;
    /**
     * Distance from the finger to the top of the dragged row, so the snapshot keeps the same grip
     * point as it follows the finger.
     */
    private float touchOffset = 0;
    /**
     * Vertical slot the item currently occupies; no reorder is tried while the snapshot still
     * overlaps it.
     */
    private Rect draggedBounds = null;
    /**
     * Adapter position when the drag began, compared on release to decide whether onDragEnd runs.
     */
    private int draggedPosition;
    private int targetPosition;
    private int lastY = 0;
    private boolean drawBorder = true;

    public DragReorderTouchListener(RecyclerView recyclerView, ImageView dragImage) {
        this.recyclerView = recyclerView;
        this.dragImage = dragImage;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), longPressListener);
    }

    private void createDragImage(View view) {
        int padding = ConversationUtils.dpToPx(view.getContext(), 1);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(padding);
        paint.setColor(view.getContext().getResources().getColor(R.color.dragBorder));
        // Unpresses the row content before drawing so the snapshot does not capture the pressed
        // highlight.
        view.findViewById(R.id.itemContent).setPressed(false);
        Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        view.draw(canvas);
        if (drawBorder) {
            canvas.drawRect(0.0f, 0.0f, view.getWidth() - padding, view.getHeight() - padding, paint);
        }
        Matrix m = new Matrix();
        // Shrinks the snapshot to 75% of the row; a 400 px row becomes 300 px and the 12% X offset
        // below (48 px) places it near the middle.
        m.setRectToRect(
                new RectF(0, 0, image.getWidth(), image.getHeight()),
                new RectF(0, 0, (int) (view.getWidth() * 0.75), (int) (view.getHeight() * 0.75)),
                Matrix.ScaleToFit.CENTER);
        Bitmap transformed = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
        dragImage.setImageBitmap(transformed);
        dragImage.setTop(0);
        float left = (view.getWidth() * 0.12f);
        dragImage.setTranslationX(left);
    }

    // Scrolls faster the closer y is to the top or bottom edge of the list.
    private boolean autoScroll(int y) {
        boolean scrolled = false;
        int offset = 40;
        Rect r = new Rect();
        recyclerView.getGlobalVisibleRect(r);
        int viewTop = r.top;
        int viewHeight = r.bottom - viewTop;
        // If 100 dp gives 300 px and the list is 800 px tall, the zone is 200 px: y = 50 gives
        // amount -0.75 and scrolls up 30 px, y = 780 gives 0.9 and scrolls down 36 px. A finger
        // above or below the list pushes the amount past 1, so scrolling speeds up further.
        int scrollHeight = Math.min(ConversationUtils.dpToPx(recyclerView.getContext(), 100), viewHeight / 4);
        double amount = 0;
        if (y <= scrollHeight) {
            amount = (-1.0) * (scrollHeight - y) / scrollHeight;
        }
        if ((viewHeight - y) <= scrollHeight) {
            amount = (1.0) * (scrollHeight - (viewHeight - y)) / scrollHeight;
        }
        if (amount != 0) {
            recyclerView.scrollBy(0, (int) (amount * offset));
            scrolled = true;
        }
        return scrolled;
    }

    private void onItemMoved(int targetPosition, View target) {
        ((DragAdapter) recyclerView.getAdapter()).moveItem(draggedItem, targetPosition);
        // Moves the blocking slot to the row the item landed on, so isOverlappingBounds tests
        // against the new place.
        this.draggedBounds.top = target.getTop();
        this.draggedBounds.bottom = target.getBottom();
    }

    private void scheduleAutoScroll() {
        // Re-posts itself every 20 ms until dragging is cleared; after a scroll onDragMove reruns
        // because other rows are now under the finger.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dragging) {
                    if (autoScroll(lastY)) {
                        onDragMove(lastY);
                    }
                    scheduleAutoScroll();
                }
            }
        }, 20);
    }

    private void onDragMove(int y) {
        if (!dragStarted) {
            return;
        }
        dragImage.setTranslationY(y - touchOffset);

        if (isOverlappingBounds()) {
            return;
        }
        // Samples at x = 100 px, so only the vertical position picks the target row.
        View target = recyclerView.findChildViewUnder(100.0f, y);
        if (target != null) {
            int targetPosition = recyclerView.getChildAdapterPosition(target);
            if (targetPosition != this.targetPosition) {
                // True when the new target lies above the current one, that is, has a smaller
                // position.
                boolean movingDown = (targetPosition < this.targetPosition);
                if (((DragAdapter) recyclerView.getAdapter()).tryMoveTo(draggedItem, targetPosition, movingDown)) {
                    this.targetPosition = targetPosition;
                    onItemMoved(targetPosition, target);
                }
            }
        }
    }

    private void endDrag() {
        dragImage.setImageBitmap(null);
        draggedView.setVisibility(View.VISIBLE);
        float currentY = dragImage.getTranslationY();
        // Starts the restored row where the snapshot was drawn and animates it back into its slot
        // over 100 ms.
        draggedView.setTranslationY(currentY - draggedBounds.top);
        draggedView.animate().translationY(0).setDuration(100).start();
        int newPosition = recyclerView.getChildAdapterPosition(draggedView);
        if (draggedPosition != newPosition) {
            ((DragAdapter) recyclerView.getAdapter()).onDragEnd(draggedItem, newPosition);
        }
    }

    private void startDrag(final float x, final float y) {
        lastY = (int) y;
        draggedView = recyclerView.findChildViewUnder(x, y);
        if (draggedView != null) {
            draggedBounds = new Rect(
                    draggedView.getLeft(),
                    draggedView.getTop(),
                    draggedView.getRight(),
                    draggedView.getBottom());
            draggedPosition = recyclerView.getChildAdapterPosition(draggedView);
            draggedItem = ((DragAdapter) (recyclerView.getAdapter())).getItem(draggedPosition);
            if (draggedItem != null &&
                    ((DragAdapter) recyclerView.getAdapter()).isDraggable(draggedPosition, draggedItem)) {
                // The item is found again by getPosition and its view re-fetched, since the list
                // may have changed; the drag is abandoned if the finger has lifted or the item or
                // view is gone.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!dragging) {
                            return;
                        }
                        draggedPosition = ((DragAdapter) (recyclerView.getAdapter())).getPosition(draggedItem);
                        if (draggedPosition >= 0) {
                            draggedView = recyclerView.getLayoutManager().findViewByPosition(draggedPosition);
                            if (draggedView != null) {
                                targetPosition = draggedPosition;
                                touchOffset = lastY - draggedView.getTop();
                                createDragImage(draggedView);
                                dragImage.setTranslationY(lastY - touchOffset);
                                draggedView.setVisibility(View.INVISIBLE);
                                dragStarted = true;
                            } else {
                                dragging = false;
                            }
                        } else {
                            dragging = false;
                        }
                    }
                }, 300L);
            } else {
                dragging = false;
            }
        } else {
            dragging = false;
        }
    }

    public void setDrawBorder(boolean draw) {
        drawBorder = draw;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Claiming the event routes the rest of the gesture to onTouchEvent instead of the list's
        // own scrolling.
        if (dragging) {
            return true;
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        lastY = (int) e.getY();
        // Every action other than ACTION_UP and ACTION_CANCEL is handled as drag movement.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            endDrag();
            dragging = false;
            dragStarted = false;
        } else {
            onDragMove(lastY);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public boolean isOverlappingBounds() {
        float top = dragImage.getTop() + dragImage.getTranslationY();
        float bottom = dragImage.getBottom() + dragImage.getTranslationY();
        // Spans that only touch at an edge do not count as overlapping.
        return (top < draggedBounds.bottom &&
                bottom > draggedBounds.top);
    }
}
