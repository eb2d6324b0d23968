/*
 * Caches whether the Epic Fight mod is loaded, looked up once through Forge's mod list.
 */
package com.er.camera.client;

import net.minecraftforge.fml.ModList;

/** Which optional host mods are present. */
public final class CameraCompatibility {
    private CameraCompatibility() {}

    private static Boolean epic;

    /** Whether Epic Fight is loaded; asked once, since the mod list does not change while the game runs. */
    public static boolean epicPresent() {
        // A null mod list counts as absent, and that false is cached as well.
        if (epic == null) epic = ModList.get() != null && ModList.get().isLoaded("epicfight");
        return epic;
    }
}
