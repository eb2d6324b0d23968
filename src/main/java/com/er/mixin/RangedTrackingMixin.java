package com.er.mixin;

import com.er.ranged.RangedServer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class RangedTrackingMixin {
    @Inject(method = "startSeenByPlayer", at = @At("TAIL"))
    private void er$rangedPose(ServerPlayer observer, CallbackInfo ci) {
        // A player that comes into view sends its current ranged pose to the new observer.
        if ((Object) this instanceof ServerPlayer target) RangedServer.tracking(observer, target);
    }
}
