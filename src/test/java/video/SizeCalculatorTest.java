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
        assertEquals(new Point(800, 450), SizeCalculator.fitSize(1600, 900, 800, 1000));
        assertEquals(new Point(450, 800), SizeCalculator.fitSize(900, 1600, 1000, 800));
        // Smaller on both axes: scaled up until the fuller axis meets the destination.
        assertEquals(new Point(720, 540), SizeCalculator.fitSize(400, 300, 720, 1280));
        // Larger on both axes: the axis that needs more shrinking is pinned.
        assertEquals(new Point(640, 360), SizeCalculator.fitSize(1920, 1080, 640, 640));
    }
}
