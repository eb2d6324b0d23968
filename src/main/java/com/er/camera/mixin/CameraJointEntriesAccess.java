/*
 * Reads the private entries map of an Epic Fight JointTransform, keyed by entry name, so camera
 * code can reach a transform's named entries without reflection.
 */
package com.er.camera.mixin;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.animation.JointTransform;

/** A joint transform's named entries (parent, front result...). */
@Mixin(value = JointTransform.class, remap = false)
public interface CameraJointEntriesAccess {
    @Accessor("entries") Map<String, JointTransform.TransformEntry> bk$entries();
}
