// Stand-in for the host API type net.minecraft.client.gui.screens.Screen: title, size, widget lists, init/render/input/close.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Widgets live in two lists, filled by addRenderableWidget and by init events; init stores the
 * client, font and size, then rebuilds the widgets. Unlike the game, no focus is tracked.
 */
public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // render: every renderable widget, in the order added
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    // keyPressed: Escape closes the screen when it allows that
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Escape and the children are handled here; the game also moves focus with Tab and
        // the arrow keys.
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        for (GuiEventListener child : children) {
            if (child.m_7933_(keyCode, scanCode, modifiers)) return true;
        }
        return false;
    }

    // mouseClicked: the first child that takes the click
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    // shouldCloseOnEsc
    public boolean m_6913_() {
        return true;
    }

    // onClose
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    // addRenderableWidget
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    // clearWidgets
    protected void m_169413_() {
        renderables.clear();
        children.clear();
    }

    // children
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    // init(Minecraft, width, height)
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    // rebuildWidgets: Forge posts ScreenEvent.Init.Pre and Post around the screen's own init
    protected void m_232761_() {
        m_169413_();
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, this::addEventWidget))) m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addEventWidget));
    }

    // A widget an init event adds: drawn when it is renderable, and a child either way.
    private void addEventWidget(GuiEventListener widget) {
        if (widget instanceof Renderable renderable) renderables.add(renderable);
        children.add(widget);
    }

    // init
    protected void m_7856_() {
    }

    // isPauseScreen
    public boolean m_7043_() {
        return true;
    }

    // removed
    public void m_7861_() {
    }
}
