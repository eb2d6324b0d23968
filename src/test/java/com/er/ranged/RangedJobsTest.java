/*
 * Drives the ranged mode end to end inside one TestWorld per test. archer() gives a server player
 * a weapon and arrows and connects a client copy, and clientOwnsControls() puts that client in the
 * mode. send() pushes input flags through RangedPackets the way the client would, and hold()
 * interleaves server ticks with those flags, so each test sets the timing of aim, draw and release
 * tick by tick. The fields player, local and mc are shared by the helpers within a test, and
 * reset() undoes the key bindings, the saved preference, the server input and the client's player
 * and level afterwards.
 */
package com.er.ranged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import com.er.TestWorld;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.controls.ControlsScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.ArrowNockEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * The bow and crossbow mode, from the client's input to the server's shots and back. The mixins
 * are not applied in the stand-in, so what they join is called here as they would call it:
 * RangedPackets.tracking for an arrow in flight (RangedArrowMixin), and arrows that implement
 * RangedFlight themselves.
 */
class RangedJobsTest {
    /**
     * JUnit creates a new instance for each test method by default, so every test gets its own
     * TestWorld.
     */
    private final TestWorld world = new TestWorld();
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * Read once at construction, before any test changes it, so reset() can put back the value
     * held before the test; the controls-screen test also asserts against it.
     */
    private final boolean preference = RangedPreferences.enabled();
    private ServerPlayer player;
    private LocalPlayer local;
    /**
     * showPose pre-increments this, so every pose message carries a larger value than the one
     * before it.
     */
    private long epoch = 1_000_000L;

