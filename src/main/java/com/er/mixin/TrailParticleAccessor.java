/*
 * Mixin accessor over AbstractTrailParticle; TrailAlphaMixin and TrailBandMixin cast a trail
 * particle to it to read the owner and look and to replace the look.
 */
package com.er.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

/**
 * Exposes the trail's owner, look, visible edges and removal flag. remap = false because these
 * are Epic Fight field names.
 */
@Mixin(AbstractTrailParticle.class)
public interface TrailParticleAccessor {

    @Accessor(value = "owner", remap = false)
    EntityPatch<?> er$owner();

    @Accessor(value = "trailInfo", remap = false)
    TrailInfo er$trailInfo();

    /** The look is final in the particle; the rebuilt look replaces it once, right after construction. */
    @Mutable
    @Accessor(value = "trailInfo", remap = false)
    void er$trailInfo(TrailInfo trailInfo);

    /**
     * Returns the field's own list object, so changes to it act on the particle's edges.
     */
    @Accessor(value = "trailEdges", remap = false)
    List<AbstractTrailParticle.TrailEdge> er$trailEdges();

    /**
     * Read-only: there is no setter for the removal flag.
     */
    @Accessor(value = "shouldRemove", remap = false)
    boolean er$shouldRemove();
}
