// Stand-in for the host API type net.minecraft.world.item.crafting.ShapelessRecipe: a crafting recipe whose ingredients may lie anywhere.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    /**
     * getGroup and getIngredients are not overridden, so they return the interface defaults, ""
     * and a new empty list, rather than group and ingredients as the game's class does.
     */
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public CraftingBookCategory m_245232_() { return category; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44077_; }

    /** matches: the grid's non-empty stacks pair one to one with the ingredients. */
    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8020_(i);
            if (!s.m_41619_()) inputs.add(s);
        }
        return inputs.size() == ingredients.size() && assign(inputs, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<ItemStack> inputs, int index, boolean[] used) {
        if (index == inputs.size()) return true;
        for (int j = 0; j < ingredients.size(); j++) {
            if (!used[j] && ingredients.get(j).test(inputs.get(index))) {
                used[j] = true;
                if (assign(inputs, index + 1, used)) return true;
                used[j] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= ingredients.size();
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            String name = json.has("category") ? json.get("category").getAsString() : null;
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (JsonElement e : json.getAsJsonArray("ingredients")) {
                Ingredient ingredient = Ingredient.m_43917_(e);
                if (!ingredient.m_43947_()) ingredients.add(ingredient);
            }
            // No upper bound is checked, unlike the game's serializer, which throws for more than
            // nine ingredients; its errors are JsonParseException rather than
            // IllegalArgumentException.
            if (ingredients.isEmpty()) throw new IllegalArgumentException("No ingredients for shapeless recipe");
            JsonObject r = json.getAsJsonObject("result");
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(r.get("item").getAsString()));
            if (item == null) throw new IllegalArgumentException("Unknown item '" + r.get("item").getAsString() + "'");
            ItemStack result = new ItemStack(item, r.has("count") ? r.get("count").getAsInt() : 1);
            return new ShapelessRecipe(id, group, CraftingBookCategory.byName(name, CraftingBookCategory.MISC), result, ingredients);
        }

        @Override
        public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            String group = buf.m_130277_();
            CraftingBookCategory category = buf.m_130066_(CraftingBookCategory.class);
            int n = buf.m_130242_();
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(n, Ingredient.f_43901_);
            for (int i = 0; i < n; i++) ingredients.set(i, Ingredient.m_43940_(buf));
            return new ShapelessRecipe(id, group, category, buf.m_130267_(), ingredients);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapelessRecipe recipe) {
            buf.m_130070_(recipe.group);
            buf.m_130068_(recipe.category);
            buf.m_130130_(recipe.ingredients.size());
            for (Ingredient i : recipe.ingredients) i.m_43923_(buf);
            buf.m_130055_(recipe.result);
        }
    }
}
