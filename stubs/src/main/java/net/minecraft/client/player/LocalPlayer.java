// Stand-in for the host API type net.minecraft.client.player.LocalPlayer: the client's own player with its input and connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    // connection: null until a test gives the player one
    public ClientPacketListener f_108617_;
    // input
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
