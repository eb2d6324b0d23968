/*
 * Runs the animation area's behaviours against one shared TestWorld. player builds a logged-in,
 * connected and ticked player holding the given items, and the tests then drive it through the
 * capability, skill containers, the client's innate key or direct animator calls. playing, innate
 * and charge read back what the server side plays, and holdAndRelease wraps a key-driven charge
 * with a temporary listener for ChargedHeavyReleaseEvent. Tests share the server and each new
 * player is placed further along the x axis, so state from one test's players does not reach
 * another's.
 */
package com.er.animations;

import static org.junit.jupiter.api.Assertions.*;

import com.er.TestWorld;
import com.er.api.ChargedHeavyReleaseEvent;
import com.er.combat.HeavyChainTracker;
import com.er.combat.LeftHandCombat;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.ERStyles;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.LeftHandAnimations;
import com.er.gameasset.NightreignAnimations;
import com.er.gameasset.StatusAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.gameasset.WeaponArtAnimations;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import com.er.weapon.WeaponRoster;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.SynchedAnimationVariableKeys;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

/** The animations area's jobs, each run from the game's start as the game joins it. */
class AnimationJobsTest {
    /**
     * Static, so every test shares one started mod, server and level.
     */
    static final TestWorld W = new TestWorld();
    /**
     * Counts the players made so far; it gives both the name suffix and the x offset.
     */
    static int players;

    static final String ASSEMBLY = "er_animations:biped/bk_assembly/";
    static final String COLOSSAL_CHARGED = ASSEMBLY + "colossal_weapon/twohanded/heavy_1_charged";

    /** A roll that allows skills but not yet light attacks. */
    static final AnimationAccessor<DodgeAnimation> ROLL = AnimationManager.register(new ResourceLocation("animations_test", "roll"), a -> {
        // Used by gatesRefuseTheHeavy: its state allows skill execution, so the heavy is refused
        // for being a dodge rather than for a locked skill.
        DodgeAnimation roll = new DodgeAnimation(.1F, .6F, a, .6F, 1F, Armatures.BIPED);
        // Only CAN_SKILL_EXECUTION is set for the first 0.6, so basic attacks are not allowed
        // during that span.
        roll.newTimePair(0, .6F).addState(EntityState.CAN_SKILL_EXECUTION, true);
        return roll;
    });

    /**
     * A player standing on the ground apart from the others, holding {@code main} and {@code off},
     * logged in from this process's client; after a tick the held weapon's skill is in its slot on
     * both sides.
     */
    static ServerPlayerPatch player(Item main, Item off) {
        ServerPlayer player = W.join("anim" + players);
        // x is 10 times the count before it is increased, e.g. the third player stands at 20; y
        // and z are kept.
        player.m_6034_(10.0 * players++, player.m_20186_(), player.m_20189_());
        player.m_6853_(true);
        // A null item gives an empty hand rather than a stack.
        player.m_21008_(InteractionHand.MAIN_HAND, main == null ? ItemStack.f_41583_ : new ItemStack(main));
        player.m_21008_(InteractionHand.OFF_HAND, off == null ? ItemStack.f_41583_ : new ItemStack(off));
        // The client's local player for this server player is marked the same way, so both sides
        // agree.
        W.connect(player).m_6853_(true);
        W.tick();
        return EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    }

    /** The item's capability, as the server's data gave it. */
    static CapabilityItem capability(Item item) {
        // A fresh stack each call, so nothing a test does to a held stack changes the answer.
        return EpicFightCapabilities.getItemStackCapability(new ItemStack(item));
    }

    static AssetAccessor<? extends StaticAnimation> playing(ServerPlayerPatch patch) {
        // The animation the base layer reports as real, which the tests compare by identity or
        // registry name.
        return patch.getAnimator().getPlayerFor(null).getRealAnimation();
    }

    static SkillContainer innate(ServerPlayerPatch patch) {
        return patch.getSkill(SkillSlots.WEAPON_INNATE);
    }

