// Stand-in for the host API type net.minecraft.network.Connection: one end of a game connection; sent packets are kept in order (no socket).
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    private final PacketFlow receiving;
    private final List<Packet<?>> sent = new ArrayList<>();
    private boolean connected = true;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    /** getReceiving: the direction of packets this end receives. */
    public PacketFlow m_178313_() {
        return receiving;
    }

    /** getSending */
    public PacketFlow m_178314_() {
        return receiving == PacketFlow.CLIENTBOUND ? PacketFlow.SERVERBOUND : PacketFlow.CLIENTBOUND;
    }

    /** send: kept in {@link #sent()} while connected. */
    public void m_129512_(Packet<?> packet) {
        if (connected) sent.add(packet);
    }

    /** The packets sent so far, in order. */
    public List<Packet<?>> sent() {
        return sent;
    }

    /** isConnected */
    public boolean m_129536_() {
        return connected;
    }

    /** disconnect */
    public void m_129507_(net.minecraft.network.chat.Component reason) {
        connected = false;
    }
}
