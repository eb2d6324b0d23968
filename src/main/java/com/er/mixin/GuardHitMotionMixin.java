/*
 * Replaces the guard-hit animation that Epic Fight's GuardSkill.getGuardMotion picks for plain
 * GUARD blocks. When the stack from m_21205_() holds a GreatswordItem or KatanaItem, the handler
 * returns that weapon's GUARD_HIT clip, and the original method body is skipped. Other block
 * types, a null patch and any other item all fall through to the original. A shielded parry in
 * Epic Fight mode also falls through.
 */
package com.er.mixin;

import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.item.GreatswordItem;
import com.er.item.KatanaItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.skill.guard.ParryingSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mixin(value = GuardSkill.class, remap = false)
public class GuardHitMotionMixin {
    @Inject(method = "getGuardMotion",
            at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void er$ownGuardHit(SkillContainer container, PlayerPatch<?> playerpatch, CapabilityItem itemCapability,
                                GuardSkill.BlockType blocktype,
                                CallbackInfoReturnable<AnimationManager.AnimationAccessor<? extends StaticAnimation>> ci) {
        // Only the GUARD block type is changed. Every other block type keeps Epic Fight's motion.
        if (blocktype != GuardSkill.BlockType.GUARD || playerpatch == null) {
            return;
        }

        // A null container is allowed here; the check below treats it as "no parrying guard".
        SkillContainer guard = playerpatch.getSkill(SkillSlots.GUARD);

        // An activated ParryingSkill that is being held in Epic Fight mode, with a ShieldItem from
        // either m_21205_() or m_21206_(), keeps the original motion. This way a shield parry is
        // never replaced by the weapon clips.
        if (playerpatch.isEpicFightMode()
                && guard != null && guard.getSkill() instanceof ParryingSkill
                && guard.isActivated()
                && playerpatch.isHoldingSkill(guard.getSkill())
                && (
                ((Player) playerpatch.getOriginal()).m_21205_().m_41720_() instanceof ShieldItem
                        || ((Player) playerpatch.getOriginal()).m_21206_().m_41720_() instanceof ShieldItem)) {
            return;
        }

        Player p = (Player) playerpatch.getOriginal();
        Item held = p.m_21205_().m_41720_();
        // clip stays null for any item that is neither a GreatswordItem nor a KatanaItem. The
        // GreatswordItem test comes first.
        AnimationManager.AnimationAccessor<? extends StaticAnimation> clip = null;
        if (held instanceof GreatswordItem) {
            clip = GreatswordAnimations.GUARD_HIT;
        } else if (held instanceof KatanaItem) {
            clip = KatanaAnimations.GUARD_HIT;
        }
        // Setting the return value on this cancellable HEAD injection skips the original body.
        // With a null clip the original runs unchanged.
        if (clip != null) {
            ci.setReturnValue(clip);
        }
    }
}
