// Stand-in for the host API type net.minecraft.world.level.storage.loot.LootTable: only what the mod calls.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraftforge.common.loot.IGlobalLootModifier;

/** A table of pools; Forge lets pools be looked up and added by name, and names the table in each roll. */
public class LootTable {
    /**
     * Built with the generic parameter set here; the game's empty table uses the empty set.
     */
    public static final LootTable f_79105_ = new LootTable(LootContextParamSets.ALL_PARAMS);

    private final LootContextParamSet paramSet;
    private final List<LootPool> pools = new ArrayList<>();
    private ResourceLocation lootTableId;

    LootTable(LootContextParamSet paramSet) {
        this.paramSet = paramSet;
    }

    public static Builder m_79147_() {
        return new Builder();
    }

    public LootContextParamSet m_79122_() {
        return paramSet;
    }

    public void setLootTableId(ResourceLocation id) {
        this.lootTableId = id;
    }

    /** One roll: each pool's items, then every global loot modifier (Forge); a context naming no table names this one. */
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        if (context.getQueriedLootTableId() == null) context.setQueriedLootTableId(lootTableId);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (LootPool pool : pools) pool.addRandomItems(loot, context);
        for (IGlobalLootModifier modifier : context.m_78952_().m_7654_().getLootModifierManager().getAllLootMods()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    public LootPool getPool(String name) {
        for (LootPool pool : pools) if (name.equals(pool.getName())) return pool;
        return null;
    }

    public void addPool(LootPool pool) {
        // No frozen check and no same-instance check here; Forge also rejects changes to a frozen
        // table and the same pool object added twice.
        if (pool.getName() != null && getPool(pool.getName()) != null) {
            throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
        }
        pools.add(pool);
    }

    public List<LootPool> pools() {
        return pools;
    }

    public static class Builder {
        private LootContextParamSet paramSet = LootContextParamSets.ALL_PARAMS;
        private final List<LootPool> pools = new ArrayList<>();

        /** setParamSet */
        public Builder m_79165_(LootContextParamSet paramSet) {
            this.paramSet = paramSet;
            return this;
        }

        public LootTable m_79167_() {
            LootTable table = new LootTable(paramSet);
            pools.forEach(table::addPool);
            return table;
        }
    }
}
