// Stand-in for Forge's IConfigSpec: a spec that accepts, checks and corrects loaded config data.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void acceptConfig(CommentedConfig data);

    boolean isCorrect(CommentedConfig data);

    /** Fixes the data in place; returns how many entries were changed. */
    int correct(CommentedConfig data);
}