    @Test
    void registryEventFillsEveryAnimationField() throws Exception {
        for (Class<?> set : List.of(GreatswordAnimations.class, ColossalGreatswordAnimations.class, GreataxeAnimations.class,
                KatanaAnimations.class, SwordAnimations.class, TachiAnimations.class, ThrustAnimations.class,
                LeftHandAnimations.class, StatusAnimations.class, WeaponArtAnimations.class, NightreignAnimations.class)) {
            for (Field field : set.getFields()) {
                // Only fields declared exactly as AnimationAccessor are checked; other static
                // fields are skipped.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != AnimationAccessor.class) continue;
                AnimationAccessor<?> accessor = (AnimationAccessor<?>) field.get(null);
                String name = set.getSimpleName() + "." + field.getName();
                assertNotNull(accessor, name);
                assertSame(accessor, AnimationManager.byKey(accessor.registryName()), name);
                // The declared type argument, e.g. AttackAnimation for
                // AnimationAccessor<AttackAnimation>, must match the registered animation's class.
                Class<?> type = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                assertTrue(type.isInstance(accessor.get()), name + " is a " + type.getSimpleName());
                String path = accessor.registryName().m_135815_();
                // Every clip in LeftHandAnimations, and any field whose name starts with LH_, must
                // count as a left-hand clip.
                if (set == LeftHandAnimations.class || field.getName().startsWith("LH_"))
                    assertTrue(LeftHandCombat.isLeftClip(accessor), name);
                if (set == GreataxeAnimations.class) assertTrue(path.startsWith("biped/greataxe/"), name);
            }
        }
        // Jump attacks are air clips; the assembled moves and their charge holds are registered too.
        assertTrue(GreatswordAnimations.isAirClip(GreatswordAnimations.JUMP.get()));
        assertTrue(GreatswordAnimations.isAirClip(LeftHandAnimations.KA_JUMP.get()));
        assertFalse(GreatswordAnimations.isAirClip(GreatswordAnimations.AUTO1.get()));
        // The last entry of the bare-hand combo is the jump light, and it must count as an air
        // clip.
        List<AnimationAccessor<? extends AttackAnimation>> bare = AssembledWeapons.unarmedCombo(true);
        assertEquals(ASSEMBLY + "hand_to_hand/onehanded/jump_light", bare.get(bare.size() - 1).toString());
        assertTrue(GreatswordAnimations.isAirClip(bare.get(bare.size() - 1).get()));
        assertNotNull(AnimationManager.byKey("er_animations:biped/bk_assembly/colossal_weapon/twohanded/heavy_1_charged_hold"));
        assertEquals("er_animations:greatsword_heavy", ERSkills.GREATSWORD_HEAVY.getRegistryName().toString());
        for (Object skill : List.of(ERSkills.CLAYMORE_THRUST, ERSkills.COLOSSAL_THRUST, ERSkills.GREATAXE_HEAVY,
                ERSkills.KATANA_THRUST, ERSkills.SWORD_THRUST, ERSkills.TACHI_HEAVY)) assertNotNull(skill);
        // The colossal thrust needs at least 6 charging ticks.
        assertEquals(6, ERSkills.COLOSSAL_THRUST.getMinChargingTicks());
    }

    @Test
    void presetEventAddsTheModsWeaponTypes() {
        // Six named types plus one assembly/ type per assembled family, e.g. assembly/ followed by
        // the family name.
        List<String> types = new ArrayList<>(List.of("greatsword", "sword", "tachi", "katana", "colossal_greatsword", "greataxe"));
        AssembledWeapons.profiles().keySet().forEach(family -> types.add("assembly/" + family));
        for (String type : types) assertNotNull(WeaponTypeReloadListener.get(new ResourceLocation("er_animations", type)), type);
        // The override mixin's path: this mod's presets replace an entry already under the same id.
        Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> presets = new HashMap<>();
        Function<Item, CapabilityItem.Builder> other = item -> CapabilityItem.builder();
        presets.put(new ResourceLocation("er_animations", "greatsword"), other);
        // apply must leave exactly one entry per type, with the old greatsword entry replaced and
        // no extra keys added.
        ERWeapons.apply(presets);
        assertEquals(types.size(), presets.size());
        assertNotSame(other, presets.get(new ResourceLocation("er_animations", "greatsword")));
    }

