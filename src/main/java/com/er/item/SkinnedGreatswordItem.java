/*
 * Ties one WeaponProperty to the item at construction and returns it from every fixedProperty
 * call, so every stack of this item reports the same property.
 */
package com.er.item;

import com.er.weapon.WeaponProperty;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/** A greatsword skin: a property greatsword whose property is fixed by its item. */
public class SkinnedGreatswordItem extends PropertyGreatswordItem {
    private final WeaponProperty property;

    public SkinnedGreatswordItem(Tier tier, int dmg, float spd, Item.Properties props, WeaponProperty property) {
        super(tier, dmg, spd, props);
        this.property = property;
    }

    @Override
    public WeaponProperty fixedProperty() { return property; }
}
