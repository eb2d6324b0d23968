/*
 * Drives the client features end to end through a TestWorld: each case posts the events the game
 * would post, then asserts on what players, inputs, particles, sounds, overlays and vertex buffers
 * end up holding. Most cases start from fighter, which joins a player, switches it to Epic Fight's
 * battle mode and puts the camera behind it. The step method runs one client tick by hand so that
 * jump arcs can be measured tick by tick. The Minecraft singleton is shared by every case, so
 * leave clears its camera, player and level afterwards. Cases that change global state, such as
 * key bindings, held skills, reloaded resources or sent bars, undo it in finally blocks or at
 * their end.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.*;

import com.er.TestWorld;
import com.er.client.jump.JumpMode;
import com.er.client.wake.BladeWake;
import com.er.client.wake.WakeConfig;
import com.er.entity.SlashPalette;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.gameasset.GreatswordAnimations;
import com.er.item.ERShieldItem;
import com.er.particle.BladeWakeOptions;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import com.er.status.ERNetwork;
import com.er.status.StatusType;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** The client jobs, each run from the start through the game's events. */
class ClientJobsTest {
    /**
     * Registered once for the whole class under a test id; the buffered-jump case plays it as the
     * roll that the jump has to cut short.
     */
    static final AnimationAccessor<DodgeAnimation> ROLL = AnimationManager.register(new ResourceLocation("client_test", "roll"),
            a -> new DodgeAnimation(.1F, .6F, a, .6F, 1F, Armatures.BIPED));

    private final TestWorld world = new TestWorld();
    private final Minecraft mc = Minecraft.m_91087_();

    /**
     * Runs after every case because fighter switches the shared options to the rear camera and
     * world.connect fills the singleton's player and level fields.
     */
    @AfterEach
    void leave() {
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
    }

    /** A local player in Epic Fight's battle mode, seen from behind, standing on the ground. */
    private LocalPlayer fighter(String name) {
        LocalPlayer player = world.connect(world.join(name));
        // Battle mode is set before anything else, since the jump, crouch and animator checks only
        // hold for a player in Epic Fight mode.
        patch(player).toMode(PlayerPatch.PlayerMode.EPICFIGHT);
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        player.m_6853_(true);
        return player;
    }

    private static LocalPlayerPatch patch(LocalPlayer player) {
        return EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
    }