    @Test
    void capabilityGivesComboSkillAndIdlePerGrip() {
        Item greatsword = ERItems.KNIGHTS_GREATSWORD.get(), sword = ERItems.LONG_SWORD.get();
        CapabilityItem cap = capability(greatsword);
        record Grip(Item off, Object style, List<?> combo, AnimationAccessor<?> idle) {}
        // The off hand picks the grip: none gives two-handed, a second greatsword powerstance, a
        // sword mixed, and the vanilla Items.f_41905_ one-handed; the innate skill is the same in
        // every grip.
        for (Grip grip : List.of(
                new Grip(null, CapabilityItem.Styles.TWO_HAND, List.of(GreatswordAnimations.AUTO1, GreatswordAnimations.AUTO2,
                        GreatswordAnimations.AUTO3, GreatswordAnimations.AUTO4, GreatswordAnimations.DASH, GreatswordAnimations.JUMP),
                        GreatswordAnimations.HOLD),
                new Grip(greatsword, ERStyles.POWERSTANCE, List.of(GreatswordAnimations.PS_AUTO1, GreatswordAnimations.PS_AUTO2,
                        GreatswordAnimations.PS_AUTO3, GreatswordAnimations.OH_DASH, GreatswordAnimations.OH_JUMP), GreatswordAnimations.OH_HOLD),
                new Grip(sword, ERStyles.MIXED, oneHand(), GreatswordAnimations.OH_HOLD),
                new Grip(Items.f_41905_, CapabilityItem.Styles.ONE_HAND, oneHand(), GreatswordAnimations.OH_HOLD))) {
            // A new player per grip, so the style is read from a fresh hold.
            ServerPlayerPatch patch = player(greatsword, grip.off());
            assertSame(grip.style(), cap.getStyle(patch));
            assertEquals(grip.combo(), cap.getAutoAttackMotion(patch));
            assertSame(ERSkills.GREATSWORD_HEAVY, cap.getInnateSkill(patch, new ItemStack(greatsword)));
            assertSame(grip.idle(), cap.getLivingMotionModifier(patch, InteractionHand.MAIN_HAND).get(LivingMotions.IDLE));
        }
        ServerPlayerPatch claymore = player(ERItems.CLAYMORE.get(), null);
        assertSame(ERSkills.CLAYMORE_THRUST, capability(ERItems.CLAYMORE.get()).getInnateSkill(claymore, new ItemStack(ERItems.CLAYMORE.get())));
        // An assembled family: its catalog autos, then its running and jump lights, and its own idle.
        Item fist = ERItems.HANDWRAPS.get();
        CapabilityItem assembled = capability(fist);
        // The handwraps, with Items.f_41905_ in the off hand, must give the unarmed combo and idle
        // for false.
        ServerPlayerPatch patch = player(fist, Items.f_41905_);
        assertEquals(AssembledWeapons.unarmedCombo(false), assembled.getAutoAttackMotion(patch));
        assertSame(ERSkills.GREATSWORD_HEAVY, assembled.getInnateSkill(patch, new ItemStack(fist)));
        assertSame(AssembledWeapons.unarmedIdle(false), assembled.getLivingMotionModifier(patch, InteractionHand.MAIN_HAND).get(LivingMotions.IDLE));
    }

