// Stand-in for the host API type yesman.epicfight.api.model.Armature: only what the mod calls.
package yesman.epicfight.api.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

/** A joint hierarchy; joints are found by name. */
public class Armature {
    private final String name;
    private final Map<String, Joint> jointsByName = new LinkedHashMap<>();
    public final Joint rootJoint;

    public Armature(String name, Joint rootJoint) {
        this.name = name;
        this.rootJoint = rootJoint;
        collect(rootJoint);
    }

    private void collect(Joint joint) {
        jointsByName.put(joint.getName(), joint);
        for (Joint sub : joint.getSubJoints()) collect(sub);
    }

    public Joint searchJointByName(String name) {
        return jointsByName.get(name);
    }

    public boolean hasJoint(String name) {
        return jointsByName.containsKey(name);
    }

    /**
     * The joint's model-space matrix under {@code pose}: the product, from the root down, of each
     * joint's bind transform and its posed transform. A joint not in this armature gives identity.
     */
    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        List<Joint> path = new ArrayList<>();
        if (joint == null || !pathTo(rootJoint, joint, path)) return new OpenMatrix4f();
        OpenMatrix4f result = new OpenMatrix4f();
        for (Joint step : path) result = pose.getOrDefaultTransform(step.getName()).getAnimationBoundMatrix(step, result);
        return result;
    }

    private static boolean pathTo(Joint from, Joint target, List<Joint> path) {
        path.add(from);
        if (from == target) return true;
        for (Joint sub : from.getSubJoints()) if (pathTo(sub, target, path)) return true;
        path.remove(path.size() - 1);
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
