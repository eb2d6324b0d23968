// Stand-in for the host API type yesman.epicfight.api.animation.TransformSheet: only what the mod calls.
package yesman.epicfight.api.animation;

/** A joint's keyframes over time, interpolated linearly. */
public class TransformSheet {
    public static final TransformSheet EMPTY_SHEET = new TransformSheet(new Keyframe[0]);

    private Keyframe[] keyframes;

    public TransformSheet(Keyframe[] keyframes) {
        this.keyframes = keyframes;
    }

    public Keyframe[] getKeyframes() {
        return keyframes;
    }

    public void readFrom(TransformSheet other) {
        Keyframe[] copy = new Keyframe[other.keyframes.length];
        for (int i = 0; i < copy.length; i++)
            copy[i] = new Keyframe(other.keyframes[i].time(), JointTransform.empty().copyFrom(other.keyframes[i].transform()));
        this.keyframes = copy;
    }

    /** The transform at {@code time}; an empty sheet gives an empty transform. */
    public JointTransform getInterpolatedTransform(float time) {
        if (keyframes.length == 0) return JointTransform.empty();
        if (time <= keyframes[0].time()) return JointTransform.empty().copyFrom(keyframes[0].transform());
        for (int i = 1; i < keyframes.length; i++) {
            Keyframe prev = keyframes[i - 1];
            Keyframe next = keyframes[i];
            if (time <= next.time()) {
                float span = next.time() - prev.time();
                float progress = span <= 0.0F ? 1.0F : (time - prev.time()) / span;
                return JointTransform.interpolate(prev.transform(), next.transform(), progress);
            }
        }
        return JointTransform.empty().copyFrom(keyframes[keyframes.length - 1].transform());
    }
}
