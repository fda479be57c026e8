/*
 * Double-tap listener that a ZoomableDraweeView forwards to, and that zooms through the view's
 * ZoomableController.
 */
package io.veltedor.android.image.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap on a zoomable drawee switches between the fitted size and twice that size.
 */
public class DraweeTapListener extends GestureDetector.SimpleOnGestureListener {

    private final ZoomableDraweeView draweeView;

    public DraweeTapListener(ZoomableDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        ZoomableController controller = draweeView.getZoomableController();
        // A zoomed image goes back to its fitted size; reset also redraws the view.
        if (controller.isZoomed()) {
            controller.reset();
        } else {
            // Scales around the tapped point. onZoomedBy then keeps the controller's scale, which
            // isZoomed reads, in step with the matrix.
            controller.getTransform().postScale(2F, 2F, e.getX(), e.getY());
            controller.onZoomedBy(2F);
            draweeView.invalidate();
        }
        return true;
    }
}
