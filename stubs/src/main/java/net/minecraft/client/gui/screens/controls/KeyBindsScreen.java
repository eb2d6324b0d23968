// Stand-in for the host API type net.minecraft.client.gui.screens.controls.KeyBindsScreen: the key bindings page.
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.OptionsSubScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * There is no key list or reset button, unlike the game's page.
 */
public class KeyBindsScreen extends OptionsSubScreen {
    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.m_237115_("controls.keybinds.title"));
    }
}
