/*
 * Read and write accessors for the player patch's model yaw, both the current value and the
 * previous one that rendering blends from, so camera code can set them as a pair.
 */
package com.er.camera.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** The player patch's model yaw, current and previous tick. */
@Mixin(value = PlayerPatch.class, remap = false)
public interface CameraModelYawAccess {
    @Accessor("modelYRot") float bk$modelYaw();
    @Accessor("modelYRot") void bk$modelYaw(float yaw);
    @Accessor("modelYRotO") float bk$oldModelYaw();
    @Accessor("modelYRotO") void bk$oldModelYaw(float yaw);
}
