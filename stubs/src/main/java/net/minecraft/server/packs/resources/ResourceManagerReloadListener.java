// Stand-in for the host API type net.minecraft.server.packs.resources.ResourceManagerReloadListener: only what the mod calls.
package net.minecraft.server.packs.resources;

public class ResourceManagerReloadListener {
}
