// Stand-in for the host API type net.minecraft.client.gui.screens.controls.ControlsScreen: the controls options page.
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.OptionsSubScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * There are no widgets here, unlike the game's controls page.
 */
public class ControlsScreen extends OptionsSubScreen {
    public ControlsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.m_237115_("controls.title"));
    }
}
