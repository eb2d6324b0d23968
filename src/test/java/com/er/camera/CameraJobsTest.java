/*
 * Drives the client-side camera through key presses, screens, events and a stubbed client level,
 * checking settings, lock-on, orbit placement, field of view, reticle position, aiming and body
 * fade. Each test runs between enter(), which resets every public camera setting to its default,
 * saves it and builds a client level and local player paired with a server player, and leave(),
 * which puts key bindings back and removes the player so the camera restores the old view. Input
 * goes in through press() or posted Forge events and takes effect on the next client tick. The
 * camera state under test is the shared VanillaCamera.INSTANCE and CameraClient.settings(), so the
 * reset in enter() is what keeps tests independent.
 */
package com.er.camera;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;

import com.er.TestWorld;
import com.er.camera.client.CameraClient;
import com.er.camera.client.CameraControlScreen;
import com.er.camera.client.CameraOptionsScreen;
import com.er.camera.client.CameraReticle;
import com.er.camera.client.CameraSettings;
import com.er.camera.client.CameraVisibility;
import com.er.camera.client.VanillaCamera;
import com.er.camera.mixin.CameraEyeAccess;
import com.er.ranged.RangedPreferences;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The camera's jobs, run from the launcher's start on the client dist. */
class CameraJobsTest {
    /** A client level with one wall on the plane z = wallZ when set. */
    static final class WalledLevel extends ClientLevel {
        /**
         * Null means no wall; tests set it to put a blocking plane between the player and a target
         * or camera spot.
         */
        Double wallZ;

        @Override
        public BlockHitResult m_45547_(ClipContext context) {
            Vec3 a = context.m_45702_(), b = context.m_45693_();
            // The product of the two z offsets is negative only when the segment's ends lie on
            // opposite sides of the plane; an end lying exactly on it does not count as a hit.
            if (wallZ != null && (a.f_82481_ - wallZ) * (b.f_82481_ - wallZ) < 0) {
                // Interpolates along the segment by the fraction (wallZ - a.z) / (b.z - a.z); from
                // z 0 to z -4 with the wall at -2 the fraction is 0.5, giving the midpoint.
                Vec3 hit = a.m_82549_(b.m_82546_(a).m_82490_((wallZ - a.f_82481_) / (b.f_82481_ - a.f_82481_)));
                // The face reported depends on the direction of travel in z: NORTH when z rises,
                // SOUTH when it falls.
                return new BlockHitResult(hit, b.f_82481_ > a.f_82481_ ? Direction.NORTH : Direction.SOUTH, BlockPos.m_274446_(hit), false);
            }
            // Without a crossing the ordinary clip result is used, so only the plane is added.
            return super.m_45547_(context);
        }
    }

    /**
     * Created with a null factory, which is enough here because Dummy instances are built directly
     * and never spawned by type.
     */
    static final EntityType<Dummy> DUMMY = new EntityType<>(null, MobCategory.MONSTER, EntityDimensions.m_20395_(0.6F, 1.95F), "dummy");

    static final class Dummy extends LivingEntity {
        Dummy(Level level, double x, double z) {
            super(DUMMY, level);
            // Every dummy stands at height 64, the same as the local player, so lock and aim math
            // depends only on x and z.
            m_6034_(x, 64, z);
            level.m_7967_(this);
        }
    }

    /** The camera with the eye-height accessor its mixin adds. */
    static final class EyeCamera extends Camera implements CameraEyeAccess {
        EyeCamera(float yaw) { m_90572_(yaw, 0); }
        /**
         * Both eye heights are fixed at 1.62, so the interpolated eye height is the same for any
         * partial tick.
         */
        @Override public float bk$eyeHeightOld() { return 1.62F; }
        @Override public float bk$eyeHeight() { return 1.62F; }
    }

    final TestWorld world = new TestWorld();
    final Minecraft mc = Minecraft.m_91087_();
    WalledLevel level;
    ServerPlayer server;
    LocalPlayer player;
    ClientPacketListener connection;

    @BeforeEach
    void enter() throws Exception {
        CameraSettings defaults = new CameraSettings(), settings = CameraClient.settings();
        // Copies every public instance field from a fresh CameraSettings onto the live one, then
        // saves, so changes made by an earlier test or left in the saved file do not carry over.
        for (Field f : CameraSettings.class.getFields()) if (!Modifier.isStatic(f.getModifiers())) f.set(settings, f.get(defaults));
        settings.save();
        // Starting in first person lets entersThirdPersonAndRestoresTheOldView check both the
        // switch and the restore.
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        server = world.join("camera");
        level = new WalledLevel();
        player = new LocalPlayer(level, "camera");
        player.m_6034_(0, 64, 0);
        level.m_7967_(player);
        // The player's connection records what it sends, which
        // rangedUseAimsAtTheTargetAndTellsTheServer reads.
        connection = new ClientPacketListener(new Connection(PacketFlow.SERVERBOUND));
        player.f_108617_ = connection;
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        TestWorld.game().setLocalPlayer(server);
        // One client tick lets the camera notice the new level and player before a test starts.
        TestWorld.clientTick();
    }

