/*
 * Declares the mod's single network channel, assigns wire ids to its six message types in a fixed
 * registration order, and gives server code two helpers that send status data to one player.
 * register() must run before any send, and client and server must register the same messages in
 * the same order so the ids match.
 */
package com.er.status;

import com.er.combat.JumpTuckMessage;
import com.er.combat.LeftAttackMessage;
import com.er.combat.SlashMessage;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Mod network channel. */
public final class ERNetwork {
    /**
     * Both the client and server acceptance checks are VERSION::equals, so a peer reporting any
     * other string is rejected; changing the message set without changing this string lets
     * mismatched peers connect.
     */
    private static final String VERSION = "4";
    private ERNetwork() {}

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("er_animations", "main"),
            () -> VERSION, VERSION::equals, VERSION::equals);

    public static void register() {
        // Ids come from id++ in call order, so moving a registration shifts every later id; the
        // numbered comments below record the current assignment 0 to 5.
        int id = 0;
        // 0 — server → client: status-buildup bar (stack count / threshold)
        CHANNEL.registerMessage(id++, BuildupBarMessage.class,
                BuildupBarMessage::encode, BuildupBarMessage::decode, BuildupBarMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // 1 — server → client: Occult pool (value / max)
        CHANNEL.registerMessage(id++, OccultPoolMessage.class,
                OccultPoolMessage::encode, OccultPoolMessage::decode, OccultPoolMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // 2 — client → server: left attack
        CHANNEL.registerMessage(id++, LeftAttackMessage.class,
                LeftAttackMessage::encode, LeftAttackMessage::decode, LeftAttackMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // 3 — server → client: slash
        CHANNEL.registerMessage(id++, SlashMessage.class,
                SlashMessage::encode, SlashMessage::decode, SlashMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // 4 — client → server: magic particles
        CHANNEL.registerMessage(id++, MagicParticlesMessage.class,
                MagicParticlesMessage::encode, MagicParticlesMessage::decode,
                MagicParticlesMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // 5 — client → server: jump-tuck
        CHANNEL.registerMessage(id++, JumpTuckMessage.class,
                JumpTuckMessage::encode, JumpTuckMessage::decode,
                JumpTuckMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * The PLAYER distributor targets only this one connection, so other players do not receive
     * this player's pool values.
     */
    public static void sendOccultPool(ServerPlayer player, float value, int max) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OccultPoolMessage(value, max));
    }

    public static void sendBuildupBar(ServerPlayer player, StatusType type, int stacks,
                                      int threshold, boolean procced) {
        // The status type goes over the wire as its ordinal, so the receiver must decode it with
        // the same StatusType constant order; reordering that enum changes which bar a packet
        // updates.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new BuildupBarMessage(type.ordinal(), stacks, threshold, procced));
    }
}
