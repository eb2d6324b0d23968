/*
 * Maps somber and unique weapons to lists of innate power slots and derives effects from those
 * slots: status buildup, Rally strength, extra damage, projectile kind and tooltip lines. slots is
 * the hub that every other method reads. A slot may repeat, and most effects count repeats. Speed
 * comes from property strength, and slow weapons get larger per-slot values.
 */
package com.er.weapon;

import com.er.status.StatusType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Innate enhancement powers granted by somber and unique weapons. */
public final class LegendaryEnhancements {
	/**
	 * A power with a status adds buildup of that status; of the powers whose status is null, only
	 * HOUSE_MARAIS adds buildup, and it is checked by name.
	 */
	public enum Power {
		BLOOD_LORD(StatusType.BLEEDING), GIANT(StatusType.FIRE), DESPAIR(StatusType.DARK),
		DRAGON_LORD(StatusType.LIGHTNING), DESTINED_DEATH(StatusType.DEATH),
		LORD_OF_FRENZIED_FLAME(StatusType.MADNESS), NIGHT(StatusType.FROSTBITE),
		ETERNAL_SLEEP(StatusType.SLEEP), HOUSE_MARAIS(null), UNDEFEATED(null),
		SOLITUDE(null), GOLDEN_ORDER(null), DARK_MOON(null), LIGHTLESS_VOID(null),
		STARSCOURGE(null), SERPENT_HUNTER(null);

		final StatusType status;
		Power(StatusType status) { this.status = status; }
		/**
		 * Locale.ROOT keeps the lowercasing independent of the player's locale, e.g. BLOOD_LORD
		 * becomes innate_enhancement.er_animations.blood_lord.
		 */
		String key() { return "innate_enhancement.er_animations." + name().toLowerCase(Locale.ROOT); }
	}

	private LegendaryEnhancements() {}

	/**
	 * Two identical slots, which the buildup, rally, damage and tooltip code each count twice.
	 */
	private static List<Power> pair(Power power) { return List.of(power, power); }

	/** Weapons with property strength above 1.0 count as slow. */
	private static boolean slow(ItemStack stack) { return CombatProperties.propertyStrength(stack) > 1f; }

	/** Adds the main-hand status buildup of the weapon's powers. */
	static void buildup(ItemStack stack, BiConsumer<StatusType, Float> add) {
		buildup(stack, InteractionHand.MAIN_HAND, add);
	}

	static void buildup(ItemStack stack, InteractionHand hand, BiConsumer<StatusType, Float> add) {
		List<Power> powers = slots(stack, hand);
		if (powers.isEmpty()) return;
		// Each slot reports 4 on slow weapons, else 3, so a Night pair on a slow weapon reports
		// frostbite 4 twice; House Marais instead reports 1 to each of four statuses whatever the
		// speed.
		float perSlot = slow(stack) ? 4f : 3f;
		for (Power power : powers) {
			if (power.status != null) add.accept(power.status, perSlot);
			else if (power == Power.HOUSE_MARAIS)
				for (StatusType type : new StatusType[]{StatusType.BLEEDING, StatusType.FROSTBITE,
						StatusType.POISON, StatusType.FIRE}) add.accept(type, 1f);
		}
	}

	/** Undefeated slots are summed, not collapsed. */
	static double rally(ItemStack stack) {
		// Reads main-hand slots only; e.g. a Malenia pair on a weapon that isn't slow gives 2 ×
		// 0.075 = 0.15.
		return Collections.frequency(slots(stack), Power.UNDEFEATED) * (slow(stack) ? 0.1 : 0.075);
	}

	/** Extra weapon damage: the unique power's own value when there are no slots, otherwise per Solitude slot. */
	public static float damage(ItemStack stack) {
		List<Power> slots = slots(stack);
		// Empty slots cover non-legendary weapons and the Crucible and Greatshovel powers; only
		// then does the unique power's own weaponDamage apply.
		if (slots.isEmpty()) {
			UniquePower unique = UniquePower.forStack(stack);
			return unique == null ? 0f : unique.weaponDamage(CombatProperties.heavy(stack));
		}
		// Example: a Colossus pair on a slow weapon gives 2 × 1.5 = 3; slots without Solitude give
		// 0.
		return Collections.frequency(slots, Power.SOLITUDE) * (slow(stack) ? 1.5f : 1f);
	}

	/** The projectile kind a power grants, or null. */
	static EnhancementProjectile.Kind projectileKind(Power power) {
		return switch (power) {
			case GOLDEN_ORDER -> EnhancementProjectile.Kind.HOLY;
			case DARK_MOON -> EnhancementProjectile.Kind.FROST;
			case LIGHTLESS_VOID -> EnhancementProjectile.Kind.MAGIC;
			case STARSCOURGE -> EnhancementProjectile.Kind.GRAVITY;
			default -> null;
		};
	}

