// Stand-in for the host API type yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch: only what the mod calls.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;

/** Patch of a server-side player. */
public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }
}
