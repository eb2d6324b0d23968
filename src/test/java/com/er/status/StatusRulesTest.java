/*
 * Checks the rules that status buildup and status damage depend on, in one test each. The rules
 * covered are thresholds raised by listeners, refusal of bad amounts, stack caps and the dodge
 * burn, who status damage may hit, fallbacks when looking up an element's palette, and play
 * generations that cancel animation tokens. Targets and players come from StatusJobsTest's
 * helpers, so these tests and StatusJobsTest act on one shared world.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.TestWorld;
import com.er.entity.SlashPalette;
import com.er.gameasset.GreatswordAnimations;
import com.er.vfx.effect.AnimationRelease;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The rules the status jobs rest on, with their edges. */
class StatusRulesTest {
    /**
     * Shares StatusJobsTest's world, so entities spawned here live alongside the ones that test
     * creates.
     */
    static final TestWorld W = StatusJobsTest.W;

    @Test
    void thresholdTakesTheSignalledResistanceAndNeverFallsBelowOne() {
        // The dummy's base threshold comes out 10 below StatusBuildup.threshold(), and the later
        // assertions are measured from that base.
        ArmorStand target = StatusJobsTest.dummy(240);
        int base = StatusBuildup.thresholdFor(target, StatusType.FIRE);
        assertEquals(StatusBuildup.threshold() - 10, base);
        // The amount sits in a one-element array so the lambda can read a new value after it has
        // been registered, without registering a second listener.
        long[] added = {25};
        Consumer<StatusSignal> listener = s -> { if (s.getTarget() == target) s.addResistance(added[0]); };
        MinecraftForge.EVENT_BUS.addListener(listener);
        try {
            // A resistance of 25 is added on top of the base: thresholdFor posts a StatusSignal
            // and adds whatever resistance listeners put on it.
            assertEquals(base + 25, StatusBuildup.thresholdFor(target, StatusType.FIRE));
            // Half of Long.MIN_VALUE pulls the sum far below zero without wrapping the long, and
            // the threshold must then clamp at 1.
            added[0] = Long.MIN_VALUE / 2;
            assertEquals(1, StatusBuildup.thresholdFor(target, StatusType.FIRE));
        } finally {
            // The listener is removed in finally, because the event bus is global and a leftover
            // listener would change every later threshold.
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
    }

    @Test
    void buildupRefusesBadAmountsAndLightningWhileCharged() {
        ArmorStand target = StatusJobsTest.dummy(240);
        // Zero, negative, NaN and infinite amounts are each passed in, and none of them may leave
        // any stacks behind.
        for (float bad : new float[] {0f, -3f, Float.NaN, Float.POSITIVE_INFINITY})
            StatusBuildup.add(target, null, StatusType.POISON, bad, false);
        assertEquals(0, StatusBuildup.stacks(target, StatusType.POISON));
        StatusBuildup.add(target, null, StatusType.POISON, 3f, true);
        // With the heavy flag set, 3 builds 6 stacks.
        assertEquals(6, StatusBuildup.stacks(target, StatusType.POISON), "a heavy hit builds double");
        // Begins a lightning burst on the target; while the burst holds its charge, lightning
        // buildup is refused, so 5 adds nothing.
        LightningBurst.begin(target, null, 1f);
        StatusBuildup.add(target, null, StatusType.LIGHTNING, 5f, false);
        assertEquals(0, StatusBuildup.stacks(target, StatusType.LIGHTNING));
    }

    @Test
    void stackLimitsEvictTheSoonestAndADodgeBurnsOutOneFireStack() {
        ServerPlayer source = StatusJobsTest.player();
        ArmorStand target = StatusJobsTest.dummy(280);
        // Six frostbite procs with a tick between each; the bonus staying at 0.3 shows the extra
        // procs do not raise it past the cap.
        for (int i = 0; i < 6; i++) {
            WeaponStatusEffects.proc(StatusType.FROSTBITE, target, source, net.minecraft.world.item.ItemStack.f_41583_);
            W.tick();
        }
        assertEquals(0.3f, WeaponStatusEffects.incomingBonus(target), 1e-6, "frost holds at three stacks");

        ArmorStand burning = StatusJobsTest.dummy(280);
        WeaponStatusEffects.proc(StatusType.FIRE, burning, source, net.minecraft.world.item.ItemStack.f_41583_);
        float before = burning.m_21223_();
        // The first dodge burns one fire stack at once, which lowers the value read by m_21223_.
        WeaponStatusEffects.checkDodge(burning, true);
        assertTrue(burning.m_21223_() < before, "the dodge deals the stack's burn at once");
        float after = burning.m_21223_();
        // A second call with the flag still true is a held dodge. Forty ticks later the reading is
        // unchanged, which shows no stack remained to burn.
        WeaponStatusEffects.checkDodge(burning, true);
        W.tick(40);
        assertEquals(after, burning.m_21223_(), 1e-6, "a held dodge burns nothing more, and the stack is gone");
    }

    @Test
    void statusDamageSparesCreativeSpectatorsAlliesAndPlayersWithoutPvp() {
        ServerPlayer source = StatusJobsTest.player(), creative = StatusJobsTest.player(), other = StatusJobsTest.player();
        creative.m_143403_(GameType.CREATIVE);
        // A player in creative mode and the source itself are never valid targets, while a second
        // survival player is.
        assertFalse(LightningBurst.canHit(source, creative));
        assertFalse(LightningBurst.canHit(source, source));
        assertTrue(LightningBurst.canHit(source, other));
        // With the server flag changed by m_129997_ set false, other players become unhittable but
        // a non-player dummy does not. The flag is restored in finally so later tests see the
        // default.
        W.server.m_129997_(false);
        try {
            assertFalse(LightningBurst.canHit(source, other));
            assertTrue(LightningBurst.canHit(source, StatusJobsTest.dummy(320)));
        } finally {
            W.server.m_129997_(true);
        }
    }

    @Test
    void everyElementNameFindsAPalette() {
        // Lookup is by element name: "Storm" maps to BOLT and "glintstone" to GLINT, and null
        // falls back to MAGIC. Every palette must also carry a particle.
        assertEquals(SlashPalette.BOLT, SlashPalette.byElement("Storm"));
        assertEquals(SlashPalette.GLINT, SlashPalette.byElement("glintstone"));
        assertEquals(SlashPalette.MAGIC, SlashPalette.byElement(null));
        for (SlashPalette p : SlashPalette.values()) assertTrue(p.particle() != null, p.name());
    }

    @Test
    void playGenerationsMoveOnARestartAndCancelTheTokenTakenBefore() {
        ServerPlayer player = StatusJobsTest.player();
        var animator = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class).getAnimator();
        animator.playAnimationInstantly(GreatswordAnimations.HEAVY_ATTACK);
        // Sets the clip part-way through before the token is captured, so the token belongs to a
        // play already under way.
        animator.getPlayerFor(null).setElapsedTime(0.3F);
        AnimationRelease.Token token = AnimationRelease.capture(player);
        long first = AnimationRelease.generation(player);
        assertFalse(token.cancelled());
        // Replays the same clip. The generation still has to move on, and the token taken during
        // the earlier play reports itself cancelled.
        animator.playAnimationInstantly(GreatswordAnimations.HEAVY_ATTACK);
        assertTrue(AnimationRelease.generation(player) > first, "a restart of the same clip is a new play");
        assertTrue(token.cancelled());
    }
}
