// Stand-in for the host API type net.minecraft.network.Connection: one end of a game connection (no socket).
package net.minecraft.network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;

public class Connection {
    private final Map<ResourceLocation, String> peerChannels;

    /** A connection to a peer that runs this same game: it offered every channel registered here, at its version. */
    public Connection(PacketFlow receiving) {
        this(receiving, channelVersions());
    }

    /** A connection whose peer offered these channel versions at login (none for a peer without mods). */
    public Connection(PacketFlow receiving, Map<ResourceLocation, String> peerChannels) {
        // The receiving side is dropped here; the game's Connection keeps it and moves packets
        // over a Netty channel.
        this.peerChannels = Map.copyOf(peerChannels);
    }

    /** The channel versions the peer offered at login, as Forge's handshake records them. */
    public Map<ResourceLocation, String> peerChannels() {
        return peerChannels;
    }

    private static Map<ResourceLocation, String> channelVersions() {
        Map<ResourceLocation, String> versions = new LinkedHashMap<>();
        NetworkRegistry.getChannels().forEach((name, channel) -> versions.put(name, channel.getVersion()));
        return versions;
    }
}