    /** One client player tick: START, the player's travel (move, then gravity and air friction), END. */
    private static void step(LocalPlayer player) {
        // START runs before the position update and END after it, so listeners see the same order
        // within a tick as in a real tick.
        TestWorld.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        Vec3 v = player.m_20184_();
        // Height is clamped at 0, which makes y = 0 the ground for every case that uses step.
        player.m_6034_(player.m_20185_() + v.f_82479_, Math.max(0, player.m_20186_() + v.f_82480_), player.m_20189_() + v.f_82481_);
        // The ground flag is recomputed from the height each tick, so a drop back to 0 counts as a
        // landing.
        player.m_6853_(player.m_20186_() <= 0);
        // Horizontal motion keeps 0.91 per tick; vertical loses 0.08 and then keeps 0.98. For
        // example, 0.42 upward becomes (0.42 - 0.08) * 0.98 = 0.3332.
        player.m_20334_(v.f_82479_ * 0.91, (v.f_82480_ - 0.08) * 0.98, v.f_82481_ * 0.91);
        TestWorld.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    private static double horizontal(LocalPlayer player) {
        Vec3 v = player.m_20184_();
        return Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
    }

    @Test
    void scriptedJumpArcRisesHangsDragsAndSteers() {
        LocalPlayer player = fighter("jumper");
        player.m_6858_(true);
        // Starts from 0.42 up and 0.3 forward; the jump event below is expected to replace the
        // vertical part with the arc's own launch.
        player.m_20334_(0, 0.42, 0.3);
        TestWorld.post(new LivingEvent.LivingJumpEvent(player));
        double launch = player.m_20184_().f_82480_;
        assertTrue(launch > 0, "the arc drives the rise");
        player.f_108618_.f_108566_ = 1.0F; // strafe left once airborne
        double carried = 0, previous = launch;
        // Stops at the apex, when vertical motion is no longer positive, or after 12 ticks,
        // whichever comes first.
        for (int i = 0; i < 12 && previous > 0; i++) {
            step(player);
            // The launch is applied on the first airborne tick, above vanilla's friction-worn 0.083.
            if (i == 1) carried = player.m_20184_().f_82481_;
            double vy = player.m_20184_().f_82480_;
            if (previous > 0 && vy > 0) assertTrue(vy < previous, "the rise eases out");
            previous = vy;
        }
        // Unassisted, a step from rest gives (0 - 0.08) * 0.98 = -0.0784, so a last value above
        // -0.05 shows that the hang is eased.
        assertTrue(previous <= 0 && previous > -0.05, "the hang falls slower than gravity: " + previous);
        step(player);
        assertTrue(carried > 0.1, "the sprint launch is carried: " + carried);
        assertTrue(player.m_20184_().f_82479_ > 0.05, "the movement keys steer in the air");
    }

    @Test
    void jumpAttackSwingIsCompressedAndPlantsOnLanding() {
        LocalPlayer player = fighter("striker");
        player.m_20334_(0, 0.42, 0.1);
        TestWorld.post(new LivingEvent.LivingJumpEvent(player));
        step(player);
        step(player);
        // Forward motion of 0.8 is more than the swing should keep, which gives the compression
        // check something to cut.
        player.m_20334_(0, player.m_20184_().f_82480_, 0.8);
        patch(player).getClientAnimator().playAnimation(GreatswordAnimations.AIR_HEAVY, 0F);
        step(player);
        assertTrue(horizontal(player) < 0.6, "an air swing keeps little of its excess speed: " + horizontal(player));
        // The player is put at y = 0 and only END is posted, so the landing is seen without step
        // adding a tick of travel.
        player.m_6034_(player.m_20185_(), 0, player.m_20189_());
        player.m_6853_(true);
        TestWorld.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        // Fresh motion of 0.3 on both axes must be zeroed by holdBeforeTravel while the landed
        // swing holds.
        player.m_20334_(0.3, 0, 0.3);
        ERClientEvents.holdBeforeTravel(player);
        assertEquals(0, horizontal(player), 1e-9, "a landed jump attack holds its place");
    }

    @Test
    void earlyJumpPressIsBufferedAndCancelsTheRoll() {
        LocalPlayer player = fighter("roller");
        LocalPlayerPatch patch = patch(player);
        patch.getClientAnimator().playAnimation(ROLL, 0F);
        TestWorld.clientTick();
        // The key is pressed and released within the same roll tick, so only a buffered press can
        // produce the jump later.
        TestWorld.post(new InputEvent.Key(GLFW.GLFW_KEY_SPACE, 0, GLFW.GLFW_PRESS, 0));
        TestWorld.post(new InputEvent.Key(GLFW.GLFW_KEY_SPACE, 0, GLFW.GLFW_RELEASE, 0));
        boolean jumped = false;
        // Up to 8 ticks; the roll advances only while no jump has come through, so the loop ends
        // on the tick the buffer fires.
        for (int i = 0; i < 8 && !jumped; i++) {
            TestWorld.clientTick();
            Input input = new Input();
            TestWorld.post(new MovementInputUpdateEvent(player, input));
            jumped = input.f_108572_;
            if (!jumped) patch.getClientAnimator().tick();
        }
        assertTrue(jumped, "the buffered press jumps once jumping is allowed");
        assertNotSame(ROLL, patch.getAnimator().getPlayerFor(null).getRealAnimation(), "the roll is cut short");
        // The jump event is posted before the second input update; after it, a held jump key is
        // expected to be cleared rather than jump again.
        TestWorld.post(new LivingEvent.LivingJumpEvent(player));
        Input again = new Input();
        again.f_108572_ = true;
        TestWorld.post(new MovementInputUpdateEvent(player, again));
        assertFalse(again.f_108572_, "a held key does not jump again");
    }

    @Test
    void crouchWalkIsFaster() {
        LocalPlayer player = fighter("sneaker");
        player.m_20124_(Pose.CROUCHING);
        Input input = new Input();
        input.f_108567_ = 0.3F;
        TestWorld.post(new MovementInputUpdateEvent(player, input));
        // Starting from 0.3, the listener must leave the forward input at 0.5.
        assertEquals(0.5F, input.f_108567_, 1e-5F, "sneaking walks at half speed, not vanilla's 0.3");
    }

    @Test
    void toggleKeySwitchesTheJumpAndRemembersIt() throws Exception {
        LocalPlayer player = fighter("toggler");
        assertTrue(TestWorld.game().keyMappings().stream().anyMatch(e -> e.getKeyMappings().contains(JumpMode.TOGGLE)));
        boolean before = JumpMode.enabled();
        InputConstants.Key j = InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_J);
        // The toggle is bound to J for this case only; the finally block presses it again and
        // rebinds it, so the shared setting ends as it started.
        JumpMode.TOGGLE.m_90848_(j);
        try {
            KeyMapping.m_90835_(j);
            TestWorld.clientTick();
            assertEquals(!before, JumpMode.enabled());
            // The message shown depends on the state before the press, so the check works
            // whichever way the setting starts.
            assertEquals(before ? "message.er_animations.jump.native" : "message.er_animations.jump.custom",
                    player.overlayMessage.getString());
            Path file = TestWorld.game().runDir().resolve("config/er_jump_client.json");
            // The new state must already be written to the client config file after one tick, not
            // only held in memory.
            assertTrue(Files.readString(file).contains("\"customJump\":" + !before));
        } finally {
            KeyMapping.m_90835_(j);
            TestWorld.clientTick();
            JumpMode.TOGGLE.m_90848_(InputConstants.f_84822_);
        }
        assertEquals(before, JumpMode.enabled());
    }

