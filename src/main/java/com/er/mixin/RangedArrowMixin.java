/*
 * Gives arrows an optional RangedShot that replaces vanilla flight values; the RangedFlight getter
 * and setter let other code attach one. While er$shot is null every hook returns the vanilla value
 * or does nothing. With a shot, hit damage uses its damageSpeed, the 0.99F factor in tick becomes
 * 1.0F, the 0.05 constant becomes the shot's gravity, the server removes the arrow after a run of
 * ticks and sends tracking packets, and the shot is written to and read from save data.
 */
package com.er.mixin;

import com.er.ranged.RangedFlight;
import com.er.ranged.RangedPackets;
import com.er.ranged.RangedShot;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrow.class)
public abstract class RangedArrowMixin implements RangedFlight {
    @Shadow protected boolean f_36703_;
    @Unique private RangedShot er$shot;
    @Unique private int er$airTicks;

    @Override public RangedShot er$rangedShot() {
        return er$shot;
    }

    @Override public void er$rangedShot(RangedShot value) {
        er$shot = value;
    }

    @ModifyExpressionValue(
        method = "onHitEntity",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/phys/Vec3;length()D"), require = 1)
    private double er$damageIndependentOfFlight(double speed) {
        // Replaces the Vec3 length read inside onHitEntity, so damage follows the stored
        // damageSpeed rather than the arrow's actual velocity.
        return er$shot == null ? speed : er$shot.damageSpeed();
    }

    @ModifyConstant(method = "tick", constant = @Constant(floatValue = 0.99F), require = 1)
    private float er$airDrag(float drag) {
        return er$shot == null ? drag : 1.0F;
    }

    @ModifyConstant(method = "tick", constant = @Constant(doubleValue = 0.05000000074505806), require = 1)
    private double er$gravity(double gravity) {
        return er$shot == null ? gravity : er$shot.gravity();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void er$flightSync(CallbackInfo ci) {
        AbstractArrow arrow = (AbstractArrow) (Object) this;
        if (er$shot == null || arrow.m_9236_().f_46443_) return;
        // er$airTicks grows only on ticks where f_36703_ is false and is never reset here; with a
        // loaded count of 19, the next such tick reaches 20, m_146870_ is called and no packet is
        // sent.
        if (!f_36703_ && ++er$airTicks >= 20) {
            arrow.m_146870_();
            return;
        }
        // Tracking packets go out only on even f_19797_ values, halving the send rate.
        if (arrow.f_19797_ % 2 == 0 && !arrow.m_213877_()) RangedPackets.tracking(arrow);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void er$save(CompoundTag tag, CallbackInfo ci) {
        if (er$shot == null) return;
        CompoundTag own = new CompoundTag();
        own.m_128347_("speed",  er$shot.speed());
        own.m_128347_("gravity", er$shot.gravity());
        own.m_128347_("damageSpeed", er$shot.damageSpeed());
        own.m_128379_("perfect", er$shot.perfect());
        own.m_128405_("airTicks", er$airTicks);
        tag.m_128365_("er_remnant_flight", own);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void er$load(CompoundTag tag, CallbackInfo ci) {
        // 10 is the compound tag type id
        if (!tag.m_128425_("er_remnant_flight", 10)) return;
        CompoundTag own = tag.m_128469_("er_remnant_flight");
        double speed = own.m_128459_("speed");
        double gravity = own.m_128459_("gravity");
        double damage = own.m_128459_("damageSpeed");
        // Any non-finite or out-of-range value, such as speed 0 or gravity 1.5, discards the whole
        // record and leaves the arrow on vanilla flight.
        if (!Double.isFinite(speed) || speed <= 0.0D || speed > 20.0D
                || !Double.isFinite(gravity) || gravity < 0.0D || gravity > 1.0D
                || !Double.isFinite(damage) || damage <= 0.0D || damage > 100.0D) return;
        er$shot = new RangedShot(speed, gravity, damage, own.m_128471_("perfect"));
        // A negative saved count is clamped to 0.
        er$airTicks = Math.max(0, own.m_128451_("airTicks"));
    }
}
