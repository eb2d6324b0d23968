// Stand-in for the host API type yesman.epicfight.api.animation.Pose: only what the mod calls.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Joint transforms by joint name. */
public class Pose {
    private final Map<String, JointTransform> jointTransformData = new HashMap<>();

    public void putJointData(String name, JointTransform transform) {
        jointTransformData.put(name, transform);
    }

    public Map<String, JointTransform> getJointTransformData() {
        return jointTransformData;
    }

    /** The joint's transform, or null when the pose has none for it. */
    public JointTransform get(String name) {
        return jointTransformData.get(name);
    }

    /** The joint's transform, or a new empty one (not stored) when the pose has none. */
    public JointTransform getOrDefaultTransform(String name) {
        JointTransform transform = jointTransformData.get(name);
        return transform != null ? transform : JointTransform.empty();
    }

    public boolean hasTransform(String name) {
        return jointTransformData.containsKey(name);
    }

    public static Pose interpolatePose(Pose from, Pose to, float progress) {
        Pose pose = new Pose();
        Set<String> names = new HashSet<>(from.jointTransformData.keySet());
        names.addAll(to.jointTransformData.keySet());
        for (String name : names) {
            JointTransform a = from.jointTransformData.getOrDefault(name, JointTransform.empty());
            JointTransform b = to.jointTransformData.getOrDefault(name, JointTransform.empty());
            pose.putJointData(name, JointTransform.interpolate(a, b, progress));
        }
        return pose;
    }
}
