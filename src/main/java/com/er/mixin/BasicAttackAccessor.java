/*
 * Casting a BasicAttack to this interface reads the two attack costs Epic Fight keeps private.
 */
package com.er.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.skill.BasicAttack;

/** Reads Epic Fight's private jump and dash attack costs of a BasicAttack skill. */
@Mixin(BasicAttack.class)
public interface BasicAttackAccessor {
    /**
     * remap = false because these are Epic Fight field names, not Minecraft ones.
     */
    @Accessor(value = "airAttackConsumption", remap = false)
    float er$airAttackConsumption();

    @Accessor(value = "dashAttackConsumption", remap = false)
    float er$dashAttackConsumption();
}
