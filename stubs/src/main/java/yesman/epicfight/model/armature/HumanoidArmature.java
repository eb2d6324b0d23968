// Stand-in for the host API type yesman.epicfight.model.armature.HumanoidArmature: only what the mod calls.
package yesman.epicfight.model.armature;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;

/** A biped armature with its named joints as fields. */
public class HumanoidArmature extends Armature {
    public final Joint legR;
    public final Joint legL;
    public final Joint chest;
    public final Joint handR;
    public final Joint toolR;
    public final Joint handL;
    public final Joint toolL;

    public HumanoidArmature(String name, Joint rootJoint) {
        super(name, rootJoint);
        legR = searchJointByName("Leg_R");
        legL = searchJointByName("Leg_L");
        chest = searchJointByName("Chest");
        handR = searchJointByName("Hand_R");
        toolR = searchJointByName("Tool_R");
        handL = searchJointByName("Hand_L");
        toolL = searchJointByName("Tool_L");
    }
}
