// Stand-in for Forge's ServerLifecycleHooks: tracks the running server, loads server configs and data, posts start/stop events.
package net.minecraftforge.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * The game calls this as its server starts: SERVER configs load from the world, the server's data
     * loads (the game's tags, then the reload listeners mods add), then ServerStartingEvent.
     */
    public static void handleServerStarting(MinecraftServer server) {
        currentServer = server;
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, getServerConfigPath());
        ResourceManager data = new ResourceManager("data");
        new TagManager().m_6213_(data);
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        reload.getListeners().forEach(listener -> listener.m_6213_(data));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    /** The game calls this once its server has stopped: ServerStoppedEvent, then SERVER configs unload. */
    public static void handleServerStopped(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        currentServer = null;
    }

    /** A world's server configs live in its "serverconfig" folder; here the world is "world" in the game folder. */
    public static Path getServerConfigPath() {
        return FMLPaths.GAMEDIR.get().resolve("world").resolve("serverconfig");
    }
}
