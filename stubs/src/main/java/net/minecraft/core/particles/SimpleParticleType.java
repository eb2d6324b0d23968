// Stand-in for the host API type net.minecraft.core.particles.SimpleParticleType: a particle with no parameters, its own options.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, StringReader reader) {
            return (SimpleParticleType) type;
        }

        @Override
        public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buf) {
            return (SimpleParticleType) type;
        }
    };

    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter, DESERIALIZER);
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }

    /** codec: the type itself, with no fields. */
    @Override
    public Codec<SimpleParticleType> m_7652_() {
        SimpleParticleType self = this;
        // Any input decodes and encoding returns the prefix unchanged; Minecraft's Codec.unit
        // reads and writes an empty map.
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<SimpleParticleType, T>> decode(DynamicOps<T> ops, T input) {
                return DataResult.success(Pair.of(self, input));
            }

            @Override
            public <T> DataResult<T> encode(SimpleParticleType input, DynamicOps<T> ops, T prefix) {
                return DataResult.success(prefix);
            }
        };
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        // no parameters
    }

    @Override
    public String m_5942_() {
        return String.valueOf(BuiltInRegistries.f_257034_.m_7981_(this));
    }
}
