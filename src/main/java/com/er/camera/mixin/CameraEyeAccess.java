/*
 * A mixin accessor that reads the game camera's eye height for this tick and the previous one, so
 * callers can interpolate between them by partial tick.
 */
package com.er.camera.mixin;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The camera's eased eye height, current and previous tick. */
@Mixin(Camera.class)
public interface CameraEyeAccess {
    @Accessor("eyeHeightOld") float bk$eyeHeightOld();
    @Accessor("eyeHeight") float bk$eyeHeight();
}
