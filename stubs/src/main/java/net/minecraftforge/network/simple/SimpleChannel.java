// Stand-in for Forge's SimpleChannel: indexed messages delivered in-process, each encoded into and decoded
// from a real FriendlyByteBuf before its handler runs on the receiving side.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.LocalClient;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                            Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Codec<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public synchronized Map<Integer, Class<?>> getMessageTypes() {
        Map<Integer, Class<?>> out = new LinkedHashMap<>();
        byIndex.forEach((i, c) -> out.put(i, c.type()));
        return out;
    }

    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                                 Function<FriendlyByteBuf, M> decoder,
                                                 BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                                 Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        Codec<M> codec = new Codec<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, codec);
        byType.put(messageType, codec);
    }

    /** Present when the peer offered this channel at login, at a version other than ABSENT. */
    public boolean isRemotePresent(Connection connection) {
        String remote = connection == null ? null : connection.peerChannels().get(name);
        return remote != null && !remote.equals(NetworkRegistry.ABSENT);
    }

    public <M> void sendToServer(M message) {
        ServerPlayer sender = LocalClient.getPlayer();
        if (sender == null) {
            throw new IllegalStateException("sendToServer on channel " + name + " without a connection: no local client player is set");
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        ServerPlayer local = LocalClient.getPlayer();
        if (local != null && target.reaches(local)) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    @SuppressWarnings("unchecked")
    private synchronized <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(codec.index());
        codec.encoder().accept(message, buf);

        Codec<Object> receiver = (Codec<Object>) byIndex.get((int) buf.readUnsignedByte());
        if (receiver.direction().isPresent() && receiver.direction().get() != direction) {
            LOGGER.error("Received invalid message {} on channel {}", message.getClass().getName(), name);
            return;
        }
        Object decoded = receiver.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // The handler runs on the sending thread before send returns; Forge runs it on the
        // receiving side's network thread.
        receiver.handler().accept(decoded, () -> context);
    }
}
