/*
 * Turns a source bitmap into a filtered bitmap chosen by an integer id, through one static method
 * whose switch picks among per-pixel loops, whole-array filters from the filters package, Android
 * ColorMatrix draws and gradient overlays. Most branches copy the source into a mutable ARGB_8888
 * bitmap and write the effect into that copy, so the input bitmap is only read. Array-based
 * branches read the pixels into an int array of width*height, pass it with width and height to a
 * filter, and write the returned array back. An exception in a branch is printed and swallowed,
 * and when no result was assigned the input bitmap itself is returned.
 */
package video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import filters.BlurFilter;
import filters.BrightnessFilter;
import filters.EmbossFilter;
import filters.FogFilter;
import filters.GlowFilter;
import filters.OilPaintFilter;
import filters.ShadeFilter;
import filters.SoftenFilter;
import filters.PixelFilter;
import util.BitmapPixels;

/**
 * Has no fields or state, so the one static method is called directly on the class.
 */
public class ImageFilters {
    /**
     * Ids 1 to 30 each select one effect; any other id matches no case, leaves the result null and
     * so returns the input bitmap itself rather than a copy, which callers must allow for before
     * recycling either one. Ids 13 and 26 return from inside the switch, skipping the null
     * fallback and the System.gc call at the end.
     */
    public static Bitmap applyFilter(int filterId, Bitmap bmp) {
        // Stays null until a branch assigns it; the check after the try turns a null into the
        // input bitmap.
        Bitmap filteredBitmap = null;
        try {
            switch (filterId) {
                // Id 1 applies no effect and only returns a mutable ARGB_8888 copy, so the caller
                // gets a bitmap separate from the source.
                case 1:					
					filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
					break;
                // Builds a blank bitmap with the source's own config instead of a copy, so the
                // loop below must fill every pixel.
                case 2:
                    // 亮度 50%.
                    filteredBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
                    // Only brightness is non-zero; the filter is then applied one pixel at a time
                    // through filterRGB, which takes the coordinates and packed colour and returns
                    // the value written back.
                    filters.ColorAdjustFilter brightnessAdjust = new filters.ColorAdjustFilter();
                    brightnessAdjust.setBrightness(127);
                    brightnessAdjust.setContrast(0);
                    brightnessAdjust.setSaturation(0);
                    brightnessAdjust.setHue(0);
                    brightnessAdjust.setLightness(0);
                    brightnessAdjust.setGamma(0);

                    // Reads always come from bmp and writes go to the separate output, so each
                    // pixel is filtered from its original value, not from an already changed
                    // neighbour.
                    for (int y = 0; y < bmp.getHeight(); y++) {
                        for (int x = 0; x < bmp.getWidth(); x++) {
                            int p = bmp.getPixel(x, y);
                            p = brightnessAdjust.filterRGB(x, y, p);
                            filteredBitmap.setPixel(x, y, p);
                        }
                    }
                    break;
                case 3:
                    // 对比度 50%.
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    // Same per-pixel setup as id 2 but with only contrast non-zero; the copy made
                    // above is overwritten pixel by pixel, so it serves only as a mutable target
                    // of matching size.
                    filters.ColorAdjustFilter contrastAdjust = new filters.ColorAdjustFilter();
                    contrastAdjust.setBrightness(0);
                    contrastAdjust.setContrast(127);
                    contrastAdjust.setSaturation(0);
                    contrastAdjust.setHue(0);
                    contrastAdjust.setLightness(0);
                    contrastAdjust.setGamma(0);
                    for (int y = 0; y < bmp.getHeight(); y++) {
                        for (int x = 0; x < bmp.getWidth(); x++) {
                            int p = bmp.getPixel(x, y);
                            p = contrastAdjust.filterRGB(x, y, p);
                            filteredBitmap.setPixel(x, y, p);
                        }
                    }
                    break;
                case 4:
                    // Blurs by feeding the filter's output back in as its input three times, so
                    // each pass blurs the previous result and the effect grows with the pass
                    // count.
                    PixelFilter blurFilter = new BlurFilter();
                    int filteredPixels[] = BitmapPixels.toPixelArray(bmp);
                    for (int i = 0; i < 3; i++) {
                        filteredPixels = blurFilter.filter(filteredPixels, bmp.getWidth(),
                                bmp.getHeight());
                    }
                    // Builds the result straight from the final array; a bitmap created from an
                    // int array this way is immutable.
                    filteredBitmap = Bitmap.createBitmap(filteredPixels, bmp.getWidth(),
                            bmp.getHeight(), Bitmap.Config.ARGB_8888);
                    break;

                case 5:
                    // Grayscale with red and blue raised by 110
                    filteredBitmap = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(), bmp.getConfig());
                    // Ids 5 and 6 tint a grayscale image; the weights 0.3, 0.59 and 0.11 sum to 1,
                    // so gray stays within the 0 to 255 range of the source channels.
                    for (int x = 0; x < bmp.getWidth(); x++) {
                        for (int y = 0; y < bmp.getHeight(); y++) {
                            int color = bmp.getPixel(x, y);
                            int A = Color.alpha(color);
                            int R = Color.red(color);
                            int G = Color.green(color);
                            int B = Color.blue(color);
                            // The cast truncates; for example R=100, G=150, B=200 gives
                            // 30+88.5+22=140.5, so gray is 140 and the pixel comes out as R=250,
                            // G=140, B=250 with its alpha kept.
                            int gray = (int) (0.3 * R + 0.59 * G + 0.11 * B);
                            R = gray + 110;
                            if (R > 255) {  R = 255;   }
                            G = gray;
                            if (G > 255) {  G = 255;   }
                            // Blue takes the already clamped red value, which is why red and blue
                            // always match in this branch's output.
                            B = R;
                            filteredBitmap.setPixel(x, y, Color.argb(A, R, G, B));
                          }
                    }
                    break;

                case 6:
                    // Grayscale with green raised by 50
                    filteredBitmap = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(), bmp.getConfig());
                    for (int x = 0; x < bmp.getWidth(); x++) {
                        for (int y = 0; y < bmp.getHeight(); y++) {
                            int color = bmp.getPixel(x, y);
                            int A = Color.alpha(color);
                            int R = Color.red(color);
                            int G = Color.green(color);
                            int B = Color.blue(color);
                            // With the same sample R=100, G=150, B=200, gray is 140 and the output
                            // is R=140, G=190, B=140; green is clamped, so a gray of 220 gives
                            // green 255 rather than 270.
                            int gray = (int) (0.3 * R + 0.59 * G + 0.11 * B);
                            R = gray;
                            if (R > 255) { R = 255;  }
                            G = gray + 50;
                            if (G > 255) {  G = 255;   }
                            B = R;
                            filteredBitmap.setPixel(x, y, Color.argb(A, R, G, B));
                          }
                    }
                    break;

                case 7:
                    // Oil Painting with Glow.
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    // Two stages: the oil-paint filter runs on the source pixels and its result is
                    // stored in oilBitmap, then the glow filter runs on pixels read back from
                    // oilBitmap, so glow works on the painted image rather than the original.
                    Bitmap oilBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    PixelFilter oilFilter = new OilPaintFilter();
                    int pixelscount = width * height;
                    int[] oilfpixels = new int[pixelscount];
                    bmp.getPixels(oilfpixels, 0, width, 0, 0, width, height);
                    oilfpixels = oilFilter.filter(oilfpixels, width, height);
                    oilBitmap.setPixels(oilfpixels, 0, width, 0, 0, width,
                            height);
                    // This copy of oilBitmap only supplies a mutable bitmap of the right size; its
                    // pixels are replaced wholesale by the glow output below.
                    filteredBitmap = oilBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    GlowFilter glowFilter = new GlowFilter();
                    glowFilter.setPremultiplyAlpha(false);
                    glowFilter.setUseAlpha(true);
                    glowFilter.setAmount(0.5f);
                    glowFilter.setRadius(4.5f);
                    oilfpixels = new int[pixelscount];
                    oilBitmap.getPixels(oilfpixels, 0, width, 0, 0, width,
                            height);
                    oilfpixels = glowFilter.filter(oilfpixels, width, height);
                    filteredBitmap.setPixels(oilfpixels, 0, width, 0, 0, width,
                            height);
                    break;
                case 8:
                    // Ids 8 to 12 share one pattern: copy bmp to a mutable ARGB_8888 bitmap, read
                    // the source pixels row by row with a stride equal to the width, run one
                    // filter with width and height, and write the returned array over the copy.
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    SoftenFilter softenFilter = new SoftenFilter();
                    softenFilter.setAmount(0.2f);
                    // The array holds width*height packed colours; the filter has to return at
                    // least that many, since setPixels reads width*height values from it and a
                    // shorter array throws into the catch below.
                    int[] pixels6 = new int[bmp.getWidth() * bmp.getHeight()];
                    bmp.getPixels(pixels6, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
                            bmp.getHeight());
                    pixels6 = softenFilter.filter(pixels6, bmp.getWidth(), bmp.getHeight());
                    filteredBitmap.setPixels(pixels6, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
                            bmp.getHeight());
                    break;
                case 9:
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    FogFilter fogFilter = new FogFilter();
                    fogFilter.setAmount(0.2f);
                    int fogPixels[] = new int[bmp.getWidth() * bmp.getHeight()];
                    bmp.getPixels(fogPixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
                            bmp.getHeight());
                    fogPixels = fogFilter.filter(fogPixels, bmp.getWidth(),
                            bmp.getHeight());
                    filteredBitmap.setPixels(fogPixels, 0, bmp.getWidth(), 0, 0,
                            bmp.getWidth(), bmp.getHeight());
                    break;

                case 10:
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    PixelFilter shadeFilter = new ShadeFilter();
                    int epixels[] = new int[bmp.getWidth() * bmp.getHeight()];
                    bmp.getPixels(epixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
                            bmp.getHeight());
                    epixels = shadeFilter.filter(epixels, bmp.getWidth(),
                            bmp.getHeight());
                    filteredBitmap.setPixels(epixels, 0, bmp.getWidth(), 0, 0,
                            bmp.getWidth(), bmp.getHeight());
                    break;

                case 11:
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    BrightnessFilter brightnessFilter = new BrightnessFilter();
                    brightnessFilter.setBrightness(200f);
                    int brightnessPixels[] = new int[bmp.getWidth() * bmp.getHeight()];
                    bmp.getPixels(brightnessPixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
                            bmp.getHeight());
                    brightnessPixels = brightnessFilter.filter(brightnessPixels, bmp.getWidth(),
                            bmp.getHeight());
                    filteredBitmap.setPixels(brightnessPixels, 0, bmp.getWidth(), 0, 0,
                            bmp.getWidth(), bmp.getHeight());
                    break;

                case 12:
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    PixelFilter embossFilter = new EmbossFilter();
                    int[] bfpixels = new int[bmp.getWidth() * bmp.getHeight()];
                    bmp.getPixels(bfpixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
                            bmp.getHeight());
                    bfpixels = embossFilter.filter(bfpixels, bmp.getWidth(),
                            bmp.getHeight());
                    filteredBitmap.setPixels(bfpixels, 0, bmp.getWidth(), 0, 0,
                            bmp.getWidth(), bmp.getHeight());
                    break;

                case 13:
                    //Gradient overlay filter
                    int colors0[] = {Color.parseColor("#FFD900"), Color.parseColor("#FF5300"), Color.parseColor("#FF0D00"), Color.parseColor("#AD009F"), Color.parseColor("#1924B1")};
                    float position0[] = {0.2f, 0.4f, 0.6f, 0.8f, 1f};
                    Bitmap gradientBitmap0 = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas gradientCanvas = new Canvas(gradientBitmap0);
                    // The gradient runs from y=0 to the bitmap height with x fixed, so it changes
                    // only vertically and is constant along each row.
                    LinearGradient shader = new LinearGradient(0, 0, 0, gradientCanvas.getHeight(), colors0, position0, Shader.TileMode.CLAMP);
                    Paint gradientPaint = new Paint();
                    gradientPaint.setStyle(Paint.Style.FILL);
                    // Paint alpha scales the shader's output, so the gradient is laid over the
                    // copy at 110/255, roughly 43 percent opacity, and the photo shows through.
                    gradientPaint.setAlpha((110));//0 to 255
                    gradientPaint.setShader(shader);
                    gradientCanvas.drawRect(0, 0, gradientCanvas.getWidth(), gradientCanvas.getHeight(), gradientPaint);
                    // Returns here instead of breaking, so the null fallback and System.gc below
                    // are not reached for this id.
                    return gradientBitmap0;

                case 14:
                    //Gotham Filter
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    // The colour-matrix branches draw the copy onto a canvas backed by that same
                    // copy through a ColorMatrixColorFilter; Android applies each of the four
                    // matrix rows as a*R + b*G + c*B + d*A + e on 0 to 255 channels and clamps
                    // each result to 0 to 255.
                    Canvas gothamCanvas = new Canvas(filteredBitmap);
                    // Red becomes 255, green 0, blue 0.2R+50 and alpha 0.2(R+G+B)-20; an opaque
                    // pixel (100, 150, 200) comes out as red 255, green 0, blue 70 and alpha 70.
                    float array[] = {0, 0, 0, 0, 255,
                            0, 0, 0, 0, 0,
                            0.2f, 0, 0, 0, 50,
                            0.2f, 0.2f, 0.2f, 0, -20};
                    ColorMatrix gothamMatrix = new ColorMatrix(array);
                    ColorMatrixColorFilter gothamFilter = new ColorMatrixColorFilter(gothamMatrix);
                    Paint gothamPaint = new Paint();
                    gothamPaint.setAntiAlias(true);
                    gothamPaint.setColorFilter(gothamFilter);
                    // The draw uses the default source-over mode with the unchanged copy as
                    // destination, so wherever the filtered alpha is below 255 the original pixel
                    // still shows through the result.
                    gothamCanvas.drawBitmap(filteredBitmap, 0, 0, gothamPaint);
                    break;

                case 15:
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas thresholdCanvas = new Canvas(filteredBitmap);
                    // Red gets A-32640, which is below zero for any alpha, so red is 0; green gets
                    // 255*G+A-32640, so for an opaque pixel G=127 gives 0 and G=128 gives 255, and
                    // blue follows the same threshold of 128.
                    float pixelgreen[] = {0, 0, 0, 1, -32640,
                            0, 255, 0, 1, -32640,
                            0, 0, 255, 1, -32640,
                            0, 0, 0, 1, 0};
                    ColorMatrix thresholdMatrix = new ColorMatrix(pixelgreen);
                    ColorMatrixColorFilter thresholdFilter = new ColorMatrixColorFilter(thresholdMatrix);
                    Paint thresholdPaint = new Paint();
                    thresholdPaint.setAntiAlias(true);
                    thresholdPaint.setColorFilter(thresholdFilter);
                    thresholdCanvas.drawBitmap(filteredBitmap,0,0,thresholdPaint);
                    break;

                case 16:
                    //night filter
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas nightCanvas = new Canvas(filteredBitmap);
                    float nightValues[] = {0, 0, 0, 0, 0,
                            0.3f, 0, 0, 0, 50,
                            0, 0, 0, 0, 255,
                            0.2f, 0.4f, 0.4f, 0, -30};
                    ColorMatrix nightMatrix = new ColorMatrix(nightValues);
                    nightMatrix.setSaturation(0);
                    ColorMatrixColorFilter nightFilter = new ColorMatrixColorFilter(nightMatrix);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(nightFilter);
                    nightCanvas.drawBitmap(filteredBitmap, 0, 0, paint);
                    break;

                case 17:
                    //red channel copied to all channels
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas redCanvas = new Canvas(filteredBitmap);
                    Paint redPaint = new Paint();
                    // Each row is {1,0,0,0,0}, so every output channel, alpha included, equals the
                    // source red; opaque (200, 50, 10) becomes gray 200 with alpha 200, and a
                    // pixel with red 0 becomes fully transparent, leaving the original visible
                    // under source-over.
                    float redValues[] = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0};
                    ColorMatrix redMatrix = new ColorMatrix(redValues);
                    redPaint.setColorFilter(new ColorMatrixColorFilter(redMatrix)); // set the color filter on the paint
                    redCanvas.drawBitmap(filteredBitmap, new Matrix(), redPaint); // draw the bitmap onto itself with the filter applied
                    break;

