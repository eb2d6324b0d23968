/*
 * Client → server request to show a burst of magic sparks at a point. decode reads what encode
 * wrote. handle checks the request on the server thread and, if it passes, sends the particles
 * through VfxDensity to every player near that point.
 */
package com.er.status;

import com.er.particle.ERParticles;
import com.er.vfx.VfxDensity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: asks the server to show a burst of magic sparks at a point, so every player
 * near the sender sees it. Points more than 16 blocks from the sender are refused, and the count
 * is held to 1..32.
 */
public record MagicParticlesMessage(double x, double y, double z, int count) {
    /**
     * The distance is compared against 16 squared, so no square root is taken.
     */
    private static final double MAX_DISTANCE = 16.0;
    private static final int MAX_COUNT = 32;

    public static void encode(MagicParticlesMessage m, FriendlyByteBuf b) {
        // Three doubles then an int, in the order decode reads them.
        b.writeDouble(m.x); b.writeDouble(m.y); b.writeDouble(m.z); b.m_130130_(m.count);
    }

    public static MagicParticlesMessage decode(FriendlyByteBuf b) {
        return new MagicParticlesMessage(b.readDouble(), b.readDouble(), b.readDouble(), b.m_130242_());
    }

    public static void handle(MagicParticlesMessage m, Supplier<NetworkEvent.Context> s) {
        var c = s.get();
        // Read on the network thread before the work is queued; it is null when no player sent the
        // packet, and the queued check then refuses the request.
        ServerPlayer sender = c.getSender();
        c.enqueueWork(() -> {
            // A sum is finite only if every coordinate is finite and their total does not
            // overflow, so NaN, infinite or huge coordinates are all refused in a single test.
            if (sender == null || !Double.isFinite(m.x + m.y + m.z)
                    || sender.m_20238_(new Vec3(m.x, m.y, m.z)) > MAX_DISTANCE * MAX_DISTANCE) return;
            // The clamp turns 0 or a negative count into 1 and 100 into 32. Because the count is
            // never 0, the request never reaches VfxDensity's velocity mode.
            VfxDensity.send(sender.m_284548_(), ERParticles.SLASH_MAGIC_SPARK.get(), m.x, m.y, m.z,
                    Math.max(1, Math.min(MAX_COUNT, m.count)), 0.2, 0.2, 0.2, 0.02);
        });
        c.setPacketHandled(true);
    }
}
