// Stand-in for the host API type net.minecraft.client.gui.GuiGraphics: keeps the pose stack and records draw calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Fills and centred text are recorded as boxes, not drawn; the game's GuiGraphics renders through
 * buffers and draws centred text with a shadow.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final List<Draw> draws = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // guiWidth
    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    // guiHeight
    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    // fill(minX, minY, maxX, maxY, color)
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
        draws.add(new Draw("fill", minX, minY, maxX, maxY, color, null));
    }

    // drawCenteredString(Font, String, x, y, color)
    public void m_280137_(Font font, String text, int x, int y, int color) {
        int left = x - font.m_92895_(text) / 2;
        draws.add(new Draw("text", left, y, left + font.m_92895_(text), y + font.f_92710_, color, text));
    }

    // drawCenteredString(Font, Component, x, y, color)
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    // The draw calls made so far, in order; coordinates are before the pose transform.
    public List<Draw> draws() {
        return draws;
    }

    public record Draw(String kind, int minX, int minY, int maxX, int maxY, int color, String text) {
    }
}
