/*
 * A settings screen that lays out a two-column grid of buttons, each editing one field of
 * CameraClient.settings() in place. Every click runs its edit and saves the settings at once.
 * Labels show current values and are built in the init override. Done hands control back to the
 * parent screen given to the constructor.
 */
package com.er.camera.client;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CameraControlScreen extends Screen {
	private final Screen parent;
	
	public CameraControlScreen(Screen parent) {
		super(Component.m_237113_("View and movement"));
		this.parent = parent;
	}
	
	private void row(String label, String help, Runnable action, int column, int line) {
		this.m_142416_(Button.m_253074_(Component.m_237113_(label), b -> { action.run(); CameraClient.settings().save(); this.m_232761_(); })
				.m_257505_(Tooltip.m_257550_(Component.m_237113_(help)))
				.m_252987_(this.f_96543_ / 2 - 155 + column * 158, 40 + line * 25, 152, 20).m_253136_());
	}
	
	@Override
	protected void m_7856_() {
		CameraSettings s = CameraClient.settings();
		// The same help text is shared by the mouse and pad movement toggles, and the melee text
		// below by both melee toggles.
		String movement = "Free: character turns toward travel, including toward the camera. Strafe: move backward/sideways "
				+ "while facing the view. Block/aim and target lock take priority. At rest you can look around independently.";
		String melee = "Facing: normal melee follows the character's facing. Camera: normal melee follows your view. A locked target "
				+ "and native animation turn limits take priority.";
		this.row("Mouse movement: " + (s.freeMovementMouse ? "Free" : "Strafe"), movement,
				() -> s.freeMovementMouse = !s.freeMovementMouse, 0, 0);
		this.row("Pad movement: " + (s.freeMovementPad ? "Free" : "Strafe"), movement,
				() -> s.freeMovementPad = !s.freeMovementPad, 1, 0);
		this.row("Mouse melee: " + (s.attackCameraMouse ? "Camera" : "Facing"), melee,
				() -> s.attackCameraMouse = !s.attackCameraMouse, 0, 1);
		this.row("Pad melee: " + (s.attackCameraPad ? "Camera" : "Facing"), melee,
				() -> s.attackCameraPad = !s.attackCameraPad, 1, 1);
		// Minus steps by 2 with a floor of 30: at 31, max(30, 29) gives 30. The label casts to
		// int, so fractional values show truncated.
		this.row("View FOV: " + (int)s.viewFov + "  -",
				"Vertical field of view in normal play and combat. Lower values show a narrower, closer-looking scene. "
						+ "Native weapon zoom still applies.",
				() -> s.viewFov = Math.max(30, s.viewFov - 2), 0, 2);
		// Plus is capped at 110. From 109, min(110, 111) gives 110.
		this.row("View FOV +", "Widen the camera view without changing Minecraft's global FOV setting.",
				() -> s.viewFov = Math.min(110, s.viewFov + 2), 1, 2);
		// Height moves by 0.05 within 0.8 to 2.4. The label is formatted with Locale.ROOT, so it
		// always uses a dot and two decimals whatever the user's locale.
		this.row("Height: " + String.format(Locale.ROOT, "%.2f", s.height) + "  -",
				"Camera focus height above your feet. This applies to normal and locked views. Dodge collision-box changes do not lower it.",
				() -> s.height = Math.max(0.8, s.height - 0.05), 0, 3);
		this.row("Height +", "Raise the camera focus. Aiming and actual crouching/swimming keep their own framing.",
				() -> s.height = Math.min(2.4, s.height + 0.05), 1, 3);
		this.row("Default view", "Restore the current New World view: right shoulder, zoom offset 3, focus height 1.7 and FOV 57.",
				s::resetDefaultView, 0, 4);
		// Done reuses the close override below, which passes the stored parent to the client.
		this.row("Done", "Return to the camera options.", this::m_7379_, 1, 4);
	}
	
	@Override
	public boolean m_7043_() { return false; }
	
	@Override
	public void m_7379_() { this.f_96541_.m_91152_(this.parent); }
	
	@Override
	public void m_88315_(GuiGraphics g, int x, int y, float partial) {
		// The background fill covers the whole screen before super draws the buttons on top of it.
		g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xA0202830);
		super.m_88315_(g, x, y, partial);
		g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 16, 0xFFFFFF);
		// The help lines sit at y 177 and 191, below the last button row, which ends at 160.
		g.m_280137_(this.f_96547_, "Hover an option for help.", this.f_96543_ / 2, 177, 0xD8D8D8);
		g.m_280137_(this.f_96547_, "Hold free look to orbit while keeping your travel direction.", this.f_96543_ / 2, 191, 0xD8D8D8);
	}
}
