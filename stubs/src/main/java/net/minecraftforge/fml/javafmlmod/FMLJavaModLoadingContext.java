// Stand-in for Forge's FMLJavaModLoadingContext: hands the mod its event bus during construction.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private final ModContainer container;

    public FMLJavaModLoadingContext(ModContainer container) {
        this.container = container;
    }

    /** The context of the mod currently being loaded. */
    public static FMLJavaModLoadingContext get() {
        // Builds a new context on each call; Forge returns the active container's own extension
        // object.
        return new FMLJavaModLoadingContext(ModLoadingContext.get().getActiveContainer());
    }

    public IEventBus getModEventBus() {
        return container.getEventBus();
    }
}
