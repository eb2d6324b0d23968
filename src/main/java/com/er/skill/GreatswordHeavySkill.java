package com.er.skill;

import com.er.api.ChargedHeavyReleaseEvent;
import com.er.client.ERClientEvents;
import com.er.combat.HeavyChainTracker;
import com.er.combat.JumpAttackInput;
import com.er.combat.Powerstance;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.GreatswordAnimations;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.SynchedAnimationVariableKeys;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.network.server.SPSkillExecutionFeedback;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

/**
 * Charged heavy attack for greatswords, with a two-link heavy chain and
 * instant running and airborne heavies. Clips are picked by grip: two-hand,
 * one-hand (something in the off hand) or powerstance.
 */
public class GreatswordHeavySkill extends WeaponInnateSkill implements ChargeableSkill {

    /** Chain-1 charge clip + first heavy swing (two-hand). */
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation> chargingAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> attackAnimation;
    /** Chain-2 charge clip + second heavy swing (two-hand). */
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation> secondChargingAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> secondAttackAnimation;
    /** Chain-1 charge/attack for one-hand. */
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation> ohChargingAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> ohAttackAnimation;
    /** Chain-2 charge/attack for one-hand. */
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation> ohSecondChargingAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> ohSecondAttackAnimation;
    /** Running heavy (two-hand). */
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> runningAnimation;
    /** Airborne heavy (two-hand). */
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> airAnimation;
    /** One-hand running/airborne heavies. */
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> ohRunningAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> ohAirAnimation;
    /** Powerstance airborne/running heavies. */
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> psAirAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> psRunningAnimation;
    /** Charging-tick values stored for the instant heavies. */
    private static final int RUN_DAMAGE_TICKS = 8;
    private static final int AIR_DAMAGE_TICKS = 12;
    /** Stamina costs of the instant heavies. */
    private static final float RUN_STAMINA = 4.0F;
    private static final float AIR_STAMINA = 4.0F;

    /** Stamina needed to start a charged heavy. */
    private static final float CHARGE_MIN_STAMINA = 3.0F;

    /** Stamina multiplier while in powerstance. */
    private static final float POWERSTANCE_STAMINA_MULT = 1.5F;

    private static float gripStamina(PlayerPatch<?> executor, float cost) {
        // The powerstance multiplier is applied before the executor's own stamina modifiers. For
        // example, an air or running cost of 4.0 becomes 6.0, and the minimum charge cost of 3.0
        // becomes 4.5.
        return isPowerstance(executor) ? cost * POWERSTANCE_STAMINA_MULT : cost;
    }

    /**
     * The clips of one grip: charge + swing for both chain links, plus the
     * running and airborne heavies.
     */
    public record HeavyClips(
            AnimationManager.AnimationAccessor<? extends StaticAnimation> charge,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> attack,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> secondCharge,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> second,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> running,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> air) {

        /** Uniform profile: one charge + attack pair reused for both chain links
         *  and the running/airborne heavies. */
        public static HeavyClips uniform(
                AnimationManager.AnimationAccessor<? extends StaticAnimation> charge,
                AnimationManager.AnimationAccessor<? extends AttackAnimation> attack) {
            // A uniform profile makes the second chain link and both instant heavies replay the
            // same attack clip.
            return new HeavyClips(charge, attack, charge, attack, attack, attack);
        }
    }

    /** Default greatsword clips for the two-hand grip. */
    public static HeavyClips greatswordTwoHand() {
        return new HeavyClips(
                GreatswordAnimations.HEAVY_CHARGE, GreatswordAnimations.HEAVY_ATTACK,
                GreatswordAnimations.SECOND_CHARGE, GreatswordAnimations.SECOND_HEAVY_ATTACK,
                GreatswordAnimations.RUN_HEAVY, GreatswordAnimations.AIR_HEAVY);
    }

    public static HeavyClips greatswordOneHand() {
        return new HeavyClips(
                GreatswordAnimations.OH_HEAVY_CHARGE, GreatswordAnimations.OH_HEAVY_ATTACK,
                GreatswordAnimations.OH_SECOND_CHARGE, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
                GreatswordAnimations.OH_RUN_HEAVY, GreatswordAnimations.OH_AIR_HEAVY);
    }

