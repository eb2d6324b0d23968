package com.er.camera.platform;

import com.er.camera.CameraRuntime;
import com.er.camera.client.CameraClient;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT)
public final class CameraEvents {
	@SubscribeEvent
	public static void tick(TickEvent.ClientTickEvent event) {
		// Handles only the END phase, so the camera ticks once per client tick.
		if (event.phase == TickEvent.Phase.END && CameraRuntime.available()) CameraClient.tick();
	}

	/**
	 * LOWEST priority runs after higher-priority listeners, so their FOV is the input here and the
	 * value returned replaces it.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void fov(ViewportEvent.ComputeFov event) { if (CameraRuntime.available()) event.setFOV(CameraClient.viewFov(event.getFOV(), event.usedConfiguredFov())); }
}
