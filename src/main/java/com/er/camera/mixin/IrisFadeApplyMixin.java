/*
 * Performs the same fade upload for Iris's extended and fallback shader programs, hooked after
 * apply under either listed method name. @Pseudo lets the game load without Iris. The location is
 * resolved once per program through CameraShaderFade.location, with -2 meaning unresolved, and is
 * then passed to CameraShaderFade.upload on every apply.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraShaderFade;

import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo @Mixin(targets = {"net.irisshaders.iris.pipeline.programs.ExtendedShader",
        "net.irisshaders.iris.pipeline.programs.FallbackShader"}, remap = false)
public abstract class IrisFadeApplyMixin {
    @Unique private int bk$fadeLocation = -2;

    @Inject(method = {"apply()V", "m_173363_()V"}, at = @At("RETURN"), remap = false)
    private void bk$fade(final CallbackInfo info) {
        if (this.bk$fadeLocation == -2) this.bk$fadeLocation = CameraShaderFade.location(((ShaderInstance) (Object) this).m_108943_());
        CameraShaderFade.upload(this.bk$fadeLocation);
    }
}