                case 18:
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas sumCanvas = new Canvas(filteredBitmap);
                    Paint sumPaint = new Paint();
                    // Rows one and four give R+B+1 and rows two and three sum all four channels
                    // plus 1; for (10, 20, 30, 255) red and alpha become 41 while green and blue
                    // clamp to 255.
                    float sumValues[] = {1, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0, 1};
                    ColorMatrix sumMatrix = new ColorMatrix(sumValues);
                    sumPaint.setColorFilter(new ColorMatrixColorFilter(sumMatrix));
                    sumCanvas.drawBitmap(filteredBitmap, new Matrix(), sumPaint);
                    break;

                case 19:
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas redBlueCanvas = new Canvas(filteredBitmap);
                    Paint redBluePaint = new Paint();
                    // All four rows are R+B with no offset, so a pixel (60, 0, 40) becomes gray
                    // 100 with alpha 100, and wherever R+B reaches 255 the pixel turns white and
                    // opaque.
                    float redBlueValues[] = {1, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0};
                    ColorMatrix redBlueMatrix = new ColorMatrix(redBlueValues);
                    redBluePaint.setColorFilter(new ColorMatrixColorFilter(redBlueMatrix));
                    redBlueCanvas.drawBitmap(filteredBitmap, new Matrix(), redBluePaint);
                    break;

