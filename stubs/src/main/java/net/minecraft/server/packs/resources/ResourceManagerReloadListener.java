// Stand-in for the host API type net.minecraft.server.packs.resources.ResourceManagerReloadListener: only what the mod calls.
package net.minecraft.server.packs.resources;

/** Called with the resource manager each time resources are (re)loaded. */
@FunctionalInterface
public interface ResourceManagerReloadListener {
    void m_6213_(ResourceManager resourceManager);
}
