package com.er.camera.platform;

import com.er.camera.CameraRuntime;
import com.er.camera.client.CameraClient;
import com.er.camera.client.VanillaCamera;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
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

	/** Steers the player from the fresh movement input, before it moves. */
	@SubscribeEvent
	public static void movement(MovementInputUpdateEvent event) { if (CameraRuntime.available()) VanillaCamera.INSTANCE.movement(); }

	/** Attack and use act on the reticle's target, before the game reads the hit result. */
	@SubscribeEvent
	public static void interaction(InputEvent.InteractionKeyMappingTriggered event) {
		if (!CameraRuntime.available()) return;
		if (event.isAttack()) VanillaCamera.attack();
		else if (event.isUseItem()) VanillaCamera.action();
	}

	/** While this camera owns the view, angles other handlers set are put back to the camera's own. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void angles(ViewportEvent.ComputeCameraAngles event) {
		if (CameraRuntime.available() && CameraClient.suppressOtherCamera()) { event.setYaw(event.getCamera().m_90590_()); event.setPitch(event.getCamera().m_90589_()); }
	}
}
