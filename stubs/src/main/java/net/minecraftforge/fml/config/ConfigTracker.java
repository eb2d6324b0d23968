// Stand-in for Forge's ConfigTracker: every registered ModConfig, loaded and unloaded by type.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    public synchronized void trackConfig(ModConfig config) {
        for (ModConfig c : configs) {
            if (c.getFileName().equals(config.getFileName())) {
                throw new RuntimeException("Config conflict detected: " + config.getFileName() + " is registered twice");
            }
        }
        configs.add(config);
    }

    public synchronized void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig c : List.copyOf(configs)) {
            if (c.getType() == type) c.load(folder);
        }
    }

    public synchronized void unloadConfigs(ModConfig.Type type) {
        for (ModConfig c : List.copyOf(configs)) {
            if (c.getType() == type) c.unload();
        }
    }

    public synchronized List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
