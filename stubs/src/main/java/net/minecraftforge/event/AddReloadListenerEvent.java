// Stand-in for Forge's AddReloadListenerEvent: mods add reload listeners to the server's data load (Forge bus).
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    /**
     * This takes only a ResourceManagerReloadListener; Forge's addListener takes any
     * PreparableReloadListener.
     */
    public void addListener(ResourceManagerReloadListener listener) {
        listeners.add(listener);
    }

    /** In the order added; they run after the game's own data (tags) has loaded. */
    public List<ResourceManagerReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }
}
