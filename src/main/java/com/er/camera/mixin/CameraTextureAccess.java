/*
 * Invokes cutoutTexture on a texture state shard from outside its class; together with
 * CameraStateAccess this yields the texture a render type binds.
 */
package com.er.camera.mixin;

import java.util.Optional;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** The texture a texture state binds, empty for none. */
@Mixin(RenderStateShard.EmptyTextureStateShard.class)
public interface CameraTextureAccess {
    @Invoker("cutoutTexture") Optional<ResourceLocation> bk$cutout();
}