    @Test
    void aHalberdADaggerAndAPerfumerBottlePlayTheirFamilysCombo() {
        for (Item weapon : List.of(ERItems.BANISHED_KNIGHTS_HALBERD.get(), ERItems.ARMAMENTS_DAGGER.get(), ERItems.PERFUMER_BOTTLE_FIRE.get())) {
            ServerPlayerPatch patch = player(weapon, null);
            SkillContainer basic = patch.getSkill(SkillSlots.BASIC_ATTACK);
            // Held alone, a weapon with a two-handed style takes it; the bottle has none.
            String family = WeaponRoster.get(weapon).family();
            // Only perfumer_bottle uses the onehanded path; the halberd and dagger families take
            // twohanded.
            String style = family.equals("perfumer_bottle") ? "/onehanded/" : "/twohanded/";
            for (int auto = 1; auto <= 3; auto++) {
                while (!patch.getEntityState().canBasicAttack()) W.tick();
                assertTrue(basic.requestCasting(patch, null));
                // e.g. the second swing must play ASSEMBLY + family + /twohanded/auto_2.
                assertEquals(ASSEMBLY + family + style + "auto_" + auto, playing(patch).toString());
            }
        }
    }

    @Test
    void longSwingsKeepTheComboUntilSixteenTicksAfterTheSwingEnds() {
        for (Item weapon : List.of(ERItems.CLAYMORE.get(), ERItems.GREATAXE.get())) {
            ServerPlayerPatch patch = player(weapon, null);
            SkillContainer basic = patch.getSkill(SkillSlots.BASIC_ATTACK);
            List<?> combo = capability(weapon).getAutoAttackMotion(patch);
            for (int auto = 0; auto < 3; auto++) {
                while (!patch.getEntityState().canBasicAttack()) W.tick();
                assertTrue(basic.requestCasting(patch, null));
                // The combo list from the capability gives the expected clip for each of the three
                // swings, compared by identity.
                assertSame(combo.get(auto), playing(patch), weapon + " auto " + (auto + 1));
            }
            while (!patch.getEntityState().canBasicAttack()) W.tick();
            // The tick that reopened basic attacks plus these 15 makes 16 ticks with the counter
            // still at 3; one more tick resets it to 0.
            W.tick(15);
            assertEquals(3, ((BasicAttack) basic.getSkill()).getComboCounter(basic), "16 ticks after the swing");
            W.tick();
            assertEquals(0, ((BasicAttack) basic.getSkill()).getComboCounter(basic), "the 17th resets the combo");
        }
    }

    @Test
    void theBareHandGaitReplacesWalkAndRunWhenThePlayersAnimatorStarts() {
        // A new player connected from this process's client, so its LocalPlayerPatch animator is
        // the one checked.
        LocalPlayer local = W.connect(W.join("walker"));
        ClientAnimator animator = (ClientAnimator) EpicFightCapabilities.getEntityPatch(local, LocalPlayerPatch.class).getAnimator();
        assertEquals(ASSEMBLY + "hand_to_hand/onehanded/walk", String.valueOf(animator.getLivingMotion(LivingMotions.WALK)));
        assertEquals(ASSEMBLY + "hand_to_hand/onehanded/run", String.valueOf(animator.getLivingMotion(LivingMotions.RUN)));
    }

    /**
     * The one-handed combo shared by the mixed and one-handed grips, dash and jump last.
     */
    static List<?> oneHand() {
        return List.of(GreatswordAnimations.OH_AUTO1, GreatswordAnimations.OH_AUTO2, GreatswordAnimations.OH_AUTO3,
                GreatswordAnimations.OH_AUTO4, GreatswordAnimations.OH_DASH, GreatswordAnimations.OH_JUMP);
    }

