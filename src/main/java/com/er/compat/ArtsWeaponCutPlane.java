/*
 * Measures how the blade's cutting plane is turned around a projectile's flight heading, as an
 * angle in degrees from 0 up to 180. sampleRoll reads the weapon arts mod's baked blade segment at
 * an animation time and fixes that segment to the Tool_R joint. It then carries the segment
 * through the joint's poses one sample interval before and after that time, which gives the
 * blade's motion. roll turns the blade vector, that motion and the heading into the angle.
 * Unusable input, a failed lookup or a failed call yields Float.NaN instead of an angle.
 */
package com.er.compat;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Computes the roll of the blade's cut plane around the flight heading. */
public final class ArtsWeaponCutPlane {

    /**
     * looked guards a one-time reflective lookup; sample stays null unless every check in that
     * lookup passed.
     */
    private static boolean looked;
    private static Method sample, direction, tip, grip;

    private ArtsWeaponCutPlane() {}

    /** Blade axis and arc velocity -> roll of the cut around the heading, in degrees within [0, 180). */
    public static float roll(Vec3 bladeDirection, Vec3 velocity, Vec3 heading) {
        // NaN here, and after the derived side vector fails valid, tells the caller no cut plane
        // could be measured.
        if (!valid(bladeDirection) || !valid(velocity) || !valid(heading)) return Float.NaN;
        Vec3 motion = heading.m_82541_();
        Vec3 blade = bladeDirection.m_82541_();
        Vec3 side = blade.m_82537_(velocity.m_82541_());
        side = side.m_82546_(motion.m_82490_(side.m_82526_(motion)));
        if (!valid(side)) return Float.NaN;

        Vec3 rollZero = side.m_82541_().m_82537_(motion).m_82541_();
        // The reference axis switches from (0,1,0) to (0,0,1) once the unit heading's f_82480_
        // component exceeds 0.95 in magnitude.
        Vec3 zero = Math.abs(motion.f_82480_) > 0.95D ? new Vec3(0, 0, 1)
                : new Vec3(0, 1, 0);
        Vec3 yaw = motion.m_82537_(zero).m_82541_();
        Vec3 pitch = yaw.m_82537_(motion);
        double radians = Math.atan2(-rollZero.m_82526_(pitch), rollZero.m_82526_(yaw));
        // atan2 yields -180 to 180 degrees, so adding 90 and 360 keeps the sum between 270 and 630
        // and the remainder in [0, 180). For example, -90 gives 360 % 180 = 0, while 0 gives 450 %
        // 180 = 90 and 180 gives 630 % 180 = 90, so rolls half a turn apart fold together.
        return (float) ((Math.toDegrees(radians) + 90.0D + 360.0D) % 180.0D);
    }

    private static boolean valid(Vec3 v) {
        // Rejects null, a non-finite m_82556_() value, and values at or below 1e-10.
        return v != null && Double.isFinite(v.m_82556_()) && v.m_82556_() > 1.0E-10D;
    }

