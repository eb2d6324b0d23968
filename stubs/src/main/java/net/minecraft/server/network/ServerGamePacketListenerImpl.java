// Stand-in for the host API type net.minecraft.server.network.ServerGamePacketListenerImpl: only what the mod calls.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's game connection; in the stand-in the network connection may be null. */
public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        // The player is dropped here; the game's listener stores it.
        this.server = server;
        this.f_9742_ = connection;
    }
}