    @Test
    void animatorGetsTheModsJumpAndSneakClips() {
        LocalPlayer player = fighter("animated");
        var animator = patch(player).getClientAnimator();
        assertSame(GreatswordAnimations.JUMP_LIVING, animator.getLivingMotion(LivingMotions.JUMP));
        assertSame(GreatswordAnimations.SNEAK_WALK, animator.getLivingMotion(LivingMotions.SNEAK));
        assertSame(GreatswordAnimations.SNEAK_IDLE, animator.getLivingMotion(LivingMotions.KNEEL));
        // Whatever JumpMode.selected returns, it is not the mod's jump clip, because the native
        // clip was kept alongside it at init.
        assertNotSame(GreatswordAnimations.JUMP_LIVING, JumpMode.selected(animator, GreatswordAnimations.JUMP_LIVING),
                "the native jump was kept at init, so the option picks one of the two");
    }

    @Test
    void chargingBarIsHiddenDuringTheGreatswordHeavy() {
        LocalPlayer player = fighter("charger");
        NamedGuiOverlay bar = new NamedGuiOverlay(new ResourceLocation("epicfight", "charging_bar"), (g, gg, p, w, h) -> { });
        GuiGraphics graphics = new GuiGraphics(mc);
        // The post result is false for the charging bar at first and true while the greatsword
        // heavy is held; the finally block releases the hold so later cases start clean.
        assertFalse(TestWorld.post(new RenderGuiOverlayEvent.Pre(mc.m_91268_(), graphics, 0, bar)));
        patch(player).startSkillHolding(ERSkills.GREATSWORD_HEAVY);
        try {
            assertTrue(TestWorld.post(new RenderGuiOverlayEvent.Pre(mc.m_91268_(), graphics, 0, bar)));
        } finally {
            patch(player).resetHolding();
        }
    }

    /** Runs every client reload listener over the given resources, as a resource pack change does. */
    private static void reload(ResourceManager resources) {
        // Hands the same resource manager to every registered client listener in turn.
        TestWorld.game().reloadListeners().getListeners().forEach(listener -> listener.m_6213_(resources));
    }

    private static TrailInfo blade() {
        // A blade running from -0.1 to -1.2 along z with a lifetime of 4, shared by the trail and
        // wake cases.
        return new TrailInfo.Builder().startPos(new Vec3(0, 0, -0.1)).endPos(new Vec3(0, 0, -1.2)).lifetime(4).create();
    }

    @Test
    void startLoadsTheWakeData() {
        assertTrue(TestWorld.game().resourcesLoaded().contains(new ResourceLocation("er_animations", "wakes.json")));
        // The wake data must resolve at least one entry for the fiery style on an attack once
        // start-up has loaded wakes.json.
        assertFalse(WakeConfig.resolve("fiery", MoveClass.ATTACK, null).isEmpty());
    }

    @Test
    void trailsAreRestyledAndWakesShedWithTheirSounds() {
        LocalPlayer player = fighter("swinger");
        LocalPlayerPatch patch = patch(player);
        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, claymore);
        // Uncoated, the claymore's trail takes the streak texture; a fire coating switches it to
        // glow with a red channel of 252/255.
        TrailInfo steel = TrailBand.rebuild(blade(), patch, GreatswordAnimations.AUTO1);
        assertEquals("er_animations:textures/particle/trail/streak.png", steel.texturePath().toString());

