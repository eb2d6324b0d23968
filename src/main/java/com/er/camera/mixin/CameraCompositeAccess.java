/*
 * A mixin accessor that exposes the private state field of the game's composite render type, so
 * code can inspect a render type's composite state.
 */
package com.er.camera.mixin;

import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The composite state behind a composite render type. */
@Mixin(targets = "net.minecraft.client.renderer.RenderType$CompositeRenderType")
public interface CameraCompositeAccess {
    @Accessor("state") RenderType.CompositeState bk$state();
}
