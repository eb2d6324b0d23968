/*
 * Replaces Epic Fight's collider hit selection at its start whenever AshSwingReach has a
 * lengthened selection for the swing, and otherwise lets the collider run as usual. The collider
 * itself, the attacker's patch, the animation, the elapsed-time window, the joint and the attack
 * speed go straight to AshSwingReach.select, and its non-null list becomes the method's result.
 */
package com.er.mixin;

import com.er.combat.AshSwingReach;

import java.util.List;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Lets a swing with extra reach select its hits with the lengthened collider. */
@Mixin(value = Collider.class, remap = false)
public abstract class AshSwingColliderMixin {
    @Inject(method = "updateAndSelectCollideEntity", at = @At("HEAD"), cancellable = true)
    private void er$extendedSelect(LivingEntityPatch<?> entitypatch, AttackAnimation attackAnimation,
            float prevElapsedTime, float elapsedTime, Joint joint, float attackSpeed,
            CallbackInfoReturnable<List<Entity>> cir) {
        // Null keeps the native collider, including inside the extended collider's own call.
        List<Entity> hits = AshSwingReach.select((Collider) (Object) this, entitypatch, attackAnimation,
                prevElapsedTime, elapsedTime, joint, attackSpeed);
        // Setting the return value cancels the original method, so the native selection does not
        // also run for this swing.
        if (hits != null) cir.setReturnValue(hits);
    }
}
