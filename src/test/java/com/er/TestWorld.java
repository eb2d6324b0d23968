/*
 * Plays the game's side for tests. It starts the mod through Launcher, owns one MinecraftServer
 * and one ServerLevel, and posts to the Forge bus the events the game would post. join logs
 * players in, connect wires the client objects and both connections for one player, and tick and
 * clientTick post tick events around the server's and client level's own ticks. The constructor
 * must run before join, since it starts the server.
 */
package com.er;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.ServerLifecycleHooks;

import standin.Launcher;

/**
 * Test helper: starts the mod once through the launcher (client dist, run folder in the working
 * directory), then plays the game's part: a server with one level, players joining, ticks.
 */
public final class TestWorld {
    /**
     * Each TestWorld has its own server and level; every player it joins lives in this level.
     */
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);

    /**
     * Called by the constructor and again by connect, which needs the returned Game to set the
     * local player.
     */
    public static Launcher.Game game() {
        return Launcher.start(Dist.CLIENT, Path.of("run"));
    }

    /** The game starts its server: it becomes Forge's current server and the server configs load. */
    public TestWorld() {
        game();
        // Runs after the mod has started, so the server-starting hooks reach the mod's listeners.
        ServerLifecycleHooks.handleServerStarting(server);
    }

    /** A server player that has logged in (PlayerLoggedInEvent posted). */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(level, name);
        // The player is placed in the server before the login event, so listeners already find it
        // among the server's players.
        server.m_6846_().placeNewPlayer(player);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Makes this process's client the given server player's: a client level, a local player, a connection. */
    public LocalPlayer connect(ServerPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel clientLevel = new ClientLevel();
        LocalPlayer local = new LocalPlayer(clientLevel, player.m_36316_().getName());
        // The client side gets a clientbound connection and the server player a serverbound one
        // (below), so each side has a listener to send through.
        local.f_108617_ = new ClientPacketListener(new Connection(PacketFlow.CLIENTBOUND));
        clientLevel.m_7967_(local);
        // The level and player are set on the Minecraft instance, so client code that reads them
        // finds this player.
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = local;
        player.f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), player);
        game().setLocalPlayer(player);
        return local;
    }

    /** One server tick as the game runs it: tick events around the level tick, a living tick per entity. */
    public void tick() {
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, server));
        // Players get their START tick before the level ticks and their END tick after it,
        // matching the order the game uses.
        for (ServerPlayer p : server.m_6846_().m_11314_()) post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
        for (Entity e : level.allEntities()) {
            // Only living entities get a LivingTickEvent; every other entity is skipped.
            if (e instanceof LivingEntity living) post(new LivingEvent.LivingTickEvent(living));
        }
        server.tick();
        for (ServerPlayer p : server.m_6846_().m_11314_()) post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, server));
    }

    public void tick(int n) {
        // n of 0 or less runs no tick.
        for (int i = 0; i < n; i++) tick();
    }

    /** One client tick: the client tick events around the client level's tick. */
    public static void clientTick() {
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Minecraft mc = Minecraft.m_91087_();
        // Before any connect there is no client level, so only the two tick events are posted.
        if (mc.f_91073_ != null) mc.f_91073_.tick();
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public static boolean post(Event event) {
        // Returns the bus's result, which is true when a cancelable event was cancelled.
        return MinecraftForge.EVENT_BUS.post(event);
    }
}
