/*
 * Wraps Gui.renderCrosshair so that CameraReticle.begin runs before the original drawing and
 * CameraReticle.end runs after it with begin's result.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraReticle;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;

/** Lets CameraReticle reposition the crosshair around Gui's whole renderCrosshair method. */
@Mixin(Gui.class)
public abstract class CrosshairMixin {
    @WrapMethod(method = "renderCrosshair")
    private void bk$position(GuiGraphics graphics, Operation<Void> original) {
        boolean shifted = CameraReticle.begin(graphics);
        // The finally block makes end run even if the original render throws, so it always
        // receives begin's returned flag.
        try {
            original.call(graphics);
        } finally {
            CameraReticle.end(graphics, shifted);
        }
    }
}
