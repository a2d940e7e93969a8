/*
 * Holds recording settings and owns a background HandlerThread that runs from construction until
 * release(). Width, height and bit rate stay -1, with 30 fps and an iFrameInterval of 10, until
 * configure() stores caller values; configure only stores them and does no recording work itself.
 */
package video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.HandlerThread;

@TargetApi(18)
public class MovieRecorder {
    private String outputPath;

    private HandlerThread renderThread = new HandlerThread("GLMovieRecorder");

    private int width, height, bitRate, frameRate, iFrameInterval;

    {
        width = height = bitRate = -1;
        frameRate = 30;
        iFrameInterval = 10;
    }

    public MovieRecorder(Context context) {
        System.out.println(context);
        // The thread starts at construction; release() stops it.
        renderThread.start();
    }

    public void configure(int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputPath) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.outputPath = outputPath;

        System.out.println(renderThread);
    }

    public void release() {
        renderThread.quit();
    }

}
