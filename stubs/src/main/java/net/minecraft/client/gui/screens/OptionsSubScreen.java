// Stand-in for the host API type net.minecraft.client.gui.screens.OptionsSubScreen: an options page that returns to its parent.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

public class OptionsSubScreen extends Screen {
    protected final Screen f_96281_;

    /**
     * The options are neither kept nor saved on removal, unlike the game.
     */
    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.f_96281_ = lastScreen;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(f_96281_);
    }
}
