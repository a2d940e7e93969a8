package video;

import static video.TransitionEffects.CUBE_UP;
import static video.TransitionEffects.FADE;
import static video.TransitionEffects.SHINE;
import static video.TransitionEffects.SLIDE_UP;

import java.util.List;

/** The themes of the video preview: each names its view (getValue) and its transition set. */
public enum EffectType {
    /**
     * The int picks the preview view, not the order; see getValue.
     */
    Whole3D_BT(1, "3D Cube", TransitionEffects.of(CUBE_UP, SLIDE_UP)),
    Shine(2, "Shine", TransitionEffects.of(SHINE, FADE));

    private final int value;
    private final String title;
    /**
     * of() returns a changeable list; changes to it reach every later use of this theme.
     */
    private final List<TransitionEffects.Transition> transitions;

    EffectType(int value, String title, List<TransitionEffects.Transition> transitions) {
        this.value = value;
        this.title = title;
        this.transitions = transitions;
    }

    /** 1: the preview plays in BackgroundFrameView, 2: in VideoPreviewView. */
    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public List<TransitionEffects.Transition> getTransitions() {
        return transitions;
    }
}
