// Stand-in for the host API type net.minecraft.network.protocol.game.ServerGamePacketListener: the server's game packet handler.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Declares only the move handler, while Minecraft's interface has one per serverbound packet.
 */
public interface ServerGamePacketListener extends PacketListener {
    /** handleMovePlayer */
    void m_7185_(ServerboundMovePlayerPacket packet);
}
