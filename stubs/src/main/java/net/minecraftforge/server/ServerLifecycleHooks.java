// Stand-in for Forge's ServerLifecycleHooks: tracks the running server, has its data and server configs loaded, posts start/stop events.
package net.minecraftforge.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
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

    /** The game calls this as its server starts: its resources load, SERVER configs load from the world, then ServerStartingEvent. */
    public static void handleServerStarting(MinecraftServer server) {
        // Forge sets the server and loads SERVER configs earlier, in handleServerAboutToStart with
        // its own event; here both happen at starting.
        currentServer = server;
        server.loadResources();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, getServerConfigPath());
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
