package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.BaseSticker;

/**
 * A sticker that draws a text, line by line, with its typeface, colour, shadow and optional
 * shader. resizeText() fits the sticker's size to the text; call it after changing the text.
 */
public class TextSticker extends BaseSticker {

    private static final int PADDING = 12;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only carries the bounds from resizeText(); the text itself is drawn by draw().
     */
    private final Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
    /**
     * Always at least one line, so an empty text still gets one line of height.
     */
    private String[] lines = new String[]{""};
    private int width;
    private int height;

    public TextSticker(Context context) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
        paint.setColor(Color.BLACK);
        // Sizes the sticker for the one empty line: width is 2 * PADDING = 24 before any text is
        // set.
        resizeText();
    }

    public void setText(CharSequence text) {
        // The -1 limit keeps trailing empty lines: "a\n" gives two lines, so the blank last line
        // counts in the height.
        lines = (text == null ? "" : text.toString()).split("\n", -1);
    }

    /**
     * Changes line widths and heights; call resizeText() afterwards.
     */
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setShadow(int radius, int dx, int dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /** A shader paints the text instead of its colour; null goes back to the colour. */
    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    /** Sets the sticker's size to the widest line and the lines' height, plus padding. */
    public void resizeText() {
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        width = (int) Math.ceil(widest) + 2 * PADDING;
        // Each line takes bottom - top of the font: 3 lines at 40 px plus 24 padding gives 144.
        height = (metrics.bottom - metrics.top) * lines.length + 2 * PADDING;
        drawable.setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The sticker's matrix places, scales and turns the text; save and restore keep it off the
        // rest of the canvas.
        canvas.concat(getMatrix());
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int lineHeight = metrics.bottom - metrics.top;
        for (int i = 0; i < lines.length; i++) {
            // Subtracting the negative top puts line i's top at PADDING + i * lineHeight, matching
            // resizeText's size.
            canvas.drawText(lines[i], PADDING, PADDING + i * lineHeight - metrics.top, paint);
        }
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