	/** The projectile kind of the first slot that grants one, or null. */
	public static EnhancementProjectile.Kind projectileKind(ItemStack stack) {
		// Slot order decides the result, e.g. the Dark Moon list yields FROST from its first slot.
		for (Power power : slots(stack)) {
			EnhancementProjectile.Kind value = projectileKind(power);
			if (value != null) return value;
		}
		return null;
	}

	/** Innate power slots: somber roster entries list their own, unique powers use a fixed table. */
	public static List<Power> slots(ItemStack stack) {
		WeaponRoster.Definition def = WeaponRoster.get(stack.m_41720_());
		// Roster power names go through Power.valueOf, so each must match a constant exactly or an
		// IllegalArgumentException is thrown.
		if (def != null && def.somber()) return def.powers().stream().map(Power::valueOf).toList();
		UniquePower power = UniquePower.forStack(stack);
		if (power == null) return List.of();
		// As a switch expression over an enum with no default, it must name every UniquePower
		// constant, so adding one there needs a case here.
		return switch (power) {
			case SOLITUDE -> List.of(Power.SOLITUDE);
			case CRUCIBLE, GREATSHOVEL -> List.of();
			case MOONKNIGHT -> List.of(Power.NIGHT, Power.GIANT);
			case DARK_MOON -> List.of(Power.DARK_MOON, Power.NIGHT);
			case GOLDEN_ORDER, WAVE_OF_GOLD -> List.of(Power.GOLDEN_ORDER, Power.SOLITUDE);
			case BLASPHEMOUS -> List.of(Power.GIANT, Power.UNDEFEATED);
			case COLOSSUS -> pair(Power.SOLITUDE);
			case MALIKETH, BLACK_KNIFE -> pair(Power.DESTINED_DEATH);
			case METEORIC, DRAKE_LORD -> pair(Power.DRAGON_LORD);
			case RADAHN -> List.of(Power.STARSCOURGE, Power.SOLITUDE);
			case MAGMA_WYRM, IMPALER -> pair(Power.GIANT);
			case ROYAL, WOLF, DEATH_POKER -> pair(Power.NIGHT);
			case MORGOTT -> List.of(Power.BLOOD_LORD, Power.GIANT);
			case DYNASTY -> pair(Power.BLOOD_LORD);
			case MALENIA -> pair(Power.UNDEFEATED);
			case DESPAIR -> pair(Power.DESPAIR);
			case FRENZIED_FLAME -> pair(Power.LORD_OF_FRENZIED_FLAME);
			case NIGHT_AND_FLAME -> List.of(Power.NIGHT, Power.GIANT);
			case HOUSE_MARAIS -> List.of(Power.HOUSE_MARAIS);
			case ETERNAL_SLEEP -> pair(Power.ETERNAL_SLEEP);
			case LIGHTLESS_VOID -> List.of(Power.LIGHTLESS_VOID, Power.NIGHT);
		};
	}

	/** A dancer weapon held in the off hand has two Giant slots instead of its own. */
	public static List<Power> slots(ItemStack stack, InteractionHand hand) {
		// Dancer weapons take this branch in the off hand only; the main hand keeps the weapon's
		// own slots.
		return ReversibleWeapons.dancer(stack.m_41720_()) && hand == InteractionHand.OFF_HAND
				? pair(Power.GIANT) : slots(stack);
	}

	public static void appendTooltip(ItemStack stack, List<Component> tooltip) {
		boolean dancer = ReversibleWeapons.dancer(stack.m_41720_());
		if (dancer) tooltip.add(Component.m_237115_("tooltip.er_animations.dancer.violet")
				.m_130940_(ChatFormatting.DARK_PURPLE));
		appendSlots(slots(stack), tooltip);
		if (dancer) {
			tooltip.add(Component.m_237115_("tooltip.er_animations.dancer.ember")
					.m_130940_(ChatFormatting.GOLD));
			// The dancer's second group is the off-hand pair of Giant slots, listed under the
			// ember heading.
			appendSlots(slots(stack, InteractionHand.OFF_HAND), tooltip);
		}
	}

	private static void appendSlots(List<Power> slots, List<Component> tooltip) {
		// The LinkedHashSet gives one line per distinct power in first-seen order, with its count
		// appended when above one, e.g. " ×2".
		for (Power power : new LinkedHashSet<>(slots)) {
			MutableComponent line = Component.m_237115_(power.key());
			int count = Collections.frequency(slots, power);
			if (count > 1) line.m_130946_(" ×" + count);
			tooltip.add(line.m_130940_(ChatFormatting.GOLD));
		}
	}
}
