// Stand-in for the host API type net.minecraft.world.item.enchantment.EnchantmentCategory: which items an enchantment fits.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

/**
 * This enum holds only two of the game's categories.
 */
public enum EnchantmentCategory {
    WEAPON {
        @Override
        public boolean m_7454_(Item item) {
            return item instanceof SwordItem;
        }
    },
    CROSSBOW {
        @Override
        public boolean m_7454_(Item item) {
            return item instanceof CrossbowItem;
        }
    };

    /** canEnchant */
    public abstract boolean m_7454_(Item item);
}
