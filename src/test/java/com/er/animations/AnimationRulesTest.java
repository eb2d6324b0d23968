/*
 * Checks the animation rules the combat jobs depend on, each test driving an Epic Fight player
 * patch on the shared TestWorld and reading back the result after a counted number of server
 * ticks. The tests cover combo re-entry timing, the ground crack particle of a charged assembled
 * heavy, damage scaling by charge ticks, the lock and start-time rules of charge holds, and the
 * tick span in which a second heavy may chain. Every player comes from player(), which gives each
 * a fresh name and position so tests sharing the static world do not interfere.
 */
package com.er.animations;

import static org.junit.jupiter.api.Assertions.*;

import com.er.TestWorld;
import com.er.combat.HeavyChainTracker;
import com.er.gameasset.ChargedHeavyAttackAnimation;
import com.er.gameasset.CleaverChargeAnimation;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.VisualWindow;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.SynchedAnimationVariableKeys;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/** The rules the animation jobs rest on: combo entry, ground shatter, charge scaling, holds and windows. */
class AnimationRulesTest {
    static final TestWorld W = new TestWorld();
    /**
     * Counts players made so far; player() uses it for the name suffix and bumps it, so no two
     * tests reuse a name.
     */
    static int players;
    static final String ASSEMBLY = "er_animations:biped/bk_assembly/";

