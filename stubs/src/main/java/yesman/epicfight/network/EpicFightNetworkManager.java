// Stand-in for the host API type yesman.epicfight.network.EpicFightNetworkManager: only what the mod calls.
package yesman.epicfight.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Epic Fight's packets are not sent anywhere: each one is recorded for its receiver (the server, a
 * player, or the players tracking an entity) so the other side can read it.
 */
public class EpicFightNetworkManager {
    private static final List<Object> TO_SERVER = new ArrayList<>();
    private static final Map<ServerPlayer, List<Object>> TO_PLAYER = new WeakHashMap<>();
    private static final Map<Entity, List<Object>> TO_TRACKERS = new WeakHashMap<>();

    public static synchronized void sendToServer(Object message) {
        TO_SERVER.add(message);
    }

    public static synchronized void sendToPlayer(Object message, ServerPlayer player, Object... extra) {
        TO_PLAYER.computeIfAbsent(player, p -> new ArrayList<>()).add(message);
    }

    public static synchronized void sendToAllPlayerTrackingThisEntity(Object message, Entity entity, Object... extra) {
        TO_TRACKERS.computeIfAbsent(entity, e -> new ArrayList<>()).add(message);
    }
}
