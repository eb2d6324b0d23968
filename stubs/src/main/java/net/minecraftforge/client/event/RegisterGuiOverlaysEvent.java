// Stand-in for Forge's RegisterGuiOverlaysEvent: mods place their HUD layers among the game's (mod bus, client).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();

    /** Starts with the game's layers; their drawing is not rebuilt here. */
    public RegisterGuiOverlaysEvent() {
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) {
            overlays.add(new NamedGuiOverlay(v.id(), (gui, graphics, partialTick, width, height) -> { }));
        }
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        insert(indexOf(other) + 1, id, overlay);
    }

    /** All layers in drawing order (first is drawn first, i.e. lowest). */
    public List<NamedGuiOverlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < overlays.size(); i++) {
            if (overlays.get(i).id().equals(id)) return i;
        }
        throw new IllegalArgumentException("Unknown overlay: " + id);
    }

    private void insert(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        for (NamedGuiOverlay o : overlays) {
            // A duplicate id gives IllegalStateException here; Forge rejects it with
            // IllegalArgumentException.
            if (o.id().equals(key)) throw new IllegalStateException("Overlay already registered: " + key);
        }
        overlays.add(index, new NamedGuiOverlay(key, overlay));
    }
}
