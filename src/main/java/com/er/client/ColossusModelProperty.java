/*
 * Registers one client item property on every weapon in both weapon lists. Its value lets model
 * overrides switch on the growth stage of the blade the holder has in the main hand.
 */
package com.er.client;

import com.er.registry.ERItems;
import com.er.weapon.ColossusStage;

import java.util.List;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/** Item property {@code er_animations:colossus}: the growth stage of the blade in its holder's main hand, over MAX. */
public final class ColossusModelProperty {
    private static final ResourceLocation COLOSSUS = new ResourceLocation("er_animations", "colossus");

    private ColossusModelProperty() {}

    public static void register() {
        // Skinned weapons get the property too, so their models can read the same stage.
        for (List<RegistryObject<Item>> weapons : List.of(ERItems.ALL_WEAPONS, ERItems.SKINNED_WEAPONS)) {
            // weapon.get() needs the item registered, so register must run only after item
            // registration.
            for (RegistryObject<Item> weapon : weapons) {
                // Stages 0..3 read as 0, 1/3, 2/3 and 1; only the very stack in the main hand grows.
                ItemProperties.register(weapon.get(), COLOSSUS, (stack, level, entity, seed) ->
                        entity != null && entity.m_21205_() == stack
                                ? ColossusStage.of(entity) / (float) ColossusStage.MAX : 0.0F);
            }
        }
    }
}
