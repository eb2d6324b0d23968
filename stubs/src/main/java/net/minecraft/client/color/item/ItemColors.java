// Stand-in for the host API type net.minecraft.client.color.item.ItemColors: the item tint registry.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/**
 * Registrations are stored but never read back, since there is no getColor, unlike the game.
 */
public class ItemColors {
    private final Map<Item, ItemColor> itemColors = new HashMap<>();

    // register
    public void m_92689_(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) itemColors.put(item.m_5456_(), color);
    }
}
