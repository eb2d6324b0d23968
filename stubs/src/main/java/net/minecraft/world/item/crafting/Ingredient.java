// Stand-in for the host API type net.minecraft.world.item.crafting.Ingredient: a test for recipe inputs, by items or an item tag.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Unlike the game's Ingredient, a failed read here throws IllegalArgumentException; the game's
 * class throws JsonSyntaxException or JsonParseException, so code that catches only the Gson types
 * will not catch these errors.
 */
public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY */
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of());

    private final List<ItemStack> stacks;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<ItemStack> stacks, List<TagKey<Item>> tags) {
        this.stacks = stacks;
        this.tags = tags;
    }

    /** of(items) */
    public static Ingredient m_43929_(ItemLike... items) {
        return m_43921_(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    /** of(stacks): empty stacks are left out. */
    public static Ingredient m_43921_(ItemStack... stacks) {
        List<ItemStack> kept = Arrays.stream(stacks).filter(s -> !s.m_41619_()).toList();
        return kept.isEmpty() ? f_43901_ : new Ingredient(kept, List.of());
    }

    /** getItems: the listed stacks, then every registered item in the tags. */
    public ItemStack[] m_43908_() {
        List<ItemStack> out = new ArrayList<>(stacks);
        for (TagKey<Item> tag : tags) {
            for (Item item : BuiltInRegistries.f_257033_) {
                if (item.m_204114_().m_203656_(tag)) out.add(new ItemStack(item));
            }
        }
        return out.toArray(ItemStack[]::new);
    }

    /** test: an empty stack matches only the empty ingredient; otherwise by item. */
    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack s : stacks) if (s.m_150930_(stack.m_41720_())) return true;
        for (TagKey<Item> tag : tags) if (stack.m_204117_(tag)) return true;
        return false;
    }

    /** isEmpty */
    public boolean m_43947_() {
        return stacks.isEmpty() && tags.isEmpty();
    }

    /** toNetwork: the resolved stacks. */
    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] items = m_43908_();
        buf.m_130130_(items.length);
        for (ItemStack s : items) buf.m_130055_(s);
    }

    /** fromNetwork */
    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        ItemStack[] items = new ItemStack[buf.m_130242_()];
        for (int i = 0; i < items.length; i++) items[i] = buf.m_130267_();
        return m_43921_(items);
    }

    /** fromJson: {"item": id}, {"tag": id}, or an array of those. */
    public static Ingredient m_43917_(JsonElement json) {
        List<ItemStack> stacks = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        JsonArray values = json.isJsonArray() ? json.getAsJsonArray() : null;
        for (JsonElement e : values != null ? values : List.of(json)) {
            JsonObject o = e.getAsJsonObject();
            // When an entry has both "item" and "tag", this code takes the item and ignores the
            // tag, whereas the game's class throws JsonParseException.
            if (o.has("item")) {
                ResourceLocation id = new ResourceLocation(o.get("item").getAsString());
                Item item = BuiltInRegistries.f_257033_.m_7745_(id);
                if (item == null) throw new IllegalArgumentException("Unknown item '" + id + "'");
                stacks.add(new ItemStack(item));
            } else if (o.has("tag")) {
                tags.add(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(o.get("tag").getAsString())));
            } else {
                throw new IllegalArgumentException("An ingredient entry needs either a tag or an item");
            }
        }
        return stacks.isEmpty() && tags.isEmpty() ? f_43901_ : new Ingredient(stacks, tags);
    }
}
