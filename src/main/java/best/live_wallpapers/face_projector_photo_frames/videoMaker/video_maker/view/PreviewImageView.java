/*
 * Image view that measures itself to an aspect ratio taken from MyApplication's screen size,
 * shrinking whichever side would overflow the space offered.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.video_maker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;

public class PreviewImageView extends AppCompatImageView {
    /**
     * Static, so every construction overwrites the values for all instances.
     */
    public static int designWidth = 360;
    public static int designHeight = 640;
    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    private void initSizes() {
        designHeight = MyApplication.screenHeight;
        designWidth = MyApplication.screenWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Example with designWidth 360 and designHeight 640: a width of 720 gives fittedHeight
        // 405; if only 300 is available, width becomes 300 * 640 / 360 = 533 and height stays 300.
        int fittedHeight = (int) ((float)(width* designWidth)/ designHeight);

        if(fittedHeight > height){
            width = (int) ((float)(height* designHeight)/ designWidth);
        }else {
            height = fittedHeight;
        }
        // Both sides are forced with EXACTLY, so the parent's measure mode is not kept.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
