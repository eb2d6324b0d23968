// Stand-in for the host API type net.minecraft.world.item.crafting.ShapedRecipe: a crafting recipe laid out as a pattern.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> recipeItems;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> recipeItems, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = recipeItems;
        this.result = result;
    }

    @Override public ResourceLocation m_6423_() { return id; }
    @Override public String m_6076_() { return group; }
    @Override public CraftingBookCategory m_245232_() { return category; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public NonNullList<Ingredient> m_7527_() { return recipeItems; }
    @Override public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44076_; }

    /** getWidth */
    public int m_44220_() { return width; }

    /** getHeight */
    public int m_44221_() { return height; }

    @Override
    public boolean m_8004_(int w, int h) {
        return w >= width && h >= height;
    }

    /** matches: the pattern fits somewhere in the grid, plain or mirrored, with every other slot empty. */
    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        for (int x = 0; x <= container.m_39347_() - width; x++) {
            for (int y = 0; y <= container.m_39346_() - height; y++) {
                if (matches(container, x, y, true) || matches(container, x, y, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer container, int offX, int offY, boolean mirrored) {
        for (int i = 0; i < container.m_39347_(); i++) {
            for (int j = 0; j < container.m_39346_(); j++) {
                int k = i - offX, l = j - offY;
                Ingredient ingredient = Ingredient.f_43901_;
                if (k >= 0 && l >= 0 && k < width && l < height) {
                    ingredient = recipeItems.get(mirrored ? width - k - 1 + l * width : k + l * width);
                }
                if (!ingredient.test(container.m_8020_(i + j * container.m_39347_()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return result.m_41777_();
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            String name = json.has("category") ? json.get("category").getAsString() : null;
            Map<Character, Ingredient> key = new HashMap<>();
            key.put(' ', Ingredient.f_43901_);
            for (Map.Entry<String, com.google.gson.JsonElement> e : json.getAsJsonObject("key").entrySet()) {
                // Only the first character of each key is used, and a " " key replaces the blank;
                // the game's serializer throws JsonSyntaxException for a key longer than one
                // character or for a space.
                key.put(e.getKey().charAt(0), Ingredient.m_43917_(e.getValue()));
            }
            JsonArray pattern = json.getAsJsonArray("pattern");
            int height = pattern.size();
            // The width comes from the first row, and nothing is trimmed or bounded. A shorter
            // later row throws StringIndexOutOfBoundsException, and the extra characters of a
            // longer row are ignored. Empty border rows and columns stay, and unused key symbols
            // are accepted. The game's serializer shrinks the pattern and requires rows of equal
            // width, at most 3 by 3, with every key used; it throws JsonSyntaxException otherwise.
            int width = pattern.get(0).getAsString().length();
            NonNullList<Ingredient> items = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int row = 0; row < height; row++) {
                String line = pattern.get(row).getAsString();
                for (int col = 0; col < width; col++) {
                    Ingredient ingredient = key.get(line.charAt(col));
                    // This throws IllegalArgumentException where the game's serializer throws
                    // JsonSyntaxException.
                    if (ingredient == null) throw new IllegalArgumentException("Pattern references symbol '" + line.charAt(col) + "' but it's not defined in the key");
                    items.set(col + row * width, ingredient);
                }
            }
            JsonObject r = json.getAsJsonObject("result");
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(r.get("item").getAsString()));
            ItemStack result = new ItemStack(item, r.has("count") ? r.get("count").getAsInt() : 1);
            return new ShapedRecipe(id, group, CraftingBookCategory.byName(name, CraftingBookCategory.MISC), width, height, items, result);
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            int width = buf.m_130242_();
            int height = buf.m_130242_();
            String group = buf.m_130277_();
            CraftingBookCategory category = buf.m_130066_(CraftingBookCategory.class);
            NonNullList<Ingredient> items = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int i = 0; i < items.size(); i++) items.set(i, Ingredient.m_43940_(buf));
            return new ShapedRecipe(id, group, category, width, height, items, buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
            buf.m_130130_(recipe.width);
            buf.m_130130_(recipe.height);
            buf.m_130070_(recipe.group);
            buf.m_130068_(recipe.category);
            for (Ingredient i : recipe.recipeItems) i.m_43923_(buf);
            buf.m_130055_(recipe.result);
        }
    }
}
