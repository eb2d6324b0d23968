// Stand-in for the host API type net.minecraft.client.multiplayer.ClientLevel: a client-side Level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
