/*
 * Drags, pinch-scales and rotates an image through its ImageView matrix, and also toggles two
 * helper views while a finger is down. On the first finger down, alternate picks which of
 * firstView and secondView becomes visible, and on up or cancel both are hidden again. Gesture
 * state lives in mode (1 drag, 2 two-finger transform, 0 none), and each move recomputes the
 * matrix from the copy saved when the gesture began. Each event also unlocks and refreshes the
 * StickerView if one is present, and the new matrix is applied to the touched view at the end.
 */
package best.live_wallpapers.face_projector_photo_frames;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.StickerView;

public class StickerVisibilityTouchListener implements View.OnTouchListener {
    /**
     * imageMatrix is the transform shown. savedMatrix is its snapshot from the start of the
     * current gesture, and every move starts over from it.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = 0;
    private float oldRotation = 0.0f;
    PointF lastTouch = new PointF();
    private float oldDistance = 1f;
    private PointF midPoint = new PointF();
    /**
     * Only checked for null: it is non-null after a second finger lands, which allows rotation on
     * moves.
     */
    private float[] lastEvent = null;
    /**
     * imageView takes the alpha changes, and firstView and secondView are the pair switched by
     * alternate. All three are used without null checks.
     */
    private ImageView imageView, firstView, secondView;
    private StickerView stickerView;
    private boolean alternate;

    StickerVisibilityTouchListener(StickerView stickerView, ImageView imageView, ImageView firstView, ImageView secondView, boolean alternate) {
        this.imageView = imageView;
        this.stickerView = stickerView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.alternate = alternate;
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
        // Besides measuring, this dims imageView to 0.8 on every call, so it stays dimmed
        // throughout a two-finger gesture.
        imageView.setAlpha(0.8f);
        // Angle of the line from pointer 1 to pointer 0: pointers at (50,0) and (0,0) give
        // atan2(0,50) = 0 degrees.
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
                // alternate true shows secondView, and false shows firstView. The other view is
                // hidden for the gesture.
                if (alternate) {
                    firstView.setVisibility(View.INVISIBLE);
                    secondView.setVisibility(View.VISIBLE);
                } else {
                    firstView.setVisibility(View.VISIBLE);
                    secondView.setVisibility(View.INVISIBLE);
                }
                savedMatrix.set(imageMatrix);
                // Sotre the first point
                lastTouch.set(event.getX(), event.getY());
                // Set the touch mode
                mode = 1;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The start spacing, midpoint and angle are captured once here. Moves compare
                // against them rather than against the previous move.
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
            case MotionEvent.ACTION_CANCEL:
                imageView.setAlpha(1.0f);
                // Both branches hide both views, so alternate makes no difference on release.
                // Control then falls through to reset the mode.
                if (alternate) {
                    firstView.setVisibility(View.INVISIBLE);
                    secondView.setVisibility(View.INVISIBLE);
                } else {
                    firstView.setVisibility(View.INVISIBLE);
                    secondView.setVisibility(View.INVISIBLE);
                }
                lastEvent = null;
            // A lifted second finger stops all transforms until the next first-finger down, while
            // the helper views stay as they were.
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    // Base the "drag" movement on the starting point
                    imageMatrix.set(savedMatrix);
                    // The offset since the down event is applied to the saved matrix: a down at
                    // (40,40) and a move to (90,60) shift it by (50,20).
                    imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);

                } else if (mode == 2 && event.getPointerCount() == 2) {
                    // pinch zooming
                    float newDistance = computeSpacing(event);
                    // setting the scaling of the
                    imageMatrix.set(savedMatrix);
                    // Spacings of 50 px or less leave the saved matrix unscaled. A start of 200
                    // and a current spacing of 100 give a scale of 0.5 about the midpoint fixed
                    // when the second finger landed.
                    if (newDistance > 50f) {
                        float scale = newDistance / oldDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }

                    if (lastEvent != null) {
                        float newRot = computeAngle(event);
                        float rotation = newRot - oldRotation;
                        // The pivot is the touched view's measured center. The angle is the
                        // current finger angle minus the one captured when the second finger went
                        // down.
                        imageMatrix.postRotate(rotation, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);

                    }
                }
                break;
        }
        // Perform transform of the view
        // Display the transform matrix
        view.setImageMatrix(imageMatrix);
        // Consuming every event keeps the following move and up events coming to this listener.
        return true;
    }
}
