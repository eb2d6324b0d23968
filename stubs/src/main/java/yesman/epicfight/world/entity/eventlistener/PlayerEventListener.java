// Stand-in for the host API type yesman.epicfight.world.entity.eventlistener.PlayerEventListener: only what the mod calls.
package yesman.epicfight.world.entity.eventlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** One player's listeners by event type, each under its own id (a new one replaces the old). */
public class PlayerEventListener {
    private final PlayerPatch<?> playerpatch;
    private final Map<EventType<?>, Map<UUID, Consumer<?>>> listeners = new HashMap<>();

    public PlayerEventListener(PlayerPatch<?> playerpatch) {
        this.playerpatch = playerpatch;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return this.playerpatch;
    }

    public <T extends PlayerEvent<?>> void addEventListener(EventType<T> eventType, UUID uuid, Consumer<T> function) {
        this.listeners.computeIfAbsent(eventType, type -> new LinkedHashMap<>()).put(uuid, function);
    }

    public void removeListener(EventType<?> eventType, UUID uuid) {
        Map<UUID, Consumer<?>> byId = this.listeners.get(eventType);
        if (byId != null) {
            byId.remove(uuid);
        }
    }

    /** Runs every listener of the type, in the order they were added; true when the event ends canceled. */
    @SuppressWarnings("unchecked")
    public <T extends PlayerEvent<?>> boolean triggerEvents(EventType<T> eventType, T event) {
        Map<UUID, Consumer<?>> byId = this.listeners.get(eventType);
        if (byId != null) {
            for (Consumer<?> listener : new ArrayList<>(byId.values())) {
                ((Consumer<T>) listener).accept(event);
            }
        }
        return event.isCanceled();
    }

    /** A kind of player event. */
    public static final class EventType<T extends PlayerEvent<?>> {
        public static final EventType<ComboCounterHandleEvent> COMBO_COUNTER_HANDLE_EVENT = new EventType<>("combo_counter_handle");
        public static final EventType<SkillCastEvent> SKILL_CAST_EVENT = new EventType<>("skill_cast");

        private final String name;

        private EventType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
