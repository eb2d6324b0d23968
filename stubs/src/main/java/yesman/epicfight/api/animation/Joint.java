// Stand-in for the host API type yesman.epicfight.api.animation.Joint: only what the mod calls.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

/** A bone of an armature: its name, id, bind (local) transform and children. */
public class Joint {
    public static final Joint EMPTY = new Joint("empty", -1, new OpenMatrix4f());

    private final String name;
    private final int id;
    private final OpenMatrix4f localTransform;
    private final List<Joint> subJoints = new ArrayList<>();

    public Joint(String name, int id, OpenMatrix4f localTransform) {
        this.name = name;
        this.id = id;
        this.localTransform = localTransform;
    }

    public void addSubJoints(Joint... joints) {
        Collections.addAll(subJoints, joints);
    }

    public List<Joint> getSubJoints() {
        return Collections.unmodifiableList(subJoints);
    }

    public String getName() {
        return name;
    }

    public OpenMatrix4f getLocalTransform() {
        return localTransform;
    }

    @Override
    public String toString() {
        return name;
    }
}
