/*
 * Gives the discovery hook a fixed entry point whose body does nothing, so calling it has no
 * effect.
 */
package com.er.compat;

import net.minecraft.server.level.ServerPlayer;

/**
 * On an essence discovery another mod may send invaders after the player. No code here names
 * that mod's side, so nothing comes.
 */
public final class EssenceInvaders {
    private EssenceInvaders() {}

    public static void onDiscovery(ServerPlayer player) {
    }
}
