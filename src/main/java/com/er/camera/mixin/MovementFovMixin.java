/*
 * Overrides the local player's field-of-view modifier while CameraClient.active() holds; other
 * players pass through unchanged. The third float stored in getFieldOfViewModifier is replaced,
 * and at return the bow case is overridden. Both use 1.1 when the abilities' f_35935_ flag is set
 * and 1 otherwise.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.BowItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class MovementFovMixin {
    @ModifyVariable(method = "getFieldOfViewModifier", at = @At(value = "STORE", ordinal = 2), ordinal = 0)
    private float bk$movementFov(final float original) {
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return (Object) this == player && CameraClient.active() ? (player.m_150110_().f_35935_ ? 1.1F : 1F) : original;
    }

    @Inject(method = "getFieldOfViewModifier", at = @At("RETURN"), cancellable = true)
    private void bk$bowFov(final CallbackInfoReturnable<Float> cir) {
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Overrides only while the m_6117_ check holds and the item of the m_21211_ stack is a
        // BowItem; otherwise the computed modifier stands.
        if ((Object) this == player && CameraClient.active() && player.m_6117_() && player.m_21211_().m_41720_() instanceof BowItem)
            cir.setReturnValue(player.m_150110_().f_35935_ ? 1.1F : 1F);
    }
}
