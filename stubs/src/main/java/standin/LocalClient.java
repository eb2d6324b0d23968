// Stand-in runtime: the in-process client's connection, named by the ServerPlayer that is "this client's" player.
package standin;

import net.minecraft.server.level.ServerPlayer;

/**
 * Tests set the player the local client is logged in as. Client-to-server messages then carry this
 * player as their sender, and server-to-client messages reach the client's handlers only when
 * their target includes this player. With no player set there is no client connection.
 */
public final class LocalClient {
    private static volatile ServerPlayer player;

    private LocalClient() {
    }

    public static ServerPlayer getPlayer() {
        return player;
    }

    public static void setPlayer(ServerPlayer serverPlayer) {
        player = serverPlayer;
    }
}
