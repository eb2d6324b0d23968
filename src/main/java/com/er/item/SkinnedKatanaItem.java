/*
 * Fixes a katana's WeaponProperty per item: the value given to the constructor is stored once and
 * returned by every fixedProperty call, whatever the stack.
 */
package com.er.item;

import com.er.weapon.WeaponProperty;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/** A katana skin: a katana whose property is fixed by its item. */
public class SkinnedKatanaItem extends KatanaItem {
    private final WeaponProperty property;

    public SkinnedKatanaItem(Tier tier, int dmg, float spd, Item.Properties props, WeaponProperty property) {
        super(tier, dmg, spd, props);
        this.property = property;
    }

    @Override
    public WeaponProperty fixedProperty() { return property; }
}