                case 20:
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas blueCanvas = new Canvas(filteredBitmap);
                    Paint bluePaint = new Paint();
                    // Every channel, alpha included, takes the source blue value, so (10, 20, 180)
                    // becomes gray 180 with alpha 180.
                    float blueValues[] = {0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0};
                    ColorMatrix blueMatrix = new ColorMatrix(blueValues);
                    bluePaint.setColorFilter(new ColorMatrixColorFilter(blueMatrix));
                    blueCanvas.drawBitmap(filteredBitmap, new Matrix(), bluePaint);
                    break;

                case 21:
                    //low saturation filter (setSaturation replaces the matrix)
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas lowSaturationCanvas = new Canvas(filteredBitmap);
                    Paint lowSaturationPaint = new Paint();
                    float lowSaturationValues[] = {137, 246, 247, 191, 240,
                            246, 247, 191, 240, 137,
                            247, 191, 240, 137, 246,
                            191, 240, 137, 246, 247};
                    ColorMatrix lowSaturationMatrix = new ColorMatrix(lowSaturationValues);
                    // At saturation 0.2 each colour channel keeps a fifth of its distance from the
                    // pixel's weighted gray, and alpha passes through unchanged.
                    lowSaturationMatrix.setSaturation(0.2f);
                    lowSaturationPaint.setColorFilter(new ColorMatrixColorFilter(lowSaturationMatrix));
                    lowSaturationCanvas.drawBitmap(filteredBitmap, new Matrix(), lowSaturationPaint);
                    break;

