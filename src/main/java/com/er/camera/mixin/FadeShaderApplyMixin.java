/*
 * After each vanilla ShaderInstance is applied, this hook passes that shader's fade uniform
 * location to CameraShaderFade.upload. The location is resolved once per shader instance through
 * CameraShaderFade.location, with -2 meaning not yet resolved.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraShaderFade;

import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShaderInstance.class)
public abstract class FadeShaderApplyMixin {
    @Unique private int bk$fadeLocation = -2;

    @Inject(method = "apply", at = @At("RETURN"))
    private void bk$fade(final CallbackInfo ci) {
        if (this.bk$fadeLocation == -2)
            this.bk$fadeLocation = CameraShaderFade.location(((ShaderInstance) (Object) this).m_108943_());
        CameraShaderFade.upload(this.bk$fadeLocation);
    }
}
