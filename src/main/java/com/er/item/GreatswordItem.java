/*
 * Extends SwordItem for the greatsword family. Wear is clamped so durability stops one point short
 * of its limit, and m_6883_ forwards each call to WeaponEnhancements.migrate. Main-hand attribute
 * modifiers pass through ERConfig.withConfiguredDamage, and m_6777_ always answers false.
 */
package com.er.item;

import com.er.config.ERConfig;
import com.er.weapon.WeaponEnhancements;
import com.google.common.collect.Multimap;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base of the greatsword-type weapons (property, legendary and perfumer items), beside
 * {@link KatanaItem}: it never breaks, never breaks blocks, migrates the legacy property and
 * shows the configured damage.
 */
public class GreatswordItem extends SwordItem {

    public GreatswordItem(Tier tier, int dmg, float spd, Item.Properties props) { super(tier, dmg, spd, props); }

    // Wear is capped so the greatsword never breaks, as for the katana.
    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity,
            Consumer<T> onBroken) {
        // Example: with m_41776_() at 100 and m_41773_() at 97, at most 2 points are applied,
        // leaving the stack one short of 100; at 99 or more the result is 0, a negative amount
        // also becomes 0, and onBroken is never called.
        return Math.max(0, Math.min(amount, stack.m_41776_() - 1 - stack.m_41773_()));
    }

    /**
     * WeaponEnhancements.migrate runs on the stack on every call, after the parent's own handling.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        WeaponEnhancements.migrate(stack, level);
    }

    /**
     * Only the main hand is adjusted: the base damage becomes the configured [weapons] value.
     * Subclasses build their trait and power modifiers on top of this.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> base = super.getAttributeModifiers(slot, stack);
        // Off-hand, armour and every other slot get the parent's modifiers unchanged.
        if (slot != EquipmentSlot.MAINHAND) return base;
        // The parent's map goes to ERConfig.withConfiguredDamage together with this item and
        // f_41374_, and the map it returns is used in its place.
        return ERConfig.withConfiguredDamage(this, f_41374_, base);
    }

    // Swinging a greatsword never breaks blocks.
    @Override public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) { return false; }
}
