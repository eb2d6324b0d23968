/*
 * Runs the combat features end to end on a TestWorld. Players join, hold items and switch to Epic
 * Fight mode; the test then drives network messages, key presses, posted Forge events and world
 * ticks, and reads back skills, animations, stamina, damage, stun types, particles and spawned
 * entities. The helpers fighter, patch and playing set up an armed player and read the animation
 * on its base layer. Logout and respawn events are posted to check that per-player combat state is
 * dropped. The poise test alters the global mod list and a cached static field, and restores both
 * in a finally block.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.epicfightaddon.api.PoiseAttackMultipliers;
import com.er.TestWorld;
import com.er.entity.SlashProjectile;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.LeftHandAnimations;
import com.er.registry.ERItems;
import com.er.status.ERNetwork;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;

/** The combat jobs, each run from the start through the game's events. */
class CombatJobsTest {
    private final TestWorld world = new TestWorld();


    private static ServerPlayerPatch patch(ServerPlayer player) {
        return EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    }

    /**
     * Builds an armed player: a fresh stack of each item goes in its hand, the off hand only when
     * one is given, and the patch is switched to Epic Fight mode so combat skills and animations
     * run.
     */
    private ServerPlayer fighter(String name, Item main, Item off) {
        ServerPlayer player = world.join(name);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(main));
        if (off != null) player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(off));
        player.m_6853_(true);
        patch(player).toMode(PlayerPatch.PlayerMode.EPICFIGHT);
        return player;
    }

    /**
     * Reads the animation on the animator's base layer and returns null when nothing plays there,
     * so the assertions can compare against registered animations with assertSame.
     */
    private static StaticAnimation playing(ServerPlayer player) {
        var real = patch(player).getAnimator().getPlayerFor(null).getRealAnimation();
        return real == null ? null : real.get();
    }

    @Test
    void loginGrantsRollAndGuardButKeepsAPlayersOwnSkill() {
        // A player joining the ordinary way is given roll and guard.
        ServerPlayer fresh = world.join("fresh");
        assertSame(EpicFightSkills.ROLL, patch(fresh).getSkill(SkillSlots.DODGE).getSkill());
        assertSame(EpicFightSkills.GUARD, patch(fresh).getSkill(SkillSlots.GUARD).getSkill());

        // The veteran is built and placed without the join helper, so a custom dodge skill can be
        // set before the login event is posted; the grant then fills guard but leaves that dodge
        // skill in place.
        Skill own = new Skill(Skill.createBuilder().setRegistryName(new ResourceLocation("test", "step"))
                .setCategory(SkillCategories.DODGE));
        ServerPlayer veteran = new ServerPlayer(world.level, "veteran");
        world.server.m_6846_().placeNewPlayer(veteran);
        patch(veteran).getSkill(SkillSlots.DODGE).setSkill(own);
        TestWorld.post(new PlayerEvent.PlayerLoggedInEvent(veteran));
        assertSame(own, patch(veteran).getSkill(SkillSlots.DODGE).getSkill());
        assertSame(EpicFightSkills.GUARD, patch(veteran).getSkill(SkillSlots.GUARD).getSkill());
    }

    @Test
    void jumpTuckSentByTheClientIsClearedOnLogoutAndRespawn() {
        ServerPlayer player = world.join("tucker");
        world.connect(player);
        ERNetwork.CHANNEL.sendToServer(new JumpTuckMessage(0.41F));
        // 0.41 is read back as 0.4375, so the tuck is stored in steps coarser than a float.
        assertEquals(0.4375F, JumpTuck.get(player));
        TestWorld.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertEquals(0.0F, JumpTuck.get(player));
        ERNetwork.CHANNEL.sendToServer(new JumpTuckMessage(5.0F));
        // Once logout has reset the value to 0, a value of 5 sent afterwards is clamped to 1.
        assertEquals(1.0F, JumpTuck.get(player), "a hostile value is clamped");
        TestWorld.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        assertEquals(0.0F, JumpTuck.get(player));
    }

    @Test
    void theGuardKeySwingsTheOffhandClipPaysStaminaAndKeepsTheComboWindow() {
        // Uchigatana in the main hand and greatsword in the off hand make the mixed stance the
        // guard key needs. The client copy of the player is given the same items and mode, so the
        // client side, where the key is read, sees the same stance.
        ServerPlayer player = fighter("mixer", ERItems.UCHIGATANA.get(), ERItems.LORDSWORNS_GREATSWORD.get());
        LocalPlayer local = world.connect(player);
        local.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ERItems.UCHIGATANA.get()));
        local.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ERItems.LORDSWORNS_GREATSWORD.get()));
        EpicFightCapabilities.getEntityPatch(local, PlayerPatch.class).toMode(PlayerPatch.PlayerMode.EPICFIGHT);
        ServerPlayerPatch patch = patch(player);
        // A basic attack costing 2 stamina sets the price the off-hand swing must pay.
        BasicAttack basic = new BasicAttack(BasicAttack.createBasicAttackBuilder()
                .setRegistryName(new ResourceLocation("test", "basic_attack")));
        basic.setConsumption(2.0F);
        patch.getSkill(SkillSlots.BASIC_ATTACK).setSkill(basic);
        assertTrue(MixedStance.isActive(patch));
        float stamina = patch.getStamina();

        // Pressing, ticking the client once and releasing make one guard press, which sends the
        // off-hand attack to the server.
        EpicFightKeyMappings.GUARD.m_7249_(true);
        TestWorld.clientTick();
        EpicFightKeyMappings.GUARD.m_7249_(false);
        assertSame(LeftHandAnimations.GS_AUTO1.get(), playing(player), "the guard key sent the off-hand attack");
        assertEquals(stamina - 2.0F, patch.getStamina(), 1.0E-4, "the off-hand swing costs the basic attack's stamina");

        // 40 ticks after the first swing a click still chains on to GS_AUTO2; 80 more ticks pass
        // the combo window, so the next click starts again at GS_AUTO1.
        world.tick(40);
        ERNetwork.CHANNEL.sendToServer(new LeftAttackMessage());
        assertSame(LeftHandAnimations.GS_AUTO2.get(), playing(player), "the second click inside the window goes on");
        world.tick(80);
        ERNetwork.CHANNEL.sendToServer(new LeftAttackMessage());
        assertSame(LeftHandAnimations.GS_AUTO1.get(), playing(player), "past the window the combo restarts");
    }

    @Test
    void powerstanceHitsArePricedFromBothWeapons() {
        Item greatsword = ERItems.LORDSWORNS_GREATSWORD.get();
        ServerPlayer player = fighter("paired", greatsword, greatsword);
        assertTrue(Powerstance.isDualWielding(patch(player)));
        // Two greatswords are dual wielding but not a mixed stance.
        assertFalse(MixedStance.isActive(patch(player)));
        patch(player).playAnimationSynchronized(GreatswordAnimations.PS_AUTO1, 0.0F);
        world.tick();
        ServerPlayer target = world.join("target");
        LivingHurtEvent hurt = new LivingHurtEvent(target,
                new EpicFightDamageSource(world.level.m_269111_().m_269075_(player)), 3.0F);
        TestWorld.post(hurt);
        // perHand is 1 plus the greatsword's main-hand modifier amounts for the attribute read
        // here, and each hand counts 0.75 of it. With modifiers summing to 9, the hit deals 0.75 ×
        // 2 × 10 = 15; the 3.0 the event started with does not enter the result.
        double perHand = 1.0 + new ItemStack(greatsword).m_41638_(net.minecraft.world.entity.EquipmentSlot.MAINHAND)
                .get(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_).stream()
                .mapToDouble(m -> m.m_22218_()).sum();
        assertEquals((float) (0.75 * 2 * perHand), hurt.getAmount(), 1.0E-4);
    }

    @Test
    void aSecondGreatswordHeavyStaggersLong() {
        ServerPlayer player = fighter("heavy", ERItems.LORDSWORNS_GREATSWORD.get(), null);
        ServerPlayer target = world.join("staggered");
        EpicFightDamageSource source = new EpicFightDamageSource(world.level.m_269111_().m_269075_(player));
        // A hurt event carrying the second heavy attack has its short stun raised to long, while
        // the same event for AUTO1 keeps its short stun.
        source.setStunType(StunType.SHORT).setAnimation(GreatswordAnimations.SECOND_HEAVY_ATTACK);
        TestWorld.post(new LivingHurtEvent(target, source, 5.0F));
        assertEquals(StunType.LONG, source.getStunType());

        EpicFightDamageSource light = new EpicFightDamageSource(world.level.m_269111_().m_269075_(player));
        light.setStunType(StunType.SHORT).setAnimation(GreatswordAnimations.AUTO1);
        TestWorld.post(new LivingHurtEvent(target, light, 5.0F));
        assertEquals(StunType.SHORT, light.getStunType());
    }

    @Test
    void poiseAddOnGetsItsMultipliersAtCommonSetup() throws ReflectiveOperationException {
        Set<String> before = ModList.get().getLoadedIds();
        // apiPresent caches whether the poise add-on was found. Clearing it to null before setup
        // forces a new probe against the altered mod list, and clearing it again afterwards stops
        // the faked answer reaching later tests.
        var probed = PoiseStanceIntegration.class.getDeclaredField("apiPresent");
        probed.setAccessible(true);
        Set<String> with = new HashSet<>(before);
        with.add("epicfight_poise");
        try {
            // The mod list is made to report epicfight_poise as loaded, on top of the ids already
            // loaded.
            ModList.get().setLoaded(with, ModList.get().getContainers());
            probed.set(null, null);
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            TestWorld.game().modBus().post(setup); // this mod's common setup only
            // Setup work is only enqueued by the event, so it runs when runEnqueuedWork is called.
            setup.runEnqueuedWork();
            // After setup the jump attack carries a multiplier of 1.5, and the weapon assembly has
            // a context registered.
            assertEquals(1.5, PoiseAttackMultipliers.getMultiplier(GreatswordAnimations.JUMP.registryName()));
            assertNotNull(PoiseAttackMultipliers.getContext(new ResourceLocation("er_animations", "weapon_assembly")));
        } finally {
            ModList.get().setLoaded(before, ModList.get().getContainers());
            probed.set(null, null);
        }
    }

    @Test
    void aDodgeOpensTheSneakAttackWindowForTwentyTicks() {
        ServerPlayer player = world.join("dodger");
        // The dodge start is stamped with the level's game time; the window still holds 20 ticks
        // later and is closed on the 21st.
        SneakAttackTracker.markDodgeStart(player, world.level.m_46467_());
        world.tick(20);
        assertTrue(SneakAttackTracker.inPostDodgeWindow(player, world.level.m_46467_()));
        world.tick();
        assertFalse(SneakAttackTracker.inPostDodgeWindow(player, world.level.m_46467_()));
        SneakAttackTracker.markDodgeStart(player, world.level.m_46467_());
        // A dodge marked just before a respawn leaves no window open after it.
        TestWorld.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        assertFalse(SneakAttackTracker.inPostDodgeWindow(player, world.level.m_46467_()), "respawn clears it");
    }

    @Test
    void bufferedJumpAttackFiresAtTakeoffAndAnEarlyComboPressWhenTheWindowOpens() {
        ServerPlayer player = fighter("jumper", ERItems.LORDSWORNS_GREATSWORD.get(), null);
        AtomicInteger casts = new AtomicInteger();
        // The cast waits for takeoff: a tick standing on the ground runs nothing, and the first
        // tick airborne with upward motion runs it once.
        JumpAttackInput.deferToTakeoff(patch(player), casts::incrementAndGet);
        world.tick();
        assertEquals(0, casts.get(), "still on the ground");
        player.m_6853_(false);
        player.m_20256_(new Vec3(0, 0.4, 0));
        world.tick();
        assertEquals(1, casts.get());

        ServerPlayer boxer = fighter("boxer", net.minecraft.world.item.Items.f_41852_, null);
        ServerPlayerPatch patch = patch(boxer);
        // A second fighter swings bare-handed through the hand-to-hand combo; two ticks in, the
        // basic attack window is still shut.
        patch.playAnimationSynchronized(AnimationManager.byKey("er_animations:biped/bk_assembly/hand_to_hand/onehanded/auto_1"), 0.0F);
        world.tick(2);
        assertFalse(patch.getEntityState().canBasicAttack());
        // deferToChain returns true when it keeps the press to replay later rather than casting
        // now.
        assertTrue(JumpAttackInput.deferToChain(patch, patch.getSkill(SkillSlots.BASIC_ATTACK), casts::incrementAndGet));
        // The loop waits at most 14 ticks for the combo window and checks on each tick that
        // nothing has cast early; a window that never opens fails the final check instead of
        // looping forever.
        for (int i = 0; i < 14 && !patch.getEntityState().canBasicAttack(); i++) {
            assertEquals(1, casts.get());
            world.tick();
        }
        // One more tick lets the replay run, which brings the count to 2.
        world.tick();
        assertEquals(2, casts.get(), "the press replays once the combo window opens");
    }

    @Test
    void anAttackBlocksDodgeAndJumpUntilItsRecovery() {
        ServerPlayer player = fighter("gated", ERItems.LORDSWORNS_GREATSWORD.get(), null);
        ServerPlayerPatch patch = patch(player);
        patch.playAnimationSynchronized(GreatswordAnimations.AUTO1, 0.0F);
        world.tick(2);
        while (!patch.getEntityState().canUseSkill()) world.tick();
        // At that point the dodge gate still blocks, the jump gate refuses, and a roll request
        // fails.
        assertTrue(AttackDodgeGate.blocked(patch));
        assertFalse(AttackJumpGate.allowed(patch));
        assertFalse(patch.getSkill(SkillSlots.DODGE).requestCasting(patch, new FriendlyByteBuf(Unpooled.buffer())),
                "skills are usable again, but the roll waits for the combo window");
        while (!patch.getEntityState().canBasicAttack()) world.tick();
        assertFalse(AttackDodgeGate.blocked(patch));
        assertFalse(AttackJumpGate.allowed(patch), "the jump waits five more ticks");
        world.tick(5);
        assertTrue(AttackJumpGate.allowed(patch));
        assertTrue(patch.getSkill(SkillSlots.DODGE).requestCasting(patch, new FriendlyByteBuf(Unpooled.buffer())));
    }

    @Test
    void aDashOutOfARollLinksIntoTheCombo() {
        ServerPlayer player = fighter("dasher", ERItems.LORDSWORNS_GREATSWORD.get(), null);
        ServerPlayerPatch patch = patch(player);
        BasicAttack basic = new BasicAttack(BasicAttack.createBasicAttackBuilder()
                .setRegistryName(new ResourceLocation("test", "dash_attack")));
        var container = patch.getSkill(SkillSlots.BASIC_ATTACK);
        container.setSkill(basic);
        player.m_6858_(true);
        // Arming the tracker at the current tick marks a roll that has just ended; a basic attack
        // requested at once enters the combo at its second swing, so the counter reads 1.
        ComboEntryTracker.arm(player.m_20148_(), world.level.m_46467_());
        assertTrue(container.requestCasting(patch, new FriendlyByteBuf(Unpooled.buffer())));
        assertEquals(1, basic.getComboCounter(container), "the dash goes on at the second swing");

        // 40 ticks later the tracker is armed again, but 12 ticks pass before the request, past
        // the grace, so the attack restarts the combo at 0; the grace is thus shorter than 12
        // ticks.
        world.tick(40);
        ComboEntryTracker.arm(player.m_20148_(), world.level.m_46467_());
        world.tick(12);
        assertTrue(container.requestCasting(patch, new FriendlyByteBuf(Unpooled.buffer())));
        assertEquals(0, basic.getComboCounter(container), "past the grace after the roll the dash restarts the combo");
    }

    @Test
    void theLocalPlayerIsPushedOutOfAnotherPlayersBody() {
        LocalPlayer local = world.connect(world.join("solid"));
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        LocalPlayer other = new LocalPlayer(level, "other");
        level.m_7967_(other);
        // The two players stand 0.3 apart on x, and a 0.2 step toward the other is clipped to
        // nothing at its body.
        local.m_6034_(0.0, 64.0, 0.0);
        other.m_6034_(0.3, 64.0, 0.0);
        Vec3 step = PlayerBodyCollision.clipHorizontal(local, new Vec3(0.2, 0.0, 0.0));
        assertEquals(0.0, step.f_82479_, 1.0E-6, "walking into the body stops at it");
        // An end-phase player tick separates the overlapping bodies, moving the local player to
        // negative x, away from the other.
        TestWorld.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, local));
        assertTrue(local.m_20185_() < 0.0, "the overlap is pushed apart");
        level.m_6815_(other.m_19879_()).m_146870_();
    }

    @Test
    void anAttackShattersTheGroundAtItsContact() {
        ServerPlayer player = fighter("smasher", ERItems.LORDSWORNS_GREATSWORD.get(), null);
        patch(player).playAnimationSynchronized(GreatswordAnimations.AUTO1, 0.0F);
        // The particle count taken before the swing lets the check count only what AUTO1 adds.
        int before = world.level.particles().size();
        world.tick(20);
        // Twenty ticks into AUTO1 its contact has passed, and exactly one shatter particle was
        // added, 0.5 below the player's vertical coordinate.
        assertEquals(1, world.level.particles().size() - before, "one shatter, on the tick of the contact");
        var shatter = world.level.particles().get(world.level.particles().size() - 1);
        assertEquals(player.m_20186_() - 0.5, shatter.y(), 1.0E-6);
    }

    @Test
    void aWeaponArtCastsTheVariantOfTheWieldersElement() {
        // Registers a vacuum slash art in the bks_weapon_arts namespace with phase times 0.1, 0.2,
        // 0.4 and 0.6, on the right tool joint.
        AnimationAccessor<BasicAttackAnimation> vacuum = AnimationManager.register(
                new ResourceLocation("bks_weapon_arts", "biped/skill/vacuum_slash"),
                accessor -> new BasicAttackAnimation(0.1F, 0.2F, 0.4F, 0.6F, GreatswordAnimations.COLLIDER,
                        Armatures.BIPED.get().searchJointByName("Tool_R"), accessor, Armatures.BIPED));
        ItemStack fiery = new ItemStack(ERItems.LORDSWORNS_GREATSWORD.get());
        WeaponProperties.set(fiery, WeaponProperty.FIERY);
        ServerPlayer player = fighter("artist", fiery.m_41720_(), null);
        // fighter gives the player a fresh stack without the property, so the fiery stack itself
        // is put back in the main hand.
        player.m_21008_(InteractionHand.MAIN_HAND, fiery);
        patch(player).playAnimationSynchronized(vacuum, 0.0F);
        // Thirty ticks carry the art past its contact; exactly one slash projectile spawns, and it
        // takes the fire palette from the fiery property.
        world.tick(30);
        var slashes = world.level.allEntities().stream().filter(e -> e instanceof SlashProjectile).toList();
        assertEquals(1, slashes.size(), "one elemental slash");
        assertEquals(com.er.entity.SlashPalette.FIRE, ((SlashProjectile) slashes.get(0)).palette());
    }
}
