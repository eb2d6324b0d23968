// Stand-in for the host API type net.minecraft.server.level.ServerPlayer: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/**
 * A server player without a network connection: {@code new ServerPlayer(level, name)}, then
 * {@code server.m_6846_().placeNewPlayer(player)} lists it and adds it to its level. Messages
 * shown to it are recorded.
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;
    private final List<Component> messages = new ArrayList<>();
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.server = level.m_7654_();
        this.f_8906_ = new ServerGamePacketListenerImpl(server, null, this);
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    public boolean m_143403_(GameType type) {
        if (type == gameType()) return false;
        setGameType(type);
        return true;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // The action-bar flag is ignored and every message is recorded alike, whereas the game
        // sends it to the action bar or the chat.
        messages.add(message);
    }
}
