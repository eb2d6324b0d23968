// Stand-in for the host API type net.minecraft.network.chat.MutableComponent: a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final Contents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(Contents contents) {
        this.contents = contents;
    }

    @Override public Style m_7383_() { return style; }
    @Override public Contents m_214077_() { return contents; }
    @Override public List<Component> m_7360_() { return siblings; }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(Style): the given style's set parts over this one's. */
    public MutableComponent m_130948_(Style s) {
        return m_6270_(s.m_131146_(style));
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(style.m_131157_(format));
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent m && m.contents.equals(contents)
                && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contents, style, siblings);
    }

    @Override
    public String toString() {
        // Gives the plain text, whereas Minecraft's toString gives a debug form that lists
        // contents, style and siblings.
        return getString();
    }

    /** The text of a component: a literal, or a translation key with its arguments. */
    public record Contents(String literal, String key, Object[] args) {
        /** getKey: the translation key, or null for a literal. */
        public String m_237508_() {
            return key;
        }

        /** getArgs */
        public Object[] m_237523_() {
            return args;
        }

        /** The literal, or the key with its arguments put in (%s, %1$s) or else listed after it. */
        public String text() {
            // One record holds both literal and translatable contents, where Minecraft has
            // separate content classes, and the key is formatted directly rather than its
            // translation.
            if (key == null) return literal;
            if (args.length == 0) return key;
            Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
            if (key.contains("%")) {
                try {
                    return String.format(key, shown);
                } catch (RuntimeException ignored) {
                    // not a usable pattern: list them instead
                }
            }
            return key + Arrays.toString(shown);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Contents c && Objects.equals(c.literal, literal) && Objects.equals(c.key, key)
                    && Arrays.equals(c.args, args);
        }

        @Override
        public int hashCode() {
            return Objects.hash(literal, key, Arrays.hashCode(args));
        }
    }
}
