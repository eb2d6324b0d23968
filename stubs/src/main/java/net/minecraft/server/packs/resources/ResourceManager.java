// Stand-in for the host API type net.minecraft.server.packs.resources.ResourceManager: only what the mod calls.
package net.minecraft.server.packs.resources;

public class ResourceManager {
}
