/*
 * Covers status buildup and procs, the erstatus command, hurt and heal modifiers, lightning
 * bursts, status reactions, the main network channel, slash projectiles, essence milestones and
 * the foreign bleed guard. Every test runs in one static TestWorld shared across the whole class,
 * so entities and players from earlier tests stay in the level. player() and dummy() both advance
 * the static counter, giving each test's players distinct names and each dummy its own z position,
 * so bodies from different tests stay out of each other's reach. Tests post Forge events straight
 * to the bus and tick the world to see effects that land later.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.epicfightaddon.api.ExternalHitPoise;
import com.er.TestWorld;
import com.er.client.wake.SlashOverride;
import com.er.combat.JumpTuck;
import com.er.combat.JumpTuckMessage;
import com.er.combat.LeftAttackMessage;
import com.er.combat.SlashMessage;
import com.er.entity.SlashPalette;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.StatusAnimations;
import com.er.particle.ERParticles;
import com.er.registry.ERItems;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;
import com.er.weapon.WeaponCoatings;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The status area's jobs, each run from the start as the game joins it. */
class StatusJobsTest {
    /**
     * Shared by all tests, so nothing here resets between them.
     */
    static final TestWorld W = new TestWorld();
    /**
     * One counter serves both player names and dummy positions.
     */
    static int count;

    static ServerPlayer player() { return W.join("status" + count++); }

    /** A dummy body at x on the level's floor line, away from the other tests' bodies. */
    static ArmorStand dummy(double x) {
        // z = 100 + count × 20, so with count 3 the stand is at z 160; every dummy lies 20 blocks
        // past the one before it, at the x the test chose.
        ArmorStand stand = new ArmorStand(W.level, x, 0, 100 + count++ * 20);
        W.level.m_7967_(stand);
        return stand;
    }

    /**
     * A damage source with no attacker, so it cannot trace back to any coated weapon.
     */
    static DamageSource generic() { return W.level.m_269111_().m_269264_(); }

