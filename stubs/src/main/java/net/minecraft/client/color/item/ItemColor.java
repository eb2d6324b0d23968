// Stand-in for the host API type net.minecraft.client.color.item.ItemColor: a tint by stack and tint index.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    // getColor
    int m_92671_(ItemStack stack, int tintIndex);
}
