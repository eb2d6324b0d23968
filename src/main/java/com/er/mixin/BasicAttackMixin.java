/*
 * Adjusts Epic Fight's basic attack for this mod's weapons by hooking executeOnServer and
 * isExecutableState in BasicAttack. The hooks reset the heavy chain, hold back or force jump light
 * attacks, hide vertical movement for certain weapons, and swap crouch or post-dodge sneak
 * animations into the light combo. Every weapon-specific change first passes
 * er_animations$ownsMainHand and then skips players in the bks_weapon_arts stance, so other
 * weapons keep the stock behaviour. Sneak choices share state with SneakAttackTracker: a dodge
 * stamps a window there, and an assembled crouch attack consumes it. Replacement combos are new
 * lists the same length as the stock combo.
 */
package com.er.mixin;

import com.er.client.ERClientEvents;
import com.er.combat.HeavyChainTracker;
import com.er.combat.JumpAttackInput;
import com.er.combat.Powerstance;
import com.er.combat.SneakAttackTracker;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.item.KatanaItem;
import com.er.registry.ERItems;
import com.er.weapon.ColossalGreatsword;
import com.er.weapon.WeaponRoster;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mixin(BasicAttack.class)
public class BasicAttackMixin {

    /**
     * Gate for all weapon-specific changes. It gives false on a null patch, and true when
     * ERWeapons.allowsWeaponChanges accepts the m_21205_() stack or when that stack is a
     * ConjuredBlades host.
     */
    private static boolean er_animations$ownsMainHand(PlayerPatch<?> playerpatch) {
        if (playerpatch == null) return false;
        return ERWeapons.allowsWeaponChanges(((Player) playerpatch.getOriginal()).m_21205_())
                || er_animations$isHost(playerpatch);
    }

    /**
     * Like the sword and tachi tests below, this treats a null capability as no match, so callers
     * need not null-check it.
     */
    private static boolean er_animations$isGreatsword(yesman.epicfight.world.capabilities.item.CapabilityItem cap) {
        return cap != null && cap.getWeaponCategory()
                == yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories.GREATSWORD;
    }

    private static boolean er_animations$isSword(yesman.epicfight.world.capabilities.item.CapabilityItem cap) {
        return cap != null && cap.getWeaponCategory()
                == yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories.SWORD;
    }

    /**
     * True for a KatanaItem or for any item that WeaponRoster puts in the katana family; a null
     * patch gives false.
     */
    private static boolean er_animations$isOurKatana(PlayerPatch<?> playerpatch) {
        return playerpatch != null
                && (((Player) playerpatch.getOriginal()).m_21205_().m_41720_() instanceof KatanaItem
                || WeaponRoster.family(((Player) playerpatch.getOriginal()).m_21205_().m_41720_(), "katana"));
    }

    private static boolean er_animations$isHost(PlayerPatch<?> playerpatch) {
        return playerpatch != null
                && ConjuredBlades.isHost(((Player) playerpatch.getOriginal()).m_21205_());
    }

