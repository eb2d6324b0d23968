// Stand-in for the host API type yesman.epicfight.model.armature.HumanoidArmature: only what the mod calls.
package yesman.epicfight.model.armature;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;

/** A biped armature with its named joints as fields. */
public class HumanoidArmature extends Armature {
    public final Joint thighR;
    public final Joint legR;
    public final Joint kneeR;
    public final Joint thighL;
    public final Joint legL;
    public final Joint kneeL;
    public final Joint torso;
    public final Joint chest;
    public final Joint head;
    public final Joint shoulderR;
    public final Joint armR;
    public final Joint handR;
    public final Joint toolR;
    public final Joint elbowR;
    public final Joint shoulderL;
    public final Joint armL;
    public final Joint handL;
    public final Joint toolL;
    public final Joint elbowL;

    public HumanoidArmature(String name, Joint rootJoint) {
        super(name, rootJoint);
        thighR = searchJointByName("Thigh_R");
        legR = searchJointByName("Leg_R");
        kneeR = searchJointByName("Knee_R");
        thighL = searchJointByName("Thigh_L");
        legL = searchJointByName("Leg_L");
        kneeL = searchJointByName("Knee_L");
        torso = searchJointByName("Torso");
        chest = searchJointByName("Chest");
        head = searchJointByName("Head");
        shoulderR = searchJointByName("Shoulder_R");
        armR = searchJointByName("Arm_R");
        handR = searchJointByName("Hand_R");
        toolR = searchJointByName("Tool_R");
        elbowR = searchJointByName("Elbow_R");
        shoulderL = searchJointByName("Shoulder_L");
        armL = searchJointByName("Arm_L");
        handL = searchJointByName("Hand_L");
        toolL = searchJointByName("Tool_L");
        elbowL = searchJointByName("Elbow_L");
    }
}
