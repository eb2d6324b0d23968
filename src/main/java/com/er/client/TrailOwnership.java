/*
 * An animation counts as owned only when its registry name's namespace is er_animations; TrailBand
 * also checks particle ids against this namespace test before deferring to animation ownership.
 */
package com.er.client;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** Decides which animations' trails belong to this mod. */
public final class TrailOwnership {
    private TrailOwnership() {
    }

    public static boolean owns(AssetAccessor<? extends StaticAnimation> animation) {
        ResourceLocation id = animation == null ? null : animation.registryName();
        // A null animation, or one with no registry name, is never owned.
        return id != null && ownsNamespace(id.m_135827_());
    }

    static boolean ownsNamespace(String namespace) {
        return "er_animations".equals(namespace);
    }
}
