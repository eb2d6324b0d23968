/*
 * Stops an animation trail from adding curves once its owner no longer plays the animation the
 * trail was made for, and repairs short curve history before each new curve. Only trails passing
 * er$ownsTrail are changed; every other trail keeps its normal behaviour. canCreateNextCurve and
 * createNextCurve both consult er$belongsToCurrentAnimation. In createNextCurve, the first stored
 * boolean is also forced true while BladeWake.ribbonWaits holds.
 */
package com.er.mixin;

import com.er.client.TrailBand;
import com.er.client.wake.BladeWake;
import com.er.client.wake.TrailCurveHistory;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Keeps the trail history attached to its own animation instance. Once the
 * owner stops playing that animation, the trail creates no further curves.
 */
@Mixin(AnimationTrailParticle.class)
public abstract class AnimationTrailHistoryMixin {

    /**
     * Latch: once set it is never cleared in this class, so an interrupted trail stays stopped
     * even if the animation plays again.
     */
    @Unique
    private boolean er$animationInterrupted;

    @Inject(method = "canCreateNextCurve", at = @At("HEAD"), cancellable = true,
            remap = false, require = 1)
    private void er$observeInterruptionEveryTick(final CallbackInfoReturnable<Boolean> cir) {
        // Unowned trails always pass this check, so only owned trails can be refused a curve here.
        if (!er$belongsToCurrentAnimation()) {
            cir.setReturnValue(false);
        }
    }

    @Unique
    private boolean er$belongsToCurrentAnimation() {
        if (!er$ownsTrail()) {
            return true;
        }
        if (er$animationInterrupted) {
            return false;
        }
        final TrailParticleAccessor particle = (TrailParticleAccessor) this;
        final AnimationTrailAccessor trail = (AnimationTrailAccessor) this;
        // A missing or non-LivingEntityPatch owner, a null original, a false m_6084_ result, or a
        // missing animator all count as interruption and set the latch.
        if (!(particle.er$owner() instanceof final LivingEntityPatch<?> patch)
                || patch.getOriginal() == null
                || !((LivingEntity) patch.getOriginal()).m_6084_()
                || patch.getAnimator() == null) {
            er$animationInterrupted = true;
            return false;
        }

        // The player found must still be running this exact animation asset, compared by identity.
        // A player now running another animation counts as interruption.
        final AnimationPlayer expected = patch.getAnimator()
                .getPlayerFor(trail.er$animation());
        if (expected != null && expected.getRealAnimation() == trail.er$animation()) {
            return true;
        }

        er$animationInterrupted = true;
        return false;
    }

    @Inject(method = "createNextCurve", at = @At("HEAD"),
            cancellable = true, remap = false, require = 1)
    private void er$keepCurveHistoryValid(final CallbackInfo ci) {
        // Needed even though the next check passes unowned trails, because otherwise unowned
        // trails would fall through to the history repair below.
        if (!er$ownsTrail()) {
            return;
        }

        if (!er$belongsToCurrentAnimation()) {
            ci.cancel();
            return;
        }

        final TrailParticleAccessor particle = (TrailParticleAccessor) this;
        final AnimationTrailAccessor trail = (AnimationTrailAccessor) this;
        // Runs at HEAD, so the history is repaired before the original curve code reads the edges.
        // Each edge the repair creates copies a source edge's start and end with the full
        // trailLifetime.
        TrailCurveHistory.repairShortHistory(particle.er$trailEdges(),
                trail.er$invisibleTrailEdges(), particle.er$trailInfo().interpolateCount(),
                source -> new AbstractTrailParticle.TrailEdge(source.start, source.end,
                        particle.er$trailInfo().trailLifetime()));
    }

    @ModifyVariable(method = "createNextCurve", at = @At("STORE"), ordinal = 0,
            remap = false, require = 1, expect = 1, allow = 1)
    private boolean er$useNativePreContactHistory(final boolean invisibleTrail) {
        if (!er$ownsTrail()) {
            return invisibleTrail;
        }
        final TrailParticleAccessor particle = (TrailParticleAccessor) this;
        // The new edge stays invisible while the blade wake holds the ribbon back.
        return invisibleTrail || BladeWake.ribbonWaits(particle.er$owner(), particle.er$trailInfo(),
                ((AnimationTrailAccessor) this).er$animation());
    }

    @Unique
    private boolean er$ownsTrail() {
        // The exact-class check excludes subclasses of AnimationTrailParticle, even when TrailBand
        // would claim them.
        return AnimationTrailParticle.class.equals(getClass())
                && TrailBand.ownsParticle(((TrailParticleAccessor) this).er$trailInfo(),
                        ((AnimationTrailAccessor) this).er$animation());
    }
}