    @AfterEach
    void leave() {
        // Puts each camera key back on its default binding, undoing the codes press() assigned.
        for (KeyMapping key : CameraClient.keys()) key.m_90848_(key.m_90861_());
        mc.m_91152_(null);
        mc.f_91073_ = null;
        mc.f_91074_ = null;
        // The tick after clearing level and player is what lets the camera hand the view back.
        TestWorld.clientTick();
    }

    /**
     * Binds the key to the given code, fires that binding, then ticks once so the key handlers see
     * it; each camera key gets its own code.
     */
    void press(KeyMapping key, int code) {
        key.m_90848_(InputConstants.Type.KEYSYM.m_84895_(code));
        KeyMapping.m_90835_(key.getKey());
        TestWorld.clientTick();
    }

    String message() { return player.overlayMessage.getString(); }

    @Test
    void toggleSwitchesTheCameraAndSaysSo() {
        assertTrue(CameraClient.active());
        press(CameraClient.TOGGLE, 400);
        assertFalse(CameraClient.settings().enabled);
        assertFalse(CameraClient.active());
        // Turning the camera off names what takes over; turning it on again reports On.
        assertEquals("BK camera: Other camera", message());
        press(CameraClient.TOGGLE, 400);
        assertTrue(CameraClient.active());
        assertEquals("BK camera: On", message());
    }

