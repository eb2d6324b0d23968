/*
 * Aligns the local player's look to the Epic Fight camera's crosshair just before a ranged shot.
 */
package com.er.ranged;

import net.minecraft.client.player.LocalPlayer;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

public final class RangedAim {
    private RangedAim() {}

    /**
     * Turns the local player to the Epic Fight camera's crosshair target and sends the rotation,
     * so the server's shot leaves along the reticle. Outside the third-person camera the player's
     * own look already is the aim.
     */
    public static void beforeFire(LocalPlayer player) {
        EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
        // In any other camera mode nothing is changed.
        if (camera.isTPSMode()) camera.alignPlayerLookToCrosshair(false, false, true);
    }
}