                case 22:
                    //color effect aqua
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas aquaCanvas = new Canvas(filteredBitmap);
                    // Unlike id 15, red here also uses 255*R+A-32640, so for an opaque pixel each
                    // colour channel becomes 0 below 128 and 255 from 128 up; (127, 128, 200)
                    // gives (0, 255, 255).
                    float aqua[] = {255, 0, 0, 1, -32640,
                            0, 255, 0, 1, -32640,
                            0, 0, 255, 1, -32640,
                            0, 0, 0, 1, 0};
                    ColorMatrix aquaMatrix = new ColorMatrix(aqua);
                    ColorMatrixColorFilter aquaFilter = new ColorMatrixColorFilter(aquaMatrix);
                    Paint aquaPaint = new Paint();
                    aquaPaint.setAntiAlias(true);
                    aquaPaint.setColorFilter(aquaFilter);
                    aquaCanvas.drawBitmap(filteredBitmap, 0, 0, aquaPaint);
                    break;

                case 23:
                    //negative color filter
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas negativeCanvas = new Canvas(filteredBitmap);
                    // ColorMatrix takes the first 20 values as its four rows; each colour row is A
                    // minus the channel and alpha stays A, so opaque (10, 20, 30) becomes (245,
                    // 235, 225).
                    float negativeValues[] = {-1, 0, 0, 1, 0,
                            0, -1, 0, 1, 0,
                            0, 0, -1, 1, 0,
                            0, 0, 0, 1, 0,
                            0, 0, 0, 1, 1};
                    ColorMatrix negativeMatrix = new ColorMatrix(negativeValues);
                    ColorMatrixColorFilter negativeFilter = new ColorMatrixColorFilter(negativeMatrix);
                    Paint negativePaint = new Paint();
                    negativePaint.setAntiAlias(true);
                    negativePaint.setColorFilter(negativeFilter);
                    negativeCanvas.drawBitmap(filteredBitmap, 0, 0, negativePaint);
                    break;

