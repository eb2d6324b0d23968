/*
 * Watches Epic Fight's guard key each client tick and turns a fresh press into an off-hand attack
 * request to the server. It does so only when the local player is in Epic Fight mode and in the
 * mixed stance, and only if the mixed guard key is not held too. The nested Keys class registers
 * that key on the mod bus, and mixedGuardHeld exposes its state.
 */
package com.er.client;

import com.er.combat.LeftAttackMessage;
import com.er.combat.MixedStance;
import com.er.status.ERNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * Mixed-stance input: the guard key swings the off-hand weapon, and guards only while the mixed
 * guard key is held with it (LeftHandEvents cancels any other guard cast in the stance).
 */
@Mod.EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT)
public final class LeftHandInput {
    /**
     * Defaults to left Alt; the translation keys give its name and category.
     */
    public static final KeyMapping MIXED_GUARD = new KeyMapping("key.er_animations.mixed_guard",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_ALT, "key.categories.er_animations.combat");

    /** The guard key's state last tick, so only a fresh press sends an attack. */
    private static boolean guardWasDown;

    private LeftHandInput() {}

    public static boolean mixedGuardHeld() {
        return MIXED_GUARD.m_90857_();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handles each tick once, in the end phase.
        if (event.phase != TickEvent.Phase.END) return;
        boolean down = EpicFightKeyMappings.GUARD.m_90857_();
        // Edge detection: holding the key sends one attack, not one per tick.
        boolean pressed = down && !guardWasDown;
        // Updated before any early return, so a press made while a screen is open does not count
        // as fresh once the screen closes.
        guardWasDown = down;
        Minecraft mc = Minecraft.m_91087_();
        // No attack with a screen open or while the press is meant as a guard.
        if (!pressed || mc.f_91074_ == null || mc.f_91080_ != null || mixedGuardHeld()) return;
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(mc.f_91074_, LocalPlayerPatch.class);
        // The server checks the stance, state and stamina again before it swings.
        if (patch != null && patch.isEpicFightMode() && MixedStance.isActive(patch)) {
            ERNetwork.CHANNEL.sendToServer(new LeftAttackMessage());
        }
    }

    @Mod.EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Keys {
        private Keys() {}

        @SubscribeEvent
        public static void register(RegisterKeyMappingsEvent event) {
            event.register(MIXED_GUARD);
        }
    }
}
