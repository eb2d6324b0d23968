// Stand-in for Forge's ForgeGui: the HUD that draws registered overlays (drawing is a no-op here).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
}
