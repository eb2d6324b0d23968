/*
 * Samples the local player's keys into a small flag set and keeps client state in step with it:
 * camera zoom, starting and releasing item use, a nanoTime draw timer, and a RangedAim.beforeFire
 * call on the firing edge. sample runs on every tick and on input events. It resets all state when
 * the connection object changes. It sends the flags whenever they change, and again after every
 * five unchanged samples. ownsControls gates the whole mode on the preference, server channel
 * support and a supported held item.
 */
package com.er.ranged;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

public final class RangedInput {
    /**
     * Compared by identity with the current connection to detect a reconnect.
     */
    private static Object connection;
    /**
     * Holds the last flags sent, or -1 before the first send on a connection, which turns off edge
     * detection for that first sample.
     */
    private static int previous = -1;
    private static int heartbeat;
    /**
     * Holds the nanoTime when a draw began, or -1 when no draw is active.
     */
    private static long drawStarted = -1L;
    private static boolean wasAiming;
    private RangedInput() {}
    private static void releaseAim() { if (wasAiming) EpicFightCameraAPI.getInstance().zoomOut(0); wasAiming = false; }

    public static boolean ownsControls() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91072_ != null && !mc.f_91074_.m_5833_()
            && RangedPreferences.enabled() && RangedPackets.serverSupports()
            && RangedServer.supported(mc.f_91074_.m_21205_());
    }

    private static boolean pressed(KeyMapping mapping) {
        // For mouse-bound mappings, the button state is also read from GLFW, so the button counts
        // as held even when the mapping reports it up.
        if (mapping.m_90857_()) return true;
        var key = mapping.getKey();
        if (key.m_84868_() != InputConstants.Type.MOUSE) return false;
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS;
    }

    public static boolean aiming() {
        Minecraft mc = Minecraft.m_91087_();
        return ownsControls() && mc.f_91080_ == null && mc.m_91302_() && pressed(mc.f_91066_.f_92095_);
    }

    /**
     * Returns null when controls are not owned, meaning no override; otherwise returns the aiming
     * state.
     */
    public static Boolean cameraAimOverride() { return ownsControls() ? aiming() : null; }

    public static double drawSeconds() { return drawStarted < 0L ? 0.0 : (System.nanoTime() - drawStarted) / 1_000_000_000.0; }

    public static int visualUseTicks() {
        if (drawStarted < 0L) return 0;
        // For example, 0.325 of draw gives 10, and from 0.65 onward the result stays at 20.
        return (int) (20.0 * Math.min(1.0, drawSeconds() / 0.65));
    }

    public static void tick() { sample(); RangedClientFlight.tick(); }

    public static void sample() {
        Minecraft mc = Minecraft.m_91087_();
        // A new connection object drops zoom, the draw timer, the flag history and the buffered
        // flight packets.
        if (connection != mc.m_91403_()) {
            releaseAim();
            connection = mc.m_91403_(); previous = -1; heartbeat = 0; drawStarted = -1L;
            RangedClientFlight.clear();
        }
        if (mc.f_91074_ == null || !RangedPackets.serverSupports()) { releaseAim(); return; }
        // Flags: 1 enabled, 2 aiming, 4 trigger held.
        int flags = RangedPreferences.enabled() ? 1 : 0;
        if (aiming()) {
            flags |= 2;
            if (pressed(mc.f_91066_.f_92096_)) flags |= 4;
        }
        // The firing edge is either pressing the trigger while holding item f_42717_ or releasing
        // it while holding item f_42411_. It only counts while aiming and after a first send.
        if (previous >= 0 && (flags & 2) != 0) {
            boolean pressed = (flags & 4) != 0;
            boolean wasPressed = (previous & 4) != 0;
            ItemStack held = mc.f_91074_.m_21205_();
            if (pressed && !wasPressed && held.m_150930_(Items.f_42717_)
                || !pressed && wasPressed && held.m_150930_(Items.f_42411_)) {
                RangedAim.beforeFire(mc.f_91074_);
            }
        }

        boolean aim = (flags & 2) != 0;
        if (aim != wasAiming) {
            EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
            if (aim) camera.zoomIn();
            else camera.zoomOut(0);
            wasAiming = aim;
        }

        boolean draw = (flags & 6) == 6
            && mc.f_91074_.m_21205_().m_150930_(Items.f_42411_);
        // A draw starts only on a fresh trigger press: the trigger bit must be clear in the
        // previous flags, and RangedVanilla.permitStart must agree.
        if (draw && drawStarted < 0L && (previous < 0 || (previous & 4) == 0)
            && RangedVanilla.permitStart(mc.f_91074_, mc.f_91074_.m_21205_())) {
            drawStarted = System.nanoTime();
            mc.f_91074_.m_6672_(InteractionHand.MAIN_HAND);
        }
        if (!draw && drawStarted >= 0L) {
            drawStarted = -1L;
            if (mc.f_91074_.m_21211_().m_150930_(Items.f_42411_)) mc.f_91074_.m_5810_();
        }

        // Keep a held bow in use while aiming and release it once aiming stops.
        if (ownsControls()) {
            if (aim && mc.f_91074_.m_21205_().m_150930_(Items.f_42411_) && !mc.f_91074_.m_6117_()) {
                mc.f_91074_.m_6672_(InteractionHand.MAIN_HAND);
            }
            if (!aim && mc.f_91074_.m_21211_().m_150930_(Items.f_42411_)) mc.f_91074_.m_5810_();
        }
        // Sends on any change, and otherwise on every fifth unchanged call. For example, calls 1
        // to 4 with unchanged flags send nothing, and call 5 resends them.
        if (flags != previous || ++heartbeat >= 5) {
            RangedPackets.sendInput(flags);
            previous = flags;
            heartbeat = 0;
        }
    }
}
