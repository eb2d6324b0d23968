/*
 * Mixin invoker giving static access to CrossbowItem.tryLoadProjectiles.
 */
package com.er.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the crossbow's private loader: it moves ammo from the shooter into the crossbow and
 * returns false when there is none.
 */
@Mixin(CrossbowItem.class)
public interface RangedCrossbowLoadAccess {
    @Invoker("tryLoadProjectiles")
    static boolean er$load(LivingEntity shooter, ItemStack crossbow) {
        // Mixin replaces this body with the real call; the throw runs only if the mixin was not
        // applied.
        throw new AssertionError();
    }
}
