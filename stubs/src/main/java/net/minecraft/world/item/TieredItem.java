// Stand-in for the host API type net.minecraft.world.item.TieredItem: an item made of a tool material.
package net.minecraft.world.item;

/**
 * This lacks the game's getTier and tier-based enchantment value.
 */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.m_41499_(tier.m_6609_()));
        this.tier = tier;
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return tier.m_6282_().test(repair) || super.m_6832_(stack, repair);
    }
}
