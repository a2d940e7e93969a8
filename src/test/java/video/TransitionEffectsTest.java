/*
 * Checks that TransitionEffects.progress maps each view's step range onto a 0 to 1 blend.
 */
package video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransitionEffectsTest {

    @Test
    public void aBlendRunsFromTheFirstPhotoToTheNextOverEachViewsSteps() {
        // BackgroundFrameView prepares each pair and steps -1..16.
        TransitionEffects.FADE.prepare(null, null);
        // The asserted values fit (step + 1) / 16, capped at 1.
        assertEquals(0f, TransitionEffects.progress(-1), 0f);
        assertEquals(0.5f, TransitionEffects.progress(7), 0f);
        assertEquals(1f, TransitionEffects.progress(16), 0f);
        // VideoPreviewView initializes before each pair and steps -1..20.
        TransitionEffects.initialize();
        // Step 16 now gives 0.85 instead of 1: the set-up is static shared state, and these values
        // fit (step + 1) / 20.
        assertEquals(0.85f, TransitionEffects.progress(16), 0.001f);
        assertEquals(1f, TransitionEffects.progress(20), 0f);
    }
}
