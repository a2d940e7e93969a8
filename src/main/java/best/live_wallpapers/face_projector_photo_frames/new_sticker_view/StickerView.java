/*
 * Keeps an ordered list of stickers, each placed by its own matrix, draws them in list order, and
 * turns touches into selection, dragging, two-finger scale and rotate, and icon actions. A touch
 * starts in onTouchDown, which looks first for an icon of the selected sticker and then for the
 * topmost sticker, and sets mode. onTouchMove and onTouchUp act according to that mode, and drag
 * and scale are rebuilt from a matrix saved when the gesture began. Events go to one
 * StickerOperationListener when it is set.
 */
package best.live_wallpapers.face_projector_photo_frames.new_sticker_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import stickericon.IconEvent;

/**
 * Holds, draws and hit-tests stickers. The selected sticker gets a border and three icons on its
 * corners: delete (top left), flip (top right) and zoom/rotate (bottom right). One finger drags a
 * sticker, two fingers scale and rotate it. A touch that hits no sticker passes through to the
 * views below.
 */
public class StickerView extends View {

    /** The events a screen may act on; each does nothing unless the screen overrides it. */
    public interface StickerCallback {
        default void onStickerTouched(BaseSticker sticker) {
        }

        default void onStickerDragStarted(BaseSticker sticker) {
        }

        default void onStickerDragFinished(BaseSticker sticker) {
        }

        default void onStickerZoomFinished(BaseSticker sticker) {
        }

        default void onStickerDoubleTapped(BaseSticker sticker) {
        }

        default void onStickerDismissed(BaseSticker sticker) {
        }

        default void onStickerLockChanged(boolean locked, BaseSticker sticker) {
        }
    }

    /** The listener the view reports to: the events every screen handles, and the optional ones. */
    public interface StickerOperationListener extends StickerCallback {
        void onStickerAdded(BaseSticker sticker);

        void onStickerClicked(BaseSticker sticker);

        void onStickerDeleted(BaseSticker sticker);

        void onStickerFlipped(BaseSticker sticker);

        void onStickerSelected(BaseSticker sticker);
    }

    /** A round handle on one corner of the selected sticker (corner index as in computeCorners). */
    static class Icon {
        /**
         * Index into the four corners computeCorners fills: 0 and 1 are the top corners, 2 and 3
         * the bottom ones, as the border drawing in onDraw shows.
         */
        final int corner;
        final int color;
        final String label;
        final IconEvent event;
        /**
         * View position of the icon, refreshed by placeIcons before every hit test and every draw.
         */
        float x;
        float y;

        Icon(int corner, int color, String label, IconEvent event) {
            this.corner = corner;
            this.color = color;
            this.label = label;
            this.event = event;
        }
    }

    /** Deletes or flips the current sticker when the finger lifts from its icon. */
    static class ActionIconEvent implements IconEvent {
        private final boolean delete;

        ActionIconEvent(boolean delete) {
            this.delete = delete;
        }

        @Override
        public void onActionDown(StickerView view, MotionEvent event) {
        }

        @Override
        public void onActionMove(StickerView view, MotionEvent event) {
        }

        @Override
        public void onActionUp(StickerView view, MotionEvent event) {
            // The action runs when the finger lifts after landing on the icon, wherever it lifts,
            // so it happens once per gesture.
            if (delete) {
                view.removeCurrentSticker();
            } else {
                view.flipCurrentSticker();
            }
        }
    }

    /**
     * Gesture modes, set in onTouchDown or by a second finger, read by move and up, and put back
     * to NONE on lift or cancel.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_WITH_TWO_FINGERS = 2;
    private static final int ICON = 3;
    /**
     * Milliseconds allowed between two clicks on the same sticker for them to count as a double
     * tap; compared with MotionEvent event times, which are in milliseconds.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300;

    /**
     * Drawing order: the last sticker is drawn on top and hit-tested first.
     */
    private final List<BaseSticker> stickers = new ArrayList<>();
    final List<Icon> icons = new ArrayList<>();
    private final float iconRadius;
    private final int touchSlop;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Snapshot of the sticker's matrix when the gesture begins; each move rebuilds moveMatrix from
     * it, so the result depends only on the total finger movement and errors do not add up.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final PointF midPoint = new PointF();
    /**
     * Reused scratch arrays for corner math and hit tests, so drawing and touch handling allocate
     * nothing.
     */
    private final float[] corners = new float[8];
    private final float[] mappedCorners = new float[8];
    private final float[] point = new float[2];
    private final float[] tmp = new float[2];

