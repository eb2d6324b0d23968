/*
 * A common view of a camera's lock, target, angles, zoom ticks, hit result and aim state, so
 * callers work the same way whichever camera implements it.
 */
package com.er.camera.client;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One camera seen the same way in both modes: VanillaCamera in fallback, Epic Fight's camera
 * (through EpicCameraMixin) in battle mode. Angles are in degrees, pitch before yaw.
 */
public interface CameraAccess {
    /**
     * The bk$ prefix keeps these names apart from the members of the camera classes they are added
     * to.
     */
    boolean bk$locked();

    LivingEntity bk$target();

    void bk$focus(LivingEntity target);

    void bk$lock(boolean locked);

    float bk$yaw();

    float bk$pitch();

    int bk$zoomTicks();

    HitResult bk$hit();

    boolean bk$aiming();

    void bk$rotate(float pitch, float yaw, boolean snap);

    boolean bk$turn(double yaw, double pitch);

    /** Turns the player toward the point; sendToServer also tells the server at once. */
    void bk$aimAt(Vec3 point, boolean sendToServer);
}