    /** An archer holding the weapon with 16 arrows, logged in from this process's client. */
    private ItemStack archer(Item weapon) {
        // Sets player, which every later helper reads, so archer must be the first call of a test.
        player = world.join("archer");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(weapon));
        // Slot 9 holds the arrows; arrowsLeft() reads the same slot, so its count falls by one for
        // each arrow a shot uses.
        player.m_150109_().m_6836_(9, new ItemStack(Items.f_42412_, 16));
        // Sets local, which clientOwnsControls, showPose and the flight test need.
        local = world.connect(player);
        // Returned so the crossbow tests can check the held weapon's charged state as shots and
        // reloads change it.
        return player.m_21205_();
    }

    /** The client in the mode, holding the same weapon; Use and Attack bound to keys, not mouse buttons. */
    private void clientOwnsControls() {
        mc.f_91072_ = new MultiPlayerGameMode();
        // The client copy gets its own new stack of the same item, so the client sees the same
        // kind of weapon in hand as the server player holds.
        local.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(player.m_21205_().m_41720_()));
        // f_92095_ is the mapping the tests press to aim and f_92096_ the one they press to
        // attack; reset() restores both to their defaults.
        mc.f_91066_.f_92095_.m_90848_(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.m_84895_(85));
        mc.f_91066_.f_92096_.m_90848_(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.m_84895_(74));
        RangedPreferences.enabled(true);
        // One client tick lets the client take up the enabled preference and send its mode flag;
        // inputSampling asserts RangedServer.enabled right after this.
        TestWorld.clientTick();
    }

    @AfterEach
    void reset() {
        // Both keys are released first, so the client tick below samples them as up and sends that
        // state before the connection is dropped.
        mc.f_91066_.f_92095_.m_7249_(false);
        mc.f_91066_.f_92096_.m_7249_(false);
        // Ticking needs a client connection; tests that never connected a client, or that never
        // ran archer, skip it.
        if (local != null && local.f_108617_ != null) TestWorld.clientTick();
        mc.f_91066_.f_92095_.m_90848_(mc.f_91066_.f_92095_.m_90861_());
        mc.f_91066_.f_92096_.m_90848_(mc.f_91066_.f_92096_.m_90861_());
        RangedPreferences.enabled(preference);
        // Flags 0 means mode off, no aim, no attack, so no ranged state for this player is left
        // behind.
        if (player != null) RangedServer.input(player, 0);
        // Clearing the client's player, level and game mode keeps the next test from starting with
        // this test's client.
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        mc.f_91072_ = null;
        TestWorld.game().setLocalPlayer(null);
    }

    /** Input from the client, as RangedInputMessage brings it. Flags: 1 mode on, 2 aim, 4 Attack. */
    private void send(int flags) {
        // Flags combine bitwise: 3 is mode plus aim and 7 adds Attack. Going from 7 back to 3 is
        // the release of Attack that fires a bow, and 0 turns the mode off.
        RangedPackets.sendInput(flags);
    }

    /** Server ticks, each followed by the input (none when negative). */
    private void hold(int flags, int ticks) {
        // Each iteration ticks first and then sends, so an input follows every tick; with -1 the
        // ticks run with no input at all, which the ten-tick timeout test needs.
        for (int i = 0; i < ticks; i++) {
            world.tick();
            if (flags >= 0) send(flags);
        }
    }

    /**
     * Counts the arrow entities still in the level; the armour stand test expects an empty list
     * once its arrow has struck and been removed.
     */
    private List<AbstractArrow> arrows() {
        return world.level.allEntities().stream().filter(AbstractArrow.class::isInstance).map(AbstractArrow.class::cast).toList();
    }

    private int arrowsLeft() {
        return player.m_150109_().m_8020_(9).m_41613_();
    }

    private long sounds(SoundEvent sound) {
        // Counts how many times the level recorded the given sound being played.
        return world.level.sounds().stream().filter(s -> s.sound() == sound).count();
    }

    @Test
    void bowsButtonOnTheControlsScreenSwitchesTheModeAndIsRemembered() throws Exception {
        mc.m_91152_(new ControlsScreen(null, mc.f_91066_));
        @SuppressWarnings("unchecked")
        CycleButton<Boolean> bows = (CycleButton<Boolean>) mc.f_91080_.m_6702_().stream().filter(CycleButton.class::isInstance).findFirst().orElseThrow();
        assertEquals(preference, bows.m_168883_());
        bows.m_5691_();
        // Closing the screen comes before the checks, which show the new value is both applied and
        // written to the config file by then.
        mc.m_91152_(null);
        assertEquals(!preference, RangedPreferences.enabled());
        Properties saved = new Properties();
        try (InputStream in = Files.newInputStream(FMLPaths.CONFIGDIR.get().resolve("er_animations-ranged-client.properties"))) {
            saved.load(in);
        }
        // The file stores the value under the key "enabled" as the text of the boolean.
        assertEquals(Boolean.toString(!preference), saved.getProperty("enabled"));
    }

    @Test
    void aShotFromTheCombatCameraTurnsTheArcherToTheCrosshair() {
        archer(Items.f_42717_);
        clientOwnsControls();
        // The combat camera only applies in Epic Fight's mode, so the local patch is switched to
        // it first.
        EpicFightCapabilities.getEntityPatch(local, LocalPlayerPatch.class).toMode(PlayerPatch.PlayerMode.EPICFIGHT);
        EpicFightCameraAPI.getInstance().setCameraRotations(30F, 90F, false);
        mc.f_91066_.f_92095_.m_7249_(true);
        TestWorld.clientTick();
        // With aim alone the pitch stays at 0 even though the camera looks 30 down; only the shot
        // below turns the archer.
        assertEquals(0F, local.m_146909_(), "the body turns with the camera, the head does not");
        mc.f_91066_.f_92096_.m_7249_(true);
        TestWorld.clientTick();
        // After Attack the local player takes the camera's 30 pitch and 90 yaw within 1e-3.
        assertEquals(30F, local.m_146909_(), 1e-3F);
        assertEquals(90F, local.m_146908_(), 1e-3F);
        // The camera API is one shared instance, so its rotations are put back for later tests.
        EpicFightCameraAPI.getInstance().setCameraRotations(0F, 0F, false);
    }

    @Test
    void inputSamplingSendsItsFlagsWhenTheyChange() {
        archer(Items.f_42411_);
        clientOwnsControls();
        assertTrue(RangedServer.enabled(player));
        mc.f_91066_.f_92095_.m_7249_(true);
        TestWorld.clientTick();
        assertTrue(player.m_6117_(), "aiming raises the bow on the server");
        // Unchanged flags are repeated every fifth sample, so the server keeps the aim.
        for (int i = 0; i < 30; i++) {
            hold(-1, 1);
            TestWorld.clientTick();
        }
        assertTrue(player.m_6117_());
        // A change of flags is sent on the very next sample, so one client tick lowers the bow.
        mc.f_91066_.f_92095_.m_7249_(false);
        TestWorld.clientTick();
        assertFalse(player.m_6117_());
        RangedPreferences.enabled(false);
        // Turning the preference off makes the next sample send the mode-off flag, and the server
        // leaves the mode.
        TestWorld.clientTick();
        assertFalse(RangedServer.enabled(player));
    }

    @Test
    void bowIsDrawnWhileHeldAndFiresAtFullPowerOnReleaseAfterItsCooldown() {
        // The mixins' joins: the arrow the bow adds is one with a flight (RangedArrowMixin), and an
        // arrow added while the mode fires gets its shot (RangedShotStampMixin).
        Consumer<EntityJoinLevelEvent> join = event -> {
            // Only arrows that join while the server fires in the mode are handled; any other
            // entity, or an arrow joining outside a shot, passes through untouched.
            if (!RangedServer.internalFire() || !(event.getEntity() instanceof Arrow arrow)) return;
            // The replacement arrow added below fires this listener again on its own join, where
            // it gets its shot stamped and is kept.
            if (arrow instanceof FlightArrow flight) {
                RangedServer.stamp(flight);
                return;
            }
            // The arrow the bow made is cancelled and replaced by a FlightArrow with the same
            // velocity, as RangedArrowMixin would make it.
            event.setCanceled(true);
            FlightArrow flight = new FlightArrow(world.level, player);
            flight.m_20256_(arrow.m_20184_());
            world.level.m_7967_(flight);
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, EntityJoinLevelEvent.class, join);
        try {
            archer(Items.f_42411_);
            // Mode and aim first, then Attack pressed; the 14 ticks held at 7 are the draw, and
            // the send(3) after them releases Attack and fires.
            send(3);
            assertTrue(player.m_6117_(), "aiming raises the bow");
            send(7);
            hold(7, 14);
            send(3);
        } finally {
            // Unregistered in finally so the listener cannot act in later tests even when an
            // assertion fails.
            MinecraftForge.EVENT_BUS.unregister(join);
        }
        assertEquals(1, arrows().size());
        // A full draw's shot (RangedShot.bow), not vanilla's 3.0.
        assertEquals(4.0, arrows().get(0).m_20184_().length(), 1e-6);
        // One shot uses one of the 16 arrows.
        assertEquals(15, arrowsLeft());
        assertTrue(player.m_6117_(), "still aiming, the bow stays raised");
        send(7);
        send(3);
        // Attack is pressed and released at once after the shot, then four ticks pass; all of it
        // falls inside the cooldown, so nothing is drawn or fired.
        hold(3, 4);
        assertEquals(15, arrowsLeft(), "no draw inside the five-tick cooldown");
        assertEquals(player.m_21233_(), player.m_21223_(), "the arrow leaves its archer unhurt");
        // The fifth tick after the shot ends the cooldown; a two-tick draw and a release then fire
        // again, and one more arrow is used, leaving 14.
        hold(3, 1);
        send(7);
        hold(7, 2);
        send(3);
        assertEquals(14, arrowsLeft());
    }

    @Test
    void aPlainBowShotHurtsAnArmourStandThroughTheModsHurtListeners() {
        ItemStack bow = archer(Items.f_42411_);
        ArmorStand stand = new ArmorStand(world.level, player.m_20185_(), player.m_20186_(), player.m_20189_() + 3);
        world.level.m_7967_(stand);
        // Calls the item's method directly with its use duration less 20, bypassing the mode's
        // input path, so the shot comes from the plain bow code.
        bow.m_41720_().m_5551_(bow, world.level, player, bow.m_41779_() - 20);
        // Three ticks let the arrow cross the 3 blocks to the stand and strike it.
        world.tick(3);
        assertTrue(arrows().isEmpty(), "the arrow struck");
        assertTrue(stand.m_21223_() < stand.m_21233_());
    }

    @Test
    void crossbowFiresThenReloadsByItselfWithItsSounds() {
        ItemStack crossbow = archer(Items.f_42717_);
        // The same item call with 0 loads the crossbow, as the assertion on the next line
        // confirms.
        crossbow.m_41720_().m_5551_(crossbow, world.level, player, 0);
        assertTrue(CrossbowItem.m_40932_(crossbow));
        send(3);
        // A crossbow fires on the press of Attack, with no draw to wait for.
        send(7);
        assertEquals(1, arrows().size());
        assertFalse(CrossbowItem.m_40932_(crossbow), "the shot empties the crossbow");
        assertEquals(1, sounds(SoundEvents.f_11843_));
        // The game time at the shot; the reload length at the end is measured from it.
        long started = world.level.m_46467_();
        // Attack again while reloading: nothing to fire, and the reload is not restarted.
        send(3);
        send(7);
        assertEquals(1, arrows().size());
        assertEquals(1, sounds(SoundEvents.f_11843_));
        // Twelve ticks with Attack still held reach the reload's midpoint, where its middle sound
        // plays once.
        hold(7, 12);
        assertEquals(1, sounds(SoundEvents.f_11842_), "the middle sound halfway through");
        // At the end the reload loads the crossbow through RangedCrossbowLoadAccess, whose body the
        // (not applied) invoker mixin would replace.
        assertThrows(AssertionError.class, () -> hold(7, 20));
        // The elapsed ticks equal RangedShot.reloadTicks for the value CrossbowItem.m_40939_ gives
        // this crossbow, so the reload ran its full length and was not restarted by the second
        // Attack.
        assertEquals(RangedShot.reloadTicks(CrossbowItem.m_40939_(crossbow)), world.level.m_46467_() - started);
    }

    @Test
    void aimAndDrawDropAfterTenTicksWithoutInput() {
        archer(Items.f_42411_);
        send(3);
        send(7);
        // Ten ticks with no input keep the aim; the eleventh, below, drops it.
        hold(-1, 10);
        assertTrue(player.m_6117_());
        hold(-1, 1);
        assertFalse(player.m_6117_(), "aim dropped");
        send(3);
        assertEquals(0, arrows().size(), "the draw was dropped too: releasing Attack shoots nothing");
    }

    @Test
    void releasingAimAndAttackTogetherNeverShoots() {
        archer(Items.f_42411_);
        send(3);
        send(7);
        hold(7, 15);
        // Flags 1 keeps the mode but lets go of aim and Attack in one message, and that must
        // cancel the draw rather than fire it.
        send(1);
        assertEquals(0, arrows().size());
        assertFalse(player.m_6117_());
        // No arrow was used, so the draw took nothing from the stack.
        assertEquals(16, arrowsLeft());
    }

    @Test
    void anotherModsVetoBlocksADrawOrAShot() {
        ItemStack crossbow = archer(Items.f_42717_);
        crossbow.m_41720_().m_5551_(crossbow, world.level, player, 0);
        // A listener cancelling the right-click event stands for another mod refusing the use; the
        // loaded crossbow then keeps its load and nothing fires.
        Consumer<PlayerInteractEvent.RightClickItem> cancel = e -> e.setCanceled(true);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerInteractEvent.RightClickItem.class, cancel);
        try {
            send(3);
            send(7);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(cancel);
        }
        assertEquals(0, arrows().size());
        assertTrue(CrossbowItem.m_40932_(crossbow));

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
        // A listener that sets its own action on the nock event takes the draw over, so the mode's
        // draw never starts and the release fires nothing.
        Consumer<ArrowNockEvent> takeOver = e -> e.setAction(InteractionResultHolder.m_19096_(e.getBow()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ArrowNockEvent.class, takeOver);
        try {
            send(3);
            send(7);
            hold(7, 15);
            send(3);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(takeOver);
        }
        assertEquals(0, arrows().size());
    }

    @Test
    void modeFlagDecidesWhetherVanillaUsesTheBow() {
        archer(Items.f_42411_);
        send(1);
        assertTrue(RangedServer.enabled(player));
        // Called straight on the server, since 9 lies outside the flag bits.
        RangedServer.input(player, 9);
        assertTrue(RangedServer.enabled(player), "flags outside 0..7 change nothing");
        send(3);
        // Flags 0 turns the mode off and also lowers a raised bow.
        send(0);
        assertFalse(RangedServer.enabled(player));
        assertFalse(player.m_6117_());
    }

    @Test
    void bowShotGrowsWithTheDrawIsPerfectJustAfterFullDrawAndStaysWithinTheSavedRanges() {
        RangedShot weak = RangedShot.bow(0.2), full = RangedShot.bow(0.7), late = RangedShot.bow(1.5);
        assertTrue(weak.speed() < full.speed());
        assertTrue(full.perfect());
        assertFalse(weak.perfect() || late.perfect());
        // A late draw's damage speed falls below that of a draw in the perfect window.
        assertTrue(full.damageSpeed() > late.damageSpeed());
        // RangedArrowMixin drops a loaded shot outside these ranges.
        for (RangedShot s : List.of(RangedShot.bow(0.0), weak, full, late, RangedShot.crossbow())) {
            // Every bound must hold from no draw at all through an overlong one and for the
            // crossbow, or a shot would be dropped when loaded.
            assertTrue(s.speed() > 0 && s.speed() <= 20 && s.gravity() >= 0 && s.gravity() <= 1
                && s.damageSpeed() > 0 && s.damageSpeed() <= 100, s.toString());
        }
    }

    /** An arrow with the flight RangedArrowMixin gives every arrow. */
    private static final class FlightArrow extends Arrow implements RangedFlight {
        /**
         * Stays null until RangedServer.stamp or a flight message sets it.
         */
        private RangedShot shot;

        FlightArrow(Level level, LivingEntity shooter) {
            super(level, shooter);
        }

        @Override public RangedShot er$rangedShot() { return shot; }

        @Override public void er$rangedShot(RangedShot value) { shot = value; }
    }

    @Test
    void flightMessageReachesTheClientAndWaitsThereForItsArrow() {
        archer(Items.f_42411_);
        // A client tick first, so the client level exists before the flight message arrives.
        TestWorld.clientTick();
        FlightArrow arrow = new FlightArrow(world.level, player);
        // The server's arrow carries the crossbow shot and flies at 5 along z; tracking sends that
        // flight to the client.
        arrow.er$rangedShot(RangedShot.crossbow());
        arrow.m_20256_(new Vec3(0.0, 0.0, 5.0));
        world.level.m_7967_(arrow);
        RangedPackets.tracking(arrow);
        // The client's copy of the arrow arrives after its flight: the flight waits for it.
        arrow.er$rangedShot(null);
        arrow.m_20256_(Vec3.f_82478_);
        arrow.m_6034_(0.0, 50.0, 0.0);
        mc.f_91073_.m_7967_(arrow);
        // On this client tick the waiting flight is matched to the arrow that has now joined the
        // client level.
        TestWorld.clientTick();
        assertEquals(RangedShot.crossbow(), arrow.er$rangedShot());
        assertTrue(arrow.m_20184_().f_82481_ > 4.9, "flies on with the server's velocity");
    }

    /** The pose sent, then client ticks, each with the local player's living tick (Epic Fight's animator). */
    private AnimationPlayer showPose(int kind, int flags, long draw, int ticks) {
        // The message's 100L and draw value together give the draw's age: with draw 94 the pose is
        // six ticks into the draw, as posesPlayTheAimClipsOnTheClient uses.
        RangedPackets.sendPose(player, new RangedPoseMessage(local.m_19879_(), local.m_20148_(), kind, flags, 100L, draw, 0L, -1L, -1L, 0, ++epoch));
        for (int i = 0; i < ticks; i++) {
            // Each client tick is paired with a living tick for the local player, which is what
            // advances Epic Fight's client animator.
            TestWorld.post(new LivingEvent.LivingTickEvent(local));
            TestWorld.clientTick();
        }
        // getPlayerFor(null) returns the animator's base-layer player, whose clip the tests check.
        return EpicFightCapabilities.getEntityPatch(local, LivingEntityPatch.class).getClientAnimator().getPlayerFor(null);
    }

    @Test
    void posesPlayTheAimClipsOnTheClient() {
        archer(Items.f_42411_);
        clientOwnsControls();
        assertNotNull(RangedAnimations.get("bow", "aim"));
        // Kind 1 with flags 1 and no draw (-1) plays the aim clip.
        assertEquals(RangedAnimations.get("bow", "aim"), showPose(1, 1, -1L, 1).getRealAnimation());
        // The clip file (art, not read here) gives the draw clip its length.
        RangedAnimations.get("bow", "draw").get().setTotalTime(0.65F);
        // Sent six ticks into the draw; after five client ticks the draw clip is held at 11 ticks.
        AnimationPlayer draw = showPose(1, 3, 94L, 5);
        assertEquals(RangedAnimations.get("bow", "draw"), draw.getAnimation());
        assertEquals(0.55F, draw.getElapsedTime(), 1.0E-4F);
        assertTrue(showPose(0, 0, -1L, 1).isEnd(), "kind 0 stops the clip");
    }

    @Test
    void hudBarFillsWithTheDrawAndTurnsGreenWhenPerfect() throws InterruptedException {
        archer(Items.f_42411_);
        clientOwnsControls();
        mc.f_91066_.f_92095_.m_7249_(true);
        mc.f_91066_.f_92096_.m_7249_(true);
        // One client tick with both keys down starts the draw the bar shows.
        TestWorld.clientTick();
        List<GuiGraphics.Draw> early = hud();
        // Draw 0 is the bar's background and draw 1 its fill, in the colours asserted here.
        assertEquals(0x90404040, early.get(0).color());
        assertEquals(0xFFE6E3D8, early.get(1).color());
        // The wait is in real time, so the bar follows the clock rather than game ticks.
        Thread.sleep(700L);
        GuiGraphics.Draw full = hud().get(1);
        assertEquals(0xFF72DE94, full.color());
        // At full draw the fill is 50 wide and takes the perfect colour.
        assertEquals(50, full.maxX() - full.minX());
    }

    private List<GuiGraphics.Draw> hud() {
        GuiGraphics gui = new GuiGraphics(mc);
        // The post-render GUI event is posted with partial tick 0 into a GuiGraphics that records
        // each draw in order.
        TestWorld.post(new RenderGuiEvent.Post(mc.m_91268_(), gui, 0.0F));
        return gui.draws();
    }

    @Test
    void optionalChannelLetsPeersWithoutTheModPlay() {
        SimpleChannel channel = NetworkRegistry.getChannels().get(new ResourceLocation("er_animations", "ranged"));
        assertEquals("2", channel.getVersion());
        // Message ids 0, 1 and 2 are input, flight and pose, in that order.
        assertEquals(Map.of(0, RangedInputMessage.class, 1, RangedFlightMessage.class, 2, RangedPoseMessage.class), channel.getMessageTypes());
        // A client without the channel beside an archer: it is sent nothing, and the archer plays on.
        archer(Items.f_42411_);
        ServerPlayer vanilla = world.join("vanilla");
        // The second player's connection is built with an empty map, so it has no channel of the
        // mod.
        vanilla.f_8906_ = new ServerGamePacketListenerImpl(world.server, new Connection(PacketFlow.SERVERBOUND, Map.of()), vanilla);
        send(3);
        // Starting to track the archer must not send this player a pose, and the archer's raised
        // bow is left as it was.
        TestWorld.post(new PlayerEvent.StartTracking(vanilla, player));
        assertTrue(player.m_6117_());
        // On a server without the channel, the client keeps vanilla controls and sends nothing.
        local.f_108617_ = new ClientPacketListener(new Connection(PacketFlow.CLIENTBOUND, Map.of()));
        clientOwnsControls();
        mc.f_91066_.f_92095_.m_7249_(true);
        TestWorld.clientTick();
        assertFalse(RangedInput.ownsControls());
        assertFalse(RangedPackets.serverSupports());
    }

    @Test
    void motionClockShowsTheShotThenTheReloadAndANewerDrawBeforeTheRecoil() {
        RangedMotionClock clock = new RangedMotionClock();
        // Crossbow shot at tick 100, reload 100..125.
        assertEquals("shot", clock.update(2, 5, 5.1, -1L, 100L, 125L, 100L, 3).name());
        // At 5.625 the reload, which began at tick 100 = 5.0, is 0.625 in: the asserted time, held
        // at that point.
        RangedMotionClock.Motion reload = clock.update(2, 5, 5.625, -1L, 100L, 125L, 100L, 3);
        assertEquals("reload", reload.name());
        assertTrue(reload.pinned());
        assertEquals(0.625F, reload.time(), 1.0E-4F);
        // Bow: a full-draw shot at tick 100, a new draw from tick 102.
        assertEquals("shot_full", clock.update(1, 1, 5.05, -1L, 0L, -1L, 100L, 2).name());
        // A draw starting at tick 102, 5.1 seconds, is newer than the shot at tick 100, so at 5.15
        // the draw shows instead of the shot's recoil.
        assertEquals("draw", clock.update(1, 3, 5.15, 102L, 0L, -1L, 100L, 2).name());
        // Flags 0 long after the shot leave the clock idle.
        assertEquals("idle", clock.update(1, 0, 9.0, -1L, 0L, -1L, 100L, 2).name());
    }
}
