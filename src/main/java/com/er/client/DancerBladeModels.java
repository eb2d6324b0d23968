/*
 * Names two item models that no item uses and registers them with the model event on the mod bus,
 * so they are loaded and baked anyway. Renderers can then fetch the baked blade by NORMAL or
 * REVERSE for the off-hand copy, depending on the grip.
 */
package com.er.client;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The single-blade models drawn for the dancer's paired off-hand blade, in either grip. */
@Mod.EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DancerBladeModels {
    public static final ModelResourceLocation NORMAL =
            new ModelResourceLocation(new ResourceLocation("er_animations", "dancers_enchanted_blade"), "inventory");
    public static final ModelResourceLocation REVERSE =
            new ModelResourceLocation(new ResourceLocation("er_animations", "dancers_enchanted_blade_reversed"), "inventory");

    private DancerBladeModels() {}

    /** No item names these models, so they are baked as additional models. */
    @SubscribeEvent
    public static void register(ModelEvent.RegisterAdditional event) {
        // Each model must be registered here; one left out would not be baked.
        event.register(NORMAL);
        event.register(REVERSE);
    }
}
