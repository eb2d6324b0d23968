/*
 * Builds Epic Fight's pre camera-transform event for the given API, camera and partial ticks,
 * cancels it, and returns it typed as Object.
 */
package com.er.camera.platform;

import net.minecraft.client.Camera;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.client.event.types.BuildCameraTransform;

public final class EpicCameraPassthrough {
	private EpicCameraPassthrough() {}

	public static Object event(EpicFightCameraAPI api, Camera camera, float partialTicks) {
		BuildCameraTransform.Pre event = new BuildCameraTransform.Pre(api, camera, partialTicks);
		event.cancel();
		return event;
	}
}
