/*
 * Registers the camera client's key mappings during key mapping registration on the mod bus, only
 * when the camera runtime is available.
 */
package com.er.camera.platform;

import com.er.camera.CameraRuntime;
import com.er.camera.client.CameraClient;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CameraKeys {
	@SubscribeEvent
	public static void register(RegisterKeyMappingsEvent event) { if (CameraRuntime.available()) CameraClient.keys().forEach(event::register); }
}
