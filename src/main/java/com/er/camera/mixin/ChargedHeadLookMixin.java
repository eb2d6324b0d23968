package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Epic Fight signals head following through the current animation. For the local player,
 * stop the head from following while a chargeable skill is held, or while innate input is
 * active and the weapon's innate skill is chargeable.
 */
@Pseudo
@Mixin(targets = "yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch",
       remap = false)
public abstract class ChargedHeadLookMixin {
    @WrapOperation(method = "poseTick",
            at = @At(value = "INVOKE",
                     target = "Lyesman/epicfight/api/animation/types/DynamicAnimation;doesHeadRotFollowEntityHead()Z"))
    private boolean bk$chargeHead(DynamicAnimation animation, Operation<Boolean> original) {
        // The original answer comes first, and only a true result is overridden; this never turns
        // head following on.
        boolean follows = original.call(animation);
        if (!follows || !CameraClient.epicActive()) return follows;
        // The cast through Object is needed because the mixin class is not itself a PlayerPatch at
        // compile time.
        PlayerPatch<?> self = (PlayerPatch<?>) (Object) this;
        // Other players' heads follow as Epic Fight decides.
        if (self.getOriginal() != Minecraft.m_91087_().f_91074_) return follows;
        if (self.isHoldingAny()
                && self.getHoldingSkill() instanceof ChargeableSkill) return false;
        // Without innate input, a non-chargeable held skill leaves following on.
        if (!CameraClient.innateInput()) return true;
        SkillContainer innate = self.getSkill(SkillSlots.WEAPON_INNATE);
        // A missing innate slot counts as not chargeable.
        return innate == null || !(innate.getSkill() instanceof ChargeableSkill);
    }
}
