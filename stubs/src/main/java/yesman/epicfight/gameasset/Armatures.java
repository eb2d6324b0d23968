// Stand-in for the host API type yesman.epicfight.gameasset.Armatures: only what the mod calls.
package yesman.epicfight.gameasset;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * The built-in armatures. The biped's joint tree is built here; bone offsets come from model files
 * (art, not read), so every joint's bind transform is identity.
 */
public class Armatures {
    public static final ArmatureAccessor<HumanoidArmature> BIPED =
            new ArmatureAccessor<>(new ResourceLocation("epicfight", "entity/biped"), Armatures::biped);

    private static HumanoidArmature biped() {
        int[] id = {0};
        Joint root = joint("Root", id);
        Joint thighR = joint("Thigh_R", id), legR = joint("Leg_R", id), kneeR = joint("Knee_R", id);
        Joint thighL = joint("Thigh_L", id), legL = joint("Leg_L", id), kneeL = joint("Knee_L", id);
        Joint torso = joint("Torso", id), chest = joint("Chest", id), head = joint("Head", id);
        Joint shoulderR = joint("Shoulder_R", id), armR = joint("Arm_R", id), handR = joint("Hand_R", id),
                toolR = joint("Tool_R", id), elbowR = joint("Elbow_R", id);
        Joint shoulderL = joint("Shoulder_L", id), armL = joint("Arm_L", id), handL = joint("Hand_L", id),
                toolL = joint("Tool_L", id), elbowL = joint("Elbow_L", id);
        root.addSubJoints(thighR, thighL, torso);
        thighR.addSubJoints(legR);
        legR.addSubJoints(kneeR);
        thighL.addSubJoints(legL);
        legL.addSubJoints(kneeL);
        torso.addSubJoints(chest);
        chest.addSubJoints(head, shoulderR, shoulderL);
        shoulderR.addSubJoints(armR);
        armR.addSubJoints(handR, elbowR);
        handR.addSubJoints(toolR);
        shoulderL.addSubJoints(armL);
        armL.addSubJoints(handL, elbowL);
        handL.addSubJoints(toolL);
        return new HumanoidArmature("biped", root);
    }

    private static Joint joint(String name, int[] id) {
        return new Joint(name, id[0]++, new OpenMatrix4f());
    }

    /** An armature handle; the armature is built on first {@code get()}. */
    public static class ArmatureAccessor<A extends Armature> implements AssetAccessor<A> {
        private final ResourceLocation registryName;
        private final Supplier<A> factory;
        private A armature;

        public ArmatureAccessor(ResourceLocation registryName, Supplier<A> factory) {
            this.registryName = registryName;
            this.factory = factory;
        }

        @Override
        public synchronized A get() {
            if (armature == null) armature = factory.get();
            return armature;
        }

        @Override
        public ResourceLocation registryName() {
            return registryName;
        }

        @Override
        public String toString() {
            return registryName.toString();
        }
    }
}
