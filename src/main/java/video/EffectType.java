package video;

import java.util.List;

/** The themes of the video preview: each names its view (getValue) and its transition set. */
public enum EffectType {
    Whole3D_BT(1),
    Shine(2);

    private final int value;

    EffectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public List<TransitionEffects.Transition> getTransitions() {
        return TransitionEffects.all();
    }
}
