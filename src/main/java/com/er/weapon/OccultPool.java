/*
 * Keeps a short-lived pool of recently lost health in each entity's persistent data, which later
 * hits can partly restore. onDamageTaken opens or replaces the pool, and tryRestore heals from it.
 * Each heal is limited by a cooldown and an expiry. Rally strength comes from weapon enhancements,
 * innate slots, coatings and an optional reflective hook into another mod. Every change is synced
 * to the client of a server player.
 */
package com.er.weapon;

import com.er.ERAnimations;
import com.er.status.ERNetwork;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Rally pool of recently lost health, stored in the entity's persistent data. */
public final class OccultPool {
	public static final String KEY_REMAINING = "occult_pool.remaining";
	public static final String KEY_INITIAL = "occult_pool.initial";
	public static final String KEY_EXPIRES = "occult_pool.expires";
	public static final String KEY_RESTORE_CD = "occult_pool.restore_at";
	public static final String KEY_RESTORES = "occult_pool.restores";
	/** The pool expires 100 ticks after the damage. */
	public static final int DURATION_TICKS = 100;
	public static final int RESTORE_CD_TICKS = 10;
	/**
	 * Static cache shared by all entities; remnantProbed makes the class lookup happen at most
	 * once.
	 */
	private static Method remnant;
	private static boolean remnantProbed;

	private OccultPool() {}

	/** Starts a new pool from the health lost, capped at maximum health. */
	public static void onDamageTaken(LivingEntity entity, float lost) {
		// Runs only on the server side, and ignores NaN, infinite, zero or negative losses.
		if (entity.m_9236_().f_46443_ || !Float.isFinite(lost) || lost <= 0) return;
		// A new hit replaces any existing pool rather than adding to it, e.g. 30 lost with 20
		// maximum health starts a 20 pool. The restore count resets to 0.
		double added = Math.min(lost, entity.m_21233_());
		CompoundTag data = entity.getPersistentData();
		data.m_128347_(KEY_INITIAL, added); data.m_128347_(KEY_REMAINING, added);
		data.m_128356_(KEY_EXPIRES, entity.m_9236_().m_46467_() + DURATION_TICKS);
		data.m_128405_(KEY_RESTORES, 0); sync(entity);
	}

	/** Rally strength of the main-hand weapon. */
	public static double weaponStrength(LivingEntity entity) {
		return weaponStrength(entity, entity.m_21205_());
	}

	/** Whether the weapon in either hand grants Rally. */
	public static boolean hasWeaponRally(LivingEntity entity) {
		return weaponStrength(entity) > 0
				|| weaponStrength(entity, entity.m_21206_()) > 0;
	}

	private static double weaponStrength(LivingEntity entity, ItemStack weapon) {
		if (weapon.m_41619_()) return 0;
		double strength = WeaponEnhancements.rally(weapon) + LegendaryEnhancements.rally(weapon);
		long now = entity.m_9236_().m_46467_();
		WeaponCoatings.Kind coating = WeaponCoatings.kind(weapon, now);
		// An active coating's Rally adds to the total, and for players a charged coating keyed by
		// their UUID adds as well.
		if (coating != null) strength += coating.rally;
		if (entity instanceof Player player) {
			WeaponCoatings.Kind charged = WeaponCoatings.chargedKind(weapon, player.m_20148_(), now);
			if (charged != null) strength += charged.rally;
		}
		return strength;
	}

	/** Restores health from the pool using the main-hand weapon's Rally strength. */
	public static void tryRestore(LivingEntity entity, boolean weaponHit) {
		tryRestore(entity, entity.m_21205_(), weaponHit);
	}

	/** Restores health from the pool using the given weapon's Rally strength, for callers whose hand may already be empty. */
	static void tryRestore(LivingEntity entity, ItemStack weapon, boolean weaponHit) {
		if (entity.m_9236_().f_46443_) return;
		CompoundTag data = entity.getPersistentData(); long now = entity.m_9236_().m_46467_();
		// A missing expiry key reads as 0, so an entity with no pool never restores; nothing
		// happens during the 10-tick cooldown either.
		if (now >= data.m_128454_(KEY_EXPIRES) || now < data.m_128454_(KEY_RESTORE_CD)) return;
		double strength = weaponStrength(entity, weapon) + remnantStrength(entity);
		double remaining = data.m_128459_(KEY_REMAINING);
		// RallyMath receives the pool's start and remaining amounts, the missing health, the
		// strength and how many restores have already happened.
		double amount = RallyMath.restore(data.m_128459_(KEY_INITIAL), remaining,
				entity.m_21233_() - entity.m_21223_(), strength, data.m_128451_(KEY_RESTORES), weaponHit);
		if (amount <= 0) return;
		float before = entity.m_21223_(); entity.m_5634_((float) amount);
		// The actual gain can fall short of amount when healing is capped, so the pool shrinks by
		// min(healed, amount), and a zero gain leaves pool and cooldown untouched.
		double healed = Math.max(0f, entity.m_21223_() - before);
		if (healed <= 0) return;
		data.m_128347_(KEY_REMAINING, Math.max(0, remaining - Math.min(healed, amount)));
		// The cooldown and count advance only after a real heal.
		data.m_128356_(KEY_RESTORE_CD, now + RESTORE_CD_TICKS);
		data.m_128405_(KEY_RESTORES, data.m_128451_(KEY_RESTORES) + 1); sync(entity);
	}

	/** Optional Lifesteal Rally strength from another mod, looked up by reflection without a direct link. */
	private static double remnantStrength(LivingEntity entity) {
		if (!(entity instanceof Player player)) return 0;
		if (!remnantProbed) {
			remnantProbed = true;
			try {
				// Passing false to Class.forName loads the class without initializing it; failure
				// to find it simply leaves the integration off.
				remnant = Class.forName("com.remnant.curiomod.util.LifestealPool", false,
						OccultPool.class.getClassLoader()).getMethod("strength", Player.class);
			} catch (ReflectiveOperationException | LinkageError ignored) {
				remnant = null;
			}
		}
		if (remnant == null) return 0;
		try { return ((Number) remnant.invoke(null, player)).doubleValue(); }
		catch (ReflectiveOperationException | LinkageError failed) {
			// After a failed call the method is dropped for good, since remnantProbed stays true
			// and no new lookup happens.
			remnant = null;
			ERAnimations.LOGGER.warn("Remnant Rally integration disabled; weapon Rally remains available.", failed);
			return 0d;
		}
	}

	public static double remaining(LivingEntity entity) {
		CompoundTag data = entity.getPersistentData();
		// Once expired, the pool reads as 0 even though its keys remain until clear or a new hit.
		return entity.m_9236_().m_46467_() >= data.m_128454_(KEY_EXPIRES) ? 0
				: Math.max(0d, data.m_128459_(KEY_REMAINING));
	}

	public static void clear(LivingEntity entity) {
		CompoundTag data = entity.getPersistentData();
		for (String key : new String[]{KEY_REMAINING, KEY_INITIAL, KEY_EXPIRES, KEY_RESTORE_CD, KEY_RESTORES}) data.m_128473_(key);
		sync(entity);
	}

	private static void sync(LivingEntity entity) {
		if (entity instanceof ServerPlayer player) {
			CompoundTag data = entity.getPersistentData();
			// Only server players get the packet, with the ticks left clamped at 0 so an expired
			// pool sends 0 rather than a negative value.
			ERNetwork.sendOccultPool(player, (float) remaining(entity),
					(int) Math.max(0L, data.m_128454_(KEY_EXPIRES) - entity.m_9236_().m_46467_()));
		}
	}
}
