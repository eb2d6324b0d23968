/*
 * Hooks another mod's bleed effect tick by class name, with @Pseudo marking the target class as
 * possibly absent; both listed method names are tried.
 */
package com.er.mixin;

import com.er.status.ForeignBleedGuard;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.sweenus.simplyswords.effect.BleedEffect", remap = false)
public abstract class SimplySwordsBleedTickMixin {
    @Inject(method = {"applyEffectTick", "m_6742_"}, at = @At("HEAD"),
            cancellable = true, require = 1)
    private void er_animations$stopExistingForeignBleed(
            LivingEntity victim, int amplifier, CallbackInfo callback) {
        // When ForeignBleedGuard.clearIfOwned returns true, the whole tick is skipped for that
        // call.
        if (ForeignBleedGuard.clearIfOwned(victim)) callback.cancel();
    }
}
