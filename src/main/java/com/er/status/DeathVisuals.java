/*
 * Draws the Destined Death mark for one entity each time tick is called, keeping no state of its
 * own. The angle comes from the entity's own tick counter, so the ring turns 0.5 radians between
 * draws and completes a turn in about 25 ticks.
 */
package com.er.status;

import com.er.particle.ERParticles;

import net.minecraft.world.entity.LivingEntity;

/**
 * The Destined Death mark: a dark ember ring that circles the bearer's chest. It is drawn through
 * the level's local particles, which only a client level shows.
 */
public final class DeathVisuals {
    private DeathVisuals() {}

    public static void tick(LivingEntity entity) {
        // Every other tick, two embers half a turn apart on a ring 0.6 of the body width wide.
        if (entity.f_19797_ % 2 != 0) return;
        double turn = entity.f_19797_ * 0.25;
        // The 0.3 floor keeps a ring around thin entities; a body 0.6 wide gives a radius of 0.36.
        double radius = Math.max(0.3, entity.m_20205_() * 0.6);
        double y = entity.m_20186_() + entity.m_20206_() * 0.6;
        for (int i = 0; i < 2; i++) {
            // Adding π puts the second ember directly opposite the first.
            double a = turn + i * Math.PI;
            // Each ember gets a small upward motion of 0.02 and no sideways motion.
            entity.m_9236_().m_7106_(ERParticles.DARK.get(),
                    entity.m_20185_() + Math.cos(a) * radius, y, entity.m_20189_() + Math.sin(a) * radius,
                    0.0, 0.02, 0.0);
        }
    }
}
