// Stand-in for the host API type yesman.epicfight.api.animation.types.AimAnimation: only what the mod calls.
package yesman.epicfight.api.animation.types;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationProperty.PoseModifier;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

/**
 * An aiming loop: its pose blends toward the look-up or look-down pose by the entity's pitch, and the
 * chest turns by the difference between head and body yaw.
 */
public class AimAnimation extends StaticAnimation {
    public final AnimationAccessor<StaticAnimation> lookUp;
    public final AnimationAccessor<StaticAnimation> lookDown;

    public AimAnimation(boolean repeatPlay, AnimationAccessor<? extends AimAnimation> accessor, AnimationAccessor<StaticAnimation> lookUp,
                        AnimationAccessor<StaticAnimation> lookDown, AnimationAccessor<StaticAnimation> lying,
                        AssetAccessor<? extends Armature> armature) {
        this(GENERAL_TRANSITION_TIME, repeatPlay, accessor, lookUp, lookDown, lying, armature);
    }

    public AimAnimation(float transitionTime, boolean repeatPlay, AnimationAccessor<? extends AimAnimation> accessor,
                        AnimationAccessor<StaticAnimation> lookUp, AnimationAccessor<StaticAnimation> lookDown,
                        AnimationAccessor<StaticAnimation> lying, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, repeatPlay, accessor, armature);
        this.lookUp = lookUp;
        // The constructors take the lying accessor but this stub never stores or plays it. Epic
        // Fight's aim animation switches to that pose while the entity is lying down.
        this.lookDown = lookDown;
        PoseModifier pitch = (self, pose, entitypatch, time, partialTicks) -> {
            AimAnimation aim = (AimAnimation) self;
            float xRot = entitypatch.getOriginal().m_146909_();
            AnimationAccessor<StaticAnimation> toward = xRot < 0.0F ? aim.lookUp : aim.lookDown;
            if (toward == null || toward.get() == null) return;
            Pose blended = Pose.interpolatePose(new Pose(), toward.get().getRawPose(time), Math.min(1.0F, Math.abs(xRot) / 90.0F));
            blended.getJointTransformData().forEach(pose::putJointData);
        };
        PoseModifier yaw = (self, pose, entitypatch, time, partialTicks) -> {
            LivingEntity entity = entitypatch.getOriginal();
            float headYaw = Mth.m_14179_(partialTicks, entity.f_20886_, entity.f_20885_);
            float bodyYaw = Mth.m_14179_(partialTicks, entity.f_20884_, entity.f_20883_);
            JointTransform chest = pose.getOrDefaultTransform("Chest");
            chest.rotation().rotateY((float) Math.toRadians(-Mth.m_14177_(headYaw - bodyYaw)));
            pose.putJointData("Chest", chest);
        };
        addProperty(StaticAnimationProperty.POSE_MODIFIER, (self, pose, entitypatch, time, partialTicks) -> {
            pitch.modify(self, pose, entitypatch, time, partialTicks);
            yaw.modify(self, pose, entitypatch, time, partialTicks);
        });
    }
}
