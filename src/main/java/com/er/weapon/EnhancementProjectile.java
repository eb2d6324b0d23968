/*
 * Chooses the one projectile effect a weapon's Enhancement fires, and its damage fraction. It
 * combines ordinary property levels, innate slots from LegendaryEnhancements and active
 * WeaponCoatings. resolve walks Kind in declaration order and returns on the first kind that has
 * any source. compatible applies the same innate-kind rule when a property is being added.
 */
package com.er.weapon;

import com.er.entity.SlashPalette;

import java.util.Set;

import net.minecraft.world.item.ItemStack;

/** Resolves a weapon's Enhancement projectile from its properties, innate powers and coatings. */
public record EnhancementProjectile(EnhancementProjectile.Kind kind, float damageFraction, boolean intrinsic,
		boolean coating) {
	/**
	 * Each kind holds the property that grants it, its slash palette, a base percent per level and
	 * a multiplier per innate slot; FROST has no granting property.
	 */
	public enum Kind {
		HOLY(WeaponProperty.HOLY, SlashPalette.HOLY, 40, 1.5f),
		MAGIC(WeaponProperty.MAGIC, SlashPalette.GLINT, 40, 1.5f),
		GRAVITY(WeaponProperty.GRAVITY, SlashPalette.MAGIC, 20, 2.0f),
		FROST(null, SlashPalette.FROST, 40, 1.5f);

		final WeaponProperty ordinary;
		final SlashPalette palette;
		final int percent;
		final float innateMultiplier;

		Kind(WeaponProperty ordinary, SlashPalette palette, int percent, float innateMultiplier) {
			this.ordinary = ordinary;
			this.palette = palette;
			this.percent = percent;
			this.innateMultiplier = innateMultiplier;
		}

		/** The ordinary property granting this projectile, or null when none does. */
		public WeaponProperty ordinary() { return this.ordinary; }

		public String wake() {
			return switch (this) {
				case HOLY -> "holy";
				case MAGIC -> "glintstone";
				case GRAVITY -> "magic";
				case FROST -> "frosty";
			};
		}
	}

	/** A projectile property is compatible unless the weapon's innate projectile is of another kind. */
	public static boolean compatible(ItemStack stack, WeaponProperty incoming) {
		if (incoming == null || !WeaponEnhancements.projectile(incoming)) return true;
		Kind innate = LegendaryEnhancements.projectileKind(stack);
		// A FROST innate has no ordinary property, so every projectile property is refused for
		// such a weapon.
		return innate == null || innate.ordinary == incoming;
	}

	/** Resolves at most one projectile effect for a non-empty weapon, or null. */
	public static EnhancementProjectile resolve(ItemStack stack, long gameTime) {
		if (stack.m_41619_()) return null;
		Kind innate = LegendaryEnhancements.projectileKind(stack);
		Set<WeaponCoatings.Kind> coatings = WeaponCoatings.kinds(stack, gameTime);
		for (Kind kind : Kind.values()) {
			// When the weapon has an innate kind, only that kind is considered, so properties and
			// coatings of other kinds cannot replace it.
			if (innate != null && innate != kind) continue;
			int ordinary = kind.ordinary == null ? 0 : WeaponEnhancements.level(stack, kind.ordinary);
			// A coating counts when its projectile palette equals this kind's palette, and the
			// GRAVITY coating counts only for the GRAVITY kind.
			boolean coating = coatings.stream().anyMatch(value -> value.projectile() == kind.palette
					&& (kind == Kind.GRAVITY) == (value == WeaponCoatings.Kind.GRAVITY));
			if (ordinary == 0 && !coating && innate == null) continue;
			float quality = CombatProperties.propertyStrength(stack);
			float percent = kind.percent * quality * ordinary;
			// Example at quality 1: HOLY level 1 gives 40, and a coating adds 30 for 70; a coating
			// with no level and no innate gives the kind's own 40.
			if (coating) percent += (ordinary > 0 || innate != null ? 30f : kind.percent) * quality;
			// Each innate slot of this kind adds floor(percent × multiplier × quality), e.g. HOLY
			// at quality 1 gives floor(60) = 60, so one Golden Order slot yields 0.6.
			if (innate != null) for (LegendaryEnhancements.Power power : LegendaryEnhancements.slots(stack)) {
				if (LegendaryEnhancements.projectileKind(power) == kind)
					percent += (float) Math.floor(kind.percent * kind.innateMultiplier * quality);
			}
			return new EnhancementProjectile(kind, percent / 100f, innate != null, coating);
		}
		return null;
	}
}
