/*
 * Reports whether the code runs in the client distribution by checking the Forge loading
 * environment; the camera runs only there.
 */
package com.er.camera;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Whether the camera runs at all: it is client-only. */
public final class CameraRuntime {
    private CameraRuntime() {}

    public static boolean available() {
        return FMLEnvironment.dist == Dist.CLIENT;
    }
}
