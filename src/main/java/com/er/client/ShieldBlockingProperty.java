/*
 * Walks the item registry once and gives every ERShieldItem the minecraft:blocking item property,
 * so models that switch on that property can show the raised pose. Only items already in the
 * registry when register runs get it.
 */
package com.er.client;

import com.er.item.ERShieldItem;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla shield's {@code blocking} property for this mod's shields: 1 while raised. */
public final class ShieldBlockingProperty {
    private static final ResourceLocation BLOCKING = new ResourceLocation("minecraft", "blocking");

    private ShieldBlockingProperty() {}

    public static void register() {
        for (Item item : ForgeRegistries.ITEMS) {
            if (!(item instanceof ERShieldItem)) continue;
            // The value is 1 only when an entity is present, its m_6117_() holds and its
            // m_21211_() is this very stack by identity, not by equality. A render with no entity
            // always reads 0.
            ItemProperties.register(item, BLOCKING, (stack, level, entity, seed) ->
                    entity != null && entity.m_6117_() && entity.m_21211_() == stack ? 1.0F : 0.0F);
        }
    }
}
