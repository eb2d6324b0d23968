/*
 * Forge event handlers for the essence progression. When a loot table loads, each of ten vanilla
 * chest tables gets a single extra pool that may drop the matching essence item. Player login and
 * matching advancement grants both refresh Milestones.discoveries. A qualifying advancement can
 * also trigger EssenceInvaders.onDiscovery.
 */
package com.er.progression;

import com.er.compat.EssenceInvaders;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ProgressionEvents {
    private ProgressionEvents() {
    }

    @SubscribeEvent
    public static void loot(LootTableLoadEvent event) {
        // Each listed chest table maps to one essence name. Every other table yields null and is
        // left untouched.
        String essence = switch (event.getName().toString()) {
            case "minecraft:chests/abandoned_mineshaft" -> "glintstone";
            case "minecraft:chests/stronghold_library" -> "occult";
            case "minecraft:chests/desert_pyramid" -> "holy";
            case "minecraft:chests/jungle_temple" -> "poison";
            case "minecraft:chests/pillager_outpost" -> "storm";
            case "minecraft:chests/woodland_mansion" -> "blood";
            case "minecraft:chests/igloo_chest" -> "frost";
            case "minecraft:chests/nether_bridge" -> "fire";
            case "minecraft:chests/ancient_city" -> "dark";
            case "minecraft:chests/end_city_treasure" -> "meteoric";
            default -> null;
        };
        if (essence == null) return;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("bks_weapon_arts", essence + "_essence"));
        // If the essence item is not registered, or resolves to Items.f_41852_, the table is left
        // unchanged, so a missing item never adds an empty pool.
        if (item == null || item == Items.f_41852_) return;
        // The per-essence drop chance. For example, minecraft:chests/nether_bridge maps to fire
        // and gets 0.12. The default branch can't be reached, because every name produced by the
        // switch above is listed here.
        float chance = switch (essence) {
            case "glintstone" -> 0.08F;
            case "dark" -> 0.10F;
            case "frost", "poison", "blood", "occult", "storm" -> 0.15F;
            case "fire", "meteoric" -> 0.12F;
            case "holy" -> 0.10F;
            default -> 0.0F;
        };
        String name = "armaments_essence_" + essence;
        // The pool is named after the essence. If the table already has a pool with that name it
        // is left alone, so running this handler twice doesn't add a second pool.
        if (event.getTable().getPool(name) != null) return;
        // Builds the pool with ConstantValue 1.0 and a LootItemRandomChanceCondition at the chosen
        // chance, holding the single essence item as its only entry.
        event.getTable().addPool(LootPool.m_79043_().name(name)
                .m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(chance))
                .m_79076_(LootItem.m_79579_(item)).m_79082_());
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer instances are refreshed on login. Other entity types are ignored.
        if (event.getEntity() instanceof ServerPlayer player) Milestones.discoveries(player);
    }

    @SubscribeEvent
    public static void discovery(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ResourceLocation id = event.getAdvancement().m_138327_();
        // Only advancements whose id gives er_animations from m_135827_ and starts with
        // progression/essence_ from m_135815_ count.
        if (!id.m_135827_().equals("er_animations")
                || !id.m_135815_().startsWith("progression/essence_")) return;
        Milestones.discoveries(player);
        // Milestones always refreshes for a matching advancement. The invader hook runs only when
        // neither m_7500_ nor m_5833_ is true for the player and the level difficulty isn't
        // PEACEFUL.
        if (!player.m_7500_() && !player.m_5833_() && player.m_9236_().m_46791_() != Difficulty.PEACEFUL) {
            EssenceInvaders.onDiscovery(player);
        }
    }
}
