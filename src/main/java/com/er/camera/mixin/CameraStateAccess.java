/*
 * Reads the private output-target and texture shards of a RenderType's composite state, so code
 * can tell where a render type draws and what it textures.
 */
package com.er.camera.mixin;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The output target and texture of a composite state. */
@Mixin(RenderType.CompositeState.class)
public interface CameraStateAccess {
    @Accessor("outputState") RenderStateShard.OutputStateShard bk$output();
    @Accessor("textureState") RenderStateShard.EmptyTextureStateShard bk$texture();
}