    /**
     * The base-layer player of the server-side animator.
     */
    static AnimationPlayer playing(LivingEntity entity) {
        return EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class).getAnimator().getPlayerFor(null);
    }

    @Test
    void weaponHitsBuildUpToAProcThenImmunityHoldsAndStacksDecay() {
        ServerPlayer attacker = player();
        ItemStack blade = new ItemStack(ERItems.CLAYMORE.get());
        // Coated with "bloody" at the current game time, so the claymore's hits build bleeding.
        assertTrue(WeaponCoatings.apply(blade, "bloody", W.level.m_46467_()));
        attacker.m_21008_(InteractionHand.MAIN_HAND, blade);
        ArmorStand victim = dummy(0);
        // A source whose attacker holds the coated blade, so each hit counts toward its status.
        DamageSource hit = W.level.m_269111_().m_269075_(attacker);
        int hits = 0, peak = 0;
        // Each 1-damage hit adds stacks; stacks falling back to 0 after a peak means the proc
        // fired and reset them, and the 200-hit cap ends the loop if no proc ever comes.
        while (hits < 200) {
            TestWorld.post(new LivingDamageEvent(victim, hit, 1f));
            hits++;
            int stacks = StatusBuildup.stacks(victim, StatusType.BLEEDING);
            if (stacks == 0 && peak > 0) break;
            peak = Math.max(peak, stacks);
        }
        assertTrue(hits > 1 && hits < 200, "bled after " + hits + " hits");
        float before = victim.m_21223_();
        // The proc's damage is applied on the following tick, not during the hit.
        W.tick();
        assertTrue(victim.m_21223_() < before, "the bleed hit lands on the next tick");
        // Immune for 20 ticks: hits are discarded, then count again and decay one per 40 ticks.
        TestWorld.post(new LivingDamageEvent(victim, hit, 1f));
        assertEquals(0, StatusBuildup.stacks(victim, StatusType.BLEEDING));
        W.tick(20);
        for (int i = 0; i < 3; i++) TestWorld.post(new LivingDamageEvent(victim, hit, 1f));
        int built = StatusBuildup.stacks(victim, StatusType.BLEEDING);
        assertTrue(built > 0);
        // Forty-one ticks cross one 40-tick decay step, so exactly one stack is lost.
        W.tick(41);
        assertEquals(built - 1, StatusBuildup.stacks(victim, StatusType.BLEEDING));
    }

    @Test
    void eachStatusProcAppliesItsEffect() {
        ServerPlayer source = player();
        for (StatusType type : StatusType.values()) {
            // A new dummy for each status, each at its own z, so one proc cannot touch another
            // type's target.
            ArmorStand target = dummy(40);
            float full = target.m_21223_();
            // 1000 buildup is far past any threshold, so the proc fires at once.
            StatusBuildup.add(target, source, type, 1000f, false);
            switch (type) {
                // How long each type needs before its damage shows: bleeding and madness the next
                // tick, poison and dark 41, death and fire 21.
                case BLEEDING, MADNESS -> W.tick();
                case FROSTBITE -> {
                    W.tick();
                    // Frostbite adds 0.1 to incoming damage.
                    assertEquals(0.1f, WeaponStatusEffects.incomingBonus(target), 1e-6);
                }
                case POISON -> W.tick(41);
                case DARK -> {
                    assertEquals(0.75f, WeaponStatusEffects.healFactor(target));
                    W.tick(41);
                }
                case DEATH -> {
                    assertEquals(0f, WeaponStatusEffects.healFactor(target));
                    W.tick(21);
                }
                case FIRE -> W.tick(21);
                case LIGHTNING -> assertTrue(LightningBurst.active(target));
                // Sleep adds 0.5 to incoming damage.
                case SLEEP -> assertEquals(0.5f, WeaponStatusEffects.incomingBonus(target), 1e-6);
            }
            // Lightning and sleep deal no damage on the proc itself, so they are left out of the
            // health check.
            if (type != StatusType.LIGHTNING && type != StatusType.SLEEP)
                assertTrue(target.m_21223_() < full, type + " dealt its damage");
        }
    }

    @Test
    void erstatusAddsBuildupToTargetsAndRefusesBadInput() throws Exception {
        ServerPlayer target = player();
        CommandDispatcher<CommandSourceStack> dispatcher = W.server.m_129892_().m_82094_();
        // A source with permission level 2 and no entity.
        CommandSourceStack op = new CommandSourceStack(W.server, W.level, null, 2);
        String name = target.m_36316_().getName();
        // A successful run returns 1 and adds the 5 stacks to the named player.
        assertEquals(1, dispatcher.execute("erstatus poison 5 " + name, op));
        assertEquals(5, StatusBuildup.stacks(target, StatusType.POISON));
        // A negative amount is refused while the command is parsed, so it throws instead of
        // returning.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("erstatus poison -1 " + name, op));
        // An unknown status type returns 0 and reports one failure to the source.
        assertEquals(0, dispatcher.execute("erstatus rot 5 " + name, op));
        assertEquals(1, op.failures().size());
        // A source at permission level 0 cannot run the command at all.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("erstatus poison 5 " + name,
                new CommandSourceStack(W.server, W.level, null, 0)));
        // Still 5, so none of the refused runs added stacks.
        assertEquals(5, StatusBuildup.stacks(target, StatusType.POISON));
    }

    @Test
    void incomingDamageGainsStacksAndVulnerableCursedLevels() {
        ArmorStand target = dummy(80);
        LivingHurtEvent plain = new LivingHurtEvent(target, generic(), 10f);
        TestWorld.post(plain);
        // With no effects or status the amount passes through at 10.
        assertEquals(10f, plain.getAmount(), 1e-5);
        target.m_7292_(new MobEffectInstance(ERMobEffects.VULNERABLE.get(), 200, 0));
        // Vulnerable at amplifier 0 and Cursed at amplifier 1, the levels whose bonuses are summed
        // below.
        target.m_7292_(new MobEffectInstance(ERMobEffects.CURSED.get(), 200, 1));
        StatusBuildup.add(target, null, StatusType.SLEEP, 1000f, false);
        LivingHurtEvent hurt = new LivingHurtEvent(target, generic(), 10f);
        TestWorld.post(hurt);
        // 1 + 0.5 sleep + 0.15 vulnerable + 0.30 cursed, added rather than multiplied.
        assertEquals(19.5f, hurt.getAmount(), 1e-4);
    }

    @Test
    void aProcsDamagePassesTheHurtListeners() {
        // Both at x 200, each at its own z.
        ArmorStand plain = dummy(200), vulnerable = dummy(200);
        vulnerable.m_7292_(new MobEffectInstance(ERMobEffects.VULNERABLE.get(), 200, 0));
        for (ArmorStand target : List.of(plain, vulnerable)) StatusBuildup.add(target, null, StatusType.BLEEDING, 1000f, false);
        W.tick();
        float lost = plain.m_21233_() - plain.m_21223_();
        assertTrue(lost > 0f);
        // The bleed proc's damage reaches the hurt listeners, so Vulnerable scales it by 1.15 as
        // it would any hit.
        assertEquals(lost * 1.15f, vulnerable.m_21233_() - vulnerable.m_21223_(), 1e-4, "Vulnerable adds 15% to the bleed");
    }

    @Test
    void healingIsCutByDarkAndWoundsAndBlockedByDeath() {
        ArmorStand dark = dummy(120);
        StatusBuildup.add(dark, null, StatusType.DARK, 1000f, false);
        dark.m_7292_(new MobEffectInstance(ERMobEffects.BLEED_WOUND.get(), 200, 0));
        LivingHealEvent heal = new LivingHealEvent(dark, 4f);
        TestWorld.post(heal);
        // Dark with a bleed wound leaves 1.5 of a 4-point heal, a factor of 0.375, without
        // cancelling it.
        assertEquals(1.5f, heal.getAmount(), 1e-6);
        assertFalse(heal.isCanceled());

        ArmorStand wounded = dummy(120);
        wounded.m_7292_(new MobEffectInstance(ERMobEffects.DEATH_WOUND.get(), 200, 0));
        LivingHealEvent blocked = new LivingHealEvent(wounded, 4f);
        TestWorld.post(blocked);
        // A death wound cancels the heal and sets its amount to 0.
        assertTrue(blocked.isCanceled());
        assertEquals(0f, blocked.getAmount());

        ArmorStand doomed = dummy(120);
        StatusBuildup.add(doomed, null, StatusType.DEATH, 1000f, false);
        LivingHealEvent none = new LivingHealEvent(doomed, 4f);
        TestWorld.post(none);
        // A DEATH proc cancels healing as well.
        assertTrue(none.isCanceled());
    }

    @Test
    void lightningPulsesWarnThenLinkChargedTargetsAndDoubleTheBlast() {
        // b stands 1 block from a and far 4 blocks, beside them on the same line.
        ArmorStand a = dummy(160), b = new ArmorStand(W.level, a.m_20185_() + 1, 0, a.m_20189_());
        ArmorStand far = new ArmorStand(W.level, a.m_20185_() + 4, 0, a.m_20189_());
        W.level.m_7967_(b);
        W.level.m_7967_(far);
        // Both a and b are charged with 5 damage per blast; far is not.
        LightningBurst.begin(a, null, 5f);
        LightningBurst.begin(b, null, 5f);
        // Eighty ticks bring the warning ring but no damage yet.
        W.tick(80);
        assertTrue(W.level.allEntities().stream().anyMatch(e -> e instanceof VfxEntity v
                && v.style() == VfxStyle.LIGHTNING_WARNING), "a warning ring before the pulse");
        assertEquals(far.m_21233_(), far.m_21223_());
        // Twenty more ticks reach the pulse.
        W.tick(20);
        // Linked, the radius doubles from 2.5 to 5, so the uncharged body 4 blocks off is hit too;
        // each of the two charged targets detonates with one link: 5 × 1.1.
        assertEquals(far.m_21233_() - 2 * 5.5f, far.m_21223_(), 1e-4);
        assertTrue(W.level.allEntities().stream().anyMatch(e -> e instanceof VfxEntity v
                && v.style() == VfxStyle.LIGHTNING_BURST));
        // Two hundred more ticks cover all three pulses.
        W.tick(200);
        assertFalse(LightningBurst.active(a), "three pulses, then the charge ends");
    }

    @Test
    void madnessAndSleepPlayTheirReactionsAndDamageWakesTheSleeper() {
        ServerPlayer mad = player(), sleeper = player(), steady = player();
        StatusReactions.madness(mad, null);
        StatusReactions.sleep(sleeper, null);
        // Poise of 50 is enough to resist the sleep reaction.
        ExternalHitPoise.setPoise(steady, 50);
        StatusReactions.sleep(steady, null);
        // A tick so the reactions start playing.
        W.tick();
        assertSame(StatusAnimations.MADNESS, playing(mad).getRealAnimation());
        assertSame(StatusAnimations.SLEEP, playing(sleeper).getRealAnimation());
        assertNotSame(StatusAnimations.SLEEP, playing(steady).getRealAnimation(), "poise held");
        W.tick();
        // The hurt call returns true, so the damage was taken.
        assertTrue(sleeper.m_6469_(generic(), 1f));
        assertTrue(mad.m_6469_(generic(), 1f));
        assertTrue(playing(sleeper).isEnd(), "damage wakes the sleeper");
        assertFalse(playing(mad).isEnd(), "but not the mad");
    }

    @Test
    void mainChannelCarriesItsSixMessagesEachOnItsOwnSide() {
        ServerPlayer player = player();
        LocalPlayer local = W.connect(player);
        try {
            // The list follows registration order, which fixes each message's id on the channel.
            assertEquals(List.of(BuildupBarMessage.class, OccultPoolMessage.class, LeftAttackMessage.class,
                    SlashMessage.class, MagicParticlesMessage.class, JumpTuckMessage.class),
                    List.copyOf(ERNetwork.CHANNEL.getMessageTypes().values()));
            ERNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SlashMessage(local.m_19879_(), "fiery", 10));
            assertNotNull(SlashOverride.get(local));
            ERNetwork.CHANNEL.sendToServer(new JumpTuckMessage(0.5f));
            // The server stores the tuck value quantised, not as sent.
            assertEquals(JumpTuck.quantise(0.5f), JumpTuck.get(player));
            int before = W.level.particles().size();
            ERNetwork.CHANNEL.sendToServer(new MagicParticlesMessage(player.m_20185_(), player.m_20186_() + 1,
                    player.m_20189_(), 500));
            // This request is 40 blocks from the player and is refused.
            ERNetwork.CHANNEL.sendToServer(new MagicParticlesMessage(player.m_20185_() + 40, 0, 0, 5));
            assertEquals(before + 1, W.level.particles().size(), "the far request is refused");
            assertEquals(32, W.level.particles().get(before).count());
            // A client-bound message sent toward the server is dropped, not handled.
            ERNetwork.CHANNEL.sendToServer(new SlashMessage(player.m_19879_(), "holy", 10));
            assertNull(SlashOverride.get(player));
            // Sent to check that a message with no body is handled on the server without error.
            ERNetwork.CHANNEL.sendToServer(new LeftAttackMessage());
        } finally {
            Minecraft mc = Minecraft.m_91087_();
            // The client's player and level are cleared even when an assertion fails, so later
            // tests do not see them.
            mc.f_91074_ = null;
            mc.f_91073_ = null;
            TestWorld.game().setLocalPlayer(null);
        }
    }

    @Test
    void slashCutsEachBodyOncePullsAndBurstsAtTheEndOfItsLife() {
        ServerPlayer owner = player();
        ArmorStand first = dummy(200);
        // Above the blade's cut box, but inside its burst.
        ArmorStand beside = new ArmorStand(W.level, first.m_20185_() + 0.25, 1.8, first.m_20189_());
        W.level.m_7967_(beside);
        SlashProjectile slash = new SlashProjectile(W.level, owner, SlashProjectile.SIZE_MEDIUM,
                SlashProjectile.ORIENT_HORIZONTAL, SlashPalette.BOLT, SlashShape.CRESCENT, 6f)
                .withGravityPull().withWeaponImpact().withLife(3);
        // Starting 0.5 blocks before first and moving 0.25 a tick keeps first inside the blade on
        // all three ticks.
        slash.m_6034_(first.m_20185_() - 0.5, 0.5, first.m_20189_());
        slash.m_20256_(new Vec3(0.25, 0, 0));
        W.level.m_7967_(slash);
        W.tick(3);
        // Three ticks inside the blade cost first only one 6-damage cut.
        assertEquals(first.m_21233_() - 6f, first.m_21223_(), 1e-5, "cut once while it stays in the blade");
        assertTrue(beside.m_20184_().f_82480_ < 0, "the cut pulled the body above toward it");
        // The fourth tick ends the slash's life and sets off its burst.
        W.tick();
        assertTrue(slash.m_213877_());
        // The burst (60 %) spares the body already cut and hits the other, with bolt visuals.
        assertEquals(first.m_21233_() - 6f, first.m_21223_(), 1e-5);
        // The burst deals 60 % of the 6 damage: 3.6.
        assertEquals(beside.m_21233_() - 3.6f, beside.m_21223_(), 1e-5);
        assertTrue(W.level.particles().stream().anyMatch(p -> p.type() == ERParticles.SLASH_BOLT_SPARK.get()));
    }

    @Test
    void slashKeepsItsLookLifeAndSparksThroughSaveAndLoad() {
        ServerPlayer owner = player();
        SlashProjectile slash = new SlashProjectile(W.level, owner, SlashProjectile.SIZE_BIG,
                SlashProjectile.ORIENT_VERTICAL, SlashPalette.MOONLIGHT, SlashShape.SPEAR, 9f)
                .withLife(80).withRoll(30f).sparksOnly();
        // Written to a tag, then read into a slash built from the registered type alone, so every
        // value asserted below must come through the tag.
        CompoundTag tag = slash.m_20240_(new CompoundTag());
        SlashProjectile loaded = new SlashProjectile(com.er.registry.EREntities.SLASH.get(), W.level);
        loaded.m_20258_(tag);
        assertEquals(SlashPalette.MOONLIGHT, loaded.palette());
        assertEquals(SlashShape.SPEAR, loaded.shape());
        assertEquals(slash.tilt(), loaded.tilt(), 1e-6);
        assertEquals(slash.lifeFraction(0f), loaded.lifeFraction(0f), 1e-6);
        // After one of 80 ticks the life fraction is 1/80.
        assertEquals(1.0f / 80, loaded.lifeFraction(1f), 1e-6);
        assertEquals((byte) 1, loaded.m_20088_().m_135370_(SlashProjectile.SPARKS_ONLY_ACCESSOR));
        // An ordinal out of range falls back to MAGIC.
        assertEquals(SlashPalette.MAGIC, SlashPalette.byOrdinal(99));
    }

    @Test
    void heavyAndAirSwingsReleaseOneEnhancementSlashPerPlay() {
        ServerPlayer player = player();
        ItemStack sword = new ItemStack(ERItems.CLAYMORE.get());
        assertTrue(WeaponCoatings.apply(sword, "holy", W.level.m_46467_()));
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
        // The heavy and the air heavy are each played once in turn, and both must release a slash.
        for (var swing : List.of(GreatswordAnimations.HEAVY_ATTACK, GreatswordAnimations.AIR_HEAVY)) {
            long before = slashes(player);
            patch.getAnimator().playAnimationInstantly(swing);
            W.tick();
            assertEquals(before, slashes(player), "nothing before the release point");
            // Jumps to 0.35 seconds, past the release point, then two ticks let the release
            // happen.
            patch.getAnimator().getPlayerFor(null).setElapsedTime(0.35F);
            W.tick();
            W.tick();
            assertEquals(before + 1, slashes(player), swing.registryName() + " released once");
        }
        // The last slash by this owner comes from the air heavy, the second swing.
        SlashProjectile air = (SlashProjectile) W.level.allEntities().stream()
                .filter(e -> e instanceof SlashProjectile s && s.m_19749_() == player).reduce((x, y) -> y).orElseThrow();
        // The holy coating gives the slash its palette.
        assertEquals(SlashPalette.HOLY, air.palette());
        assertEquals(Math.toRadians(70), air.tilt(), 1e-5, "the air heavy's 20 degree roll");
    }

    static long slashes(ServerPlayer owner) {
        // Counts slash projectiles owned by the given player anywhere in the level.
        return W.level.allEntities().stream().filter(e -> e instanceof SlashProjectile s && s.m_19749_() == owner).count();
    }

    @Test
    void essenceDiscoveriesAwardTheMilestoneOnceAllAreMade() {
        Advancement fire = new Advancement(new ResourceLocation("er_animations", "progression/essence_fire"));
        Advancement frost = new Advancement(new ResourceLocation("er_animations", "progression/essence_frost"));
        Advancement all = new Advancement(new ResourceLocation("er_animations", "progression/all_essences"));
        // The two essence advancements and the milestone are registered with the server so
        // progress can be tracked.
        W.server.m_129889_().add(fire);
        W.server.m_129889_().add(frost);
        W.server.m_129889_().add(all);
        ServerPlayer player = player();
        player.m_8960_().m_135988_(fire, "found");
        // One essence alone does not complete the milestone.
        assertFalse(player.m_8960_().m_135996_(all).m_8193_());
        player.m_8960_().m_135988_(frost, "found");
        // Awarding the second completes it at once.
        assertTrue(player.m_8960_().m_135996_(all).m_8193_());
        // A login recounts: a player who had both before the milestone was given gets it then.
        ServerPlayer earlier = player();
        // Criteria granted straight on the progress objects skip the award path, so only the login
        // recount can give the milestone.
        earlier.m_8960_().m_135996_(fire).m_8196_("found");
        earlier.m_8960_().m_135996_(frost).m_8196_("found");
        TestWorld.post(new PlayerEvent.PlayerLoggedInEvent(earlier));
        assertTrue(earlier.m_8960_().m_135996_(all).m_8193_());
        // Two discoveries are counted for this player.
        assertEquals(2, com.er.progression.Milestones.discoveries(earlier));
    }

    @Test
    void foreignBleedGuardLeavesABleedItCannotTraceToOurWeapons() {
        ResourceLocation id = new ResourceLocation("simplyswords", "bleed");
        MobEffect bleed = ForgeRegistries.MOB_EFFECTS.getValue(id);
        // An effect is registered under this id when none exists, so the test runs whether or not
        // the other mod is present.
        if (bleed == null) {
            bleed = new MobEffect(MobEffectCategory.HARMFUL, 0) {};
            ((ForgeRegistry<MobEffect>) ForgeRegistries.MOB_EFFECTS).register(id, bleed);
        }
        ServerPlayer victim = player();
        victim.m_7292_(new MobEffectInstance(bleed, 200));
        // The bleed cannot be traced to this mod's weapons, so the guard returns false and keeps
        // it.
        assertFalse(ForeignBleedGuard.clearIfOwned(victim));
        W.tick();
        assertTrue(victim.m_21023_(bleed));
        // A claymore is a weapon the guard controls; an empty stack is not.
        assertTrue(ForeignBleedGuard.controls(new ItemStack(ERItems.CLAYMORE.get())));
        assertFalse(ForeignBleedGuard.controls(ItemStack.f_41583_));
    }
}
