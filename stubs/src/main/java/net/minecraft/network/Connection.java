// Stand-in for the host API type net.minecraft.network.Connection: one end of a game connection (no socket).
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    public Connection(PacketFlow receiving) {
    }
}
