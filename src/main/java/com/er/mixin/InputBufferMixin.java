package com.er.mixin;

import com.er.client.ERClientEvents;
import com.er.combat.JumpAttackInput;
import com.er.config.ERConfig;
import com.er.gameasset.ERWeapons;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

/**
 * Adjusts EF's control engine for weapons this mod handles: the reservation
 * length, jump and crouch attack presses, the heavy-to-light fallback and the
 * priority of a dodge over a held guard.
 */
@Mixin(ControlEngine.class)
public class InputBufferMixin {
    /**
     * These shadow ControlEngine's own input state; writes below change EF's fields directly.
     */
    @Shadow
    private KeyMapping reservedKey;
    @Shadow
    private int reserveCounter;
    @Shadow
    private SkillSlot reservedOrHoldingSkillSlot;
    @Shadow
    private boolean attackLightPressToggle;
    @Shadow
    private LocalPlayerPatch playerPatch;
    @Shadow
    private boolean weaponInnatePressToggle;
    @Shadow
    private int weaponInnatePressCounter;
    @Shadow
    private KeyMapping currentHoldingKey;
    /**
     * er$guardWasDown holds the guard state from the end of the last key tick.
     * er$dodgeCommittedThisTick is cleared at the start of each one.
     */
    @Unique private boolean er$guardWasDown;
    @Unique private boolean er$dodgeCommittedThisTick;

