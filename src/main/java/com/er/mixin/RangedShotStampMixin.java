/*
 * At the start of ServerLevel.addFreshEntity, stamps arrows spawned during RangedServer's own
 * firing so they carry their ranged shot before they enter the level.
 */
package com.er.mixin;

import com.er.ranged.RangedServer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public abstract class RangedShotStampMixin {
    /**
     * HEAD and not cancellable: the add itself proceeds unchanged after the stamp.
     */
    @Inject(method = "addFreshEntity", at = @At("HEAD"))
    private void er$stampShot(Entity entity, CallbackInfoReturnable<Boolean> ci) {
        // Arrows added while the ranged mode fires a bow or crossbow get its shot before they join.
        if (RangedServer.internalFire() && entity instanceof AbstractArrow arrow) RangedServer.stamp(arrow);
    }
}
