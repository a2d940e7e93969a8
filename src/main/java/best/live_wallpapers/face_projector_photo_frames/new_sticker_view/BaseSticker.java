/*
 * Keeps a sticker's transform matrix and horizontal and vertical flip flags, while subclasses
 * supply its size, drawable and drawing. The hit test in contains works in four steps. It builds
 * the four corners in local space, with the flips deciding their order. It maps them through the
 * matrix, then rotates both those corners and the touch point back by the matrix's own angle. The
 * touch point is then checked against the axis-aligned box that BoundsHelper builds from the
 * corners. The float arrays are scratch buffers that each call overwrites, so their contents only
 * last until the next call on the same instance.
 */
package best.live_wallpapers.face_projector_photo_frames.new_sticker_view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class BaseSticker {

    /**
     * The two flip flags only change the corner order in computeCorners; nothing shown here
     * applies them to the matrix.
     */
    private boolean flipHorizontal;
    private boolean flipVertical;

    public boolean flipped;
    private String tag;

    /**
     * Scratch for Matrix.getValues, which writes all nine entries of the 3x3 matrix.
     */
    private final float[] matrixValues = new float[9];
    /**
     * The four corners after the matrix and the reverse rotation, stored as x,y pairs.
     */
    private final float[] mappedPoints = new float[8];
    /**
     * The touch point after the same reverse rotation, so it can be compared with the box built
     * from mappedPoints.
     */
    private final float[] touchPoint = new float[2];
    /**
     * The corners in local space, in the order that computeCorners writes them.
     */
    private final float[] corners = new float[8];
    /**
     * Those corners after the sticker matrix, before the rotation is undone.
     */
    private final float[] transformedCorners = new float[8];

    /**
     * The axis-aligned box that contains() tests against.
     */
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();

    public abstract void draw(Canvas canvas);

    /**
     * Get the drawable of sticker.
     *
     * @return drawable
     */
    public abstract Drawable getDrawable();

    /**
     * Returns the local, unmapped center; the float factors keep halves, so a 5 by 100 sticker
     * gives (2.5, 50), not (2, 50).
     */
    void getCenter(PointF pointF) {
        pointF.set(getWidth() * 1F / 2F, getHeight() * 1F / 2F);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public String getTag() {
        return tag;
    }

    /**
     * Customize sticker tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Determine if the sticker is in the region
     *
     * @param point point
     * @return Is it included
     */
    public boolean contains(float[] point) {
        // Rotating by minus the sticker's angle lines its mapped corners up with the axes. For a
        // 90 degree sticker, the corners and touch point are both turned back 90 degrees before
        // the box test.
        Matrix tmp = new Matrix();
        tmp.setRotate(-getRotation());
        computeCorners(corners);
        mapPoints(transformedCorners, corners);
        tmp.mapPoints(mappedPoints, transformedCorners);
        // point should be exactly one x,y pair, because mapPoints writes every pair in src into
        // touchPoint, which holds one.
        tmp.mapPoints(touchPoint, point);
        BoundsHelper.calculateBounds(bounds, mappedPoints);
        return bounds.contains(touchPoint[0], touchPoint[1]);
    }

    /**
     * Returns the live matrix itself, so changing it moves the sticker directly.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Sets the transform matrix
     *
     * @param newMatrix matrix
     * @return sticker
     */
    public BaseSticker setMatrix(Matrix newMatrix) {
        // Matrix.set copies the values, so later changes to newMatrix do not reach the sticker.
        matrix.set(newMatrix);
        return this;
    }

    /**
     * corner diagram
     * 0---1
     * | |
     * 2---3
     *
     * @param dst dst
     */
    void computeCorners(float[] dst) {
        // A horizontal flip swaps the x values and a vertical flip swaps the y values, so the slot
        // numbers in the diagram follow the flipped image. For a 200 by 100 sticker flipped
        // horizontally, slot 0 holds (200, 0). dst needs at least eight floats.
        if (!getFlipHorizontal()) {
            if (!getFlipVertical()) {
                dst[0] = 0;
                dst[1] = 0;
                dst[2] = getWidth();
                dst[3] = 0;
                dst[4] = 0;
                dst[5] = getHeight();
                dst[6] = getWidth();
                dst[7] = getHeight();
            } else {
                dst[0] = 0;
                dst[1] = getHeight();
                dst[2] = getWidth();
                dst[3] = getHeight();
                dst[4] = 0;
                dst[5] = 0;
                dst[6] = getWidth();
                dst[7] = 0;
            }
        } else {
            if (!getFlipVertical()) {
                dst[0] = getWidth();
                dst[1] = 0;
                dst[2] = 0;
                dst[3] = 0;
                dst[4] = getWidth();
                dst[5] = getHeight();
                dst[6] = 0;
                dst[7] = getHeight();
            } else {
                dst[0] = getWidth();
                dst[1] = getHeight();
                dst[2] = 0;
                dst[3] = getHeight();
                dst[4] = getWidth();
                dst[5] = 0;
                dst[6] = 0;
                dst[7] = 0;
            }
        }
    }

    /**
     * Using matrix to map the center point
     *
     * @param dst point
     */
    void mapPoint(PointF dst, float[] tmp, float[] point) {
        // point is overwritten with the local center and tmp gets the mapped one. For a 200 by 100
        // sticker translated by (50, 30) this gives (150, 80); both arrays need at least two
        // floats.
        getCenter(dst);
        point[0] = dst.x;
        point[1] = dst.y;
        mapPoints(tmp, point);
        dst.set(tmp[0], tmp[1]);
    }

    /**
     * Get matrix rotation angle
     */
    private float getRotation() {
        return getMatrixRotation(matrix);
    }


    /**
     * Get the rotation angle of the matrix
     */
    private float getMatrixRotation(Matrix matrix) {
        // On Android, MSCALE_X is cos and MSKEW_X is minus sin of the angle. For a 90 degree
        // rotation atan2(-1, 0) is -90, and negating it gives 90. Scale applied equally to both
        // axes does not change the result.
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)));
    }

    /**
     * Get the value of the matrix
     */
    private float getMatrixValue(Matrix matrix, int valueIndex) {
        // Copies all nine values on each call, even though only one is returned.
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    void mapPoints(float[] dst, float[] src) {
        // src holds x,y pairs and dst must be at least as long as src.
        matrix.mapPoints(dst, src);
    }

    boolean getFlipHorizontal() {
        return flipHorizontal;
    }

    void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    boolean getFlipVertical() {
        return flipVertical;
    }

    void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }
}
