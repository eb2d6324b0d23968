/*
 * The single path by which server effects send particles to players near a point. It refuses
 * missing inputs and negative counts and hands everything else straight to the level.
 */
package com.er.vfx;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;

/**
 * The one door server effects send their particles through, to every player near the point.
 * A count of 0 is the host's velocity mode: one particle moving along (dx, dy, dz) times speed;
 * otherwise (dx, dy, dz) is the spread of the burst.
 */
public final class VfxDensity {
    private VfxDensity() {}

    public static void send(ServerLevel level, ParticleOptions particle, double x, double y, double z,
                            int count, double dx, double dy, double dz, double speed) {
        // A null level, a null particle or a negative count sends nothing. A count of 0 passes
        // through, since it selects the velocity mode.
        if (level == null || particle == null || count < 0) return;
        level.m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
    }
}
