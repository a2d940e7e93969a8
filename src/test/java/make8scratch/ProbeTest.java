package make8scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProbeTest {
    static int draws;
    @Test
    public void probe() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        View v = new View(a) {
            @Override protected void onDraw(Canvas c) { draws++; postInvalidateDelayed(66); }
        };
        root.addView(v, 100, 100);
        a.setContentView(root);
        final boolean[] ended = {false};
        Animation an = AnimationUtils.loadAnimation(a, android.R.anim.fade_in);
        an.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation x) {}
            public void onAnimationEnd(Animation x) { ended[0] = true; }
            public void onAnimationRepeat(Animation x) {}
        });
        v.startAnimation(an);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("PROBE draws=" + draws + " animEnded=" + ended[0] + " w=" + root.getWidth());
        MediaPlayer p = MediaPlayer.create(a, Uri.parse("/tmp/none.mp3"));
        System.out.println("PROBE player=" + p);
        System.out.println("PROBE screen=" + a.getResources().getDisplayMetrics().widthPixels);
    }
}
