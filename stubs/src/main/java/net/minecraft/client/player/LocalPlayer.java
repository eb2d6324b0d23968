// Stand-in for the host API type net.minecraft.client.player.LocalPlayer: the client's own player with its input and connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    // connection: null until a test gives the player one
    public ClientPacketListener f_108617_;
    // input
    public Input f_108618_ = new Input();

    // the action bar's message, as the gui's overlay would show it
    public net.minecraft.network.chat.Component overlayMessage;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** isLocalPlayer */
    @Override
    public boolean m_7578_() {
        return true;
    }

    // sendPosition (mixin target): the movement packet is not rebuilt
    public void sendPosition() {
    }

    // displayClientMessage: an action-bar message becomes the gui's overlay message
    @Override
    public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) {
        if (actionBar) overlayMessage = message;
        else super.m_5661_(message, actionBar);
    }
}
