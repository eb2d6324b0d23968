/*
 * Places the vanilla Camera from VanillaCamera when CameraClient is in fallback mode. At the head
 * of setup, prepareView runs on every call. At the tail, unless fallback is off or reverse is set,
 * the view is ensured and CameraClient.frame runs. Rotation and position are then set through the
 * shadowed methods, and pick runs for the partial tick.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.er.camera.client.VanillaCamera;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Camera.class, priority = 2000)
public abstract class VanillaCameraMixin {
    @Shadow protected abstract void m_90572_(float yaw, float pitch);
    @Shadow protected abstract void m_90581_(Vec3 position);

    @Inject(method = "setup", at = @At("HEAD"))
    private void ownership(final BlockGetter area, final Entity entity, final boolean detached,
            final boolean reverse, final float partial, final CallbackInfo ci) {
        CameraClient.prepareView();
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void camera(final BlockGetter area, final Entity entity, final boolean detached,
            final boolean reverse, final float partial, final CallbackInfo ci) {
        // A reversed view keeps whatever vanilla setup computed.
        if (!CameraClient.fallback() || reverse) return;
        final VanillaCamera view = VanillaCamera.INSTANCE;
        view.ensure();
        CameraClient.frame();
        this.m_90572_(view.viewYaw(partial), view.viewPitch(partial));
        this.m_90581_(view.position((Camera) (Object) this, partial));
        view.pick(partial);
    }
}
