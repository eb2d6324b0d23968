package com.er.combat;

import com.er.client.MoveClass;
import com.er.config.ERConfig;
import com.er.weapon.WeaponCoatings;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ElementalReach {
    private ElementalReach() {}

    /**
     * Configured reach bonus in blocks.
     */
    public static double reachBlocks() {
        return ERConfig.reachBonus();
    }

    /**
     * Reach bonus by move class. Any class other than a basic attack uses the heavy bonus.
     */
    public static double reachBlocks(MoveClass mc) {
        // A null class is treated as a basic attack.
        if (mc == null || mc == MoveClass.ATTACK) return reachBlocks();
        return ERConfig.reachBonusHeavy();
    }

    /** True when the animation id is marked as auto by {@link ElementalAutoPolicy}. */
    public static boolean basicAuto(ResourceLocation id) {
        // A null id is never auto.
        return id != null
                && ElementalAutoPolicy.isAuto(id.m_135827_(), id.m_135815_());
    }

    public static boolean hasBuildup(ItemStack stack) {
        return WeaponCoatings.active(stack);
    }
}
