// Stand-in for the host API type net.minecraft.network.protocol.game.ServerboundMovePlayerPacket: the player's move/turn packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public abstract class ServerboundMovePlayerPacket implements Packet<ServerGamePacketListener> {
    protected final double x;
    protected final double y;
    protected final double z;
    protected final float yRot;
    protected final float xRot;
    protected final boolean onGround;

    /**
     * hasPos and hasRot are ignored here, while Minecraft's packet keeps them as flags for whether
     * position or rotation is sent.
     */
    protected ServerboundMovePlayerPacket(double x, double y, double z, float yRot, float xRot, boolean onGround, boolean hasPos, boolean hasRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
        this.onGround = onGround;
    }

    @Override
    public void m_5797_(ServerGamePacketListener listener) {
        listener.m_7185_(this);
    }

    public static class Rot extends ServerboundMovePlayerPacket {
        public Rot(float yRot, float xRot, boolean onGround) {
            super(0.0, 0.0, 0.0, yRot, xRot, onGround, false, true);
        }

        @Override
        public void m_5779_(FriendlyByteBuf buf) {
            buf.writeFloat(yRot);
            buf.writeFloat(xRot);
            buf.writeByte(onGround ? 1 : 0);
        }
    }
}
