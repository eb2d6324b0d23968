// Stand-in for the host API type net.minecraft.network.chat.TextColor: an RGB text color.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb, null);
    }

    /** fromLegacyFormat: null for a format that is not a color. */
    public static TextColor m_131270_(ChatFormatting formatting) {
        Integer c = formatting.m_126665_();
        return c == null ? null : new TextColor(c, formatting.m_126666_());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor t && t.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return name != null ? name : String.format(java.util.Locale.ROOT, "#%06X", value);
    }
}
