// Stand-in for the host API type yesman.epicfight.api.animation.AnimationClip: only what the mod calls.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

/** Keyframe sheets by joint name, and the clip's length in seconds. */
public class AnimationClip {
    private final Map<String, TransformSheet> jointTransforms = new HashMap<>();
    private float clipTime;

    public void addJointTransform(String joint, TransformSheet sheet) {
        jointTransforms.put(joint, sheet);
    }

    public TransformSheet getJointTransform(String joint) {
        return jointTransforms.get(joint);
    }

    public Map<String, TransformSheet> getJointTransforms() {
        return jointTransforms;
    }

    public void reset() {
        jointTransforms.clear();
    }

    public float getClipTime() {
        return clipTime;
    }

    public void setClipTime(float clipTime) {
        this.clipTime = clipTime;
    }

    /** The clip's pose at {@code time}. */
    public Pose getPoseInTime(float time) {
        Pose pose = new Pose();
        jointTransforms.forEach((name, sheet) -> pose.putJointData(name, sheet.getInterpolatedTransform(time)));
        return pose;
    }
}
