package com.er.combat;

import com.er.compat.ConjuredBlades;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.SwordAnimations;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * Powerstance damage behaviour, server-side.
 * <p>
 * While a player's Powerstance animation is playing, an Epic Fight hit's damage is replaced by the
 * melee damage of both held items, summed, scaled by {@code PER_HAND} and by a per-animation multiplier:
 * <ul>
 *   <li><b>x1.2</b> for PS Air Heavy and PS Run Heavy.</li>
 *   <li><b>x1</b> for the PS basic combos and sneak attacks.</li>
 *   <li><b>x0</b> — damage left unchanged — for every other animation.</li>
 * </ul>
 * Sword PS Auto3 and PS Run Heavy deal half of that. Hits priced by {@link ConjuredBlades} are left alone.
 */
public final class PowerstanceCombat {
    /** Per-hand share of the summed weapon damage. */
    private static final double PER_HAND = 0.75;
    /** Powerstance multiplier for PS Air Heavy / PS Run Heavy. */
    private static final float HEAVY_MULT = 1.2f;

    /**
     * Static-only holder; never instantiated.
     */
    private PowerstanceCombat() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        DamageSource src = event.getSource();
        // Fast path: non-Epic Fight damage returns before any capability lookup.
        if (!(src instanceof EpicFightDamageSource)) return;
        // Only hits whose source yields a Player are repriced.
        if (!(src.m_7639_() instanceof Player attackerPlayer)) return;
        if (attackerPlayer.m_9236_().f_46443_) return;

        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(attackerPlayer, ServerPlayerPatch.class);
        // Players without an Epic Fight patch keep their original damage.
        if (patch == null) return;

        // Hits priced by ConjuredBlades are left alone before any animation lookup.
        if (attackerPlayer instanceof ServerPlayer serverPlayer && ConjuredBlades.pricesHits(serverPlayer)) return;

        float mult = powerstanceMultiplier(patch);
        // A zero multiplier means no Powerstance animation matched, so the amount already set on
        // the event stays as it is.
        if (mult <= 0.0f) return;

        // Both hands are read through the same main-hand modifier set.
        double right = weaponMeleeDamage(attackerPlayer.m_21205_());
        double left = weaponMeleeDamage(attackerPlayer.m_21206_());
        // Sword PS Auto3 / PS Run Heavy deal half.
        if (isTwoPhaseSwordPs(patch)) mult *= 0.5f;
        // The amount is replaced, not scaled. Example: weapons worth 8 and 6 under x1.0 give 1.0 x
        // 0.75 x 14 = 10.5.
        event.setAmount((float) (mult * PER_HAND * (right + left)));
    }

    /** Whether sword PS Auto3 or PS Run Heavy is playing. */
    private static boolean isTwoPhaseSwordPs(ServerPlayerPatch patch) {
        Animator animator = patch.getAnimator();
        // Each sword animation is checked on its own, so either one playing triggers the halving.
        return animator.getPlayer(SwordAnimations.PS_AUTO3).isPresent()
                || animator.getPlayer(SwordAnimations.PS_RUN_HEAVY).isPresent();
    }

    /** Powerstance damage multiplier by playing animation; {@code 0} = damage left unchanged. */
    private static float powerstanceMultiplier(ServerPlayerPatch patch) {
        // Heavies are checked first, so if a heavy and a basic animation both report a player,
        // x1.2 wins.
        Animator a = patch.getAnimator();
        // PS Air Heavy / PS Run Heavy — x1.2.
        if (a.getPlayer(GreatswordAnimations.PS_AIR_HEAVY).isPresent() || a.getPlayer(GreatswordAnimations.PS_RUN_HEAVY).isPresent()
                || a.getPlayer(ColossalGreatswordAnimations.PS_AIR_HEAVY).isPresent() || a.getPlayer(ColossalGreatswordAnimations.PS_RUN_HEAVY).isPresent()
                || a.getPlayer(GreataxeAnimations.PS_AIR_HEAVY).isPresent() || a.getPlayer(GreataxeAnimations.PS_RUN_HEAVY).isPresent()
                || a.getPlayer(SwordAnimations.PS_AIR_HEAVY).isPresent() || a.getPlayer(SwordAnimations.PS_RUN_HEAVY).isPresent()) {
            return HEAVY_MULT;
        }
        // PS basic combos and sneak attacks — x1.0.
        if (a.getPlayer(GreatswordAnimations.PS_AUTO1).isPresent() || a.getPlayer(GreatswordAnimations.PS_AUTO2).isPresent() || a.getPlayer(GreatswordAnimations.PS_AUTO3).isPresent() || a.getPlayer(GreatswordAnimations.PS_SNEAK_ATTACK).isPresent()
                || a.getPlayer(ColossalGreatswordAnimations.PS_AUTO1).isPresent() || a.getPlayer(ColossalGreatswordAnimations.PS_AUTO2).isPresent() || a.getPlayer(ColossalGreatswordAnimations.PS_AUTO3).isPresent()
                || a.getPlayer(GreataxeAnimations.PS_AUTO1).isPresent() || a.getPlayer(GreataxeAnimations.PS_AUTO2).isPresent() || a.getPlayer(GreataxeAnimations.PS_AUTO3).isPresent() || a.getPlayer(GreataxeAnimations.PS_SNEAK_ATTACK).isPresent()
                || a.getPlayer(SwordAnimations.PS_AUTO1).isPresent() || a.getPlayer(SwordAnimations.PS_AUTO2).isPresent() || a.getPlayer(SwordAnimations.PS_AUTO3).isPresent() || a.getPlayer(SwordAnimations.PS_AUTO4).isPresent() || a.getPlayer(SwordAnimations.PS_SNEAK_ATTACK).isPresent()) {
            return 1.0f;
        }
        // Any other animation — x0.
        return 0.0f;
    }

    /** Melee damage of a stack: a 1.0 base plus the amount of every MAINHAND attack damage modifier. */
    private static double weaponMeleeDamage(ItemStack stack) {
        // The 1.0 base means a stack with no attack damage modifiers still counts as 1.0.
        double raw = 0.0;
        for (AttributeModifier m : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            // Modifier amounts are summed as plain additions.
            raw += m.m_22218_();
        }
        return 1.0 + raw;
    }

}
