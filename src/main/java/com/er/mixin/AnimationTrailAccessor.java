/*
 * Exposes AnimationTrailParticle's animation asset and its list of invisible trail edges, so other
 * mixins can read both by casting a particle to this interface.
 */
package com.er.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;

@Mixin(AnimationTrailParticle.class)
public interface AnimationTrailAccessor {

    @Accessor(value = "animation", remap = false)
    AssetAccessor<? extends StaticAnimation> er$animation();

    @Accessor(value = "invisibleTrailEdges", remap = false)
    List<AbstractTrailParticle.TrailEdge> er$invisibleTrailEdges();
}