                case 24:
                    //sunrise filter color filter
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas sunriseCanvas = new Canvas(filteredBitmap);
                    // Red, green and alpha pass through and blue gains half of red, so (200, 100,
                    // 50) becomes (200, 100, 150); blue clamps at 255 once 0.5R+B exceeds it.
                    float sunrise[] = {1, 0, 0, 0, 0,
                            0, 1, 0, 0, 0,
                            0.5f, 0, 1, 0, 0,
                            0, 0, 0, 1, 0,
                            0, 0, 1, 0, 1};
                    ColorMatrix sunriseMatrix = new ColorMatrix(sunrise);
                    ColorMatrixColorFilter sunriseFilter = new ColorMatrixColorFilter(sunriseMatrix);
                    Paint sunrisePaint = new Paint();
                    sunrisePaint.setAntiAlias(true);
                    sunrisePaint.setColorFilter(sunriseFilter);
                    sunriseCanvas.drawBitmap(filteredBitmap, 0, 0, sunrisePaint);
                    break;

                case 25:
                    /**color match filter**/
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas matchCanvas = new Canvas(filteredBitmap);
                    // Red, green and alpha are halved and blue becomes half of red plus half of
                    // blue, so opaque (200, 100, 50) turns into (100, 50, 125) with alpha about
                    // 128; that lowered alpha lets the copy beneath show through, weakening the
                    // visible change.
                    float matchcolor[] = {0.5f, 0, 0, 0, 0,
                            0, 0.5f, 0, 0, 0,
                            0.5f, 0, 0.5f, 0, 0,
                            0, 0, 0, 0.5f, 0,
                            0, 0, 1, 0, 0.5f};
                    ColorMatrix matchMatrix = new ColorMatrix(matchcolor);
                    ColorMatrixColorFilter matchFilter = new ColorMatrixColorFilter(matchMatrix);
                    Paint matchPaint = new Paint();
                    matchPaint.setAntiAlias(true);
                    matchPaint.setColorFilter(matchFilter);
                    matchCanvas.drawBitmap(filteredBitmap, 0, 0, matchPaint);
                    break;

