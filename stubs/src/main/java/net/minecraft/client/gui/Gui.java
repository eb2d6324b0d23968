// Stand-in for the host API type net.minecraft.client.gui.Gui: the in-game HUD; drawing is a no-op.
package net.minecraft.client.gui;

public class Gui {
    // Mixin target; the stand-in HUD draws nothing.
    private void renderCrosshair(GuiGraphics graphics) {
    }
}
