/*
 * Registers one Forge channel carrying three message types and wraps every send on it. Input
 * messages go from client to server; flight and pose messages go from server to client. Server
 * sends happen only for players whose connection reports the channel, so a peer without it still
 * connects but receives nothing.
 */
package com.er.ranged;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class RangedPackets {
    /**
     * Both sides accept protocol "2" or an absent channel, and reject any other version.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("er_animations", "ranged"), () -> "2",
        version -> version.equals("2") || version.equals(NetworkRegistry.ABSENT),
        version -> version.equals("2") || version.equals(NetworkRegistry.ABSENT));
    @SubscribeEvent public static void register(FMLCommonSetupEvent event) {
        // Discriminators 0, 1 and 2 identify the message types on the wire and must match on both
        // sides.
        CHANNEL.registerMessage(0, RangedInputMessage.class, RangedInputMessage::encode,
            RangedInputMessage::decode, RangedInputMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, RangedFlightMessage.class, RangedFlightMessage::encode,
            RangedFlightMessage::decode, RangedFlightMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, RangedPoseMessage.class, RangedPoseMessage::encode,
            RangedPoseMessage::decode, RangedPoseMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
    public static void sendPose(ServerPlayer player, RangedPoseMessage message) {
        if (CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
    public static boolean serverSupports() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // False when there is no connection or when the server's side of the connection does not
        // report this channel.
        return connection != null && CHANNEL.isRemotePresent(connection.m_104910_());
    }
    public static void sendInput(int flags) { CHANNEL.sendToServer(new RangedInputMessage(flags)); }
    public static void sendFlight(ServerPlayer player, RangedFlightMessage message) {
        if (CHANNEL.isRemotePresent(player.f_8906_.f_9742_))
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
    /**
     * Only acts for a server level. Sends to each player in that level whose m_20280_ value to the
     * arrow is below 512 squared (262144), building a fresh message for every player.
     */
    public static void tracking(AbstractArrow arrow) {
        if (!(arrow.m_9236_() instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20280_(arrow) < 512.0 * 512.0) sendFlight(player, RangedFlightMessage.from(arrow));
        }
    }
}
