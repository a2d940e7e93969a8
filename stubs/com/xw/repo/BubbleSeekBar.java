// Replacement for the BubbleSeekBar view library (not served by a registry), written from this app's callers:
// a seek bar over a float range, min to max (layout attributes app:bsb_min and app:bsb_max, declared in
// res/values/attrs_stubs.xml; 0 and 100 by default), that shows its value in a bubble over the thumb while it
// is dragged and reports changes to its OnProgressChangedListener. Usable from a layout.
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class BubbleSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float min;
    private float max;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        min = readFloat(context, attrs, "bsb_min", 0f);
        max = Math.max(min, readFloat(context, attrs, "bsb_max", 100f));
        progress = min;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        bubblePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    private static float readFloat(Context context, AttributeSet attrs, String name, float fallback) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return fallback;
        }
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return values.getFloat(0, fallback);
        } finally {
            values.recycle();
        }
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), this.progress);
            listener.getProgressOnFinally(this, getProgress(), this.progress);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Private in this stub, unlike the BubbleSeekBar library, where getProgress is public; it
     * rounds the float value to the nearest int, so a value of 2.5 gives 3.
     */
    private int getProgress() {
        return Math.round(progress);
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float bubbleRadius() {
        return 16 * density;
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + bubbleRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - bubbleRadius();
    }

    private float trackY() {
        return getHeight() - getPaddingBottom() - thumbRadius() - 2 * density;
    }

    private float thumbX() {
        float span = max - min;
        float fraction = span > 0 ? (progress - min) / span : 0f;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (2 * bubbleRadius() + 2 * thumbRadius() + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float x = thumbX();
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        canvas.drawLine(trackLeft(), y, x, y, progressPaint);
        canvas.drawCircle(x, y, dragging ? thumbRadius() * 1.3f : thumbRadius(), progressPaint);
        if (dragging) {
            float bubbleY = y - thumbRadius() - 4 * density - bubbleRadius();
            canvas.drawCircle(x, bubbleY, bubbleRadius(), bubblePaint);
            canvas.drawText(String.format(Locale.US, "%.1f", progress), x,
                    bubbleY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || trackRight() <= trackLeft()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.getProgressOnActionUp(this, getProgress(), progress);
                    listener.getProgressOnFinally(this, getProgress(), progress);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Follows the finger; the value is kept to one decimal, as the bubble shows it. */
    private void moveTo(float x) {
        float fraction = (x - trackLeft()) / (trackRight() - trackLeft());
        float value = clamp(Math.round((min + fraction * (max - min)) * 10f) / 10f);
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(this, getProgress(), progress);
            }
        }
        invalidate();
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }
}