    /** Samples the baked blade-tip arc one cadence before and after {@code time}. */
    public static float sampleRoll(LivingEntity entity, StaticAnimation animation,
            float time, Vec3 heading) {
        if (!looked) {
            looked = true;
            try {
                Method method = Class.forName(
                        "com.bk.arts.vfx.effect.WeaponPathSample", false,
                        ArtsWeaponCutPlane.class.getClassLoader())
                        .getMethod("sample", LivingEntity.class, StaticAnimation.class,
                                float.class);
                if (!Modifier.isStatic(method.getModifiers())) {
                    throw new NoSuchMethodException("static sample");
                }
                // The accessors are taken from the sample method's return type, so they are bound
                // to whatever type the arts mod bakes.
                direction = method.getReturnType().getMethod("direction");
                tip = method.getReturnType().getMethod("tip");
                grip = method.getReturnType().getMethod("grip");
                if (direction.getReturnType() != Vec3.class || tip.getReturnType() != Vec3.class) {
                    throw new NoSuchMethodException("Vec3 segment");
                }
                // sample is assigned last, so a failure at any earlier check leaves it null and
                // sampleRoll returns NaN.
                sample = method;
            } catch (ReflectiveOperationException | RuntimeException | LinkageError noArc) {
                sample = null;        // their geometry changed: draw no cut rather than a wrong one
            }
        }
        if (sample == null || entity == null || animation == null || !Float.isFinite(time)) {
            return Float.NaN;
        }
        // Clamps time into the animation, and the window shrinks at the ends rather than leaving
        // it. With a total of 1.0 and time 0.005, current is 0.005, before is 0 and after is about
        // 0.0217.
        float current = Math.max(0.0F, Math.min(animation.getTotalTime(), time));
        float before = Math.max(0.0F, current - SOURCE_SAMPLE_INTERVAL);
        float after = Math.min(animation.getTotalTime(), current + SOURCE_SAMPLE_INTERVAL);
        // A zero-length animation gives before = after = 0 and stops here.
        if (after - before < 1.0E-6F) return Float.NaN;
        try {
            Object bake = sample.invoke(null, entity, animation, current);
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(
                    entity, LivingEntityPatch.class);
            if (patch == null || patch.getServerAnimator() == null) return Float.NaN;
            AnimationPlayer player = patch.getServerAnimator().getPlayerFor(null);
            float passed = player.getElapsedTime() - player.getPrevElapsedTime();
            // The fraction of the last server step reached by current, clamped to [0, 1]. A
            // previous time of 0.40, an elapsed time of 0.45 and a current of 0.42 give 0.4, and a
            // step with no elapsed time uses 1.
            float partial = passed < 1.0E-7F ? 1.0F
                    : Math.max(0.0F, Math.min(1.0F, (current - player.getPrevElapsedTime())
                    / passed));
            Armature armature = patch.getArmature();
            Joint joint = armature.searchJointByName("Tool_R");
            // The same body matrix is used for all three poses, so only the joint pose differs
            // between the current, earlier and later transforms.
            OpenMatrix4f body = new OpenMatrix4f().rotateDeg(180.0F, Vec3f.Y_AXIS)
                    .mulBack(patch.getModelMatrix(partial));
            OpenMatrix4f currentJoint = armature.getBoundTransformFor(
                    animation.getPoseByTime(patch, current, partial), joint).mulFront(body);
            Vec3 currentBlade = ((Vec3) tip.invoke(bake)).m_82546_((Vec3) grip.invoke(bake));
            // Inverting the current joint transform without its translation expresses the blade
            // vector in the joint's own axes, so it turns with the joint when the earlier and
            // later poses are applied.
            Vec3 jointCurrentAxis = OpenMatrix4f.transform(
                    OpenMatrix4f.invert(currentJoint.removeTranslation(), null), currentBlade);
            OpenMatrix4f earlierJoint = armature.getBoundTransformFor(
                    animation.getPoseByTime(patch, before, partial), joint).mulFront(body);
            OpenMatrix4f laterJoint = armature.getBoundTransformFor(
                    animation.getPoseByTime(patch, after, partial), joint).mulFront(body);
            Vec3 later = OpenMatrix4f.transform(laterJoint, jointCurrentAxis);
            Vec3 earlier = OpenMatrix4f.transform(earlierJoint, jointCurrentAxis);
            // The change of that axis between the earlier and later poses serves as the blade's
            // motion over a window of up to two intervals.
            Vec3 motion = later.m_82546_(earlier);
            return roll(currentBlade, motion, heading);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError noPath) {
            return Float.NaN;
        }
    }
    /**
     * One sixtieth of animation time, about 0.0167, taken on each side of the sampled time.
     */
    private static final float SOURCE_SAMPLE_INTERVAL = 1.0F / 60.0F;
}
