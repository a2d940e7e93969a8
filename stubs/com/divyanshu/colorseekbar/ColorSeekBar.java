// Replacement for the ColorSeekBar view library (not served by a registry), written from this app's callers:
// a horizontal bar painted with a colour gradient; touching or dragging along it picks the colour under the
// finger and reports it to the OnColorChangeListener. Usable from a layout.
package com.divyanshu.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    private static final int[] COLORS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density;
    private float thumbX = -1;
    private int color = COLORS[0];
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
        thumbBorderPaint.setColor(Color.GRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (32 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float radius = thumbRadius();
        float barHalf = Math.min(radius / 2, 6 * density);
        float centerY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        bar.set(getPaddingLeft() + radius, centerY - barHalf, w - getPaddingRight() - radius, centerY + barHalf);
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, COLORS, null, Shader.TileMode.CLAMP));
        if (thumbX < 0) {
            thumbX = bar.left;
        }
    }

    private float thumbRadius() {
        return Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - 2 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, barPaint);
        float radius = thumbRadius();
        thumbPaint.setColor(color);
        canvas.drawCircle(thumbX, bar.centerY(), radius, thumbPaint);
        canvas.drawCircle(thumbX, bar.centerY(), radius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bar.width() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX());
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void pick(float x) {
        thumbX = Math.max(bar.left, Math.min(bar.right, x));
        color = colorAt((thumbX - bar.left) / bar.width());
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(color);
        }
    }

    /** The gradient's colour at a fraction (0..1) of the bar's length. */
    private static int colorAt(float fraction) {
        float position = fraction * (COLORS.length - 1);
        int index = Math.min((int) position, COLORS.length - 2);
        float t = position - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int color);
    }
}
