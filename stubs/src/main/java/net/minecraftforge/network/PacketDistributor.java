// Stand-in for Forge's PacketDistributor: picks who receives a message. In-process there is one client,
// the local one (standin.LocalClient), so a client-bound target reaches it or no one.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, (target, local) -> local == target);
    public static final PacketDistributor<Void> ALL =
            new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, (target, local) -> true);
    public static final PacketDistributor<Void> SERVER =
            new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER, (target, local) -> true);
    /**
     * Forge sends to the players tracking the entity; here the local player counts whenever its
     * m_9236_ equals the entity's, at any distance.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, (e, local) -> local == e || local.m_9236_() == e.m_9236_());

    private final NetworkDirection direction;
    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(NetworkDirection direction, BiPredicate<T, ServerPlayer> reaches) {
        this.direction = direction;
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        T target = input.get();
        return new PacketTarget(direction, local -> reaches.test(target, local));
    }

    public static class PacketTarget {
        private final NetworkDirection direction;
        private final java.util.function.Predicate<ServerPlayer> reachesLocal;

        PacketTarget(NetworkDirection direction, java.util.function.Predicate<ServerPlayer> reachesLocal) {
            this.direction = direction;
            this.reachesLocal = reachesLocal;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** Whether the message reaches the client whose player is this one. */
        public boolean reaches(ServerPlayer localPlayer) {
            return reachesLocal.test(localPlayer);
        }
    }
}
