// Stand-in for the host API type net.minecraft.network.chat.Component: a text with a style and siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.Message;

import java.util.List;

public interface Component extends Message {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new MutableComponent.Contents(text, null, new Object[0]));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new MutableComponent.Contents(null, key, new Object[0]));
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** getStyle */
    Style m_7383_();

    /** getContents */
    MutableComponent.Contents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The plain text: this text then the siblings'. A translatable text shows its key (and its arguments). */
    @Override
    default String getString() {
        // Unlike Minecraft, which looks a translatable text up in the language table, this stub
        // never translates, so the key itself is shown or used as the format pattern.
        StringBuilder sb = new StringBuilder(m_214077_().text());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    /** Text as JSON, as items keep a custom name: text or translate (+ with), color, bold, italic, extra. */
    final class Serializer {
        private Serializer() {
        }

        /** toJson */
        public static String m_130703_(Component c) {
            return toTree(c).toString();
        }

        private static JsonObject toTree(Component c) {
            JsonObject o = new JsonObject();
            MutableComponent.Contents contents = c.m_214077_();
            if (contents.m_237508_() == null) {
                o.addProperty("text", contents.literal());
            } else {
                o.addProperty("translate", contents.m_237508_());
                if (contents.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : contents.m_237523_()) {
                        if (a instanceof Component arg) with.add(toTree(arg));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            }
            Style s = c.m_7383_();
            if (s.m_131135_() != null) o.addProperty("color", s.m_131135_().toString());
            if (s.m_131154_()) o.addProperty("bold", true);
            if (s.m_131161_()) o.addProperty("italic", true);
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.m_7360_()) extra.add(toTree(sibling));
                o.add("extra", extra);
            }
            return o;
        }

        private static TextColor color(String name) {
            if (name.startsWith("#")) return TextColor.m_131266_(Integer.parseInt(name.substring(1), 16));
            return TextColor.m_131270_(net.minecraft.ChatFormatting.valueOf(name.toUpperCase(java.util.Locale.ROOT)));
        }
    }
}