        // The coating is applied at the level's current game time, and apply must report success
        // before the trails are rebuilt.
        assertTrue(WeaponCoatings.apply(claymore, "fire", player.m_9236_().m_46467_()));
        TrailInfo fiery = TrailBand.rebuild(blade(), patch, GreatswordAnimations.AUTO1);
        assertEquals("er_animations:textures/particle/trail/glow.png", fiery.texturePath().toString());
        assertEquals(252 / 255f, fiery.rCol(), 1e-4);
        assertTrue(TrailBand.rebuild(blade(), patch, GreatswordAnimations.HEAVY_ATTACK).trailLifetime() > fiery.trailLifetime(),
                "a heavy's trail lingers longer");
        assertTrue(TrailBand.alphaFor(fiery, patch, GreatswordAnimations.AUTO1) < 1F);

        var trail = new AnimationTrailParticle(patch, GreatswordAnimations.AUTO1, fiery);
        List<AbstractTrailParticle.TrailEdge> edges = new ArrayList<>();
        // Six edges, each 0.2 further along x and each 1.2 long in z, give the wake a swept band
        // to shed from.
        for (int i = 0; i < 6; i++) edges.add(new AbstractTrailParticle.TrailEdge(new Vec3(i * 0.2, 1, 0), new Vec3(i * 0.2, 1, -1.2), 4));
        // Twenty sheds for one swing: embers are expected somewhere among them, but the volume-0.2
        // sound exactly once.
        for (int i = 0; i < 20; i++) BladeWake.shed(trail, patch, fiery, GreatswordAnimations.AUTO1, edges, 3, true);
        assertTrue(player.m_9236_().particles().stream().anyMatch(p -> p.type() instanceof BladeWakeOptions o
                && o.part().family().startsWith("ember")), "fire sheds embers");
        assertEquals(1, player.m_9236_().sounds().stream().filter(s -> s.volume() == 0.2F).count(),
                "one fire swing sound for the swing");
    }

    @Test
    void aLandedSwingsWakeOnTheClientIsFullAndAMissedOnesHalved() {
        ServerPlayer swinger = world.join("waker");
        LocalPlayer local = world.connect(swinger);
        // The server swinger holds a plain claymore while the client copy is coated with fire, so
        // the fire wake is shed on the client.
        swinger.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        assertTrue(WeaponCoatings.apply(claymore, "fire", local.m_9236_().m_46467_()));
        local.m_21008_(InteractionHand.MAIN_HAND, claymore);
        // The stand is placed 1.5 in front along z so that the first synced swing hits it.
        ArmorStand stand = new ArmorStand(world.level, swinger.m_20185_(), swinger.m_20186_(), swinger.m_20189_() + 1.5);
        world.level.m_7967_(stand);
        TrailInfo fiery = TrailBand.rebuild(blade(), patch(local), GreatswordAnimations.AUTO1);
        var trail = new AnimationTrailParticle(patch(local), GreatswordAnimations.AUTO1, fiery);
        List<AbstractTrailParticle.TrailEdge> edges = new ArrayList<>();
        for (int i = 0; i < 6; i++) edges.add(new AbstractTrailParticle.TrailEdge(new Vec3(i * 0.2, 1, 0), new Vec3(i * 0.2, 1, -1.2), 4));
        int[] wakes = new int[2];
        for (int swing = 0; swing < 2; swing++) {
            EpicFightCapabilities.getEntityPatch(swinger, ServerPlayerPatch.class).playAnimationSynchronized(GreatswordAnimations.AUTO1, 0.0F);
            world.tick(20);
            // Particles are counted from this point on, so only the current swing's wakes are
            // compared.
            int before = local.m_9236_().particles().size();
            for (int i = 0; i < 200; i++) BladeWake.shed(trail, patch(local), fiery, GreatswordAnimations.AUTO1, edges, 3, true);
            wakes[swing] = (int) local.m_9236_().particles().stream().skip(before).filter(p -> p.type() instanceof BladeWakeOptions).count();
            // Removing the stand after the first swing makes the second one miss.
            stand.m_146870_();
        }
        assertTrue(stand.m_21223_() < stand.m_21233_(), "the first swing landed");
        // The missed swing must shed fewer than two thirds of the landed one's wake particles.
        assertTrue(wakes[1] * 1.5 < wakes[0], "the missed swing's wake is halved: " + wakes[0] + " then " + wakes[1]);
    }

    @Test
    void itemModelPropertiesReadCoatingGrowthAndBlocking() {
        LocalPlayer player = fighter("holder");
        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, claymore);
        var coating = ItemProperties.m_117829_(claymore.m_41720_(), new ResourceLocation("er_animations", "coating"));
        WeaponCoatings.apply(claymore, "fire", player.m_9236_().m_46467_());
        // The coating property reads 0 even with a fire coating applied.
        assertEquals(0F, coating.m_141951_(claymore, mc.f_91073_, player, 0), "a roster weapon keeps its model coated");

        var colossus = ItemProperties.m_117829_(claymore.m_41720_(), new ResourceLocation("er_animations", "colossus"));
        WeaponProperties.set(claymore, WeaponProperty.GLINTSTONE);
        // With glintstone set but no charge, colossus reads 0. After 5 ticks of HOLD under the
        // held heavy it reads 1/3, and the finally block releases the hold.
        assertEquals(0F, colossus.m_141951_(claymore, mc.f_91073_, player, 0));
        LocalPlayerPatch patch = patch(player);
        patch.startSkillHolding(ERSkills.GREATSWORD_HEAVY);
        try {
            patch.getClientAnimator().playAnimation(GreatswordAnimations.HOLD, 0F);
            for (int i = 0; i < 5; i++) patch.tick();
            assertEquals(1 / 3F, colossus.m_141951_(claymore, mc.f_91073_, player, 0), 1e-5, "charged past 4 ticks: stage 1 of 3");
        } finally {
            patch.resetHolding();
        }

        // The shield is registered under a test id before ShieldBlockingProperty.register runs, so
        // the blocking property exists for it.
        var shield = new ERShieldItem(new Item.Properties(),
                () -> Ingredient.f_43901_);
        ((ForgeRegistry<Item>) ForgeRegistries.ITEMS)
                .register(new ResourceLocation("client_test", "shield"), shield);
        ShieldBlockingProperty.register();
        ItemStack raised = new ItemStack(shield);
        player.m_21008_(InteractionHand.OFF_HAND, raised);
        var blocking = ItemProperties.m_117829_(shield, new ResourceLocation("minecraft", "blocking"));
        // The blocking property reads 0 while the shield is only held, and 1 after the off-hand
        // call below; the off hand is emptied at the end.
        assertEquals(0F, blocking.m_141951_(raised, mc.f_91073_, player, 0));
        player.m_6672_(InteractionHand.OFF_HAND);
        assertEquals(1F, blocking.m_141951_(raised, mc.f_91073_, player, 0));
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
    }

    private static TextureAtlasSprite sprite(String path, int width, int height, int y) {
        // Places a sprite of the given size in a 512 by 512 block atlas at x 0 and row y.
        return new TextureAtlasSprite(TextureAtlas.f_118259_,
                new SpriteContents(new ResourceLocation("er_animations", path), width, height), 512, 512, 0, y);
    }

    /**
     * Renders the stack's coating overlay into a fresh buffer and returns how many vertices it
     * wrote.
     */
    private static int drawn(ItemStack stack, SimpleBakedModel model) {
        BufferBuilder builder = new BufferBuilder(256);
        SharedBladeCoatings.render(stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, new PoseStack(),
                MultiBufferSource.m_109898_(builder), 0xF000F0, 0, model);
        return builder.vertices();
    }

    @Test
    void coatingOverlaysLoadOnReloadAndFitTheHeldBlade() {
        LocalPlayer player = fighter("coater");
        // The fire coating sprite takes rows 0 to 31 and the blade sprite starts at row 64, so the
        // two regions never overlap.
        mc.m_91304_().m_119428_(TextureAtlas.f_118259_).add(sprite("item/coating/fire", 128, 32, 0));
        var model = new SimpleBakedModel(sprite("item/test_blade", 16, 16, 64));
        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        WeaponCoatings.apply(claymore, "fire", player.m_9236_().m_46467_());
        try {
            // Overlay fittings come from the test asset set only while it is loaded; the finally
            // block reloads the default set.
            reload(new ResourceManager("testassets"));
            // Eight vertices means one quad drawn on both faces.
            assertEquals(8, drawn(claymore, model), "one quad, drawn front and back");
        } finally {
            reload(new ResourceManager());
        }
        assertEquals(0, drawn(claymore, model), "the shipped fittings fit no test blade");
    }

    private static NamedGuiOverlay overlay(String id) {
        // orElseThrow makes a missing overlay id fail the test at once.
        return TestWorld.game().overlays().getOverlays().stream()
                .filter(o -> o.id().equals(new ResourceLocation("er_animations", id))).findFirst().orElseThrow();
    }

    @Test
    void hudOverlaysDrawWhatTheirMessagesSet() {
        ServerPlayer server = world.join("hud");
        world.connect(server);
        ERNetwork.sendBuildupBar(server, StatusType.FIRE, 30, 100, false);
        ERNetwork.sendOccultPool(server, 5F, 100);
        GuiGraphics graphics = new GuiGraphics(mc);
        overlay("buildup_bars").overlay().render(new ForgeGui(), graphics, 0, 200, 100);
        overlay("occult_restore").overlay().render(new ForgeGui(), graphics, 0, 200, 100);
        // The alpha byte is added to the bar colour; 30 of 100 over an 80 px bar gives a width of
        // 24.
        assertTrue(graphics.draws().stream().anyMatch(d -> d.color() == (0xFF000000 | StatusType.FIRE.barColor)
                && d.maxX() - d.minX() == 24), "30 of 100 fire buildup fills 24 of 80 px");
        assertTrue(graphics.draws().stream().anyMatch(d -> d.color() == (0xFF000000 | WeaponProperty.OCCULT.color())
                && d.maxX() - d.minX() == 20), "5 of 20 health to win back spans 20 px: " + graphics.draws());
        // The clock is moved one tick past SHOW_TICKS, after which the buildup bar must draw
        // nothing.
        mc.f_91073_.setGameTime(mc.f_91073_.m_46467_() + BuildupBarOverlay.SHOW_TICKS + 1);
        GuiGraphics later = new GuiGraphics(mc);
        overlay("buildup_bars").overlay().render(new ForgeGui(), later, 0, 200, 100);
        assertTrue(later.draws().isEmpty(), "a stale bar goes");
        // Both bars are emptied again so that later cases on the shared client do not inherit
        // them.
        ERNetwork.sendBuildupBar(server, StatusType.FIRE, 0, 100, false);
        ERNetwork.sendOccultPool(server, 0F, 0);
    }

    @Test
    void slashProjectileIsDrawnThroughArcDraw() {
        LocalPlayer player = fighter("slasher");
        var slash = new SlashProjectile(player.m_9236_(), player, SlashProjectile.SIZE_MEDIUM, SlashProjectile.ORIENT_HORIZONTAL,
                SlashPalette.FIRE, SlashShape.CRESCENT, 4F);
        slash.m_20334_(0, 0, 0.8);
        // Two ticks at 0.8 along z give the slash some travelled path before it is rendered.
        slash.m_8119_();
        slash.m_8119_();
        var renderers = new EntityRenderersEvent.RegisterRenderers();
        // The registration event is posted through the mod loader, so the renderers come from the
        // mod's own listeners.
        ModLoader.get().postEvent(renderers);
        @SuppressWarnings("unchecked")
        EntityRenderer<SlashProjectile> renderer = ((EntityRendererProvider<SlashProjectile>)
                renderers.getRenderers().get(slash.m_6095_())).m_174009_(new EntityRendererProvider.Context());
        BufferBuilder builder = new BufferBuilder(4096);
        renderer.m_7392_(slash, 0, 0, new PoseStack(), MultiBufferSource.m_109898_(builder), 0);
        // More than 100 vertices are expected from the crescent and its wake ribbon together.
        assertTrue(builder.vertices() > 100, "a voxel crescent and its wake ribbon");
        assertTrue(renderers.getRenderers().containsKey(com.er.vfx.registry.WAEntities.VFX.get()), "art effects are drawn too");
    }

    @Test
    void handwrapsDancerTwinBladesAndPataCasing() {
        LocalPlayer player = fighter("dancer");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ERItems.HANDWRAPS.get()));
        assertTrue(HandwrapsAppearance.active(player));
        ItemStack swords = new ItemStack(ERItems.DANCERS_ENCHANTED_SWORDS.get());
        player.m_21008_(InteractionHand.MAIN_HAND, swords);
        assertFalse(HandwrapsAppearance.active(player));
        // With the dancer's swords in the main hand and the off hand empty, secondary returns that
        // same stack.
        assertSame(swords, DancerBlades.secondary(player), "the empty off hand shows the paired blade");
        var models = new ModelEvent.RegisterAdditional();
        ModLoader.get().postEvent(models);
        // The three extra models must be among those added when the model registration event is
        // posted.
        assertTrue(models.getModels().containsAll(List.of(DancerBladeModels.NORMAL, DancerBladeModels.REVERSE, PataCasingModels.MODEL)));
    }
}