                case 26:
                    //Gradient overlay filter
                    int colors1[] = {Color.parseColor("#00ccff"), Color.parseColor("#FF88E624"), Color.parseColor("#ff8fbc8f"), Color.parseColor("#FF4081"), Color.parseColor("#FF59ED57")};
                    float position1[] = {0.2f, 0.4f, 0.6f, 0.8f, 1f};
                    Bitmap gradientBitmap1 = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas gradientCanvas1 = new Canvas(gradientBitmap1);
                    LinearGradient shader1 = new LinearGradient(0, 0, 0, gradientCanvas1.getHeight(), colors1, position1, Shader.TileMode.CLAMP);
                    Paint gradientPaint1 = new Paint();
                    gradientPaint1.setStyle(Paint.Style.FILL);
                    gradientPaint1.setAlpha((110));//0 to 255
                    gradientPaint1.setShader(shader1);
                    gradientCanvas1.drawRect(0, 0, gradientCanvas1.getWidth(), gradientCanvas1.getHeight(), gradientPaint1);
                    return gradientBitmap1;

                case 27:
                    //brtown filter
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas brownCanvas = new Canvas(filteredBitmap);
                    Paint brownPaint = new Paint();
                    // Large weights push most channels to the clamp: for an opaque pixel blue and
                    // alpha reach 255 from the alpha terms alone, red is 19R+68G+58B plus about
                    // 40, and green is about 0.235R+0.234G+0.225B+63, so opaque black becomes
                    // roughly (40, 63, 255, 255).
                    float brownValues[] = {19, 68, 58, 0.156f, 0.198f,
                            0.235f, 0.234f, 0.225f, 0.245f, 0.229f,
                            69, 0.238f, 74, 38, 0.254f,
                            63, 0.154f, 7, 43, 13};
                    ColorMatrix brownMatrix = new ColorMatrix(brownValues);
                    brownPaint.setColorFilter(new ColorMatrixColorFilter(brownMatrix));
                    brownCanvas.drawBitmap(filteredBitmap, new Matrix(), brownPaint);
                    break;