    private StickerOperationListener listener;
    private BaseSticker currentSticker;
    private Icon currentIcon;
    private int mode = NONE;
    private boolean locked;
    private boolean constrained;
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Finger distance and angle in degrees at the start of the gesture, the baseline for scale and
     * rotation.
     */
    private float oldDistance;
    private float oldRotation;
    /**
     * With lastClicked, remembers the previous click for double-tap detection.
     */
    private long lastClickTime;
    private BaseSticker lastClicked;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A 12 dp radius: at a density of 2 that is 24 px, and findIcon accepts touches within 1.5
        // times it, so 36 px.
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(12 * density);
        // Corner 0 gets delete, 1 flip and 3 zoom and rotate; corner 2 has no icon. The zoom icon
        // has its own event handler rather than an ActionIconEvent.
        icons.add(new Icon(0, Color.rgb(211, 47, 47), "X", new ActionIconEvent(true)));
        icons.add(new Icon(1, Color.rgb(25, 118, 210), "F", new ActionIconEvent(false)));
        icons.add(new Icon(3, Color.rgb(56, 142, 60), "Z", new StickerTouchHandler()));
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    public StickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    public BaseSticker getCurrentSticker() {
        return currentSticker;
    }

    /** A locked view ignores touches, so they reach the views below. */
    public void setLocked(boolean locked) {
        // Only a real change is reported, so setting the same state twice gives one callback.
        if (this.locked != locked) {
            this.locked = locked;
            if (listener != null) {
                listener.onStickerLockChanged(locked, currentSticker);
            }
        }
    }

    /** A constrained view keeps each sticker's centre inside its bounds while dragging. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void clearSelection() {
        currentSticker = null;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /** Adds the sticker with this tag, centred and scaled to at most half the view, and selects it. */
    public void addSticker(BaseSticker sticker, String tag) {
        sticker.setTag(tag);
        Matrix matrix = new Matrix();
        // Before layout the view has zero width, and the sticker keeps an identity matrix at full
        // size. Example: a 600 by 600 sticker in a 1000 by 800 view gets scale min(1, 500/600,
        // 400/600) = 0.667 and is moved to (300, 200), which centres its 400 by 400 box. The cap
        // of 1 means a small sticker is never enlarged.
        if (getWidth() > 0 && sticker.getWidth() > 0 && sticker.getHeight() > 0) {
            float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        }
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        BaseSticker sticker = currentSticker;
        // Nothing happens unless the sticker is still in the list, so deleting the same sticker a
        // second time reports nothing.
        if (sticker != null && stickers.remove(sticker)) {
            currentSticker = null;
            if (listener != null) {
                listener.onStickerDeleted(sticker);
            }
            invalidate();
        }
    }

    /** Mirrors the current sticker left to right; its flipped field tells whether it is now mirrored. */
    public void flipCurrentSticker() {
        BaseSticker sticker = currentSticker;
        if (sticker == null) {
            return;
        }
        sticker.getCenter(midPoint);
        // preScale puts the mirror before the sticker's existing transform, so the flip is taken
        // in the sticker's own coordinates, ahead of its scale and rotation.
        sticker.getMatrix().preScale(-1, 1, midPoint.x, midPoint.y);
        sticker.setFlipHorizontal(!sticker.getFlipHorizontal());
        sticker.flipped = sticker.getFlipHorizontal();
        if (listener != null) {
            listener.onStickerFlipped(sticker);
        }
        invalidate();
    }

