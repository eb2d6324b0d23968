package com.er.compat;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

/**
 * On an essence discovery the weapon arts send invaders after the player. Without the arts
 * nothing comes.
 */
public final class EssenceInvaders {
    private EssenceInvaders() {}

    private static Method invade;
    private static boolean probed;

    public static void onDiscovery(ServerPlayer player) {
        try {
            if (!probed) {
                probed = true;
                invade = Class.forName("com.bk.arts.invasion.Invasions")
                        .getMethod("onEssenceDiscovery", ServerPlayer.class);
            }
            if (invade != null) invade.invoke(null, player);
        } catch (ReflectiveOperationException | LinkageError e) {
            invade = null;
        }
    }
}
