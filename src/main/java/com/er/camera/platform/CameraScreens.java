/*
 * Opens the key-binding screen over the client's f_91066_ options, with the given screen as its
 * parent.
 */
package com.er.camera.platform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;

public final class CameraScreens {
	private CameraScreens() {}

	public static void bindings(Screen parent) { Minecraft minecraft = Minecraft.m_91087_(); minecraft.m_91152_(new KeyBindsScreen(parent, minecraft.f_91066_)); }
}
