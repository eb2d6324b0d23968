/*
 * After Epic Fight picks a collider for a hand, swaps in the weapon collider of the stack that
 * ReverseArtState.normalStack maps the held stack to.
 */
package com.er.mixin;

import com.er.weapon.ReverseArtState;
import com.er.weapon.ReversibleWeapons;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = LivingEntityPatch.class, remap = false)
public abstract class ReverseArtColliderMixin {
    @Inject(method = "getColliderMatching",
            at = @At("RETURN"), cancellable = true, require = 1)
    private void er$normalArtCollider(InteractionHand hand, CallbackInfoReturnable<Collider> ci) {
        LivingEntityPatch<?> patch = (LivingEntityPatch<?>) (Object) this;
        LivingEntity entity = patch.getOriginal();
        ItemStack held = entity.m_21120_(hand);
        // An empty hand borrows the m_21205_ stack when its item passes ReversibleWeapons.dancer,
        // so that stack's mapping can apply to either hand.
        if (held.m_41619_() && ReversibleWeapons.dancer(entity.m_21205_().m_41720_()))
            held = entity.m_21205_();
        ItemStack normal = ReverseArtState.normalStack(entity, held);
        // This is a reference comparison: when normalStack hands back the same object the original
        // collider stays, and any other stack replaces it.
        if (normal != held)
            ci.setReturnValue(EpicFightCapabilities.getItemStackCapability(normal).getWeaponCollider());
    }
}
