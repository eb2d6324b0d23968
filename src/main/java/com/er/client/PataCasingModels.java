/*
 * Registers one extra client model, the pata casing, during the mod-bus model registration event.
 * The model baker then loads it even though no item refers to it, and renderers can fetch the
 * baked result through MODEL.
 */
package com.er.client;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The casing drawn over the pata in hand. */
@Mod.EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PataCasingModels {
    /**
     * This is the inventory variant of er_animations:pata_casing, and the same instance is what
     * register hands to the event.
     */
    public static final ModelResourceLocation MODEL =
            new ModelResourceLocation(new ResourceLocation("er_animations", "pata_casing"), "inventory");

    private PataCasingModels() {}

    /** No item names this model, so it is baked as an additional model. */
    @SubscribeEvent
    public static void register(ModelEvent.RegisterAdditional event) {
        event.register(MODEL);
    }
}
