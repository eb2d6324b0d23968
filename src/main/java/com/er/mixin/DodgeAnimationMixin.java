/*
 * Records the start of each server-side player dodge. At the tail of DodgeAnimation.begin it
 * stamps the m_46467_() level time into SneakAttackTracker and arms ComboEntryTracker for the
 * player's m_20148_(). BasicAttackMixin reads the sneak stamp through inPostDodgeWindow.
 */
package com.er.mixin;

import com.er.combat.ComboEntryTracker;
import com.er.combat.SneakAttackTracker;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(DodgeAnimation.class)
public class DodgeAnimationMixin {
    @Inject(method = "begin(Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;)V",
        at = @At("TAIL"), remap = false)
    private void er_animations$stampDodgeStart(LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        // Client-side begin calls and non-player entities record nothing.
        if (entitypatch.isLogicalClient()) return;
        if (!(entitypatch.getOriginal() instanceof Player player)) return;

        SneakAttackTracker.markDodgeStart(player, player.m_9236_().m_46467_());
        ComboEntryTracker.arm(player.m_20148_(), player.m_9236_().m_46467_());
    }
}
