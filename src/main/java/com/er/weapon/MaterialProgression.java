package com.er.weapon;

import net.minecraft.world.item.ItemStack;

/** Material tiers and forging eligibility of property weapons. */
public final class MaterialProgression {
	private MaterialProgression() {}

	/** 0 for registered property weapons, -1 when not eligible. */
	public static int tier(ItemStack stack) {
		// Only 0 or -1 is ever returned.
		return WeaponProperties.get(stack) == null ? -1 : 0;
	}

	/** Whether the weapon may be forged into the property; weapons with a fixed elemental property may not. */
	public static boolean accepts(ItemStack stack, WeaponProperty property) {
		// Null, empty, non-forgeable properties and items that are not PropertyWeapon are refused.
		if (stack != null && !stack.m_41619_() && property != null && property.availableForForging()
				&& stack.m_41720_() instanceof PropertyWeapon weapon) {
			WeaponProperty fixed = weapon.fixedProperty();
			// A fixed property blocks forging only when it is elemental.
			return fixed == null || !fixed.elemental();
		}
		return false;
	}

	/** Clears the saved material tier. */
	public static void stamp(ItemStack stack, WeaponProperty property) {
		if (stack.m_41782_()) stack.m_41783_().m_128473_("er_material_tier");
	}
}
