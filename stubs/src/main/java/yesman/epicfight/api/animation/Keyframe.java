// Stand-in for the host API type yesman.epicfight.api.animation.Keyframe: only what the mod calls.
package yesman.epicfight.api.animation;

/** A joint transform at a time. */
public class Keyframe {
    private float time;
    private final JointTransform transform;

    public Keyframe(float time, JointTransform transform) {
        this.time = time;
        this.transform = transform;
    }

    public float time() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public JointTransform transform() {
        return transform;
    }
}
