/*
 * Lets the user drag, pinch-scale and two-finger-rotate an image in an ImageView by editing its
 * image matrix from touch events. Down events set mode, where 1 means a one-finger drag, 2 a
 * two-finger transform and 0 nothing. Each move rebuilds the matrix from a copy saved at the
 * gesture's start, so changes don't pile up across events. The helpers measure the midpoint,
 * spacing and angle of the first two pointers. Every event also unlocks and refreshes the
 * StickerView when one is given, and the result is pushed with setImageMatrix, which only shows
 * when the view uses the matrix scale type.
 */
package best.live_wallpapers.face_projector_photo_frames;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.StickerView;

public class StickerTouchListener implements View.OnTouchListener {
    /**
     * imageMatrix is the live transform. savedMatrix holds it as it was when the current drag or
     * two-finger gesture began.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = 0;
    private float oldRotation = 0.0f;
    PointF lastTouch = new PointF();
    private float oldDistance = 1f;
    private PointF midPoint = new PointF();
    /**
     * Set to the two pointers' coordinates when a second finger goes down and cleared on other
     * down and up events. Only its null state is read, and it enables rotation.
     */
    private float[] lastEvent = null;
    private ImageView imageView;
    private StickerView stickerView;

    StickerTouchListener(StickerView stickerView, ImageView imageView) {
        this.imageView = imageView;
        this.stickerView = stickerView;
    }

    // Resolves the action name and reads every pointer; nothing is output
    private void logMotionEvent(MotionEvent event) {
        String status = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?",
                "9?"}[event.getAction() & MotionEvent.ACTION_MASK];
        for (int i = 0; i < event.getPointerCount(); i++) {
            event.getPointerId(i);
            event.getX(i);
            event.getY(i);
        }
    }

    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float computeAngle(MotionEvent event) {
        // atan2 of the vector from pointer 1 to pointer 0, in degrees from -180 to 180. Pointers
        // at (0,0) and (10,10) give atan2(-10,-10) = -135.
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    @SuppressLint("FloatMath")
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View touchedView, MotionEvent event) {
        // The matrix goes to this touched view, while alpha changes go to the imageView given at
        // construction.
        ImageView view = (ImageView) touchedView;

        logMotionEvent(event);
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.refresh();
        }
        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                imageView.setAlpha(0.8f);
                savedMatrix.set(imageMatrix);
                // Sotre the first point
                lastTouch.set(event.getX(), event.getY());
                // Set the touch mode
                mode = 1;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing, midpoint and angle are fixed here, so later moves scale and rotate
                // relative to the moment the second finger landed.
                oldDistance = computeSpacing(event);
                savedMatrix.set(imageMatrix);
                computeMidPoint(midPoint, event);
                mode = 2;
                // rotating
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                oldRotation = computeAngle(event);
                break;
            case MotionEvent.ACTION_UP:
            // UP and CANCEL restore full opacity and then fall through to reset the mode, as a
            // lifted extra finger does. After a second finger lifts, the remaining finger cannot
            // drag until a new down event.
            case MotionEvent.ACTION_CANCEL:
                imageView.setAlpha(1.0f);
                lastEvent = null;
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    // Base the "drag" movement on the starting point
                    imageMatrix.set(savedMatrix);
                    // Applies the offset from the first touch to the saved matrix: a down at
                    // (100,200) and a move to (130,180) shift it by (30,-20).
                    imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);

                } else if (mode == 2 && event.getPointerCount() == 2) {
                    // pinch zooming
                    float newDistance = computeSpacing(event);
                    // setting the scaling of the
                    imageMatrix.set(savedMatrix);
                    // Scaling is skipped while the fingers are within 50 px. A spacing of 100 at
                    // the start and 150 now scales by 1.5 about the starting midpoint.
                    if (newDistance > 50f) {
                        float scale = newDistance / oldDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }

                    if (lastEvent != null) {
                        float newRot = computeAngle(event);
                        float rotation = newRot - oldRotation;
                        // Rotates about the view's center, not the finger midpoint, by the change
                        // in angle since the second finger landed. The center uses integer
                        // division.
                        imageMatrix.postRotate(rotation, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);

                    }
                }
                break;
        }
        // Perform transform of the view
        // Display the transform matrix
        view.setImageMatrix(imageMatrix);
        // Returning true claims the gesture, so the view keeps getting its move and up events.
        return true;
    }
}
