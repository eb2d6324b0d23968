/*
 * Carries one arrow's network id, UUID, its m_20184_ vector and its RangedShot parameters from
 * server to client. from reads these values off an arrow, encode and decode write and read them in
 * one fixed order, and handle queues RangedClientFlight.receive on the main thread.
 */
package com.er.ranged;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraftforge.network.NetworkEvent;

public record RangedFlightMessage(int id, UUID uuid, double x, double y, double z,
        double speed, double gravity, double damageSpeed, boolean perfect) {
    public static void encode(RangedFlightMessage m, FriendlyByteBuf b) {
        // The order of fields here must match decode exactly. The UUID is written as its most
        // significant bits, then its least significant bits.
        b.writeInt(m.id); b.writeLong(m.uuid.getMostSignificantBits()); b.writeLong(m.uuid.getLeastSignificantBits());
        b.writeDouble(m.x); b.writeDouble(m.y); b.writeDouble(m.z);
        b.writeDouble(m.speed); b.writeDouble(m.gravity); b.writeDouble(m.damageSpeed); b.writeBoolean(m.perfect);
    }
    public static RangedFlightMessage decode(FriendlyByteBuf b) {
        return new RangedFlightMessage(b.readInt(), new UUID(b.readLong(), b.readLong()), b.readDouble(),
            b.readDouble(), b.readDouble(), b.readDouble(), b.readDouble(), b.readDouble(), b.readBoolean());
    }
    public static void handle(RangedFlightMessage m, Supplier<NetworkEvent.Context> supplier) {
        var c = supplier.get(); c.enqueueWork(() -> RangedClientFlight.receive(m)); c.setPacketHandled(true);
    }
    public static RangedFlightMessage from(AbstractArrow arrow) {
        // The cast requires the arrow to implement RangedFlight. x, y and z are taken from the
        // arrow's m_20184_ vector.
        RangedShot s = ((RangedFlight) arrow).er$rangedShot(); var v = arrow.m_20184_();
        return new RangedFlightMessage(arrow.m_19879_(), arrow.m_20148_(), v.f_82479_, v.f_82480_, v.f_82481_, s.speed(), s.gravity(), s.damageSpeed(), s.perfect());
    }
    /**
     * Rebuilds the shot from the four trailing fields, in the same order that from read them.
     */
    public RangedShot shot() { return new RangedShot(speed, gravity, damageSpeed, perfect); }
}
