/*
 * Connects client Forge events to the ranged code. Input sampling runs at the start of each client
 * tick and again on mouse button events and key events that are not repeats. Animation playback
 * runs at the end of each tick. The controls screen gets a toggle for the preference, and the HUD
 * draws a draw-progress bar while aiming.
 */
package com.er.ranged;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.controls.ControlsScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

public final class RangedClientEvents {
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Sampling in START and playback in END keep input ahead of animation within the same
        // client tick.
        if (event.phase != TickEvent.Phase.START) return;
        RangedInput.tick();
    }

    @SubscribeEvent
    public static void animations(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        RangedClientAnimations.tick();
    }

    @SubscribeEvent
    public static void mouse(InputEvent.MouseButton.Post event) { RangedInput.sample(); }

    @SubscribeEvent
    public static void key(InputEvent.Key event) {
        // Repeat events are skipped. Presses and releases are sampled right away instead of
        // waiting for the next tick.
        if (event.getAction() != GLFW.GLFW_REPEAT) RangedInput.sample();
    }

    @SubscribeEvent
    public static void settings(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof ControlsScreen)) return;
        // The button cycles between false and true and shows the label for the current value.
        // Toggling stores the preference and resamples, so the changed enabled bit is sent to the
        // server at once.
        event.addListener(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "Remnant 2" : "Minecraft"))
            .m_168961_(false, true)
            .m_168948_(RangedPreferences.enabled())
            .m_232498_(value -> Tooltip.m_257550_(Component.m_237113_(value
                ? "Hold Use to aim; press Attack to shoot, or hold it to draw a bow."
                : "Normal Minecraft controls and projectile physics.")))
            .m_168936_(5, 5, 170, 20, Component.m_237113_("Bows"), (button, value) -> {
                RangedPreferences.enabled(value);
                RangedInput.sample();
            }));
    }

    @SubscribeEvent
    public static void overlay(RenderGuiEvent.Post event) {
        if (!RangedInput.aiming()) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics gui = event.getGuiGraphics();
        int x = mc.m_91268_().m_85445_() / 2;
        int y = mc.m_91268_().m_85446_() / 2 + 12;
        double draw = RangedInput.drawSeconds();
        // Nothing is drawn before a draw has started, because drawSeconds returns 0.0 then.
        if (draw <= 0.0) return;
        // Gives the fill fraction. For example, 0.325 of draw gives 0.5, which fills 25 of the
        // bar's 50 pixels; from 0.65 onward the bar stays full.
        double p = Math.min(1.0, draw / 0.65);
        // The fill colour changes when RangedShot.bow reports this draw time as perfect.
        int color = RangedShot.bow(draw).perfect() ? 0xFF72DE94 : 0xFFE6E3D8;
        gui.m_280509_(x - 25, y, x + 25, y + 2, 0x90404040);
        gui.m_280509_(x - 25, y, x - 25 + (int) (50.0 * p), y + 2, color);
    }
}
