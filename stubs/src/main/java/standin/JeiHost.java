// Stand-in runtime: a plain JEI host (recipe lists and ingredient lists) to drive a JEI plugin with.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.world.item.ItemStack;

public class JeiHost implements IRecipeRegistration, IJeiRuntime, IIngredientManager {
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<IIngredientType<?>, List<Object>> ingredients = new LinkedHashMap<>();

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(list);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        // JEI's own IRecipeRegistration only takes recipes in and has no getter like this one;
        // here recipes come back as a copy, in the order they were added.
        return (List<T>) List.copyOf(recipes.getOrDefault(recipeType, List.of()));
    }

    /** What JEI would list before any plugin removes something: each stack once, however many tabs show it. */
    public <V> void addIngredients(IIngredientType<V> type, Collection<V> values) {
        List<Object> list = ingredients.computeIfAbsent(type, k -> new ArrayList<>());
        for (V v : values) {
            if (list.stream().noneMatch(o -> same(o, v))) list.add(v);
        }
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> Collection<V> getAllIngredients(IIngredientType<V> type) {
        return (Collection<V>) List.copyOf(ingredients.getOrDefault(type, List.of()));
    }

    /** Removes matching ingredients; stacks match by item and tag, as JEI's uid for item stacks does. */
    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> values) {
        List<Object> list = ingredients.get(type);
        if (list == null) return;
        for (V v : values) list.removeIf(o -> same(o, v));
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof ItemStack x && b instanceof ItemStack y) {
            return x.m_41720_() == y.m_41720_() && Objects.equals(x.m_41783_(), y.m_41783_());
        }
        return Objects.equals(a, b);
    }
}
