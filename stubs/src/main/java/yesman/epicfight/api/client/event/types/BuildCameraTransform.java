// Stand-in for the host API type yesman.epicfight.api.client.event.types.BuildCameraTransform: only what the mod calls.
package yesman.epicfight.api.client.event.types;

import net.minecraft.client.Camera;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

/** Fired while the combat camera places the vanilla camera. */
public class BuildCameraTransform {
    private final Camera camera;

    public BuildCameraTransform(EpicFightCameraAPI cameraApi, Camera camera, float partialTicks) {
        this.camera = camera;
    }

    /** Before the camera is placed; cancelling leaves the camera where vanilla put it. */
    public static class Pre extends BuildCameraTransform {
        private boolean canceled;

        public Pre(EpicFightCameraAPI cameraApi, Camera camera, float partialTicks) {
            super(cameraApi, camera, partialTicks);
        }

        public void cancel() {
            this.canceled = true;
        }
    }
}
