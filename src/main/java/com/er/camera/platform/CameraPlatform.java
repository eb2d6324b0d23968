/*
 * Reach helpers: block reach from f_91072_, and entity reach of 6 or 3 chosen by m_105291_.
 */
package com.er.camera.platform;

import net.minecraft.client.Minecraft;

public final class CameraPlatform {
	private CameraPlatform() {}

	public static double blockReach() { return Minecraft.m_91087_().f_91072_.m_105286_(); }

	public static double entityReach() { return Minecraft.m_91087_().f_91072_.m_105291_() ? 6.0D : 3.0D; }
}
