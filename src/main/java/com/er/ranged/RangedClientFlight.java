/*
 * Applies server flight updates to client entities that implement RangedFlight. receive tries to
 * apply a packet immediately; otherwise it holds the packet for 20 calls of tick, which
 * RangedInput.tick drives. Each tick advances the clock and removes entries that have expired or
 * now apply. clear resets the buffer and clock when the connection changes.
 */
package com.er.ranged;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

public final class RangedClientFlight {
    private record Pending(RangedFlightMessage packet, int expires) {}
    private static final Map<Integer, Pending> PENDING = new HashMap<>();
    private static int clock;
    private RangedClientFlight() {}

    public static void clear() { PENDING.clear(); clock = 0; }

    public static void receive(RangedFlightMessage packet) {
        // The buffer is capped at 256 entries, and unmatched packets beyond that are dropped. A
        // later packet for an id that is already buffered replaces the earlier entry and its
        // expiry.
        if (apply(packet) || PENDING.size() >= 256) return;
        PENDING.put(packet.id(), new Pending(packet, clock + 20));
    }

    private static boolean apply(RangedFlightMessage packet) {
        var level = Minecraft.m_91087_().f_91073_;
        if (level == null) return false;
        var entity = level.m_6815_(packet.id());
        // Fails if the id is unknown or now belongs to an entity without RangedFlight or with a
        // different UUID.
        if (!(entity instanceof RangedFlight flight) || !entity.m_20148_().equals(packet.uuid())) return false;
        flight.er$rangedShot(packet.shot());
        entity.m_20256_(new Vec3(packet.x(), packet.y(), packet.z()));
        return true;
    }

    public static void tick() {
        clock++;
        var i = PENDING.values().iterator();
        while (i.hasNext()) {
            Pending p = i.next();
            if (p.expires() < clock || apply(p.packet())) i.remove();
        }
    }
}
