// Stand-in for JEI's IJeiRuntime: JEI's live state once the game is running.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
