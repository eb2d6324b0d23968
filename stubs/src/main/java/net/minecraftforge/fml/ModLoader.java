// Stand-in for Forge's ModLoader: posts an event to every loaded mod's event bus.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();

    public static ModLoader get() {
        return INSTANCE;
    }

    /** Each mod's bus in turn, with that mod as the active one (so registrations get its namespace). */
    public <T extends Event & IModBusEvent> void postEvent(T event) {
        ModLoadingContext context = ModLoadingContext.get();
        for (ModContainer container : ModList.get().getContainers()) {
            ModContainer previous = context.getActiveContainerOrNull();
            context.setActiveContainer(container);
            try {
                container.getEventBus().post(event);
            } finally {
                context.setActiveContainer(previous);
            }
        }
    }
}
