/*
 * At provider registration, walks the whole particle registry and gives every simple type in the
 * er_animations namespace a Spark provider, then gives each blade-wake type a Wake provider that
 * reads its options. Spark picks its sprite by age and fades its alpha linearly. Wake adds drift,
 * life, size and gravity from its options, and holds itself invisible and unticked through a
 * delay.
 */
package com.er.client;

import com.er.particle.BladeWakeOptions;
import com.er.particle.ERParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Providers of the mod's particles: every simple type of the mod's namespace is a short-lived
 * spark that drifts and fades; every blade-wake family shows its options' size, life, drift,
 * gravity and delay.
 */
public final class ERParticleProviders {
    private ERParticleProviders() {}

    public static void onRegisterProviders(RegisterParticleProvidersEvent event) {
        for (ParticleType<?> type : ForgeRegistries.PARTICLE_TYPES) {
            ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
            // Only simple types, whose options carry nothing, become sparks; wake types take
            // options and are registered in the next loop.
            if (id == null || !"er_animations".equals(id.m_135827_()) || !(type instanceof SimpleParticleType simple)) continue;
            event.registerSpriteSet(simple, sprites -> (options, level, x, y, z, xd, yd, zd) ->
                    new Spark(level, x, y, z, xd, yd, zd, sprites));
        }
        for (var wake : ERParticles.WAKES.values()) {
            event.registerSpriteSet(wake.get(), sprites -> (options, level, x, y, z, xd, yd, zd) ->
                    new Wake(options, level, x, y, z, xd, yd, zd, sprites));
        }
    }

    /** A spark keeps the speed it is given, runs through its sprites and fades out. */
    static class Spark extends TextureSheetParticle {
        private final SpriteSet sprites;

        Spark(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
            super(level, x, y, z, xd, yd, zd);
            this.sprites = sprites;
            // Velocity is set from the arguments directly, because the base particle constructor
            // alters the speed it is given.
            this.f_107215_ = xd;
            this.f_107216_ = yd;
            this.f_107217_ = zd;
            // Life of 10 to 17 ticks.
            this.f_107225_ = 10 + f_107223_.m_188503_(8);
            this.f_107663_ *= 0.75F;
            // Picks the sprite for age 0 before the first tick.
            m_108339_(sprites);
        }

        @Override
        public void m_5989_() {
            super.m_5989_();
            m_108339_(sprites);
            // Alpha falls linearly with age, e.g. age 5 of 10 gives 0.5.
            m_107271_(1.0F - (float) f_107224_ / f_107225_);
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    /**
     * A wake particle: the given speed is the blade's carry, its options add their own drift. It
     * stays hidden and still through its delay, then lives out its life as a spark does.
     */
    static final class Wake extends Spark {
        private int delay;

        Wake(BladeWakeOptions options, ClientLevel level, double x, double y, double z,
             double xd, double yd, double zd, SpriteSet sprites) {
            // The options' drift is added to the carried speed, and Spark then assigns the sum as
            // velocity unchanged.
            super(level, x, y, z, xd + options.driftX(), yd + options.driftY(), zd + options.driftZ(), sprites);
            // Options replace Spark's random life and scaled size; life stays at least 1, so the
            // fade never divides by zero.
            this.f_107225_ = Math.max(1, options.life());
            this.f_107663_ = options.size();
            this.f_107226_ = options.gravity();
            this.delay = Math.max(0, options.delay());
            // Starts invisible when delayed.
            m_107271_(delay > 0 ? 0.0F : 1.0F);
        }

        @Override
        public void m_5989_() {
            if (delay > 0) {
                // Turns visible on the tick the delay reaches zero; age never advances during the
                // delay, so the full life follows it.
                if (--delay == 0) m_107271_(1.0F);
                return;
            }
            super.m_5989_();
        }
    }
}
