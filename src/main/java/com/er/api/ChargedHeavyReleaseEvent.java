package com.er.api;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired when a server player releases a charged heavy attack, carrying the weapon and how long
 * the charge was held.
 */
public final class ChargedHeavyReleaseEvent extends Event {
	/**
	 * All three values are fixed at construction. Nothing here checks for null or a negative tick
	 * count.
	 */
	private final ServerPlayer player;
	private final ItemStack weapon;
	private final int heldTicks;

	public ChargedHeavyReleaseEvent(ServerPlayer player, ItemStack weapon, int heldTicks) {
		this.player = player;
		this.weapon = weapon;
		this.heldTicks = heldTicks;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public ItemStack getWeapon() {
		return weapon;
	}

	public int getHeldTicks() {
		return heldTicks;
	}
}
