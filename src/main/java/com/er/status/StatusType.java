package com.er.status;

import com.er.config.ERConfig;
import com.er.vfx.VfxDensity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** The buildup status families, with their default immunity ticks and bar colors. */
public enum StatusType
{
    /**
     * The first value is the default immunity in ticks (20 ticks = one second). The second is the
     * bar color.
     */
    BLEEDING(20, 0xB01030),
    FROSTBITE(100, 0x5AB6E6),
    POISON(100, 0x59C24A),
    FIRE(20, 0xFF7A1A),
    DARK(100, 0x9A55C9),
    LIGHTNING(200, 0x9DB9FA),
    MADNESS(100, 0xF3B030),
    SLEEP(100, 0xC4A2E0),
    DEATH(100, 0x9E122D);

    /** Default immunity ticks after a proc. */
    private final int defaultImmunityTicks;
    /** Bar color (RGB). */
    public final int barColor;
    StatusType(int defaultImmunityTicks, int barColor)
    {
        this.defaultImmunityTicks = defaultImmunityTicks;
        this.barColor = barColor;
    }

    /**
     * This reads the configured value. The enum's own default is exposed separately through
     * defaultImmunityTicks().
     */
    public int immunityTicks() { return ERConfig.immunityTicks(this); }

    /**
     * Fire gets -10 and Death gets +20. All other families get 0.
     */
    public int thresholdOffset() { return this == FIRE ? -10 : (this == DEATH ? 20 : 0); }
    public int defaultImmunityTicks() { return defaultImmunityTicks; }

    /** Triggers this status's proc effect on {@code target}, using the source's main-hand item. */
    public void proc(LivingEntity target, LivingEntity source)
    {
        // With no source, an empty stack stands in for the weapon.
        WeaponStatusEffects.proc(this, target, source,
                source == null ? ItemStack.f_41583_ : source.m_21205_());
    }

    /** Shared status-proc burst: {@code count} particles spread over the target's body. */
    protected static void spawnBurst(LivingEntity target,
            ParticleOptions type, int count)
    {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        // Position and spread are fractions of the target's size, so the burst scales with the
        // body.
        VfxDensity.send(level, type, target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.6D, target.m_20189_(),
                count, target.m_20205_() * 0.5D, target.m_20206_() * 0.35D,
                target.m_20205_() * 0.5D, 0.02D);
    }

    /** Deals {@code flat + pctMax × maxHP}, attributed to {@code source} as a mob attack, or as
     *  generic damage when there is no source. */
    protected static void procDamage(LivingEntity target,
            LivingEntity source, float pctMax, float flat)
    {
        // For example, 20 max health, pctMax 0.1 and flat 2 deal 20 × 0.1 + 2 = 4.
        float damage = target.m_21233_() * pctMax + flat;
        if (source != null)
            target.m_6469_(target.m_269291_().m_269104_(source, source), damage);
        else
            target.m_6469_(target.m_269291_().m_269425_(), damage);
    }
}