    /**
     * The constructor reads only the running and air clips of this profile. Charged heavies pick
     * their clips by isOneHand alone.
     */
    public static HeavyClips greatswordPowerstance() {
        return new HeavyClips(
                GreatswordAnimations.OH_HEAVY_CHARGE, GreatswordAnimations.OH_HEAVY_ATTACK,
                GreatswordAnimations.OH_SECOND_CHARGE, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
                GreatswordAnimations.PS_RUN_HEAVY, GreatswordAnimations.PS_AIR_HEAVY);
    }

    public GreatswordHeavySkill(SkillBuilder<? extends WeaponInnateSkill> builder) {
        this(builder, greatswordTwoHand(), greatswordOneHand(), greatswordPowerstance());
    }

    public GreatswordHeavySkill(SkillBuilder<? extends WeaponInnateSkill> builder,
                                HeavyClips twoHand, HeavyClips oneHand, HeavyClips powerstance) {
        // When no minimum is given, it defaults to 3 ticks.
        this(builder, twoHand, oneHand, powerstance, DEFAULT_MIN_CHARGE_TICKS);
    }

    public GreatswordHeavySkill(SkillBuilder<? extends WeaponInnateSkill> builder,
                                HeavyClips twoHand, HeavyClips oneHand, HeavyClips powerstance,
                                int minChargingTicks) {
        super(builder);
        this.minChargingTicks = minChargingTicks;
        this.chargingAnimation = twoHand.charge();
        this.attackAnimation = twoHand.attack();
        this.secondChargingAnimation = twoHand.secondCharge();
        this.secondAttackAnimation = twoHand.second();
        this.runningAnimation = twoHand.running();
        this.airAnimation = twoHand.air();
        this.ohChargingAnimation = oneHand.charge();
        this.ohAttackAnimation = oneHand.attack();
        this.ohSecondChargingAnimation = oneHand.secondCharge();
        this.ohSecondAttackAnimation = oneHand.second();
        this.ohRunningAnimation = oneHand.running();
        this.ohAirAnimation = oneHand.air();
        this.psRunningAnimation = powerstance.running();
        this.psAirAnimation = powerstance.air();
    }

    @Override
    public List<Component> getTooltipOnItem(ItemStack itemStack, CapabilityItem cap, PlayerPatch<?> playerpatch) {
        // No tooltip lines on the item.
        return new ArrayList<>();
    }

    public ResourceLocation getSkillTexture() {
        return new ResourceLocation("er_animations", "textures/gui/skills/empty.png");
    }

    /** Marks a hold that was started while airborne. */
    public void gatherHoldArguments(SkillContainer container, ControlEngine engine, FriendlyByteBuf args) {
        // The int is written only for a local patch that is in the air. Otherwise args stays
        // empty, so whatever reads it must not assume it is present.
        if (container.getExecutor() instanceof LocalPlayerPatch local
                && JumpAttackInput.inAir((Player) local.getOriginal())) {
            args.writeInt(JumpAttackInput.TAKEOFF);
        }
    }

    /**
     * On the ground and not sprinting, the weapon's own heavy input window
     * decides when one is known; otherwise the usual skill gate applies, with
     * an exception for the recovery after a grounded attack.
     */
    @Override
    public boolean isExecutableState(PlayerPatch<?> executor) {
        // A pending takeoff holds the heavy back.
        if (executor.isLogicalClient() && ERClientEvents.takeoffPending(executor)) {
            return false;
        }
        // Spectators can't attack.
        if (((Player) executor.getOriginal()).m_5833_()) return false;
        // On the ground outside the m_20142_ branch, a non-null source window replaces the
        // canUseSkill, recovery and dodge checks below. A null result falls through to them.
        if (!JumpAttackInput.inAir((Player) executor.getOriginal())
                && !((Player) executor.getOriginal()).m_20142_()) {
            Boolean sourceWindow = AssembledWeapons.sourceHeavyInputAllowed(executor);
            if (sourceWindow != null) {
                // An open source window still cannot override being hurt or knocked down.
                return sourceWindow && !executor.getEntityState().hurt()
                        && !executor.getEntityState().knockDown();
            }
        }
        // The recovery after a grounded attack is exempt from the canUseSkill gate.
        if (!executor.getEntityState().canUseSkill() && !JumpAttackInput.afterGroundAttackRecovery(executor)) return false;
        // While dodging, only allow the heavy once basic attacks are allowed again.
        AnimationPlayer clock = executor.getAnimator().getPlayerFor(null);
        // A missing animation player or animation counts as not dodging.
        return clock == null || clock.getRealAnimation() == null
                || !(clock.getRealAnimation().get() instanceof DodgeAnimation)
                || executor.getEntityState().canBasicAttack();
    }

