// Stand-in for the host API type net.minecraft.client.OptionInstance: one option value with get/set.
package net.minecraft.client;

import net.minecraft.client.gui.components.Tooltip;

/**
 * Caption and value only, with no setter, unlike the game's class.
 */
public final class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    public T m_231551_() {
        return value;
    }

    @Override
    public String toString() {
        return caption;
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Tooltip m_257630_(T value);
    }
}
