/*
 * Carries the settings for one blade-wake particle and converts them to and from the forms the
 * particle system uses: a Codec map, a command string and a network buffer. Size, life, the three
 * drift components, gravity and delay travel in every binary and codec form. The part and
 * reviewedArtWake components never leave the instance, so every decoded copy has both set to null.
 */
package com.er.particle;

import com.er.wake.WakeSpec;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.registries.ForgeRegistries;

/** Particle options for blade-wake particles. */
public record BladeWakeOptions(ParticleType<BladeWakeOptions> type, WakeSpec.Part part,
                               float size, int life, float driftX, float driftY,
                               float driftZ, float gravity, int delay,
                               String reviewedArtWake) implements ParticleOptions {
    /**
     * Shorthand that leaves reviewedArtWake null for callers that only set the physical
     * parameters.
     */
    public BladeWakeOptions(ParticleType<BladeWakeOptions> type, WakeSpec.Part part,
                            float size, int life, float driftX, float driftY,
                            float driftZ, float gravity, int delay) {
        this(type, part, size, life, driftX, driftY, driftZ, gravity, delay, null);
    }

    /**
     * The particle type isn't a field of the encoded data. It is captured from the argument and
     * injected on decode, so a separate codec is built for each registered type. Keys are size,
     * life, dx, dy, dz, gravity and delay. Part is decoded as null.
     */
    public static Codec<BladeWakeOptions> codec(ParticleType<BladeWakeOptions> type) {
        return RecordCodecBuilder.create(b -> b.group(
                        Codec.FLOAT.fieldOf("size").forGetter(BladeWakeOptions::size),
                        Codec.INT.fieldOf("life").forGetter(BladeWakeOptions::life),
                        Codec.FLOAT.fieldOf("dx").forGetter(BladeWakeOptions::driftX),
                        Codec.FLOAT.fieldOf("dy").forGetter(BladeWakeOptions::driftY),
                        Codec.FLOAT.fieldOf("dz").forGetter(BladeWakeOptions::driftZ),
                        Codec.FLOAT.fieldOf("gravity").forGetter(BladeWakeOptions::gravity),
                        Codec.INT.fieldOf("delay").forGetter(BladeWakeOptions::delay))
                .apply(b, (size, life, dx, dy, dz, gravity, delay) -> new BladeWakeOptions(type,
                                null, size, life, dx, dy, dz, gravity, delay)));
    }

    @Override
    public ParticleType<?> m_6012_() { return type; }

    /**
     * Writes the seven numeric components in a fixed order: size, life, the drifts X, Y and Z,
     * gravity and delay. m_6507_ below must read them in exactly this order and with matching read
     * methods, or every later value shifts.
     */
    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat(size);
        buf.m_130130_(life);
        buf.writeFloat(driftX);
        buf.writeFloat(driftY);
        buf.writeFloat(driftZ);
        buf.writeFloat(gravity);
        buf.m_130130_(delay);
    }

    /**
     * Emits the registry key, then size to three decimals, then life. Locale.ROOT keeps the
     * decimal point a dot. For example, size 0.5 and life 20 give the key followed by "0.500 20".
     */
    @Override
    public String m_5942_() {
        return String.format(Locale.ROOT, "%s %.3f %d",
                ForgeRegistries.PARTICLE_TYPES.getKey(type), size, life);
    }

    public static ParticleOptions.Deserializer<BladeWakeOptions> deserializer() {
        return new ParticleOptions.Deserializer<>() {
            @Override
            public BladeWakeOptions m_5739_(ParticleType<BladeWakeOptions> type,
                                            StringReader reader)
                    throws CommandSyntaxException {
                // Parses the same two values the string form writes, each after one space. Drift,
                // gravity and delay aren't in that text, so they come back as zero and the parsed
                // particle has no motion settings.
                reader.expect(' ');
                float size = reader.readFloat();
                reader.expect(' ');
                int life = reader.readInt();
                return new BladeWakeOptions(type, null, size, life,
                        0f, 0f, 0f, 0f, 0);
            }

            @Override
            public BladeWakeOptions m_6507_(ParticleType<BladeWakeOptions> type,
                                            FriendlyByteBuf buf) {
                // Argument evaluation runs left to right, so these reads follow the write order of
                // m_7711_ above.
                return new BladeWakeOptions(type, null, buf.readFloat(),
                        buf.m_130242_(), buf.readFloat(), buf.readFloat(),
                        buf.readFloat(), buf.readFloat(), buf.m_130242_());
            }
        };
    }
}
