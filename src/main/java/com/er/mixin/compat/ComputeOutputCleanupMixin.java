/*
 * Closes the output buffer whose field this mixin shadows, after ComputeShaderSetup's
 * destroyBuffers finishes its own cleanup. A per-instance flag makes sure that repeated
 * destroyBuffers calls close the buffer only once.
 */
package com.er.mixin.compat;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.renderer.shader.compute.ComputeShaderSetup;
import yesman.epicfight.client.renderer.shader.compute.backend.buffers.OutputSSBO;

@Mixin(value = ComputeShaderSetup.class, remap = false)
public abstract class ComputeOutputCleanupMixin {
    @Shadow(remap = false) @Final protected OutputSSBO outVertexAttrBO;
    /**
     * Set on the first pass, so later destroyBuffers calls on the same instance skip the close.
     */
    @Unique
    private boolean er_animations$outputClosed;

    /**
     * With require = 1, mixin application fails outright if destroyBuffers()V can't be found,
     * rather than silently leaving the buffer open.
     */
    @Inject(method = "destroyBuffers()V", at = @At("TAIL"), remap = false, require = 1)
    private void er_animations$closeOutput(CallbackInfo ci) {
        if (!this.er_animations$outputClosed) {
            this.er_animations$outputClosed = true;
            this.outVertexAttrBO.close();
        }
    }
}
