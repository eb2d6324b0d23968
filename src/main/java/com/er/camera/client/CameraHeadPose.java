/*
 * Holds one smoothed world-space head rotation in static state tied to a single patch and level,
 * and resets everything when either changes. apply advances the smoothing at most once per render
 * serial. Shadow passes reuse the last result without advancing. The per-frame step compares the
 * native head with the shown one, snapping or slerping according to the aim state and the
 * CameraAttackBlend progress. A separate write step then stores the correcting rotation into the
 * pose's Head front_result, keeping any earlier front result's transform and multiply function.
 */
package com.er.camera.client;

import com.er.camera.CameraAttackBlend;
import com.er.camera.CameraPolicy;
import com.er.camera.mixin.CameraJointEntriesAccess;

import java.util.Map;

import net.minecraft.client.Minecraft;

import org.joml.Quaternionf;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.utils.math.MathUtils;

/**
 * Eases the shown world-space head rotation toward the native pose's head while the camera/attack
 * blend is active, and writes the difference back into the pose as a Head front result.
 */
public final class CameraHeadPose {
	private CameraHeadPose() {}

	/**
	 * Compared by identity. A different patch or client level triggers reset before anything else
	 * runs.
	 */
	private static Object owner;
	private static Object level;
	/**
	 * -1 marks that no render serial has been solved yet.
	 */
	private static long frame = -1L;
	private static boolean ready, transition;
	private static double time;
	private static final CameraAttackBlend blend = new CameraAttackBlend();
	/**
	 * Mutated in place each frame, so it carries the smoothed rotation from one frame to the next.
	 */
	private static final Quaternionf shown = new Quaternionf();

	public static void reset() { owner = null; level = null; frame = -1L; ready = false; transition = false; blend.reset(); }

	private static Quaternionf world(CameraVisualFacing.Scope s, Pose pose, float partial) {
		var stack = new com.mojang.blaze3d.vertex.PoseStack();
		MathUtils.mulStack(stack, s.patch().getModelMatrix(partial));
		MathUtils.mulStack(stack, s.patch().getArmature()
				.getBoundTransformFor(pose, s.patch().getArmature().searchJointByName("Head")));
		// Combines the model matrix with the bound Head transform, then extracts the rotation and
		// normalizes it, since the matrix may include scale.
		return stack.m_85850_().m_252922_().getUnnormalizedRotation(new Quaternionf()).normalize();
	}

	/**
	 * Updates the smoothed head once per render frame and, when it differs from the native head,
	 * replaces the pose's Head front result with the correcting rotation.
	 */
	public static void apply(ClientAnimator animator, Pose pose, float partial) {
		CameraVisualFacing.Scope s = CameraVisualFacing.current();
		// Returns early unless the scope belongs to this same animator and both the pose and the
		// armature have a Head joint.
		if (s == null || s.patch().getClientAnimator() != animator || !pose.hasTransform("Head") || !s.patch().getArmature().hasJoint("Head")) return;
		Minecraft mc = Minecraft.m_91087_();
		if (owner != s.patch() || level != mc.f_91073_) { reset(); owner = s.patch(); level = mc.f_91073_; }
		Quaternionf nativeHead = world(s, pose, partial);
		// Shadow passes reuse the last solved head without advancing the smoothing clock.
		boolean shadow = CameraShaderFade.shadowPass();
		double now = CameraClient.renderTime();
		long serial = CameraClient.renderSerial();
		if (!shadow && frame != serial) {
			// dt is clamped to 0–0.1: a 0.25 gap counts as 0.1, and the first frame after reset
			// uses 0.
			double dt = ready ? CameraPolicy.clamp(now - time, 0.0, 0.1) : 0.0;
			time = now;
			if (!ready) { shown.set(nativeHead); ready = true; }
			boolean input = mc.f_91066_.f_92096_.m_90857_() || CameraClient.innateInput();
			AnimationPlayer clock = s.patch().getAnimator().getPlayerFor(null);
			boolean attack = clock != null && clock.getRealAnimation() != null && clock.getRealAnimation().get() instanceof AttackAnimation;
			// While aiming, the blend is cleared and the shown head snaps to the native one.
			if (s.aimed()) { transition = false; blend.reset(); shown.set(nativeHead); }
			else {
				var progress = blend.update(input, attack, now);
				// When the blend is inactive and no transition is pending, the head snaps instead
				// of easing.
				if (!progress.active() && !transition) shown.set(nativeHead);
				else {
					// The angle is 2·acos(|dot|) in degrees. The absolute value treats q and −q as
					// equal, and min guards against rounding above 1. A dot of 0.7071 gives 45° ×
					// 2 = 90°.
					double angle = Math.toDegrees(2 * Math.acos(Math.min(1.0F, Math.abs(shown.dot(nativeHead)))));
					float r = (float)CameraAttackBlend.turnFraction(angle, dt);
					shown.slerp(nativeHead, r).normalize();
					// The transition stays on until the blend is inactive and one step reaches the
					// full fraction 1.
					transition = progress.active() || r < 1.0F;
				}
			}
			frame = serial;
		}
		// A shadow pass still writes the last shown head while a transition is pending, so shadows
		// match the visible model.
		if (shadow && !transition) return;
		// When the two rotations are nearly equal (|dot| > 0.9999999), the pose is left
		// unmodified.
		if (!ready || s.aimed() || Math.abs(nativeHead.dot(shown)) > 0.9999999F) return;
		var head = yesman.epicfight.api.animation.JointTransform.empty()
				.copyFrom(pose.get("Head"));
		pose.putJointData("Head", head);
		Map<String, yesman.epicfight.api.animation.JointTransform.TransformEntry> entries =
				((CameraJointEntriesAccess)head).bk$entries();
		// The prior front_result is removed before world is recomputed, so the correction is
		// measured against the pose without it.
		var prior = entries.remove("front_result");
		var world = world(s, pose, partial);
		// This computes conj(world⁻¹·shown). JOML's conjugate and mul mutate world in place, so
		// world is not read again after this line.
		Quaternionf local = world.conjugate().mul(shown).conjugate().normalize();
		var replacement = prior == null ? yesman.epicfight.api.animation.JointTransform.empty()
				: yesman.epicfight.api.animation.JointTransform.empty().copyFrom(prior.transform);
		replacement.rotation().set(local);
		// The prior entry's multiply function is kept if there was one. Otherwise
		// OpenMatrix4f::mul is used.
		head.frontResult(replacement, prior == null
				? yesman.epicfight.api.utils.math.OpenMatrix4f::mul : prior.multiplyFunction);
	}
}
