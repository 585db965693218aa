/*
 * Feeds every touch to a ScaleGestureDetector and scales the whole view, not the image matrix,
 * around the pinch focus, with zoom kept between 1 and maxZoom.
 */
package gmin.app.reservations.hourly.free;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers, between its own size and setMaxZoom times it.
 */
public class ZoomImageView extends ImageView {

    /**
     * At the default of 1 the view cannot zoom until setMaxZoom raises the limit.
     */
    float maxZoom = 1f;
    float zoom = 1f;
    final ScaleGestureDetector detector;

    public ZoomImageView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // The pivot is set once, at the start of each gesture, so the point under the
                // fingers stays put while the scale changes.
                setPivotX(d.getFocusX());
                setPivotY(d.getFocusY());
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Example: at zoom 2 with maxZoom 3, a factor of 1.8 gives 3.6, which is clamped
                // to 3; a factor of 0.4 gives 0.8, which is clamped to 1.
                zoom = Math.max(1f, Math.min(maxZoom, zoom * d.getScaleFactor()));
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always consumes the event and never calls super, so the view's own click handling never
        // sees touches.
        return true;
    }
}
