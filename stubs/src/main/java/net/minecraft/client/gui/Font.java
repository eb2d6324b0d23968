// Stand-in for the host API type net.minecraft.client.gui.Font: text width from a plain per-character rule, no glyphs.
package net.minecraft.client.gui;

/**
 * Widths ignore formatting codes and the real glyph advances, unlike the game.
 */
public class Font {
    // lineHeight
    public final int f_92710_ = 9;

    // width: a space advances 4 pixels, any other character 6
    public int m_92895_(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) width += text.charAt(i) == ' ' ? 4 : 6;
        return width;
    }
}
