// Stand-in for the host API type net.minecraft.server.MinecraftServer: only what the mod calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.AddReloadListenerEvent;

/** A server without network or game loop: its levels, players, tick count, loot tables and commands. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final LootDataManager lootData = new LootDataManager();
    private final LootModifierManager lootModifiers = new LootModifierManager();
    private Commands commands;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private boolean pvp = true;
    private int tickCount;

    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public LootDataManager m_278653_() {
        return lootData;
    }

    /** Forge's global loot modifiers, applied to every roll. */
    public LootModifierManager getLootModifierManager() {
        return lootModifiers;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /**
     * The server's resources load as it starts: the tags, loot tables and modifiers from the data
     * folders, the commands, then the reload listeners mods add (Forge's AddReloadListenerEvent).
     */
    public void loadResources() {
        ResourceManager data = new ResourceManager("data");
        new TagManager().m_6213_(data);
        lootData.load();
        lootModifiers.load(data);
        commands = new Commands();
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        reload.getListeners().forEach(listener -> listener.m_6213_(data));
    }

    public boolean m_129799_() {
        return pvp;
    }

    public void m_129997_(boolean pvp) {
        this.pvp = pvp;
    }

    /** One server tick: the count advances and every level ticks. */
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
    }
}
