/*
 * Tells arm renderers when to draw the handwrap overlay and which texture it uses.
 */
package com.er.client;

import com.er.registry.ERItems;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** The wraps drawn over a player's arms while the handwraps are held. */
public final class HandwrapsAppearance {
    private static final ResourceLocation WRAPS = new ResourceLocation("er_animations", "textures/entity/handwraps.png");

    private HandwrapsAppearance() {}

    /** Only client players wear the wraps, holding the handwraps in either hand. */
    public static boolean active(LivingEntity entity) {
        // Checks the stacks actually held in both hands on every call; living entities that are
        // not client players never qualify.
        return entity instanceof AbstractClientPlayer player
                && (player.m_21205_().m_150930_(ERItems.HANDWRAPS.get())
                || player.m_21206_().m_150930_(ERItems.HANDWRAPS.get()));
    }

    /** Laid out like a player skin, so it fits the arm model part and the skinned mesh alike. */
    public static ResourceLocation texture(AbstractClientPlayer player) {
        // Every player gets the same texture, whichever player is passed.
        return WRAPS;
    }
}
