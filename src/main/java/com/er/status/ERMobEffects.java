/*
 * Registers the mod's harmful mob effects through a Forge deferred register. All but one are
 * Markers with no behaviour, read elsewhere. Burn overrides the two effect hooks: one decides on
 * which ticks damage is due, and the other deals one point each time.
 */
package com.er.status;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's mob effects. Vulnerable, Cursed, the two wounds and Destined Death carry no tick of
 * their own: StatusEvents reads them on hurt, heal and living ticks. Burn deals damage over time
 * until it runs out or a dodge puts it out.
 */
public final class ERMobEffects {
    private ERMobEffects() {}

    /**
     * Private; other code reaches the effects only through the RegistryObject fields, which
     * resolve after register has run on the mod bus.
     */
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "er_animations");

    /** +15 % damage taken per level. */
    public static final RegistryObject<MobEffect> VULNERABLE = EFFECTS.register("vulnerable",
            () -> new Marker(0x5AB6E6));
    /** +15 % damage taken per level, stacking with Vulnerable. */
    public static final RegistryObject<MobEffect> CURSED = EFFECTS.register("cursed",
            () -> new Marker(0x9A55C9));
    /** Blocks all healing. */
    public static final RegistryObject<MobEffect> DEATH_WOUND = EFFECTS.register("death_wound",
            () -> new Marker(0x9E122D));
    /** Halves healing. */
    public static final RegistryObject<MobEffect> BLEED_WOUND = EFFECTS.register("bleed_wound",
            () -> new Marker(0xB01030));
    /** Marks the bearer; DeathVisuals draws the mark while it lasts. */
    public static final RegistryObject<MobEffect> DESTINED_DEATH = EFFECTS.register("destined_death",
            () -> new Marker(0x5E0A1A));
    /** 1 damage per second, twice as often per level. */
    public static final RegistryObject<MobEffect> BURN = EFFECTS.register("burn", Burn::new);

    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }

    /** A harmful effect whose work is done by the event handlers that read it. */
    private static class Marker extends MobEffect {
        /**
         * Every effect here is harmful; the colour is the packed RGB that the effect shows with.
         */
        Marker(int color) { super(MobEffectCategory.HARMFUL, color); }
    }

    private static final class Burn extends Marker {
        /**
         * Burn's only difference from a Marker is the two overrides below.
         */
        Burn() { super(0xFF7A1A); }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            // Every 20 ticks at level I, every 10 at level II, and so on down to every tick.
            int interval = 20 >> Math.min(amplifier, 4);
            // Level I (amplifier 0) gives an interval of 20, then 10, 5 and 2; amplifier 4 and
            // above gives 20 >> 4 = 1, which means every tick. The cap on the shift keeps the
            // interval at 1 or more, so the modulo never divides by zero.
            return interval <= 1 || duration % interval == 0;
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            if (!entity.m_9236_().f_46443_) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        }
    }
}
