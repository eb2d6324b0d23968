package com.er.weapon;

import com.er.item.LegendaryGreatswordItem;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/** Combat-rule overrides for legendary weapons. */
public final class LegendaryBalance {
	private LegendaryBalance() {}

	/**
	 * Null and empty stacks never use legendary rules.
	 */
	public static boolean applies(ItemStack stack) {
		return stack != null && !stack.m_41619_()
				&& (stack.m_41720_() instanceof LegendaryGreatswordItem
				|| ElementalRoster.isRetained(stack.m_41720_()));
	}

	private static boolean moonknight(ItemStack stack) {
		return stack.m_41720_() instanceof LegendaryGreatswordItem legendary
				&& legendary.power() == UniquePower.MOONKNIGHT;
	}

	/** The trait kept under legendary rules; null when a heavy trait, or the Moonknight's light trait, is removed. */
	static WeaponTrait trait(ItemStack stack, WeaponTrait categoryTrait) {
		if (!applies(stack)) return categoryTrait;
		// && binds before ||: HEAVY is dropped for every legendary weapon, LIGHT only for the
		// Moonknight.
		return categoryTrait == WeaponTrait.HEAVY
				|| moonknight(stack) && categoryTrait == WeaponTrait.LIGHT ? null : categoryTrait;
	}

	public record Stamina(float property, float trait, float power, float penalty) {}

	/** Stamina bonuses under legendary rules: the Moonknight gets none and removed traits contribute nothing. */
	public static Stamina stamina(ItemStack stack, float property, float power) {
		WeaponTrait assigned = WeaponTraits.assigned(stack);
		float traitRate = assigned == null ? 0f : assigned.staminaBonus();
		// Outside legendary rules values pass through unclamped and the trait rate is always the
		// assigned one.
		if (!applies(stack)) return new Stamina(property, traitRate, power, 0f);
		if (moonknight(stack)) return new Stamina(0f, 0f, 0f, 0f);
		float trait = trait(stack, assigned) == null ? 0f : traitRate;
		// Negative bonuses are clamped to zero; penalty is zero on every path.
		return new Stamina(Math.max(0f, property), Math.max(0f, trait), Math.max(0f, power), 0f);
	}

	/** Negative flat damage of a trait removed by legendary rules, or zero. */
	private static float removedTraitDamage(ItemStack stack) {
		WeaponTrait assigned = WeaponTraits.assigned(stack);
		// Non-zero only for a trait the rules remove; e.g. a removed trait with flat damage 2
		// yields -2.
		return assigned == null || trait(stack, assigned) != null ? 0f : -assigned.flatWeaponDamage();
	}

	/** Lowers the base attack damage modifier by the removed trait's damage, never below zero. */
	public static Multimap<Attribute, AttributeModifier> withRemovedTraitDamage(ItemStack stack,
			UUID baseDamageId, Multimap<Attribute, AttributeModifier> modifiers) {
		float delta = removedTraitDamage(stack);
		// The caller's multimap comes back unchanged when no trait damage is removed.
		if (delta == 0f) return modifiers;
		ImmutableMultimap.Builder<Attribute, AttributeModifier> out = ImmutableMultimap.builder();
		for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
			AttributeModifier modifier = entry.getValue();
			// Only the Attributes.f_22281_ entry with baseDamageId is rebuilt; e.g. amount 5 with
			// delta -2 gives 3, amount 1 gives 0.
			if (entry.getKey() == Attributes.f_22281_ && modifier.m_22209_().equals(baseDamageId))
				modifier = new AttributeModifier(baseDamageId, modifier.m_22214_(),
						Math.max(0d, modifier.m_22218_() + delta), modifier.m_22217_());
			out.put(entry.getKey(), modifier);
		}
		return out.build();
	}

}
