// Stand-in for Forge's NetworkRegistry: creates named channels (the login handshake that checks their versions is not run).
package net.minecraftforge.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** The version a peer reports for a channel it does not have. */
    public static final String ABSENT = "ABSENT \uD83E\uDD14";

    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        synchronized (CHANNELS) {
            if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("Network channel " + name + " already registered.");
            // Both accepted-version predicates are ignored here; Forge keeps them to test the
            // peer's reported version.
            SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion.get());
            CHANNELS.put(name, channel);
            return channel;
        }
    }

    public static Map<ResourceLocation, SimpleChannel> getChannels() {
        synchronized (CHANNELS) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(CHANNELS));
        }
    }
}