    /**
     * Detects the bks_weapon_arts stance by comparing the style's toString with that id. A null
     * argument, a null style or a RuntimeException from getStyle all count as not in stance, so a
     * failing lookup falls back to this mod's handling.
     */
    private static boolean er_animations$inForeignStance(
            yesman.epicfight.world.capabilities.item.CapabilityItem cap, PlayerPatch<?> playerpatch) {
        if (cap == null || playerpatch == null) return false;
        try {
            yesman.epicfight.world.capabilities.item.Style style = cap.getStyle(playerpatch);
            return style != null && "bks_weapon_arts:stance".equals(style.toString());
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    private static boolean er_animations$isTachi(yesman.epicfight.world.capabilities.item.CapabilityItem cap) {
        return cap != null && cap.getWeaponCategory()
                == yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories.TACHI;
    }

    /**
     * Runs at the head of every server-side basic attack, so any light attack clears
     * HeavyChainTracker for the executor, keyed by m_20148_(); a null executor is skipped.
     */
    @Inject(method = "executeOnServer", at = @At("HEAD"), remap = false)
    private void er_animations$resetHeavyChainOnAttack(SkillContainer container, FriendlyByteBuf args,
            CallbackInfo ci) {
        ServerPlayerPatch executor = container.getServerExecutor();
        if (executor != null) HeavyChainTracker.reset(executor.getOriginal().m_20148_());
    }

    // Holds a buffered light attack on the client until takeoff, and lets it through after ground recovery.
    @Inject(method = "isExecutableState", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void er_animations$bufferLightUntilTakeoff(PlayerPatch<?> playerpatch,
            CallbackInfoReturnable<Boolean> cir) {
        // On the logical client only, a pending takeoff with a light slot in JumpAttackInput
        // returns false, so the input waits for the jump.
        if (playerpatch.isLogicalClient() && ERClientEvents.takeoffPending(playerpatch)
                && JumpAttackInput.hasLightSlot(playerpatch)) {
            cir.setReturnValue(false);
        } else if (JumpAttackInput.hasLight(playerpatch) && JumpAttackInput.afterGroundAttackRecovery(playerpatch)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Rewrites the isInAir check inside isExecutableState. With a jump light input present it
     * reports false, so falling does not block the attack; without one, the real value stands.
     */
    @Redirect(method = "isExecutableState", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;isInAir()Z"),
        remap = false)
    private boolean er_animations$allowJumpLightDuringFall(PlayerPatch<?> playerpatch) {
        return playerpatch.isInAir() && !JumpAttackInput.hasLight(playerpatch);
    }

    /**
     * Replaces the Vec3.y() read in executeOnServer. Returning 0.0 makes that method see no
     * vertical movement for greatswords, this mod's katanas, ConjuredBlades hosts and any weapon
     * with an assembled Jump Light animation.
     */
    @SuppressWarnings("unchecked")
    @Redirect(method = "executeOnServer",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/world/phys/Vec3;y()D"),
        remap = true)
    private double er_animations$airAttackWhileAirborne(
            Vec3 movementVector,
            SkillContainer container,
            FriendlyByteBuf args) {
        PlayerPatch<?> playerpatch = (PlayerPatch<?>) container.getServerExecutor();
        // Weapons outside ownsMainHand, and owned weapons in a foreign stance, keep the real y
        // value.
        if (!er_animations$ownsMainHand(playerpatch)) return movementVector.m_7098_();

        if (playerpatch != null) {
            var heldCap = playerpatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
            if (er_animations$inForeignStance(heldCap, playerpatch)) return movementVector.m_7098_();
        }

        if (playerpatch != null) {
            var cap = playerpatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
            if (er_animations$isGreatsword(cap) || er_animations$isOurKatana(playerpatch)
                    || er_animations$isHost(playerpatch)
                    || AssembledWeapons.select((LivingEntityPatch) playerpatch, "Jump Light") != null) return 0.0D;
        }

        return movementVector.m_7098_();
    }

    /**
     * Replaces the combo list from getAutoAttackMotion in executeOnServer with one whose entries
     * may be a sneak animation. The stock list is fetched first, so each early exit returns it
     * unchanged.
     */
    @SuppressWarnings("unchecked")
    @Redirect(method = "executeOnServer", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/world/capabilities/item/CapabilityItem;getAutoAttackMotion(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;)Ljava/util/List;"),
        remap = false)
    private List<?> er_animations$swapInSneakAttack(yesman.epicfight.world.capabilities.item.CapabilityItem cap,
            PlayerPatch<?> playerpatch,
            SkillContainer container,
            FriendlyByteBuf args) {
        List<?> original = cap.getAutoAttackMotion(playerpatch);

        if (!er_animations$ownsMainHand(playerpatch)) return original;

        Player player = (Player) playerpatch.getOriginal();
        
        // Skip crouch attack for foreign stances.
        if (er_animations$inForeignStance(cap, playerpatch)) return original;
        // A lone 4-byte marker in the packet requests a crouch attack.
        boolean crouchRequested = args != null
                && args.readableBytes() == 4
                && args.getInt(args.readerIndex()) == SneakAttackTracker.CROUCH_REQUEST;

        boolean onGround = player.m_20096_();
        boolean heldCrouch = player.m_6144_() || player.m_6047_();

        boolean postDodge = SneakAttackTracker.inPostDodgeWindow(
                player, player.m_9236_().m_46467_());

        // A packet crouch request counts even in the air, while a held crouch from m_6144_() or
        // m_6047_() counts only when m_20096_() is true. Either of these, or the post-dodge window
        // from SneakAttackTracker, triggers a swap.
        boolean physicalCrouch = crouchRequested || (onGround && heldCrouch);
        // An assembled Crouch Attack outranks the host path and every family choice below. An
        // empty stock combo is left as is, because the swap keeps the combo's length.
        if ((physicalCrouch || postDodge) && original != null && !original.isEmpty()) {
            AnimationManager.AnimationAccessor<? extends AttackAnimation> crouch =
                    AssembledWeapons.select(playerpatch, "Crouch Attack");
            if (crouch != null) {
                // Only the post-dodge case clears the player's SneakAttackTracker entry here,
                // keyed by m_20148_().
                if (postDodge) SneakAttackTracker.clear(player.m_20148_());
                return er_animations$crouchCombo(original, crouch, physicalCrouch);
            }
        }

        boolean gsweapon = er_animations$isGreatsword(cap);
        // HAND_OF_MALENIA counts as a katana only while m_20096_() is true.
        boolean ourKatana = er_animations$isOurKatana(playerpatch)
                || (onGround && player.m_21205_().m_150930_(ERItems.HAND_OF_MALENIA.get()));
        boolean isSword = er_animations$isSword(cap);

        // ConjuredBlades hosts use their own sneak animation and return from this block in every
        // case, skipping the family table; a null sneakAttack keeps the stock combo.
        ConjuredBlades.Host host = ConjuredBlades.hostOf(player.m_21205_());
        if (host != null && original != null && !original.isEmpty()) {
            Object hostSneak = host.sneakAttack(player, player.m_21205_());
            if (hostSneak == null) return original;
            // Hosts ignore the packet request and the m_6144_() check: only sneakSwaps() together
            // with m_6047_() fills the whole combo. A post-dodge window replaces just the first
            // entry, and it does so without clearing the tracker.
            boolean hostCrouch = host.sneakSwaps() && player.m_6047_();
            boolean hostPostDodge = SneakAttackTracker.inPostDodgeWindow(
                    player, player.m_9236_().m_46467_());
            if (hostCrouch) {
                java.util.List<Object> modified = new java.util.ArrayList<>(original);
                for (int i = 0; i < modified.size(); i++) modified.set(i, hostSneak);
                return modified;
            }
            if (hostPostDodge) {
                java.util.List<Object> modified = new java.util.ArrayList<>(original);
                modified.set(0, hostSneak);
                return modified;
            }
            return original;
        }

        // Family table for greatsword or sword categories and this mod's katanas. Branch order
        // decides overlaps: a greataxe wins over a sword category, a sword category wins over a
        // katana, and the tachi and colossal checks come before the greatsword default.
        if ((gsweapon || ourKatana || isSword) && original != null && !original.isEmpty()) {
            Object sneakAnim = null;
            if (ERWeapons.isGreataxe(player.m_21205_().m_41720_())) {
                // Each family picks among three variants: the plain one when m_21206_() is
                // m_41619_(), a PS one for the dual-wield or matching off-hand case, and an OH one
                // otherwise.
                sneakAnim = player.m_21206_().m_41619_() ? GreataxeAnimations.SNEAK_ATTACK
                        : Powerstance.isDualWielding(playerpatch) ? GreataxeAnimations.PS_SNEAK_ATTACK
                        : GreataxeAnimations.OH_SNEAK_ATTACK;
            } else if (isSword) {
                // Swords and katanas choose the PS variant from the off-hand capability category
                // (sword, or tachi for katanas) rather than from Powerstance.
                if (player.m_21206_().m_41619_()) sneakAnim = SwordAnimations.SNEAK_ATTACK;
                else if (er_animations$isSword(playerpatch.getHoldingItemCapability(InteractionHand.OFF_HAND)))
                    sneakAnim = SwordAnimations.PS_SNEAK_ATTACK;
                else sneakAnim = SwordAnimations.OH_SNEAK_ATTACK;
            } else if (ourKatana) {
                if (player.m_21206_().m_41619_()) sneakAnim = KatanaAnimations.SNEAK_ATTACK;
                else if (er_animations$isTachi(playerpatch.getHoldingItemCapability(InteractionHand.OFF_HAND)))
                    sneakAnim = KatanaAnimations.PS_SNEAK_ATTACK;
                else sneakAnim = KatanaAnimations.OH_SNEAK_ATTACK;
            } else if (ERWeapons.isTachi(player.m_21205_().m_41720_())) {
                // Dual-wielded tachis, like dual-wielded colossal greatswords, use
                // GreatswordAnimations.PS_SNEAK_ATTACK.
                if (player.m_21206_().m_41619_()) sneakAnim = TachiAnimations.SNEAK_ATTACK;
                else if (Powerstance.isDualWielding(playerpatch)) sneakAnim = GreatswordAnimations.PS_SNEAK_ATTACK;
                else sneakAnim = TachiAnimations.OH_SNEAK_ATTACK;
            } else if (ColossalGreatsword.is(player.m_21205_())) {
                if (player.m_21206_().m_41619_()) sneakAnim = ColossalGreatswordAnimations.SNEAK_ATTACK;
                else if (Powerstance.isDualWielding(playerpatch)) sneakAnim = GreatswordAnimations.PS_SNEAK_ATTACK;
                else sneakAnim = ColossalGreatswordAnimations.OH_SNEAK_ATTACK;
            } else {
                if (player.m_21206_().m_41619_()) sneakAnim = GreatswordAnimations.SNEAK_ATTACK;
                else if (Powerstance.isDualWielding(playerpatch)) sneakAnim = GreatswordAnimations.PS_SNEAK_ATTACK;
                else sneakAnim = GreatswordAnimations.OH_SNEAK_ATTACK;
            }

            // Without a crouch or a dodge window, the chosen animation is dropped and the stock
            // combo is returned.
            if (physicalCrouch || postDodge) return er_animations$crouchCombo(original, sneakAnim, physicalCrouch);
        }
        return original;
    }

    /**
     * Edits a copy and leaves the passed list untouched.
     */
    private static java.util.List<Object> er_animations$crouchCombo(java.util.List<?> original, Object sneakAnim, boolean physicalCrouch) {
        java.util.List<Object> modified = new java.util.ArrayList<>(original);
        // A physical crouch replaces every entry, while a post-dodge opening replaces only the
        // first. For a three-hit combo [a, b, c] this gives [s, s, s] or [s, b, c].
        int replaceCount = physicalCrouch ? modified.size() : 1;
        for (int i = 0; i < replaceCount; i++) modified.set(i, sneakAnim);
        return modified;
    }
}
