// Stand-in for Forge's ModList: the loaded mods, filled by the launcher.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();
    private final List<ModContainer> containers = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** The launcher declares the present mod ids (the mods it loads plus the host's own). */
    public synchronized void setLoaded(Set<String> modIds, List<ModContainer> modContainers) {
        loaded.clear();
        loaded.addAll(modIds);
        containers.clear();
        containers.addAll(modContainers);
    }

    public synchronized Set<String> getLoadedIds() {
        return java.util.Collections.unmodifiableSet(new LinkedHashSet<>(loaded));
    }

    public synchronized List<ModContainer> getContainers() {
        return List.copyOf(containers);
    }
}