    /** Airborne and running heavies need their own cost; a charge needs the minimum charge cost. */
    public boolean resourcePredicate(PlayerPatch<?> executor, SkillCastEvent event) {
        // The checks run in the same order as startHolding's branches: air, then m_20142_, then
        // charge. This keeps the stamina check matched to the clip that will play.
        if (JumpAttackInput.inAir((Player) executor.getOriginal())) {
            return executor.hasStamina(gripStamina(executor, AIR_STAMINA));
        }
        if (((Player) executor.getOriginal()).m_20142_()) {
            return executor.hasStamina(gripStamina(executor, RUN_STAMINA));
        }
        return executor.hasStamina(gripStamina(executor, CHARGE_MIN_STAMINA));
    }

    /** Default minimum charge ticks. */
    public static final int DEFAULT_MIN_CHARGE_TICKS = 3;

    /** Minimum charge ticks for colossal weapons. */
    public static final int COLOSSAL_MIN_CHARGE_TICKS = 6;

    private final int minChargingTicks;

    public int getMinChargingTicks() { return minChargingTicks; }

    /**
     * This 16 must match the "Charged" threshold and the top stamina tier in staminaCostFor.
     */
    public int getMaxChargingTicks() { return 16; }

    public int getAllowedMaxChargingTicks() { return 16; }

    /**
     * Server only. Airborne or sprinting plays the matching instant heavy;
     * otherwise the charge clip for the next chain link starts.
     */
    public void startHolding(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        // Clips and stamina are driven only from the server. The client gets the animation through
        // playAnimationSynchronized.
        if (executor.isLogicalClient()) return;
        boolean oneHand = isOneHand(executor);
        // The air check comes first, so being in the air wins over the m_20142_ branch.
        if (JumpAttackInput.inAir((Player) executor.getOriginal())) {
            var air = isPowerstance(executor) ? psAirAnimation
                    : oneHand ? ohAirAnimation : airAnimation;
            // A mapped clip from the assembled weapon takes precedence.
            var mapped = AssembledWeapons.select(executor, "Jump Heavy");
            playInstant(executor, mapped != null ? mapped : air, AIR_DAMAGE_TICKS, AIR_STAMINA);
        } else if (((Player) executor.getOriginal()).m_20142_()) {
            var run = isPowerstance(executor) ? psRunningAnimation
                    : oneHand ? ohRunningAnimation : runningAnimation;
            var mapped = AssembledWeapons.select(executor, "Running Heavy");
            playInstant(executor, mapped != null ? mapped : run, RUN_DAMAGE_TICKS, RUN_STAMINA);
        } else {
            boolean alt = isSecondHeavyPending(executor);
            var charge = oneHand ? (alt ? ohSecondChargingAnimation : ohChargingAnimation)
                              : (alt ? secondChargingAnimation : chargingAnimation);
            // Assembled weapons provide their own charge hold clip.
            var mappedHold = AssembledWeapons.chargeHold(executor, alt);
            // Built-in charge clips blend in over 0.15; an assembled hold starts with no blend.
            if (mappedHold == null) executor.playAnimationSynchronized(charge, 0.15F);
            else executor.playAnimationSynchronized(mappedHold, 0.0F);
            // Stamina for the charge is spent on release.
        }
    }

    /** Whether the second link of the heavy chain is open right now. */
    private static boolean isSecondHeavyPending(PlayerPatch<?> executor) {
        var entity = (Player) executor.getOriginal();
        return HeavyChainTracker.isSecondHeavyPending(entity.m_20148_(), entity.m_9236_().m_46467_());
    }

    /** One-hand grip: anything in the off hand. */
    private static boolean isOneHand(PlayerPatch<?> executor) {
        return !((Player) executor.getOriginal()).m_21206_().m_41619_();
    }