    // Lets attack presses through mid-air (or on the takeoff tick) when EF
    // would refuse them.
    @WrapOperation(method = "maybeAttack", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/client/world/capabilites/entitypatch/player/LocalPlayerPatch;canPlayAttackAnimation()Z"), remap = false, require = 1)
    private boolean er_animations$acceptJumpAttackAimedAtGround(LocalPlayerPatch patch,
                                                                Operation<Boolean> original) {
        boolean nativeAllowed = original.call(patch);
        // EF's answer stands when it allows the attack, or when the held item isn't one this mod
        // handles.
        if (nativeAllowed || !er_animations$ownsInput(patch)) {
            return nativeAllowed;
        }
        // Crouch attacks go through as well.
        if (ERClientEvents.requestsCrouchAttack(patch)) {
            return true;
        }
        // Only when a light attack slot is available.
        return !patch.isVanillaMode()
                && (JumpAttackInput.inAir((Player) patch.getOriginal())
                    || ERClientEvents.takeoffPending(patch))
                && JumpAttackInput.hasLightSlot(patch);
    }

    // An expired reservation for the weapon-innate heavy falls back to the
    // light attack when that one can run.
    @Inject(method = "handleEpicFightKeyMappings", at = @At("TAIL"), remap = false)
    private void er_animations$salvageExpiredHeavy(CallbackInfo ci) {
        if (!er_animations$ownsInput(this.playerPatch)) {
            return;
        }
        if (!ERConfig.heavyFallsBackToLight()) {
            return;
        }
        // Acts only on an expired reservation (counter at 0) of the weapon-innate slot, with no
        // light press already queued.
        if (this.reservedKey == null || this.reserveCounter != 0
                || this.reservedOrHoldingSkillSlot != SkillSlots.WEAPON_INNATE
                || this.playerPatch == null || this.attackLightPressToggle) {
            return;
        }
        if (InputManager.isActionActive(EpicFightInputAction.WEAPON_INNATE_SKILL)) {
            // Heavy key still held: leave the heavy alone.
            return;
        }
        SkillContainer basic = this.playerPatch.getSkill(SkillSlots.BASIC_ATTACK);
        if (basic != null && basic.getSkill() != null
                && basic.getSkill().isExecutableState(this.playerPatch)) {
            // Queues the light attack through EF's own press toggle instead of casting it here.
            this.attackLightPressToggle = true;
        }
    }

    /**
     * Items this mod doesn't handle keep the 8-tick default.
     */
    @ModifyConstant(method = "reserveKey(Lyesman/epicfight/skill/SkillSlot;Lnet/minecraft/client/KeyMapping;)V",
            constant = @Constant(intValue = 8), remap = false)
    private int er_animations$inputBufferTicks(int epicFightDefault) {
        // Replaces EF's reservation length of 8 ticks with the configured one.
        return er_animations$ownsInput(this.playerPatch) ? ERConfig.inputBufferTicks(epicFightDefault) : epicFightDefault;
    }

    @Unique
    private static boolean er_animations$ownsInput(LocalPlayerPatch patch) {
        return patch != null && patch.getOriginal() != null
                && ERWeapons.allowsWeaponChanges(patch.getOriginal().m_21205_());
    }

    // A dodge that goes through while the guard key is held cancels the guard
    // and releases the reserved keys. A dodge that executes also drops any
    // pending attack presses.
    @WrapOperation(method = {"maybeDodge", "handleEpicFightKeyMappings"},
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/skill/SkillContainer;sendCastRequest"
                            + "(Lyesman/epicfight/client/world/capabilites/entitypatch/player/LocalPlayerPatch;"
                            + "Lyesman/epicfight/client/events/engine/ControlEngine;)"
                            + "Lyesman/epicfight/world/entity/eventlistener/SkillCastEvent;"),
            remap = false, require = 1)
    private SkillCastEvent er$commitDodgeInput(SkillContainer container, LocalPlayerPatch patch,
                                               ControlEngine engine, Operation<SkillCastEvent> original) {
        // The cast request always runs first. A reserved dodge also breaks a held guard, not only
        // an executable one.
        SkillCastEvent result = original.call(container, patch, engine);
        if (container.getSlot() == SkillSlots.DODGE && er_animations$ownsInput(patch)
                && (result.isExecutable() || result.shouldReserveKey()) && this.currentHoldingKey != null
                && this.reservedOrHoldingSkillSlot == SkillSlots.GUARD) {
            SkillContainer guard = patch.getSkill(SkillSlots.GUARD);
            // Stop holding before cancelling the guard on client and server.
            patch.resetHolding();
            if (guard != null && guard.getSkill() != null) {
                FriendlyByteBuf args = guard.getSkill().gatherArguments(guard, engine);
                guard.getSkill().cancelOnClient(guard, args);
                guard.sendCancelRequest(patch, engine);
            }
            engine.releaseAllServedKeys();
        }
        // Only an executable dodge sets the tick flag and clears the light toggle and the innate
        // toggle and counter; a merely reserved dodge leaves them.
        if (container.getSlot() == SkillSlots.DODGE && result.isExecutable() && er_animations$ownsInput(patch)) {
            this.er$dodgeCommittedThisTick = true;
            this.attackLightPressToggle = false;
            this.weaponInnatePressToggle = false;
            this.weaponInnatePressCounter = 0;
            if (this.reservedKey != null && (this.reservedOrHoldingSkillSlot == SkillSlots.BASIC_ATTACK
                    || this.reservedOrHoldingSkillSlot == SkillSlots.WEAPON_INNATE)) {
                // The dodge wins over a reserved attack press.
                engine.releaseAllServedKeys();
            }
        }
        return result;
    }

    @Inject(method = "handleEpicFightKeyMappings", at = @At("HEAD"), remap = false)
    private void er$beginInputTick(CallbackInfo ci) {
        // Reset at HEAD so the flag covers only dodges from the current key tick.
        this.er$dodgeCommittedThisTick = false;
    }

    @Inject(method = "handleEpicFightKeyMappings", at = @At("TAIL"), remap = false)
    private void er$rememberGuardInput(CallbackInfo ci) {
        // Sampled at TAIL, so the next maybeGuard call sees the last completed tick's guard state.
        this.er$guardWasDown = InputManager.isActionActive(EpicFightInputAction.GUARD);
    }

    // Skips guard handling on a tick where a dodge was committed, or while the
    // guard was held with a dodge reserved.
    @Inject(method = "maybeGuard", at = @At("HEAD"), cancellable = true, remap = false)
    private void er$preservePendingDodge(CallbackInfo ci) {
        // && binds tighter than ||. Either the tick flag alone cancels, or a guard held last tick
        // plus a reserved DODGE key does.
        if (er_animations$ownsInput(this.playerPatch)
                && (this.er$dodgeCommittedThisTick || this.er$guardWasDown && this.reservedKey != null
                && this.reservedOrHoldingSkillSlot == SkillSlots.DODGE)) {
            ci.cancel();
        }
    }
}
