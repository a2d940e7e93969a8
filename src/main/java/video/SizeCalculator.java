/*
 * Computes the size a source takes when fitted into a destination box, pinning one side to the
 * destination and scaling the other by the source's width-to-height ratio. The case is picked by
 * comparing each source side with the destination's, so smaller sources are enlarged and larger
 * ones reduced. Results are truncated by int casts.
 */
package video;

import android.graphics.Point;

public final class SizeCalculator {
    public static Point fitSize(float srcWidth, float srcHeight, int dstWidth, int dstHeight) {
        float srcSizeRatio = 0f;
        float dstSizeRatio = 0f;
        // One side is larger and the other smaller than the destination.
        if (srcWidth > dstWidth && srcHeight < dstHeight || srcWidth < dstWidth && srcHeight > dstHeight) {
            srcSizeRatio = srcWidth / srcHeight;
            if (srcWidth > srcHeight && srcWidth > dstWidth) {
                // Landscape source wider than the destination is pinned to the destination width;
                // for example 1600x900 into 800x1000 gives 800x450.
                int result = (int) (dstWidth * (srcHeight / srcWidth));
                return new Point(dstWidth, result);
            }
            // A portrait or square source wider than the destination keeps dstWidth, e.g. 900x1200
            // into 800x1500 gives 800 by 800*1200/900, so 800x1066.
            if (srcWidth > dstWidth) {
                dstSizeRatio = srcHeight > srcWidth ? srcHeight / srcWidth : srcSizeRatio;
                int result = (int) (dstWidth * dstSizeRatio);
                return new Point(dstWidth, result);
            }
            // Here the source is taller than the destination, so its height is pinned; 600x1200
            // into 800x1000 gives 1000 * 0.5, so 500x1000.
            dstSizeRatio = srcHeight < srcWidth ? srcWidth / srcHeight : srcSizeRatio;
            int result = (int) (dstHeight * dstSizeRatio);
            return new Point(result, dstHeight);
        }
        if (srcWidth < dstWidth && srcHeight < dstHeight) {
            // Compares the fraction of each destination side the source fills; the larger one
            // reaches the edge first when enlarging, e.g. 400x100 into 800x600 fills 0.5 against
            // 0.17, giving 800x200.
            srcSizeRatio = srcWidth / dstWidth;
            dstSizeRatio = srcHeight / dstHeight;
            if (srcSizeRatio > dstSizeRatio) {
                int result = (int) (dstWidth * (srcHeight / srcWidth));
                return new Point(dstWidth, result);
            } else if (dstSizeRatio > srcSizeRatio) {
                int result = (int) (dstHeight * (srcWidth / srcHeight));
                return new Point(result, dstHeight);
            }
            // Equal fill fractions mean the source has the destination's shape, so it fills it.
            return new Point(dstWidth, dstHeight);
        }
        if (srcWidth == dstWidth && srcHeight == dstHeight) {
            return new Point(dstWidth, dstHeight);
        } else if (srcWidth != dstWidth && srcHeight != dstHeight) {
            if (srcWidth > dstWidth && srcHeight > dstHeight) {
                // Shrink factors per side, where the smaller one binds: 1600x1200 into 800x800
                // gives 0.5 against 0.67, so 800x600.
                srcSizeRatio = dstWidth / srcWidth;
                dstSizeRatio = dstHeight / srcHeight;
                if (srcSizeRatio < dstSizeRatio) {
                    int result = (int) (dstWidth * (srcHeight / srcWidth));
                    return new Point(dstWidth, result);
                } else if (dstSizeRatio < srcSizeRatio) {
                    int result = (int) (dstHeight * (srcWidth / srcHeight));
                    return new Point(result, dstHeight);
                }
                return new Point(dstWidth, dstHeight);
            }
            if (srcWidth < srcHeight) {
                if (dstWidth < dstHeight) {
                    int result = (int) (dstWidth * (srcHeight / srcWidth));
                    return new Point(dstWidth, result);
                }
                int result = (int) (dstHeight * (srcHeight / srcWidth));
                return new Point(result, dstHeight);
            }
            if (srcWidth > srcHeight) {
                if (dstWidth < dstHeight) {
                    int result = (int) (dstWidth * (srcHeight / srcWidth));
                    return new Point(dstWidth, result);
                }
                int result = (int) (dstHeight * (srcHeight / srcWidth));
                return new Point(result, dstHeight);
            } else {
                int result = dstWidth < dstHeight ? dstWidth : dstHeight;
                return new Point(result, result);
            }
        } else if (srcWidth == dstWidth) {
            // Widths match: a shorter source keeps its own height, while a taller one is pinned to
            // dstHeight, e.g. 800x1600 into 800x1000 gives 500x1000.
            srcSizeRatio = srcHeight / srcWidth;
            if (srcHeight < dstHeight) {
                return new Point(dstWidth, (int) srcHeight);
            } else {
                dstSizeRatio = srcWidth / srcHeight;
                int result = (int) (dstHeight * dstSizeRatio);
                return new Point(result, dstHeight);
            }
        } else {
            // Heights match, mirroring the width case: 1600x600 into 800x600 gives 800x300, while
            // a narrower source keeps its width.
            srcSizeRatio = srcHeight / srcWidth;
            if (srcWidth < dstWidth) {
                return new Point((int) srcWidth, dstHeight);
            } else {
                int result = (int) (dstWidth * srcSizeRatio);
                return new Point(dstWidth, result);
            }
        }
    }
}
