/*
 * Checks the smaller rules the combat features depend on, each with a player built by holding:
 * which item pairs count as a mixed stance or powerstance, how long a click buffered during a
 * heavy roll survives, how the dodge and jump gates trail an attack that ends just after its
 * recovery, the reach bonus of a coated heavy swing, and the open and close ticks of the
 * second-heavy window. Animations a rule needs are registered inside the test under the namespace
 * that rule looks at. HeavyChainTracker is keyed by a random UUID, so its state never meets
 * another test's.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.er.TestWorld;
import com.er.gameasset.GreatswordAnimations;
import com.er.registry.ERItems;
import com.er.status.ERNetwork;
import com.er.weapon.WeaponCoatings;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** The rules the combat jobs rest on: stances, roll windows, buffered clicks, gate tails, heavy chains. */
class CombatRulesTest {
    private final TestWorld world = new TestWorld();


    /**
     * Both hands always get a fresh stack, and the patch is switched to Epic Fight mode before any
     * stance is read.
     */
    private ServerPlayer holding(String name, Item main, Item off) {
        ServerPlayer player = world.join(name);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(main));
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(off));
        player.m_6853_(true);
        EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class).toMode(PlayerPatch.PlayerMode.EPICFIGHT);
        return player;
    }

    private static ServerPlayerPatch patch(ServerPlayer player) {
        return EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    }

    @Test
    void twoWeaponCategoriesMixButAnItemWithoutOffhandClipsDoesNot() {
        Item greatsword = ERItems.LORDSWORNS_GREATSWORD.get();
        Item katana = ERItems.UCHIGATANA.get();
        // Two different weapon categories together make a mixed stance but not powerstance.
        ServerPlayer mixed = holding("mixed", greatsword, katana);
        assertTrue(MixedStance.isActive(patch(mixed)));
        assertFalse(Powerstance.isDualWielding(patch(mixed)));
        ServerPlayer stone = holding("stone", greatsword, Items.f_41905_);
        assertFalse(MixedStance.isActive(patch(stone)), "an off-hand item with no off-hand clips");
        assertFalse(Powerstance.isDualWielding(patch(stone)));
        // With the mod's weapon only in the off hand, no mixed stance forms.
        ServerPlayer swapped = holding("swapped", Items.f_41905_, greatsword);
        assertFalse(MixedStance.isActive(patch(swapped)), "the main hand must be one of this mod's weapons");
    }

    @Test
    void aClickBufferedDuringARollExpiresAfterFourteenTicks() {
        // The roll is registered under the poise add-on's heavy forward roll id: 2 seconds long,
        // with skill execution denied from 0.1 to 1.5 seconds.
        AnimationAccessor<DodgeAnimation> roll = AnimationManager.register(
                new ResourceLocation("epicfight_poise", "biped/skill/biped_roll_heavy_forward"), accessor -> {
                    DodgeAnimation dodge = new DodgeAnimation(0.0F, 0.1F, accessor, 0.6F, 1.0F, Armatures.BIPED);
                    dodge.setTotalTime(2.0F);
                    dodge.newTimePair(0.1F, 1.5F).addState(EntityState.CAN_SKILL_EXECUTION, false);
                    return dodge;
                });
        ServerPlayer player = holding("roller", ERItems.UCHIGATANA.get(),
                ERItems.LORDSWORNS_GREATSWORD.get());
        world.connect(player);
        patch(player).playAnimationSynchronized(roll, 0.0F);
        world.tick(4);
        // Four ticks in, basic attacks are allowed yet the secondary attack is blocked: 70% of the
        // 2-second roll is 1.4 seconds.
        assertTrue(patch(player).getEntityState().canBasicAttack());
        assertTrue(RollTimingBridge.secondaryBlocked(player), "a heavy roll blocks until 70% of it");
        // A left click sent now is buffered; it is still pending 14 ticks later and gone on the
        // 15th.
        ERNetwork.CHANNEL.sendToServer(new LeftAttackMessage());
        world.tick(14);
        assertTrue(LeftHandCombat.hasPending(player, world.level.m_46467_()));
        world.tick();
        assertFalse(LeftHandCombat.hasPending(player, world.level.m_46467_()));
        // Twenty more ticks take the roll past its 70% mark, where the block lifts, yet the
        // expired click is not replayed and the roll keeps playing.
        world.tick(20);
        assertFalse(RollTimingBridge.secondaryBlocked(player));
        assertSame(roll.get(), patch(player).getAnimator().getPlayerFor(null).getRealAnimation().get(),
                "the stale click never swings");
    }

    @Test
    void anAttackEndingRightAfterItsRecoveryLeavesAJumpTailButNoDodgeTail() {
        // The phase times put recovery at 0.9 and the end at 1.0, under the bks_spellcraft
        // namespace.
        AnimationAccessor<StaticAnimation> late = AnimationManager.register(
                new ResourceLocation("bks_spellcraft", "biped/test/late_recovery"), accessor ->
                        new AttackAnimation(0.0F, (AnimationAccessor) accessor, Armatures.BIPED,
                                new AttackAnimation.Phase(0.0F, 0.1F, 0.2F, 0.3F, 0.9F, 1.0F, InteractionHand.MAIN_HAND,
                                        Armatures.BIPED.get().searchJointByName("Tool_R"),
                                        com.er.gameasset.GreatswordAnimations.COLLIDER)));
        ServerPlayer player = holding("tail", ERItems.LORDSWORNS_GREATSWORD.get(), Items.f_41852_);
        ServerPlayerPatch patch = patch(player);
        patch.playAnimationSynchronized(late, 0.0F);
        world.tick(20);
        // Twenty ticks leave the animation at 0.95, past recovery but before its end.
        assertEquals(0.95F, patch.getAnimator().getPlayerFor(null).getElapsedTime(), 1.0E-4);
        // What the StaticAnimation.end hook reports at a natural end.
        AttackDodgeGate.finished(late.get(), patch, true);
        AttackJumpGate.finished(late.get(), patch, true);
        // Switching to idle takes the attack off the animator, so the gates are judged only by the
        // tails they recorded.
        patch.getAnimator().playAnimationInstantly(yesman.epicfight.gameasset.Animations.BIPED_IDLE);
        assertFalse(AttackDodgeGate.blocked(patch));
        // Recovery came at 0.9 s, one tick before the end; the jump waits four more.
        world.tick(3);
        // Three ticks on the jump is still blocked, and the fourth frees it, while the dodge was
        // free at once.
        assertTrue(AttackJumpGate.blocked(patch));
        world.tick();
        assertFalse(AttackJumpGate.blocked(patch));
    }

    @Test
    void aCoatedHeavyLengthensTheColossusStageBoxItSwings() {
        ServerPlayer player = holding("coated", ERItems.CLAYMORE.get(), Items.f_41852_);
        // Applying a fire coating to the held claymore succeeds at the current game time.
        assertTrue(WeaponCoatings.apply(player.m_21205_(), "fire", world.level.m_46467_()));
        Joint tool = Armatures.BIPED.get().searchJointByName("Tool_R");
        AttackAnimation heavy = GreatswordAnimations.HEAVY_ATTACK.get();
        // The coating gives the heavy swing a positive reach bonus on the right tool joint, and
        // selecting over 0.0 to 0.3 with that joint still returns a result.
        assertTrue(AshSwingReach.bonus(patch(player), heavy, tool) > 0);
        assertNotNull(AshSwingReach.select(GreatswordAnimations.COLLIDER, patch(player), heavy, 0.0F, 0.3F, tool, 1.0F),
                "the swing selects with the stage box lengthened");
    }

    @Test
    void theSecondHeavyWindowOpensAndClosesOnItsTicksAndAnAttackResetsIt() {
        UUID id = UUID.randomUUID();
        // Opened at tick 100 with offsets 5 and 3, the window opens at 105 and its close at 103 is
        // raised to 105, so only tick 105 is pending.
        HeavyChainTracker.openSecondHeavyWindow(id, 100, 5, 3);
        assertFalse(HeavyChainTracker.isSecondHeavyPending(id, 104));
        assertTrue(HeavyChainTracker.isSecondHeavyPending(id, 105), "a close before the open is raised to it");
        assertFalse(HeavyChainTracker.isSecondHeavyPending(id, 106));
        // The shorter overload opened at 100 replaces the first window and is still pending at
        // 140, and reset drops it even at 120.
        HeavyChainTracker.openSecondHeavyWindow(id, 100);
        assertTrue(HeavyChainTracker.isSecondHeavyPending(id, 140));
        HeavyChainTracker.reset(id);
        assertFalse(HeavyChainTracker.isSecondHeavyPending(id, 120));
    }
}
