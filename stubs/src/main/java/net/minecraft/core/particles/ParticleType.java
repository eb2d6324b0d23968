// Stand-in for the host API type net.minecraft.core.particles.ParticleType: a particle kind with its deserializer.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * Both arguments are dropped here; Minecraft keeps them for getOverrideLimiter and
     * getDeserializer.
     */
    protected ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
    }

    /** codec */
    public abstract Codec<T> m_7652_();
}
