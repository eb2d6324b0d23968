package com.er.item;

import com.er.config.ERConfig;

import java.util.Iterator;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps this mod's weapons with a player through death (when soulbound weapons are enabled) and repairs them
 * after a full sleep.
 */
public final class WeaponCareEvents {

    private static final String MOD_ID = "er_animations";

    private WeaponCareEvents() {}

    /**
     * Empty stacks and items without a registry key are never counted. Otherwise only the key's
     * namespace is compared with MOD_ID.
     */
    private static boolean ours(ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null && MOD_ID.equals(key.m_135827_());
    }

    /** A killed player's weapons from this mod are moved back into their inventory instead of dropping. */
    @SubscribeEvent
    public static void onPlayerDrops(LivingDropsEvent event) {
        // Runs on the server side only, and only when soulbound weapons are enabled.
        if (!(event.getEntity() instanceof Player player)
                || player.m_9236_().f_46443_ || !ERConfig.soulboundWeapons()) return;
        Iterator<ItemEntity> it = event.getDrops().iterator();
        while (it.hasNext()) {
            ItemEntity drop = it.next();
            if (!ours(drop.m_32055_())) continue;
            ItemStack remaining = drop.m_32055_();
            store(player, remaining);
            // A fully stored drop is removed from the list. A partly stored one stays as a drop
            // with only the leftover count.
            if (remaining.m_41619_()) it.remove(); else drop.m_32045_(remaining);
        }
    }

    /** Carries this mod's weapons over from the dead player to the respawned one. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath() || event.getEntity().m_9236_().f_46443_
                || !ERConfig.soulboundWeapons()) return;
        // With keepInventory the items are kept already; copying them would duplicate them.
        if (event.getEntity().m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;
        Inventory oldInv = event.getOriginal().m_150109_();
        for (int i = 0; i < oldInv.m_6643_(); i++) {
            ItemStack old = oldInv.m_8020_(i);
            if (!ours(old)) continue;
            Player player = event.getEntity();
            ItemStack copy = old.m_41777_();
            // The copy returns to the same slot index when that slot is free. Otherwise it is
            // stored the same way as a drop.
            if (player.m_150109_().m_8020_(i).m_41619_()) {
                player.m_150109_().m_6836_(i, copy);
            } else {
                store(player, copy);
                // Whatever fits nowhere is dropped at the player's feet.
                if (!copy.m_41619_()) player.m_7197_(copy, false, false);
            }
            // The old slot is cleared so that only the new inventory still holds the copied item.
            oldInv.m_6836_(i, ItemStack.f_41583_);
        }
    }

    private static void store(Player player, ItemStack remaining) {
        Inventory inventory = player.m_150109_();
        // Merge into matching stacks first...
        for (ItemStack stack : inventory.f_35974_) {
            if (remaining.m_41619_()) return;
            if (stack.m_41619_() || !ItemStack.m_150942_(stack, remaining)) continue;
            // Room is the smaller of stack.m_41741_() and inventory.m_6893_(), minus the current
            // count. For example, caps 16 and 64 with a count of 10 and 9 remaining moves 6.
            // Math.max(0, …) keeps an overfull stack from giving a negative move.
            int move = Math.min(remaining.m_41613_(), Math.max(0, Math.min(stack.m_41741_(), inventory.m_6893_()) - stack.m_41613_()));
            stack.m_41769_(move);
            remaining.m_41774_(move);
        }
        // ...then empty main slots...
        for (int i = 0; i < inventory.f_35974_.size() && !remaining.m_41619_(); i++) {
            if (!inventory.m_8020_(i).m_41619_()) continue;
            // Each free slot takes at most one capped split, and the loop stops once nothing
            // remains.
            inventory.m_6836_(i, remaining.m_41620_(Math.min(remaining.m_41741_(), inventory.m_6893_())));
        }
        // ...then the off-hand if free.
        if (!remaining.m_41619_() && player.m_21206_().m_41619_()) player.m_8061_(EquipmentSlot.OFFHAND, remaining.m_41620_(Math.min(remaining.m_41741_(), inventory.m_6893_())));
        inventory.m_6596_();
    }

    /** A full sleep repairs every damaged weapon from this mod in the inventory. */
    @SubscribeEvent
    public static void onWake(PlayerWakeUpEvent event) {
        Player player = event.getEntity();
        // Repair happens on the server only.
        if (player.m_9236_().f_46443_) return;
        if (player.m_36318_() < 100) return;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            // Only damaged stacks are touched, and their damage is reset to 0.
            if (ours(stack) && stack.m_41768_()) stack.m_41721_(0);
        }
    }
}
