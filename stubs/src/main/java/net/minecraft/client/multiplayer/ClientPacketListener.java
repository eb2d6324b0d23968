// Stand-in for the host API type net.minecraft.client.multiplayer.ClientPacketListener: the client's connection end.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    private final Connection connection;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection m_104910_() {
        return connection;
    }

    // send: recorded in order; no server reads vanilla packets in the stand-in
    public void m_104955_(Packet<?> packet) {
        sent.add(packet);
    }

    /**
     * This accessor exists only for tests; the game's listener has none.
     */
    public List<Packet<?>> sent() {
        return sent;
    }
}
