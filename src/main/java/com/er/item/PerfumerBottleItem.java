package com.er.item;

import com.er.weapon.WeaponProperty;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/** A perfumer bottle wielded as a weapon; it carries a fixed perfume property and deals magic damage. */
public final class PerfumerBottleItem extends GreatswordItem {
    private final WeaponProperty perfume;

    public PerfumerBottleItem(Tier tier, Item.Properties props, WeaponProperty perfume) {
        // Every bottle gets the same attack numbers, -2 and -2.4f. Only the tier, the properties
        // and the perfume vary.
        super(tier, -2, -2.4f, props);
        this.perfume = perfume;
    }

    public WeaponProperty perfume() { return perfume; }

    /** Rebuilds a hit dealt with a perfumer bottle as magic damage from the attacker; other items keep the
     *  original source. */
    public static DamageSource magical(DamageSource original, LivingEntity attacker, ItemStack held) {
        // The decision rests on the held item alone, not on the kind of original source.
        if (!(held.m_41720_() instanceof PerfumerBottleItem)) return original;
        // The attacker is both the direct and the causing entity of the magic source.
        DamageSource magic = attacker.m_269291_().m_269104_(attacker, attacker);
        // Keep the Epic Fight attack data of the original hit on the magic source.
        if (original instanceof EpicFightDamageSource old) {
            return new EpicFightDamageSource(magic)
                    .setUsedItem(held).setAnimation(old.getAnimation()).setBasicAttack(old.isBasicAttack())
                    .setStunType(old.getStunType()).setBaseImpact(old.getBaseImpact())
                    .setBaseArmorNegation(old.getBaseArmorNegation()).setInitialPosition(old.getInitialPosition());
        }
        // A source without Epic Fight data becomes plain magic, and the used item is not recorded
        // on it.
        return magic;
    }
}