    @Test
    void entersThirdPersonAndRestoresTheOldView() {
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());
        mc.f_91073_ = null;
        mc.f_91074_ = null;
        TestWorld.clientTick();
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
    }

    Button button(String prefix) {
        // Takes the first button on the open screen whose label starts with the prefix and throws
        // if there is none, so a renamed button fails loudly.
        return mc.f_91080_.m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().startsWith(prefix))
                .map(w -> (Button) w).findFirst().orElseThrow();
    }

    @Test
    void optionsKeyOpensTheScreenThatChangesSavedSettings() throws Exception {
        // The options key as the game registered it, pressed on its default key (F8).
        KeyMapping options = TestWorld.game().keyMappings().stream().flatMap(e -> e.getKeyMappings().stream())
                .filter(k -> k.m_90860_().equals("key.bk_camera.options")).findFirst().orElseThrow();
        // Firing the registered mapping's default key checks that the game, not just the camera,
        // knows the options key.
        KeyMapping.m_90835_(options.m_90861_());
        TestWorld.clientTick();
        assertInstanceOf(CameraOptionsScreen.class, mc.f_91080_);
        button("Closer").m_5691_();
        button("Visibility").m_5691_();
        // Reading through load() checks that the buttons saved to the file, not only changed the
        // live settings.
        assertEquals(2.5, CameraSettings.load().distance);
        assertFalse(CameraSettings.load().autoVisibility);
        button("View and movement").m_5691_();
        assertInstanceOf(CameraControlScreen.class, mc.f_91080_);
        button("Mouse movement").m_5691_();
        assertTrue(CameraSettings.load().freeMovementMouse);
        button("Done").m_5691_();
        assertInstanceOf(CameraOptionsScreen.class, mc.f_91080_);

        Path file = mc.f_91069_.toPath().resolve("config/bk_combat_camera.json");
        // A file without the aim profile version: load ignores its stored aimDistance (giving
        // 1.0), moves the old shoulder into aimShoulder and writes version 2 back.
        Files.writeString(file, "{\"aimDistance\": 2.5, \"shoulder\": -1}");
        CameraSettings old = CameraSettings.load();
        assertEquals(1.0, old.aimDistance);
        assertEquals(-1, old.aimShoulder);
        assertTrue(Files.readString(file).contains("\"aimProfileVersion\": 2"));
    }

    @Test
    void zoomShoulderAndRecenter() {
        press(CameraClient.NEAR, 401);
        // From the default settings one NEAR step gives 2.5 and one FAR step returns to 3.0.
        assertEquals(2.5, CameraClient.settings().distance);
        assertEquals("Camera zoom: 2.5", message());
        press(CameraClient.FAR, 402);
        assertEquals(3.0, CameraClient.settings().distance);
        press(CameraClient.SHOULDER, 403);
        assertEquals(-1, CameraClient.settings().shoulder);
        assertEquals("Camera: Left shoulder", message());
        VanillaCamera.INSTANCE.bk$turn(300, 0);
        // 300 units of turn give 45 degrees, so 0.15 degrees a unit; fallbackOrbit's 600 gives 90.
        assertEquals(45, VanillaCamera.INSTANCE.bk$yaw(), 1e-4);
        press(CameraClient.RECENTER, 404);
        assertEquals(player.m_146908_(), VanillaCamera.INSTANCE.bk$yaw(), 1e-4);
    }

    @Test
    void lockCyclesAndHoldsThroughBriefLossOfSight() {
        // All three stand 6 ahead; with the player facing +z, x -3 is to the right and x 3 to the
        // left.
        Dummy ahead = new Dummy(level, 0, 6), right = new Dummy(level, -3, 6), left = new Dummy(level, 3, 6);
        press(CameraClient.LOCK, 405);
        assertTrue(VanillaCamera.INSTANCE.bk$locked());
        assertSame(ahead, VanillaCamera.INSTANCE.bk$target());
        press(CameraClient.RIGHT, 406);
        assertSame(right, VanillaCamera.INSTANCE.bk$target());
        // A second RIGHT from the rightmost target wraps round to the leftmost one.
        press(CameraClient.RIGHT, 406);
        assertSame(left, VanillaCamera.INSTANCE.bk$target());
        press(CameraClient.LEFT, 407);
        assertSame(right, VanillaCamera.INSTANCE.bk$target());

        CameraClient.settings().obstructionGrace = 5;
        // The wall at z 3 cuts the sight line from z 0 to the target at z 6, starting the grace
        // count.
        level.wallZ = 3.0;
        for (int i = 0; i < 5; i++) TestWorld.clientTick();
        assertTrue(VanillaCamera.INSTANCE.bk$locked());
        // Within three ticks past the 5-tick grace the lock drops.
        for (int i = 0; i < 3; i++) TestWorld.clientTick();
        assertFalse(VanillaCamera.INSTANCE.bk$locked());
    }

    @Test
    void fallbackOrbitTurnsMovesByTheViewAndStopsAtWalls() {
        VanillaCamera camera = VanillaCamera.INSTANCE;
        camera.bk$turn(600, 0);
        assertEquals(90, camera.bk$yaw(), 1e-4);
        // Turning the orbit leaves the player's own yaw at 0.
        assertEquals(0, player.m_146908_(), 1e-4);
        Vec3 input = camera.movementInput(new Vec3(0, 0, 1));
        // Forward input with the view at 90 degrees maps to -x in world space.
        assertEquals(-1, input.f_82479_, 1e-6);
        assertEquals(0, input.f_82481_, 1e-6);
        player.f_108618_.f_108567_ = 1;
        TestWorld.post(new MovementInputUpdateEvent(player, player.f_108618_));
        // One movement update turns the body only part of the way toward the view, 18 of its 90
        // degrees.
        assertEquals(18, player.m_146908_(), 1e-4);

        CameraClient.settings().shoulder = 0;
        camera.bk$rotate(0, 0, true);
        // With no shoulder offset and yaw 0 the orbit sits at z -4, straight behind the player at
        // z 0.
        assertEquals(-4, camera.position(new EyeCamera(0), 1).f_82481_, 1e-6);
        camera.reset();
        level.wallZ = -2.0;
        // With the wall at z -2 the camera stops at the wall instead of behind it, within 0.15.
        assertEquals(-2, camera.position(new EyeCamera(0), 1).f_82481_, 0.15);
    }

    @Test
    void viewFovReplacesTheConfiguredFov() {
        var event = new ViewportEvent.ComputeFov(mc.f_91063_, mc.f_91063_.m_109153_(), 1, 70, true);
        TestWorld.post(event);
        // While the camera is on, a requested 70 is replaced by its own 57; turned off, 70 passes
        // through.
        assertEquals(57, event.getFOV(), 1e-9);
        CameraClient.settings().enabled = false;
        event = new ViewportEvent.ComputeFov(mc.f_91063_, mc.f_91063_.m_109153_(), 1, 70, true);
        TestWorld.post(event);
        assertEquals(70, event.getFOV(), 1e-9);
    }

    @Test
    void crosshairSitsOnTheLockedTarget() {
        // Posting the FOV event first makes the camera's 57 the field of view the reticle projects
        // with.
        TestWorld.post(new ViewportEvent.ComputeFov(mc.f_91063_, mc.f_91063_.m_109153_(), 1, 70, true));
        Dummy target = new Dummy(level, 2, 5);
        VanillaCamera.INSTANCE.bk$focus(target);
        VanillaCamera.INSTANCE.bk$lock(true);
        Camera view = mc.f_91063_.m_109153_();
        view.setup(level, player, false, false, 1);
        GuiGraphics g = new GuiGraphics(mc);
        assertTrue(CameraReticle.begin(g));
        Vec3 d = target.m_20191_().m_82399_().m_82546_(view.m_90583_());
        // Pixels per unit of d.x/d.z: half the screen height over tan of half of 57 degrees.
        double scale = g.m_280206_() / 2.0 / Math.tan(Math.toRadians(57) / 2);
        assertEquals(g.m_280182_() / 2.0 - d.f_82479_ / d.f_82481_ * scale, CameraReticle.last().x(), 1e-3);
        assertEquals(g.m_280206_() / 2.0 - d.f_82480_ / d.f_82481_ * scale, CameraReticle.last().y(), 1e-3);
        // The reticle's pose translation in x equals its offset from the screen centre, so drawing
        // follows the computed point.
        assertEquals(CameraReticle.last().x() - g.m_280182_() / 2, g.m_280168_().m_85850_().m_252922_().m30(), 1e-3);
        CameraReticle.end(g, true);
    }

    @Test
    void rangedUseAimsAtTheTargetAndTellsTheServer() {
        Dummy target = new Dummy(level, 3, 5);
        VanillaCamera.INSTANCE.bk$focus(target);
        VanillaCamera.INSTANCE.bk$lock(true);
        CameraReticle.beforeUse(player, InteractionHand.MAIN_HAND);
        // With nothing in the main hand the player's yaw is left at 0.
        assertEquals(0, player.m_146908_(), 1e-4);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        CameraReticle.beforeUse(player, InteractionHand.MAIN_HAND);
        Vec3 d = target.m_20191_().m_82399_().m_82546_(player.m_146892_());
        // With the item held, yaw turns to atan2(-dx, dz) from the eyes to the target's box
        // centre.
        assertEquals(Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)), player.m_146908_(), 1e-3);
        // The last packet sent must be a rotation so the server shares the new aim.
        assertInstanceOf(ServerboundMovePlayerPacket.Rot.class, connection.sent().get(connection.sent().size() - 1));
    }

    @Test
    void bodyFadesWhenTheCameraIsClose() {
        Camera view = mc.f_91063_.m_109153_();
        view.setup(level, player, false, false, 1);
        var near = CameraVisibility.begin(player);
        CameraVisibility.end(near);
        // A close camera fades the body below half opacity; after reset, the detached setup leaves
        // it fully opaque.
        assertTrue(near.alpha < 0.5F);
        CameraVisibility.reset();
        view.setup(level, player, true, false, 1);
        var far = CameraVisibility.begin(player);
        CameraVisibility.end(far);
        assertEquals(1F, far.alpha);
    }

    @Test
    void whileTheBowModeDrawsTheCameraAims() {
        // Saved so the finally block can restore the global preference for later tests.
        boolean preference = RangedPreferences.enabled();
        try {
            RangedPreferences.enabled(false);
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
            assertFalse(CameraClient.aiming(VanillaCamera.INSTANCE.bk$aiming()));
            player.m_6672_(InteractionHand.MAIN_HAND);
            assertTrue(CameraClient.aiming(VanillaCamera.INSTANCE.bk$aiming()), "with the mode off, vanilla use aims");
            // Stops the use so the second half starts from an idle player.
            player.m_5810_();

            // The mode on, Use and Attack on keys: Use held with an empty crossbow, which the
            // client does not raise itself; the server draws it.
            RangedPreferences.enabled(true);
            mc.f_91072_ = new MultiPlayerGameMode();
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42717_));
            server.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42717_));
            // Puts 16 of an item into server slot 9 for the server's draw to use.
            server.m_150109_().m_6836_(9, new ItemStack(Items.f_42412_, 16));
            mc.f_91066_.f_92095_.m_90848_(InputConstants.Type.KEYSYM.m_84895_(85));
            mc.f_91066_.f_92096_.m_90848_(InputConstants.Type.KEYSYM.m_84895_(74));
            // Holds the use key down for one client tick and one server tick, long enough for the
            // server to start the draw.
            mc.f_91066_.f_92095_.m_7249_(true);
            TestWorld.clientTick();
            world.tick();
            assertTrue(server.m_6117_(), "the server draws the crossbow");
            // The camera sees no aim of its own; CameraClient.aiming still reports aiming from the
            // mode.
            assertFalse(VanillaCamera.INSTANCE.bk$aiming());
            assertTrue(CameraClient.aiming(VanillaCamera.INSTANCE.bk$aiming()), "the mode says the player aims");
        } finally {
            // Releases the key and restores bindings and game mode so other tests see default
            // input.
            mc.f_91066_.f_92095_.m_7249_(false);
            mc.f_91066_.f_92095_.m_90848_(mc.f_91066_.f_92095_.m_90861_());
            mc.f_91066_.f_92096_.m_90848_(mc.f_91066_.f_92096_.m_90861_());
            mc.f_91072_ = null;
            RangedPreferences.enabled(preference);
        }
    }
}