    /** Scales and rotates the current sticker about its centre, following the finger on the zoom icon. */
    public void transformCurrentSticker(MotionEvent event) {
        // midPoint, oldDistance and oldRotation come from onTouchDown on the icon; a zero
        // distance, from a press exactly on the centre, would make the division below meaningless.
        if (currentSticker == null || oldDistance == 0) {
            return;
        }
        // Example: a press 100 px from the centre that is now 150 px away gives scale 1.5; the
        // change in angle, in degrees, becomes the rotation.
        float scale = distance(midPoint.x, midPoint.y, event.getX(), event.getY()) / oldDistance;
        float rotation = angle(midPoint.x, midPoint.y, event.getX(), event.getY()) - oldRotation;
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        moveMatrix.postRotate(rotation, midPoint.x, midPoint.y);
        currentSticker.setMatrix(moveMatrix);
        invalidate();
    }

    /** The topmost sticker under the point, or null. */
    BaseSticker findSticker(float x, float y) {
        point[0] = x;
        point[1] = y;
        // Walks from the end of the list, so among overlapping stickers the one drawn last wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(point)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** The icon of the current sticker under the point, or null. */
    Icon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        // Icons follow the sticker's current matrix, so their positions are recomputed before the
        // test.
        placeIcons(currentSticker);
        for (Icon icon : icons) {
            // The first icon in list order that is within reach wins, so where icons overlap on a
            // tiny sticker, delete beats flip and zoom.
            if (distance(icon.x, icon.y, x, y) <= iconRadius * 1.5f) {
                return icon;
            }
        }
        return null;
    }

