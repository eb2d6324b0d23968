/*
 * Mixin on Epic Fight's AttackAnimation that replaces the LivingEntityPatch.playSound call inside
 * attackTick with a call to ApprovedWeaponSounds.swing. That call receives the animation instance,
 * the accessor being played and the original sound arguments.
 */
package com.er.mixin;

import com.er.weapon.ApprovedWeaponSounds;

import net.minecraft.sounds.SoundEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Routes the swing sound of each attack phase through {@link ApprovedWeaponSounds}, which picks
 * the weapon family's sound for this mod's attacks and plays the original otherwise.
 */
@Mixin(value = AttackAnimation.class, remap = false)
public abstract class ApprovedSwingSoundMixin {

    @Redirect(method = "attackTick", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;playSound(Lnet/minecraft/sounds/SoundEvent;FF)V"))
    private void er_animations$approvedSwing(LivingEntityPatch<?> patch, SoundEvent sound, float minPitch,
                                             float maxPitch, LivingEntityPatch<?> entitypatch,
                                             AssetAccessor<? extends DynamicAnimation> animation) {
        // The (Object) cast lets this mixin class be used as the AttackAnimation it is merged
        // into; the trailing entitypatch and animation parameters are attackTick's own arguments,
        // which the redirect appends after playSound's.
        ApprovedWeaponSounds.swing((AttackAnimation) (Object) this, animation, patch, sound, minPitch, maxPitch);
    }
}
