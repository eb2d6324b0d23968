/*
 * Swaps the buffer source passed to Epic Fight's held-item renderer for the one
 * CameraItemBuffers.wrap returns, at the method's start, so every draw of the held item goes
 * through it; @Pseudo lets the mixin load even when that class is absent.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraItemBuffers;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Held items drawn by Epic Fight fade with the body. */
@Pseudo
@Mixin(targets = "yesman.epicfight.client.renderer.patched.item.RenderItemBase", remap = false)
public abstract class CameraItemMixin {
    @ModifyVariable(method = "renderItemInHand", at = @At("HEAD"), argsOnly = true)
    private MultiBufferSource bk$fade(MultiBufferSource source) { return CameraItemBuffers.wrap(source); }
}
