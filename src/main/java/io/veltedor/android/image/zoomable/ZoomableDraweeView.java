/*
 * Every touch goes first to a GestureDetector that forwards single tap, double tap and long press
 * to the replaceable tap listener. It then goes to the ZoomableController, which handles pinch and
 * drag. When the view draws, the controller's matrix is applied to the canvas. Zoom and pan
 * therefore change only how the image is drawn, not the view's bounds or layout.
 */
package io.veltedor.android.image.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee view whose image can be zoomed with two fingers and dragged while zoomed. Taps go to
 * the tap listener; while zoomed the parent may be kept from stealing the touches.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private final ZoomableController zoomableController = new ZoomableController(this);
    private final GestureDetector gestureDetector;
    /**
     * The default listener does nothing, so taps have no effect until setTapListener is called.
     */
    private GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener();
    private boolean allowTouchInterceptionWhileZoomed = true;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner listener reads tapListener on each gesture, so a listener set later takes
        // effect without rebuilding the detector.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return tapListener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                tapListener.onLongPress(e);
            }
        });
    }

    public ZoomableController getZoomableController() {
        return zoomableController;
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        zoomableController.onTouchEvent(event);
        // This is requested on every event while zoomed, because a ViewGroup clears its
        // disallow-intercept flag when a new gesture starts.
        if (!allowTouchInterceptionWhileZoomed && zoomableController.isZoomed() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the view receiving the rest of the gesture; otherwise the MOVE and
        // UP events that drag needs would not arrive.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the zoom matrix from affecting anything drawn after this
        // view's content.
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
