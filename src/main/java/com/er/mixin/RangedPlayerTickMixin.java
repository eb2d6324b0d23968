package com.er.mixin;

import com.er.ranged.RangedServer;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class RangedPlayerTickMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void er$rangedTick(CallbackInfo ci) {
        // Reloads, the input timeout and pose publishing run once per server player tick.
        RangedServer.tick((ServerPlayer) (Object) this);
    }
}
