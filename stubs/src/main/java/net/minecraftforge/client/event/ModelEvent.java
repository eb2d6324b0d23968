// Stand-in for Forge's ModelEvent: model loading and baking hooks (mod bus, client).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
    /** Models loaded and baked besides those that blockstates and items name. */
    public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
        private final List<ResourceLocation> models = new ArrayList<>();

        public void register(ResourceLocation model) {
            models.add(model);
        }

        public List<ResourceLocation> getModels() {
            return Collections.unmodifiableList(models);
        }
    }

    /** After baking: mods may replace baked models in the map before it is published. */
    public static class ModifyBakingResult extends ModelEvent implements IModBusEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
