/*
 * Carries one entity's ranged pose from server to client: its ids, the kind and flag bytes, the
 * server tick, the draw, reload and shot timestamps, the shot kind, and an epoch that
 * RangedClientAnimations uses to ignore older poses. handle queues RangedClientAnimations.receive
 * on the main thread.
 */
package com.er.ranged;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record RangedPoseMessage(int id, UUID uuid, int kind, int flags,
        long serverTick, long draw, long reloadStart, long reloadEnd,
        long shot, int shotKind, long epoch) {
    public static void encode(RangedPoseMessage m, FriendlyByteBuf b) {
        b.writeInt(m.id); b.writeLong(m.uuid.getMostSignificantBits()); b.writeLong(m.uuid.getLeastSignificantBits());
        // kind, flags and shotKind are written as single bytes and read back unsigned, so only
        // values from 0 to 255 survive the round trip.
        b.writeByte(m.kind); b.writeByte(m.flags); b.writeLong(m.serverTick); b.writeLong(m.draw);
        b.writeLong(m.reloadStart); b.writeLong(m.reloadEnd); b.writeLong(m.shot);
        b.writeByte(m.shotKind); b.writeLong(m.epoch);
    }
    public static RangedPoseMessage decode(FriendlyByteBuf b) {
        return new RangedPoseMessage(b.readInt(), new UUID(b.readLong(), b.readLong()), b.readUnsignedByte(),
            b.readUnsignedByte(), b.readLong(), b.readLong(), b.readLong(), b.readLong(), b.readLong(), b.readUnsignedByte(), b.readLong());
    }
    public static void handle(RangedPoseMessage m, Supplier<NetworkEvent.Context> s) {
        var c = s.get(); c.enqueueWork(() -> RangedClientAnimations.receive(m)); c.setPacketHandled(true);
    }
}
