package com.er.ranged;

import com.er.mixin.RangedCrossbowLoadAccess;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** Vanilla and Forge calls used by the ranged state machine. */
public final class RangedVanilla {
private RangedVanilla() {}

/** A cancelled right-click event vetoes the start; bows also need the arrow nock event left unhandled. */
public static boolean permitStart(
		final Player player, final ItemStack held) {
	// A synthetic right-click on the main hand lets other handlers veto the start.
	final var click = new PlayerInteractEvent.RightClickItem(
			player, InteractionHand.MAIN_HAND);
	MinecraftForge.EVENT_BUS.post(click);
	if (click.isCanceled()) return false;
	// A non-null nock result means a handler took over the bow use.
	return !held.m_150930_(Items.f_42411_)
			|| ForgeEventFactory.onArrowNock(held,
					player.m_9236_(), player,
					InteractionHand.MAIN_HAND,
					!player.m_6298_(held).m_41619_()) == null;
}

public static int chargeTicks(
		final ItemStack held, final ServerPlayer player) {
	return CrossbowItem.m_40939_(held);
}

public static int bowUseDuration(
		final ItemStack held, final LivingEntity player) {
	return held.m_41779_();
}

/**
 * The crossbow is marked charged only when the accessor accepted the load.
 */
public static boolean load(
		final ItemStack held, final ServerPlayer player) {
	final boolean accepted =
			RangedCrossbowLoadAccess.er$load(player, held);
	if (accepted) {
		CrossbowItem.m_40884_(held, true);
	}
	return accepted;
}

/** Fires the loaded crossbow from the main hand. */
public static void shootCrossbow(
		final ItemStack held, final ServerPlayer player) {
	CrossbowItem.m_40887_(player.m_9236_(), player,
			InteractionHand.MAIN_HAND, held, 3.15F, 1.0F);
	// Shooting empties the crossbow, so it is no longer charged.
	CrossbowItem.m_40884_(held, false);
}
}
