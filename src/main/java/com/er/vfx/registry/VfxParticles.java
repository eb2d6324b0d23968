/*
 * Holds the deferred particle-type register for the er_animations namespace. register attaches it
 * to the mod event bus, and it must be called during mod setup for any entry added here to exist.
 */
package com.er.vfx.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Particle types of the weapon-art visual effects. The effects so far are drawn by their
 * {@link com.er.vfx.entity.VfxEntity} and the {@code ERParticles} sparks, so it holds none yet.
 */
public final class VfxParticles {
    private VfxParticles() {}

    /**
     * Registered entries would land under the er_animations namespace.
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "er_animations");

    public static void register(IEventBus modBus) {
        PARTICLES.register(modBus);
    }
}