    private void placeIcons(BaseSticker sticker) {
        // computeCorners fills corners, and mapPoints fills mappedCorners, which the icons and the
        // border read as view coordinates.
        sticker.computeCorners(corners);
        sticker.mapPoints(mappedCorners, corners);
        for (Icon icon : icons) {
            icon.x = mappedCorners[icon.corner * 2];
            icon.y = mappedCorners[icon.corner * 2 + 1];
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (BaseSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The border and icons show only for the selected sticker and never while locked.
        if (currentSticker != null && !locked) {
            placeIcons(currentSticker);
            float[] c = mappedCorners;
            // The border runs through corners 0, 1, 3, 2 and back to 0: top edge, right edge,
            // bottom edge, left edge.
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            for (Icon icon : icons) {
                iconPaint.setColor(icon.color);
                canvas.drawCircle(icon.x, icon.y, iconRadius, iconPaint);
                // Moving the baseline down by a third of the text size roughly centres the label
                // vertically in the circle.
                canvas.drawText(icon.label, icon.x, icon.y + labelPaint.getTextSize() / 3, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // For delivery only the result of the down event counts: returning false there
                // ends this gesture for this view, which is how touches on empty space pass
                // through.
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a drag into a scale and rotate only when exactly two
                // fingers are down; the pivot is the midpoint between them at that moment and
                // stays fixed for the rest of the gesture.
                if (currentSticker != null && mode == DRAG && event.getPointerCount() == 2) {
                    mode = ZOOM_WITH_TWO_FINGERS;
                    downMatrix.set(currentSticker.getMatrix());
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the gesture without any drag, click or zoom callback.
                mode = NONE;
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        // Icons are tested before stickers, so a press on an icon that overlaps another sticker
        // acts on the selected one.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = ICON;
            downMatrix.set(currentSticker.getMatrix());
            // midPoint becomes the sticker's centre, the pivot for transformCurrentSticker; the
            // distance and angle from it to the finger are the baseline.
            currentSticker.mapPoint(midPoint, tmp, point);
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = angle(midPoint.x, midPoint.y, downX, downY);
            // ActionIconEvent does nothing on down; its action waits for the lift.
            currentIcon.event.onActionDown(this, event);
            return true;
        }
        BaseSticker touched = findSticker(downX, downY);
        if (touched == null) {
            mode = NONE;
            // A tap on empty space drops the selection and reports which sticker lost it.
            if (currentSticker != null) {
                BaseSticker dismissed = currentSticker;
                clearSelection();
                if (listener != null) {
                    listener.onStickerDismissed(dismissed);
                }
            }
            return false;
        }
        mode = DRAG;
        currentSticker = touched;
        downMatrix.set(touched.getMatrix());
        // The touched sticker comes to the front.
        stickers.remove(touched);
        // Removing and re-adding moves the sticker to the end of the list, so it draws on top.
        stickers.add(touched);
        if (listener != null) {
            listener.onStickerTouched(touched);
        }
        invalidate();
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        // Until the finger goes past the system touch slop the sticker does not follow, so a tap
        // does not nudge it; in drag mode the first move past the slop fires the drag-started
        // callback.
        if (!moved && distance(downX, downY, event.getX(), event.getY()) > touchSlop) {
            moved = true;
            if (mode == DRAG && listener != null) {
                listener.onStickerDragStarted(currentSticker);
            }
        }
        if (mode == ICON) {
            currentIcon.event.onActionMove(this, event);
        } else if (mode == DRAG && moved) {
            moveMatrix.set(downMatrix);
            // The offset is the total movement since down, applied to the saved matrix. Example:
            // down at (100, 100) and now at (130, 90) moves the sticker 30 px right and 10 px up
            // from where it started.
            moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
            currentSticker.setMatrix(moveMatrix);
            if (constrained) {
                constrain(currentSticker);
            }
            invalidate();
        } else if (mode == ZOOM_WITH_TWO_FINGERS && event.getPointerCount() >= 2 && oldDistance > 0) {
            // Example: fingers 100 px apart at the start and 50 px apart now give scale 0.5 about
            // the fixed pivot; the oldDistance check skips two fingers that started on the same
            // point.
            float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance;
            float rotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation;
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            moveMatrix.postRotate(rotation, midPoint.x, midPoint.y);
            currentSticker.setMatrix(moveMatrix);
            invalidate();
        }
    }

    private void onTouchUp(MotionEvent event) {
        BaseSticker sticker = currentSticker;
        if (mode == ICON && currentIcon != null) {
            currentIcon.event.onActionUp(this, event);
        } else if (mode == DRAG && sticker != null && listener != null) {
            // A drag that never passed the slop counts as a click.
            if (moved) {
                listener.onStickerDragFinished(sticker);
            } else {
                listener.onStickerClicked(sticker);
                // Two clicks on the same sticker less than 300 ms apart also report a double tap,
                // for example at 1000 ms and 1250 ms; the click callback still runs for both.
                if (sticker == lastClicked && event.getEventTime() - lastClickTime < DOUBLE_TAP_TIMEOUT) {
                    listener.onStickerDoubleTapped(sticker);
                }
                lastClicked = sticker;
                lastClickTime = event.getEventTime();
            }
            // Selected is reported after every finished drag or click, following the drag or click
            // callback.
            listener.onStickerSelected(sticker);
        } else if (mode == ZOOM_WITH_TWO_FINGERS && sticker != null && listener != null) {
            listener.onStickerZoomFinished(sticker);
            listener.onStickerSelected(sticker);
        }
        mode = NONE;
        currentIcon = null;
        invalidate();
    }

    /** Moves the sticker back so that its centre lies inside the view. */
    private void constrain(BaseSticker sticker) {
        sticker.mapPoint(midPoint, tmp, point);
        float dx = 0;
        float dy = 0;
        // Example: in a 400 px wide view a centre at x = -30 gives dx = 30 and one at x = 450
        // gives dx = -50; a centre already inside moves nothing.
        if (midPoint.x < 0) {
            dx = -midPoint.x;
        } else if (midPoint.x > getWidth()) {
            dx = getWidth() - midPoint.x;
        }
        if (midPoint.y < 0) {
            dy = -midPoint.y;
        } else if (midPoint.y > getHeight()) {
            dy = getHeight() - midPoint.y;
        }
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // The angle of the line from the first point to the second, in degrees from -180 to 180,
        // with y growing downwards as on screen.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
