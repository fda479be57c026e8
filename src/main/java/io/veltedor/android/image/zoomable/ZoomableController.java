package io.veltedor.android.image.zoomable;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinch zoom and drag of a view's content. The transform is kept in a matrix that the view
 * applies when it draws; the scale stays between 1 and the maximum scale factor.
 */
public class ZoomableController {

    private final View view;
    private final Matrix transform = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float maxScaleFactor = 2F;
    private float scale = 1F;
    private float lastX;
    private float lastY;

    public ZoomableController(View view) {
        this.view = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1F, Math.min(maxScaleFactor, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (scale == 1F) {
                    transform.reset();
                }
                ZoomableController.this.view.invalidate();
                return true;
            }
        });
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
    }

    public float getScaleFactor() {
        return scale;
    }

    public boolean isZoomed() {
        return scale > 1F;
    }

    public Matrix getTransform() {
        return transform;
    }

    /**
     * Records a zoom applied to the transform from outside the pinch detector.
     */
    public void onZoomedBy(float factor) {
        scale = Math.min(maxScaleFactor, scale * factor);
    }

    public void reset() {
        scale = 1F;
        transform.reset();
        view.invalidate();
    }

    /**
     * Feeds one touch event to the pinch detector; a single finger drags the content while zoomed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoomed() && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    view.invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }
}