    private static boolean isPowerstance(PlayerPatch<?> executor) {
        return Powerstance.isDualWielding(executor);
    }

    /** Play an instant heavy and charge its stamina on the server; it ends the heavy chain. */
    private void playInstant(PlayerPatch<?> executor, AnimationManager.AnimationAccessor<? extends AttackAnimation> anim,
                             int damageTicks, float staminaCost) {
        // The fixed tick value is stored before the clip plays so the clip reads it from its first
        // tick.
        executor.getAnimator().getVariables().put(SynchedAnimationVariableKeys.CHARGING_TICKS.get(), anim, damageTicks);
        executor.playAnimationSynchronized(anim, 0.0F);
        if (!executor.isLogicalClient()) {
            float cost = executor.getModifiedStaminaConsume(gripStamina(executor, staminaCost));
            // The cost is clamped at 0 so stamina never goes negative.
            executor.setStamina(Math.max(0.0F, executor.getStamina() - cost));
            // An instant heavy closes the heavy chain.
            HeavyChainTracker.reset(((Player) executor.getOriginal()).m_20148_());
        }
    }

    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        // No longer holding: cancel instead of executing.
        if (!container.getExecutor().isHoldingSkill(this)) {
            // The container is deactivated before the cancel, so the cancel sees it inactive.
            container.deactivate();
            cancelOnServer(container, null);
            return;
        }
        super.executeOnServer(container, args);
    }

    @Override
    public void updateContainer(SkillContainer container) {
        // Deactivate once the hold has ended.
        if (container.isActivated() && !container.getExecutor().isHoldingSkill(this)) {
            container.deactivate();
            // The cancel runs only on the server; the client only deactivates.
            if (!container.getExecutor().isLogicalClient()) {
                cancelOnServer(container, null);
            }
        }
        super.updateContainer(container);
    }

    @Override
    public void holdTick(SkillContainer container) {
        // This picks ChargeableSkill's hold tick over the superclass's.
        ChargeableSkill.super.holdTick(container);
    }

    private static final ThreadLocal<SkillContainer> RELEASING_CLIENT_CHARGE =
            new ThreadLocal<>();

    /** Release owns the transition instead of inheriting the generic hold reset. */
    public static void resetHoldingForClientRelease(
            PlayerPatch<?> executor, SkillContainer container) {
        RELEASING_CLIENT_CHARGE.set(container);
        try {
            executor.resetHolding();
        } finally {
            // The remove sits in finally so a throw during the reset cannot leave the guard set. A
            // stale guard would make every later reset of that container do nothing.
            RELEASING_CLIENT_CHARGE.remove();
        }
    }

    public void resetHolding(SkillContainer container) {
        // This is the re-entry guard. While resetHoldingForClientRelease is running on this thread
        // for this same container, the generic reset is skipped, so the release's own swing
        // transition is not torn down by the charge-clip stops below.
        if (RELEASING_CLIENT_CHARGE.get() == container) {
            return;
        }
        PlayerPatch<?> executor = container.getExecutor();
        // Stop an assembled charge hold if one is playing.
        AnimationPlayer active = executor.getAnimator().getPlayerFor(null);
        if (active != null && !active.isEmpty() &&
                AssembledWeapons.isChargeHold(active.getRealAnimation())) {
            var held = active.getRealAnimation();
            // Still linking into the hold: reserve the empty animation so it does not start.
            if (active.getAnimation().get().isLinkAnimation()) {
                executor.getAnimator().reserveAnimation(Animations.EMPTY_ANIMATION);
            }
            // On the client the animator stops the hold directly, in addition to
            // executor.stopPlaying.
            if (executor.isLogicalClient()) {
                executor.getAnimator().stopPlaying(held);
            }
            executor.stopPlaying(held);
        }
        // Same for a link still leading into one of the charge clips.
        if (active != null && !active.isEmpty() && active.getAnimation().get().isLinkAnimation()) {
            var held = active.getRealAnimation();
            if (held == chargingAnimation || held == secondChargingAnimation
                    || held == ohChargingAnimation || held == ohSecondChargingAnimation) {
                executor.getAnimator().reserveAnimation(Animations.EMPTY_ANIMATION);
            }
        }
        // Stop every charge clip on both sides.
        if (executor.isLogicalClient()) {
            executor.getAnimator().stopPlaying(chargingAnimation);
            executor.getAnimator().stopPlaying(secondChargingAnimation);
            executor.getAnimator().stopPlaying(ohChargingAnimation);
            executor.getAnimator().stopPlaying(ohSecondChargingAnimation);
        }
        executor.stopPlaying(chargingAnimation);
        executor.stopPlaying(secondChargingAnimation);
        executor.stopPlaying(ohChargingAnimation);
        executor.stopPlaying(ohSecondChargingAnimation);
    }

    /**
     * Release. Picks the swing matching the charge clip that was held (or the
     * pending chain link when none is playing), spends stamina by charge,
     * plays the swing and updates the heavy chain window. Does nothing but
     * cancel while an instant heavy is still playing.
     */
    public void onStopHolding(SkillContainer container, SPSkillExecutionFeedback feedback) {
        var executor = container.getExecutor();
        boolean ohFirst = executor.getAnimator().getPlayer(ohChargingAnimation).isPresent();
        boolean ohSecond = executor.getAnimator().getPlayer(ohSecondChargingAnimation).isPresent();
        boolean second = executor.getAnimator().getPlayer(secondChargingAnimation).isPresent();
        boolean first = executor.getAnimator().getPlayer(chargingAnimation).isPresent();
        // No built-in charge clip is playing, for example because an assembled hold clip was used.
        // The link is then taken from the chain tracker and the grip instead.
        if (!ohFirst && !ohSecond && !second && !first) {
            // An instant heavy is still running, so the release only cancels. It spends no
            // stamina, plays no swing and leaves the chain untouched.
            if (AssembledWeapons.isInstant(executor)
                    || executor.getAnimator().getPlayer(runningAnimation)
                            .filter(animPlayer -> !animPlayer.isEnd()).isPresent()
                    || executor.getAnimator().getPlayer(airAnimation)
                            .filter(animPlayer -> !animPlayer.isEnd()).isPresent()
                    || executor.getAnimator().getPlayer(ohRunningAnimation)
                            .filter(animPlayer -> !animPlayer.isEnd()).isPresent()
                    || executor.getAnimator().getPlayer(ohAirAnimation)
                            .filter(animPlayer -> !animPlayer.isEnd()).isPresent()
                    || executor.getAnimator().getPlayer(psRunningAnimation)
                            .filter(animPlayer -> !animPlayer.isEnd()).isPresent()
                    || executor.getAnimator().getPlayer(psAirAnimation)
                            .filter(animPlayer -> !animPlayer.isEnd()).isPresent()) {
                cancelOnServer(container, null);
                return;
            }
            boolean secondPending = isSecondHeavyPending(executor);
            // An assembled charge hold tells which link was charged, when the two differ.
            AnimationPlayer active = executor.getAnimator().getPlayerFor(null);
            if (active != null && !active.isEmpty() && AssembledWeapons.isChargeHold(active.getRealAnimation())) {
                var firstHold = AssembledWeapons.chargeHold(executor, false);
                var secondHold = AssembledWeapons.chargeHold(executor, true);
                // When both links map to the same hold clip, the clip cannot tell them apart, so
                // the tracker's answer stands.
                if (firstHold != secondHold) {
                    secondPending = active.getRealAnimation() == secondHold;
                }
            }
            if (isOneHand(executor)) {
                if (secondPending) {
                    ohSecond = true;
                } else {
                    ohFirst = true;
                }
            } else if (secondPending) {
                second = true;
            } else {
                first = true;
            }
        }
        // The precedence is one-hand second, then one-hand first, then two-hand second, then
        // two-hand first. If stale clips of several kinds are present, the first match in this
        // order wins.
        AnimationManager.AnimationAccessor<? extends AttackAnimation> attack = ohSecond ? ohSecondAttackAnimation
                : ohFirst ? ohAttackAnimation : second ? secondAttackAnimation : attackAnimation;
        int heldTicks = executor.getAccumulatedChargeAmount();
        // The charge is floored at the minimum, so a quick tap still counts as minChargingTicks.
        // For example, with the default of 3, holding 1 tick gives charge 3 and a cost of 2. The
        // unfloored heldTicks is still what releaseLink and the release event receive.
        int charge = Math.max(heldTicks, getMinChargingTicks());
        // A heavy counts as "Charged" only at 16 ticks, the same value getMaxChargingTicks
        // returns. The text becomes part of the key looked up for an assembled clip, e.g. "Heavy 2
        // (Uncharged)".
        String form = charge >= 16 ? " (Charged)" : " (Uncharged)";
        var mapped = AssembledWeapons.select(executor, "Heavy " + (!second && !ohSecond ? 1 : 2) + form);
        if (mapped != null) {
            attack = mapped;
        }
        // The charge is stored against the swing before it is played, so the clip can read it from
        // its first tick.
        executor.getAnimator().getVariables().put(SynchedAnimationVariableKeys.CHARGING_TICKS.get(), attack, charge);
        if (!executor.isLogicalClient()) {
            // Release stamina is spent only on the server, after the grip multiplier and then the
            // executor's modifiers. It is clamped at 0, because the start check only required the
            // minimum charge cost.
            float cost = executor.getModifiedStaminaConsume(gripStamina(executor, staminaCostFor(charge)));
            executor.setStamina(Math.max(0.0F, executor.getStamina() - cost));
        }
        // The weapon is read before the swing is played, so the event reports the stack that was
        // held at release.
        ItemStack weapon = ((Player) executor.getOriginal()).m_21205_();
        // The release link is computed from the raw held ticks, not the floored charge.
        executor.playAnimationSynchronized(attack, AssembledWeapons.releaseLink(attack, heldTicks));
        if (!executor.isLogicalClient()) {
            UUID id = ((Player) executor.getOriginal()).m_20148_();
            long now = ((Player) executor.getOriginal()).m_9236_().m_46467_();
            // The first link opens the window for the second. The second link, like an instant
            // heavy, closes the chain so the next heavy is a first link again.
            if (!second && !ohSecond) {
                // First link: open the window for the second one, timed by the
                // attack's own chain window when it has one (seconds -> ticks).
                float[] window = AssembledWeapons.sourceHeavyChain(attack);
                if (window == null) {
                    HeavyChainTracker.openSecondHeavyWindow(id, now);
                } else {
                    float sourceNow = AssembledWeapons.sourceAnimationTime(executor.getAnimator().getPlayerFor(null));
                    // The window arrives in seconds of the source clip and is turned into ticks
                    // from now at 20 per second. For example, with window [0.5, 1.0] and sourceNow
                    // 0.2: opens = ceil(0.3 * 20 - 0.0001) = 6. The small epsilon keeps float
                    // error such as 6.0000004 from rounding up to 7. A window that has already
                    // begun is clamped to 0.
                    int opens = Math.max(0, (int) Math.ceil((window[0] - sourceNow) * 20.0F - 0.0001F));
                    // Here closes = ceil(0.8 * 20 - 0.0001) - 1 = 15. It is never below opens, so
                    // the tracker never gets a window that closes before it opens.
                    int closes = Math.max(opens, (int) Math.ceil((window[1] - sourceNow) * 20.0F - 0.0001F) - 1);
                    HeavyChainTracker.openSecondHeavyWindow(id, now, opens, closes);
                }
            } else {
                HeavyChainTracker.reset(id);
            }
        }
        // The release always ends by cancelling, so the container does not stay active after the
        // swing.
        cancelOnServer(container, null);
        if (executor.getOriginal() instanceof ServerPlayer player) {
            MinecraftForge.EVENT_BUS.post(new ChargedHeavyReleaseEvent(player, weapon, heldTicks));
        }
    }

    /** Release stamina cost by charge: 2 / 3 / 4 / 5 at 0 / 8 / 12 / 16 ticks. */
    private static float staminaCostFor(int chargingTicks) {
        if (chargingTicks >= 16) {
            return 5.0F;
        }
        if (chargingTicks >= 12) {
            return 4.0F;
        }
        if (chargingTicks >= 8) {
            return 3.0F;
        }
        return 2.0F;
    }

    public KeyMapping getKeyMapping() {
        return EpicFightKeyMappings.WEAPON_INNATE_SKILL;
    }
}
