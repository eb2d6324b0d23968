// Stand-in for the host API type yesman.epicfight.api.animation.types.ActionAnimation: only what the mod calls.
package yesman.epicfight.api.animation.types;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationProperty.ActionAnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * An animation that moves the entity by its root coordinates (the clip's "Root" sheet, or what the
 * COORD_SET_* properties put in the entity's coordinate sheet) and locks its own movement until
 * {@code postDelay}.
 */
public class ActionAnimation extends MainFrameAnimation {
    private static final Map<LivingEntityPatch<?>, TransformSheet> COORDS = new WeakHashMap<>();

    public ActionAnimation(float transitionTime, AnimationAccessor<? extends ActionAnimation> accessor,
                           AssetAccessor<? extends Armature> armature) {
        this(transitionTime, Float.MAX_VALUE, accessor, armature);
    }

    public ActionAnimation(float transitionTime, float postDelay, AnimationAccessor<? extends ActionAnimation> accessor,
                           AssetAccessor<? extends Armature> armature) {
        super(transitionTime, accessor, armature);
        newTimePair(0.0F, postDelay)
                .addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.UPDATE_LIVING_MOTION, false)
                .addState(EntityState.CAN_BASIC_ATTACK, false)
                .addState(EntityState.CAN_SKILL_EXECUTION, false)
                .addState(EntityState.TURNING_LOCKED, true)
                .newTimePair(0.0F, Float.MAX_VALUE)
                .addState(EntityState.INACTION, true);
        addProperty(StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
    }

    /** The entity's coordinate sheet for the action it plays. */
    protected static synchronized TransformSheet coordOf(LivingEntityPatch<?> entitypatch) {
        return COORDS.computeIfAbsent(entitypatch, p -> new TransformSheet(new yesman.epicfight.api.animation.Keyframe[0]));
    }

    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        super.begin(entitypatch);
        TransformSheet coord = coordOf(entitypatch);
        coord.readFrom(getCoord());
        this.getProperty(ActionAnimationProperty.COORD_SET_BEGIN).ifPresent(setter -> setter.set(this, entitypatch, coord));
        if (this.getProperty(ActionAnimationProperty.STOP_MOVEMENT).orElse(false)) {
            LivingEntity entity = entitypatch.getOriginal();
            entity.m_20334_(0.0D, entity.m_20184_().f_82480_, 0.0D);
        }
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        super.tick(entitypatch);
        move(entitypatch, getAccessor());
    }

    @Override
    public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> fromAnimation, Pose startPose, boolean isOnSameLayer,
                                 float transitionTimeModifier, LivingEntityPatch<?> entitypatch, LinkAnimation dest) {
        super.setLinkAnimation(fromAnimation, startPose, isOnSameLayer, transitionTimeModifier, entitypatch, dest);
        TransformSheet coord = coordOf(entitypatch);
        coord.readFrom(getCoord());
        this.getProperty(ActionAnimationProperty.COORD_SET_BEGIN).ifPresent(setter -> setter.set(this, entitypatch, coord));
    }

    /** Moves the entity by this tick's root motion. */
    protected void move(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation) {
        Vec3 motion = getCoordVector(entitypatch, animation);
        if (motion.f_82479_ != 0.0D || motion.f_82480_ != 0.0D || motion.f_82481_ != 0.0D)
            entitypatch.getOriginal().m_6478_(MoverType.SELF, motion);
    }

    /** The root motion between the player's previous and current time, turned to the entity's body yaw. */
    public Vec3 getCoordVector(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation) {
        TransformSheet coord = coordOf(entitypatch);
        this.getProperty(ActionAnimationProperty.COORD_SET_TICK).ifPresent(setter -> setter.set(this, entitypatch, coord));
        AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(animation);
        if (player == null || coord.getKeyframes().length == 0) return new Vec3(0.0D, 0.0D, 0.0D);
        Vec3f now = coord.getInterpolatedTransform(player.getElapsedTime()).translation();
        Vec3f before = coord.getInterpolatedTransform(player.getPrevElapsedTime()).translation();
        LivingEntity entity = entitypatch.getOriginal();
        OpenMatrix4f yaw = OpenMatrix4f.createRotatorDeg(180.0F - entity.f_20883_, Vec3f.Y_AXIS);
        Vec3 delta = OpenMatrix4f.transform(yaw, new Vec3(now.x - before.x, now.y - before.y, now.z - before.z));
        boolean vertical = this.getProperty(ActionAnimationProperty.MOVE_VERTICAL).orElse(false);
        return new Vec3(delta.f_82479_, vertical ? delta.f_82480_ : 0.0D, delta.f_82481_);
    }
}
