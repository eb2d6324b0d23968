/*
 * Adds a blade wake and optional smoothing to Epic Fight trail particles. At each tick start the
 * particle records whether it was still live; after makeTrailEdges fills the particle's own edge
 * list, particles of exactly AnimationTrailParticle either shed a wake only for weapon arts or,
 * when TrailBand owns them, are smoothed and then shed. The accessor interfaces give these hooks
 * the particle's private fields.
 */
package com.er.mixin;

import com.er.client.TrailBand;
import com.er.client.wake.BladeWake;
import com.er.client.wake.MagicalArtWake;
import com.er.client.wake.TrailSmoothing;
import com.er.client.wake.WakeConfig;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;

@Mixin(AbstractTrailParticle.class)
public abstract class TrailWakeMixin {
    /**
     * Holds the value captured at the most recent tick head and is passed unchanged to
     * BladeWake.shed.
     */
    @Unique private boolean er$windowOpen;

    /** Remembers whether the particle was still live at the start of this tick. */
    @Inject(method = {"tick", "m_5989_"}, at = @At("HEAD"), remap = false, require = 1)
    private void er$rememberTheWindow(CallbackInfo ci) {
        er$windowOpen = !((TrailParticleAccessor) this).er$shouldRemove();
    }

    @Inject(method = "makeTrailEdges", at = @At("TAIL"), remap = false, require = 1)
    private void er$shedTheWake(List<Vec3> startPositions, List<Vec3> endPositions,
                                List<AbstractTrailParticle.TrailEdge> dest, CallbackInfo ci) {
        TrailParticleAccessor self = (TrailParticleAccessor) this;
        // Ignores calls that fill any other list, and subclasses of AnimationTrailParticle,
        // because the exact class is compared.
        if (dest != self.er$trailEdges() || !AnimationTrailParticle.class.equals(getClass())) return;

        AssetAccessor<? extends StaticAnimation> animation = ((AnimationTrailAccessor) this).er$animation();
        if (!TrailBand.ownsParticle(self.er$trailInfo(), animation)) {
            // Particles outside the band only shed a wake for weapon arts, without smoothing.
            if (MagicalArtWake.isWeaponArt(animation))
                BladeWake.shed((AbstractTrailParticle) (Object) this, self.er$owner(),
                        self.er$trailInfo(), animation, dest, startPositions.size(), er$windowOpen);
            return;
        }
        // While ribbonWaits is true the edges stay unsmoothed and no wake is shed on this call.
        if (BladeWake.ribbonWaits(self.er$owner(), self.er$trailInfo(), animation)) return;
        TrailSmoothing.smooth(dest, startPositions.size(), WakeConfig.trailSmooth());
        BladeWake.shed((AbstractTrailParticle) (Object) this, self.er$owner(),
                self.er$trailInfo(), animation, dest, startPositions.size(), er$windowOpen);
    }
}