    @Test
    void inputPicksTheMoveTheRulesName() {
        ServerPlayerPatch bare = player(null, null);
        // Moves are looked up by the rule's name, so an empty hand with Running Light gives the
        // hand_to_hand running light.
        assertEquals(ASSEMBLY + "hand_to_hand/onehanded/running_light", AssembledWeapons.select(bare, "Running Light").toString());
        ServerPlayerPatch fist = player(Items.f_41905_, null);
        assertEquals(ASSEMBLY + "fist/onehanded/auto_1", AssembledWeapons.select(fist, "Auto 1").toString());
        // A colossal weapon has no second heavy of its own: Heavy 2 falls back to Heavy 1.
        ServerPlayerPatch patch = player(ERItems.ARMAMENTS_GIANT_CRUSHER.get(), null);
        assertEquals(COLOSSAL_CHARGED, AssembledWeapons.select(patch, "Heavy 2 (Charged)").toString());
        // A rule with no clip for this weapon gives null rather than a fallback.
        assertNull(AssembledWeapons.select(patch, "Running Heavy"));
        // The assembled greataxe family swings the greatsword heavies.
        Item axe = ERItems.EARTH_SEEKER.get();
        assertSame(GreatswordAnimations.SECOND_HEAVY_ATTACK, AssembledWeapons.select(player(axe, null), "Heavy 2 (Uncharged)"));
        // Holding the greataxe family weapon with Items.f_41905_ in the off hand switches it to
        // the one-handed heavy.
        assertSame(GreatswordAnimations.OH_HEAVY_ATTACK, AssembledWeapons.select(player(axe, Items.f_41905_), "Heavy 1 (Charged)"));
        // Other greataxes borrow the colossal two-handed and greataxe one-handed heavies.
        assertEquals(COLOSSAL_CHARGED, AssembledWeapons.select(player(ERItems.GREATAXE.get(), null), "Heavy 1 (Charged)").toString());
        assertEquals(ASSEMBLY + "greataxe/onehanded/heavy_1_uncharged",
                AssembledWeapons.select(player(ERItems.GREATAXE.get(), Items.f_41905_), "Heavy 1 (Uncharged)").toString());
    }

    /** The client's innate key held past its five ticks: the client asks the server to hold the skill. */
    static void press() {
        // Holds the key down across six client ticks; the key is released only by release or
        // holdAndRelease.
        EpicFightKeyMappings.WEAPON_INNATE_SKILL.m_7249_(true);
        for (int i = 0; i < 6; i++) TestWorld.clientTick();
    }

    /** The key let go: the client asks the server to release the skill. */
    static void release() {
        EpicFightKeyMappings.WEAPON_INNATE_SKILL.m_7249_(false);
        TestWorld.clientTick();
    }

    /** Holds the innate skill by the client's key for {@code ticks} game ticks, then lets go; the release events go to {@code events}. */
    static void holdAndRelease(ServerPlayerPatch patch, int ticks, List<ChargedHeavyReleaseEvent> events) {
        // The listener lives only for this call and is removed in finally even when an assertion
        // fails, so later tests do not collect events; the key is forced up there too.
        Consumer<ChargedHeavyReleaseEvent> listener = events::add;
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ChargedHeavyReleaseEvent.class, listener);
        try {
            press();
            W.tick(ticks);
            // The server counts one charge per game tick, so after the wait the count must equal
            // ticks.
            assertEquals(ticks, patch.getAccumulatedChargeAmount());
            release();
        } finally {
            EpicFightKeyMappings.WEAPON_INNATE_SKILL.m_7249_(false);
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
    }

    static int charge(ServerPlayerPatch patch, AssetAccessor<? extends StaticAnimation> clip) {
        // The CHARGING_TICKS variable stored for that clip, or 0 when the clip has none.
        return (Integer) patch.getAnimator().getVariables().get(SynchedAnimationVariableKeys.CHARGING_TICKS.get(), clip).orElse(0);
    }