                case 28:
                    //COLOR FILTER WARM
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas warmCanvas = new Canvas(filteredBitmap);
                    Paint warmPaint = new Paint();
                    // Red is 250R+250, so it is 250 when source red is 0 and 255 otherwise; alpha
                    // is 255R+255, so it is 255; green and blue each become half of blue plus half
                    // of alpha, so opaque (10, 20, 100) becomes about (255, 178, 178).
                    float warmValues[] = {250, 0, 0, 0, 250,
                            0, 0, 0.5f, 0.5f, 0,
                            0, 0, 0.5f, 0.5f, 0,
                            255, 0, 0, 0, 255};
                    ColorMatrix warmMatrix = new ColorMatrix(warmValues);
                    warmPaint.setColorFilter(new ColorMatrixColorFilter(warmMatrix));
                    warmCanvas.drawBitmap(filteredBitmap, new Matrix(), warmPaint);
                    break;

                case 29:
                    //cool color effect
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas coolCanvas = new Canvas(filteredBitmap);
                    Paint coolPaint = new Paint();
                    // Blue becomes half of green while red, green and alpha pass through, so (50,
                    // 120, 200) becomes (50, 120, 60).
                    float coolValues[] = {1, 0, 0, 0, 0,
                            0, 1, 0, 0, 0,
                            0, 0.5f, 0, 0, 0,
                            0, 0, 0, 1, 0};
                    ColorMatrix coolMatrix = new ColorMatrix(coolValues);
                    coolPaint.setColorFilter(new ColorMatrixColorFilter(coolMatrix));
                    coolCanvas.drawBitmap(filteredBitmap, new Matrix(), coolPaint);
                    break;

                case 30:
                    //noise color blue
                    filteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas noiseBlueCanvas = new Canvas(filteredBitmap);
                    Paint noiseBluePaint = new Paint();
                    // Red is 255*(B+A)+255, so it is 255 for every pixel; green, blue and alpha
                    // all copy the source red, so (80, 30, 200) becomes (255, 80, 80) with alpha
                    // 80, which source-over then blends with the copy beneath.
                    float noiseBlueValues[] = {0, 0, 255, 255, 255,
                            1, 0, 0, 0, 0,
                            1, 0, 0, 0, 0,
                            1, 0, 0, 0, 0};
                    ColorMatrix noiseBlueMatrix = new ColorMatrix(noiseBlueValues);
                    noiseBluePaint.setColorFilter(new ColorMatrixColorFilter(noiseBlueMatrix));
                    noiseBlueCanvas.drawBitmap(filteredBitmap, new Matrix(), noiseBluePaint);
                    break;
            }
        } catch (Exception e) {
            // An exception is printed and dropped; if filteredBitmap was already assigned, that
            // partly or fully processed bitmap is still returned. OutOfMemoryError is an Error,
            // not an Exception, so it is not caught here.
            e.printStackTrace();
        }
        // Covers unknown ids and failures before assignment by returning the input itself, so the
        // result can be the same object as bmp.
        if(filteredBitmap==null){
            filteredBitmap=bmp;
        }
        // Asks for a collection once the intermediate arrays and bitmaps are out of scope; the JVM
        // is free to treat this only as a hint.
        System.gc();
        return filteredBitmap;
    }
}
