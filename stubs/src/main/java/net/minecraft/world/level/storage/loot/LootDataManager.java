// Stand-in for the host API type net.minecraft.world.level.storage.loot.LootDataManager: the server's loot tables by id.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

/** The server's loot tables by id, as the server's data load leaves them. */
public class LootDataManager {
    /** The vanilla chest tables the mod names; the game's own data types them as chest tables. Their vanilla pools are not modelled. */
    private static final List<String> VANILLA_CHESTS = List.of("abandoned_mineshaft", "stronghold_library", "desert_pyramid",
            "jungle_temple", "pillager_outpost", "woodland_mansion", "igloo_chest", "nether_bridge", "ancient_city",
            "end_city_treasure");

    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.f_79105_);
    }

    /** The server's data load: each table is built, then Forge lets mods change it (LootTableLoadEvent; canceled, it stays empty). */
    public void load() {
        tables.clear();
        for (String chest : VANILLA_CHESTS) {
            ResourceLocation id = new ResourceLocation("minecraft", "chests/" + chest);
            LootTable table = LootTable.m_79147_().m_79165_(LootContextParamSets.f_81411_).m_79167_();
            table.setLootTableId(id);
            LootTableLoadEvent event = new LootTableLoadEvent(id, table);
            // Tables stay open to addPool after the event here; Forge freezes each loaded table,
            // so later additions throw there.
            tables.put(id, MinecraftForge.EVENT_BUS.post(event) ? LootTable.f_79105_ : event.getTable());
        }
    }
}