    static ServerPlayerPatch player(Item main) {
        ServerPlayer player = W.join("rules" + players);
        // The first argument grows by 10 with each call while the other two keep the player's
        // current values, so each new player stands 10 units from the previous one.
        player.m_6034_(10.0 * players++, player.m_20186_(), player.m_20189_());
        player.m_6853_(true);
        if (main != null) player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(main));
        return EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    }

    @Test
    void comboEntryEventsSetTheBasicAttackCounter() {
        ServerPlayerPatch patch = player(ERItems.ARMAMENTS_DAGGER.get());
        patch.getOriginal().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ERItems.ARMAMENTS_DAGGER.get()));
        SkillContainer basic = patch.getSkill(SkillSlots.BASIC_ATTACK);
        BasicAttack skill = new BasicAttack(BasicAttack.createBasicAttackBuilder()
                .setRegistryName(new ResourceLocation("animations_test", "basic_attack")));
        basic.setSkill(skill);
        AnimationAccessor<? extends StaticAnimation> dash = AnimationManager.byKey(ASSEMBLY + "dagger/powerstance/dash");
        // Firing the event directly, with no animation playing, is expected to set the combo
        // counter to 1.
        GreatswordAnimations.ENTER_AT_AUTO2.fire(patch, dash, null);
        assertEquals(1, skill.getComboCounter(basic));
        // A paired Powerstance dash enters the combo at Auto 1 once its chain opens (0.55 s).
        patch.getAnimator().playAnimationInstantly(dash);
        W.tick(10);
        assertEquals(1, skill.getComboCounter(basic));
        W.tick(2);
        assertEquals(0, skill.getComboCounter(basic));
    }

    @Test
    void assembledHeavyCracksTheGroundAheadOfTheWielder() {
        ServerPlayerPatch patch = player(ERItems.ARMAMENTS_GIANT_CRUSHER.get());
        ServerPlayer player = (ServerPlayer) patch.getOriginal();
        // Counts particles before the swing so the check at tick 9 can tell whether the burst has
        // been added yet.
        int before = W.level.particles().size();
        patch.getAnimator().playAnimationInstantly(AnimationManager.byKey(ASSEMBLY + "colossal_weapon/twohanded/heavy_1_charged"));
        W.tick(9);
        assertEquals(before, W.level.particles().size());
        W.tick(2);
        // The burst is the newest particle; it must sit 1.5 units from the wielder horizontally
        // and at the wielder's own height.
        Level.Particle burst = W.level.particles().get(W.level.particles().size() - 1);
        assertEquals(1.5, Math.hypot(burst.x() - player.m_20185_(), burst.z() - player.m_20189_()), 1.0E-6);
        assertEquals(player.m_20186_(), burst.y(), 1.0E-6);
    }

    @Test
    void chargedHeavyScalesWithItsChargeAndShowsItsWholeSwing() {
        ServerPlayerPatch patch = player(null);
        ChargedHeavyAttackAnimation heavy = GreatswordAnimations.HEAVY_ATTACK.get();
        assertTrue(heavy.isChargeable());
        assertFalse(GreatswordAnimations.RUN_HEAVY.get().isChargeable());
        ServerPlayer player = (ServerPlayer) patch.getOriginal();
        float[] damage = new float[3];
        int[] charges = {7, 8, 12};
        for (int i = 0; i < 3; i++) {
            // Writes a charge tick count into the synched animation variables before each damage
            // read, so one animation instance gives three results.
            patch.getAnimator().getVariables().put(SynchedAnimationVariableKeys.CHARGING_TICKS.get(), GreatswordAnimations.HEAVY_ATTACK, charges[i]);
            EpicFightDamageSource source = heavy.getEpicFightDamageSource(patch, player, heavy.phases[0]);
            damage[i] = source.getDamageModifier().getTotalValue(10F);
        }
        // With base 10, 7 charge ticks give 10 (no bonus), 8 give 11.5 (x1.15) and 12 give 13
        // (x1.3).
        assertArrayEquals(new float[] {10F, 11.5F, 13F}, damage, 1.0E-4F);
        // Its effects run from the windup to the end of the hit; a light attack has no pinned window.
        float[] window = VisualWindow.of(GreatswordAnimations.HEAVY_ATTACK);
        assertArrayEquals(new float[] {heavy.phases[0].antic, heavy.phases[0].contact}, window);
        // The window includes its contact time but not contact plus 0.05 s, so its end is
        // inclusive.
        assertTrue(VisualWindow.covers(window, heavy.phases[0].contact));
        assertFalse(VisualWindow.covers(window, heavy.phases[0].contact + .05F));
        assertNull(VisualWindow.of(GreatswordAnimations.AUTO1));
    }

    @Test
    void chargeHoldsAimThenCommit() {
        ServerPlayerPatch patch = player(null);
        StaticAnimation hold = GreatswordAnimations.HEAVY_CHARGE.get();
        // At 0 s the hold still lets the player turn to aim; by 0.4 s turning and movement are
        // both locked.
        assertFalse(hold.getState(patch, 0F).turningLocked());
        assertTrue(hold.getState(patch, .4F).turningLocked());
        assertTrue(hold.getState(patch, .4F).movementLocked());
        // A cleaver hold played with no modifier starts 0.15 s in, like the other assembled holds.
        AnimationAccessor<CleaverChargeAnimation> cleaver = AnimationManager.register(
                new ResourceLocation("animations_test", "cleaver_charged_hold"), CleaverChargeAnimation::new);
        patch.getAnimator().playAnimation(cleaver, 0F);
        // The link animation built by the 0F transition records where the hold will begin, here
        // 0.15 s.
        assertEquals(.15F, patch.getAnimator().linkAnimation.getNextStartTime(), 1.0E-6F);
    }

    @Test
    void firstAssembledHeavyOpensTheSecondWindowFromItsHeavyChain() {
        ServerPlayerPatch patch = player(ERItems.ARMAMENTS_GIANT_CRUSHER.get());
        ServerPlayer player = (ServerPlayer) patch.getOriginal();
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        // One tick first lets the patch settle before the innate skill is asked to hold.
        W.tick();
        assertTrue(innate.requestHold(patch, null));
        // Four ticks of holding before release; the loop's tick count starts at the release.
        W.tick(4);
        assertTrue(innate.requestCasting(patch, null));
        // The swing's heavy window [0.7, 1.2) s, counted in ticks from the release.
        for (int tick = 0; tick < 30; tick++) {
            boolean pending = HeavyChainTracker.isSecondHeavyPending(player.m_20148_(), player.m_9236_().m_46467_());
            // At 20 ticks a second the [0.7, 1.2) s window is ticks 14 to 23, so tick 24 must
            // already be outside it.
            assertEquals(tick >= 14 && tick < 24, pending, "tick " + tick);
            W.tick();
        }
    }
}
