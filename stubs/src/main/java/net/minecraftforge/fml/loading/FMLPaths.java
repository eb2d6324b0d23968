// Stand-in for Forge's FMLPaths: the game folder and the config folder, set by the launcher.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /**
     * Only these two entries exist here; Forge also defines others such as MODSDIR.
     */
    GAMEDIR,
    CONFIGDIR;

    private static Path gameDir = Path.of("run").toAbsolutePath();
    private static Path configDir = gameDir.resolve("config");

    /** Sets the game folder; the config folder is its "config" child unless given. */
    public static void setup(Path gameDirectory, Path configDirectory) {
        gameDir = gameDirectory.toAbsolutePath();
        configDir = (configDirectory != null ? configDirectory : gameDir.resolve("config")).toAbsolutePath();
    }

    public Path get() {
        return this == GAMEDIR ? gameDir : configDir;
    }
}