    @Test
    void theClaymoresHeavyHoldsChargesAndReleasesIntoTheSecondHeavy() {
        Item greatsword = ERItems.CLAYMORE.get();
        ServerPlayerPatch patch = player(greatsword, null);
        ServerPlayer player = (ServerPlayer) patch.getOriginal();
        // The chain tracker is static and keyed by m_20148_(), so it is cleared before the test
        // relies on an empty window.
        HeavyChainTracker.reset(player.m_20148_());
        List<ChargedHeavyReleaseEvent> events = new ArrayList<>();
        // A hold asked for on the server side starts the charge clip; resetHolding then ends it,
        // so the key-driven hold below starts fresh.
        assertTrue(innate(patch).requestHold(patch, null));
        assertSame(ThrustAnimations.CHARGE, playing(patch));
        patch.resetHolding();
        float stamina = patch.getStamina();
        holdAndRelease(patch, 16, events);
        assertSame(ThrustAnimations.CLAYMORE, playing(patch));
        assertEquals(16, charge(patch, ThrustAnimations.CLAYMORE));
        // Stamina falls by exactly the modified cost of 5 for the released thrust.
        assertEquals(stamina - patch.getModifiedStaminaConsume(5.0F), patch.getStamina(), 1.0E-4);
        assertEquals(1, events.size());
        assertSame(player, events.get(0).getPlayer());
        assertEquals(16, events.get(0).getHeldTicks());
        assertSame(greatsword, events.get(0).getWeapon().m_41720_());
        // No skill until the thrust has hit (a 0.15 s blend, then a hit over by 0.45 s); the release
        // opened the second-heavy window, so the next hold charges the second heavy.
        assertFalse(innate(patch).requestHold(patch, null));
        // 12 ticks is 0.6 s at 20 ticks per second, past the 0.45 s by which the hit is over, so
        // the skill is allowed again.
        W.tick(12);
        assertTrue(innate(patch).requestHold(patch, null));
        assertSame(ThrustAnimations.SECOND_CHARGE, playing(patch));
        patch.resetHolding();
        holdAndRelease(patch, 4, events);
        assertSame(ThrustAnimations.CLAYMORE_SECOND, playing(patch));
        // Releasing the second heavy consumes the window, so none is pending afterwards.
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player.m_20148_(), player.m_9236_().m_46467_()));
    }

    @Test
    void chargedAtSixteenTicksPicksTheChargedAssembledMove() {
        Item colossal = ERItems.ARMAMENTS_GIANT_CRUSHER.get();
        List<ChargedHeavyReleaseEvent> events = new ArrayList<>();
        ServerPlayerPatch patch = player(colossal, null);
        assertTrue(innate(patch).requestHold(patch, null));
        assertEquals("er_animations:biped/bk_assembly/colossal_weapon/twohanded/heavy_1_charged_hold", playing(patch).toString());
        patch.resetHolding();
        // 15 ticks stays below the charged threshold and plays the uncharged heavy; the next
        // player's 16 ticks reach it.
        holdAndRelease(patch, 15, events);
        assertEquals(ASSEMBLY + "colossal_weapon/twohanded/heavy_1_uncharged", playing(patch).toString());
        // A new player, so the previous release's animation does not carry over.
        patch = player(colossal, null);
        holdAndRelease(patch, 16, events);
        assertEquals(COLOSSAL_CHARGED, playing(patch).toString());
        // The server animator's hand-over (ChargedReleaseLinkMixin) skips the link from the hold:
        // the charged release resumes at its held lead.
        var animator = patch.getAnimator();
        // A lead of -0.35 must resume the charged release at 0.35 s elapsed, on the clip itself
        // and not a link.
        assertTrue(AssembledWeapons.continueChargedRelease(AnimationManager.byKey(COLOSSAL_CHARGED), -0.35F,
                animator.linkAnimation, animator.getPlayerFor(null), patch));
        assertEquals(0.35F, animator.getPlayerFor(null).getElapsedTime(), 1.0E-5);
        assertFalse(animator.getPlayerFor(null).getAnimation().get().isLinkAnimation());
    }

    @Test
    void airborneAndSprintingHeaviesAreInstant() {
        Item greatsword = ERItems.KNIGHTS_GREATSWORD.get();
        ServerPlayerPatch air = player(greatsword, null);
        ServerPlayer player = (ServerPlayer) air.getOriginal();
        player.m_6853_(false);
        // The window is opened first, so the check below shows the air heavy consumes it.
        HeavyChainTracker.openSecondHeavyWindow(player.m_20148_(), player.m_9236_().m_46467_());
        float stamina = air.getStamina();
        // In the air the press alone starts the heavy, with no server-side requestHold and no
        // charging wait, at a fixed 12 charge ticks and a cost of 4.
        press();
        assertSame(GreatswordAnimations.AIR_HEAVY, playing(air));
        assertEquals(12, charge(air, GreatswordAnimations.AIR_HEAVY));
        assertEquals(stamina - air.getModifiedStaminaConsume(4.0F), air.getStamina(), 1.0E-4);
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player.m_20148_(), player.m_9236_().m_46467_()));
        release();
        assertFalse(air.isHoldingAny(), "let go during the air heavy, the hold ends");
        ServerPlayerPatch run = player(greatsword, null);
        ((ServerPlayer) run.getOriginal()).m_6858_(true);
        assertTrue(innate(run).requestHold(run, null));
        assertSame(GreatswordAnimations.RUN_HEAVY, playing(run));
        assertEquals(8, charge(run, GreatswordAnimations.RUN_HEAVY));
    }

    @Test
    void lettingGoDuringAPowerstanceAirHeavyOnlyCancels() {
        Item greatsword = ERItems.KNIGHTS_GREATSWORD.get();
        ServerPlayerPatch patch = player(greatsword, greatsword);
        ((ServerPlayer) patch.getOriginal()).m_6853_(false);
        float stamina = patch.getStamina();
        List<ChargedHeavyReleaseEvent> events = new ArrayList<>();
        // Two ticks of holding in the air with a greatsword in each hand give the powerstance air
        // heavy; letting go cancels the hold without any release event.
        holdAndRelease(patch, 2, events);
        assertSame(GreatswordAnimations.PS_AIR_HEAVY, playing(patch));
        assertEquals(stamina - patch.getModifiedStaminaConsume(6.0F), patch.getStamina(), 1.0E-4, "only the powerstance air heavy's stamina");
        assertTrue(events.isEmpty());
        assertFalse(patch.isHoldingAny());
    }

    @Test
    void gatesRefuseTheHeavy() {
        Item greatsword = ERItems.KNIGHTS_GREATSWORD.get();
        ServerPlayerPatch spectator = player(greatsword, null);
        ((ServerPlayer) spectator.getOriginal()).m_143403_(GameType.SPECTATOR);
        assertFalse(innate(spectator).requestHold(spectator, null));

        ServerPlayerPatch tired = player(greatsword, null);
        // 2 stamina must be too little for the heavy to start.
        tired.setStamina(2.0F);
        assertFalse(innate(tired).requestHold(tired, null));

        ServerPlayerPatch dodging = player(greatsword, null);
        dodging.getAnimator().playAnimationInstantly(ROLL);
        assertFalse(innate(dodging).requestHold(dodging, null));

        // During an assembled heavy, a heavy input counts only inside its heavy window [0.7, 1.2).
        ServerPlayerPatch swinging = player(ERItems.ARMAMENTS_GIANT_CRUSHER.get(), null);
        swinging.getAnimator().playAnimationInstantly(AnimationManager.byKey(COLOSSAL_CHARGED));
        // 0.5 s lies before the heavy window [0.7, 1.2), so the hold is refused.
        swinging.getAnimator().getPlayerFor(null).setElapsedTime(0.5F);
        assertFalse(innate(swinging).requestHold(swinging, null));
        swinging.getAnimator().getPlayerFor(null).setElapsedTime(0.8F);
        // The entity state is refreshed after moving the clock to 0.8 s, so the check below sees
        // the window open.
        swinging.updateEntityState();
        assertTrue(innate(swinging).requestHold(swinging, null));
    }
}
