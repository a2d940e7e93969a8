package video;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeCalculatorTest {

    @Test
    public void fitSizeKeepsTheSourceShapeInsideTheDestination() {
        // Width needs 800/1600 = 0.5 and height needs 1000/900. The smaller factor wins, giving
        // 800 × 450.
        assertEquals(new Point(800, 450), SizeCalculator.fitSize(1600, 900, 800, 1000));
        assertEquals(new Point(450, 800), SizeCalculator.fitSize(900, 1600, 1000, 800));
        // Smaller on both axes: scaled up until the fuller axis meets the destination.
        assertEquals(new Point(720, 540), SizeCalculator.fitSize(400, 300, 720, 1280));
        // Larger on both axes: the axis that needs more shrinking is pinned.
        assertEquals(new Point(640, 360), SizeCalculator.fitSize(1920, 1080, 640, 640));
        // A landscape source that overflows only in height is pinned to the destination height.
        assertEquals(new Point(675, 600), SizeCalculator.fitSize(900, 800, 1000, 600));
        // 1000 × 900 scaled by 600/900 gives 666.67, which is truncated, not rounded, to 666.
        assertEquals(new Point(666, 600), SizeCalculator.fitSize(1000, 900, 1000, 600));
        // A source of the destination's shape fills it, whether smaller or larger.
        assertEquals(new Point(720, 1280), SizeCalculator.fitSize(360, 640, 720, 1280));
        assertEquals(new Point(720, 1280), SizeCalculator.fitSize(1440, 2560, 720, 1280));
    }
}
