/*
 * Keeps the client's Bows toggle in memory, loaded from a properties file in the Forge config
 * folder on the first read and written back on every set.
 */
package com.er.ranged;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import com.er.ERAnimations;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The client's "Bows" choice, kept in its own small file in the config folder. Off until chosen.
 */
public final class RangedPreferences {
    /**
     * Null until the first read or set; once filled, the file is never read again.
     */
    private static Boolean enabled;
    private RangedPreferences() {}

    private static Path file() { return FMLPaths.CONFIGDIR.get().resolve("er_animations-ranged-client.properties"); }

    /**
     * Read once from the file; a missing or unreadable file means off.
     */
    public static boolean enabled() {
        if (enabled == null) {
            Properties p = new Properties();
            try (InputStream in = Files.newInputStream(file())) {
                p.load(in);
            } catch (IOException missing) {
                // Nothing saved yet.
            }
            // Any value other than "true", ignoring case, reads as false, and so does a missing
            // key.
            enabled = Boolean.parseBoolean(p.getProperty("enabled", "false"));
        }
        return enabled;
    }

    /**
     * Takes effect at once; a failed write only loses the choice for the next start.
     */
    public static void enabled(boolean value) {
        // The cache changes before the write, so the game uses the new value even if saving fails.
        enabled = value;
        Properties p = new Properties();
        p.setProperty("enabled", Boolean.toString(value));
        try {
            // Creates the config folder first, since newOutputStream cannot create a missing
            // parent directory.
            Files.createDirectories(file().getParent());
            try (OutputStream out = Files.newOutputStream(file())) {
                p.store(out, "Bows: true for the aim-and-shoot mode, false for vanilla controls");
            }
        } catch (IOException e) {
            ERAnimations.LOGGER.warn("Could not save the Bows setting to {}", file(), e);
        }
    }
}
