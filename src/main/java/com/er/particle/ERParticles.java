/*
 * Registers every particle type under the er_animations namespace through one DeferredRegister:
 * the simple types as static fields, and the wake types built in a loop into a map keyed by family
 * name. Class loading creates all the RegistryObjects, but they are only filled once register has
 * handed the DeferredRegister to the mod event bus.
 */
package com.er.particle;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's particle types: the slash sparks, one simple particle per status family, and the
 * blade-wake families ({@link #WAKES}) that carry a {@link BladeWakeOptions}.
 */
public final class ERParticles {
    private ERParticles() {}

    /**
     * Static fields initialise in order, so this must stay above every field that calls simple or
     * wakes.
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "er_animations");

    public static final RegistryObject<SimpleParticleType> SLASH_BOLT_SPARK = simple("slash_bolt_spark");
    public static final RegistryObject<SimpleParticleType> SLASH_HOLY_SPARK = simple("slash_holy_spark");
    public static final RegistryObject<SimpleParticleType> SLASH_MAGIC_SPARK = simple("slash_magic_spark");
    public static final RegistryObject<SimpleParticleType> SLASH_MOON_SPARK = simple("slash_moon_spark");
    public static final RegistryObject<SimpleParticleType> EMBER = simple("ember");
    public static final RegistryObject<SimpleParticleType> FROSTBITE = simple("frostbite");
    public static final RegistryObject<SimpleParticleType> BLEEDING = simple("bleeding");
    public static final RegistryObject<SimpleParticleType> POISON = simple("poison");
    public static final RegistryObject<SimpleParticleType> DARK = simple("dark");
    public static final RegistryObject<SimpleParticleType> FRENZY = simple("frenzy");
    public static final RegistryObject<SimpleParticleType> VELVET = simple("velvet");

    /**
     * Wake families by name ({@code WakeSpec.Part.family()}): each element sheds a dense "spew"
     * and a sparse "twinkle". The "cloud" family has no entry; it uses a vanilla particle.
     */
    public static final Map<String, RegistryObject<ParticleType<BladeWakeOptions>>> WAKES = wakes(List.of(
            "ember", "frost", "spark", "blood", "poison", "dark", "frenzy", "velvet", "holy",
            "magic", "glint", "occult", "wind", "death_fire"));

    private static RegistryObject<SimpleParticleType> simple(String name) {
        return PARTICLES.register(name, () -> new SimpleParticleType(false));
    }

    /**
     * Builds two families per element, named element_spew and element_twinkle; for example "frost"
     * gives frost_spew and frost_twinkle, so the 14 elements make 28 registered types.
     */
    private static Map<String, RegistryObject<ParticleType<BladeWakeOptions>>> wakes(List<String> elements) {
        // The returned map is unmodifiable, and Map.copyOf promises no iteration order, so WAKES
        // is meant to be read by key.
        Map<String, RegistryObject<ParticleType<BladeWakeOptions>>> map = new LinkedHashMap<>();
        for (String element : elements) {
            for (String kind : List.of("spew", "twinkle")) {
                String family = element + "_" + kind;
                // Each wake type is an anonymous ParticleType taking BladeWakeOptions'
                // deserializer; m_7652_ returns BladeWakeOptions.codec(this), handing the codec
                // the very type it belongs to.
                map.put(family, PARTICLES.register(family, () -> new ParticleType<BladeWakeOptions>(false,
                        BladeWakeOptions.deserializer()) {
                    @Override
                    public Codec<BladeWakeOptions> m_7652_() { return BladeWakeOptions.codec(this); }
                }));
            }
        }
        return Map.copyOf(map);
    }

    public static void register(IEventBus modBus) {
        // Must run on the mod bus before the particle registry event fires, or none of the
        // RegistryObjects above resolve.
        PARTICLES.register(modBus);
    }
}
