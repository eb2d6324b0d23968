// Stand-in for the host API type net.minecraft.core.RegistryAccess: looks registries up by key.
package net.minecraft.core;

/**
 * Empty in this stub; Minecraft's class has the registry lookups.
 */
public class RegistryAccess {
}
