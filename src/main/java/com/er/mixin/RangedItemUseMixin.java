/*
 * Takes over use of bows and crossbows on the server for players where RangedServer.enabled is
 * true, returning the held stack through InteractionResultHolder.m_19098_ and skipping the vanilla
 * use body.
 */
package com.er.mixin;

import com.er.ranged.RangedServer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin({ BowItem.class, CrossbowItem.class })
public abstract class RangedItemUseMixin {
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void er$serverOwnsDraw(Level level, Player player, InteractionHand hand,
                                   CallbackInfoReturnable<InteractionResultHolder<ItemStack>> ci) {
        // Only server-side main-hand use is intercepted; client calls and off-hand use still run
        // vanilla use.
        if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND && RangedServer.enabled(player))
            ci.setReturnValue(InteractionResultHolder.m_19098_(player.m_21120_(hand)));
    }
}
