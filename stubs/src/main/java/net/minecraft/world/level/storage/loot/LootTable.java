// Stand-in for the host API type net.minecraft.world.level.storage.loot.LootTable: only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

/** A table of pools; Forge lets pools be looked up and added by name. */
public class LootTable {
    public static final LootTable f_79105_ = new LootTable(LootContextParamSets.ALL_PARAMS);

    private final LootContextParamSet paramSet;
    private final List<LootPool> pools = new ArrayList<>();

    LootTable(LootContextParamSet paramSet) {
        this.paramSet = paramSet;
    }

    public static Builder m_79147_() {
        return new Builder();
    }

    public LootContextParamSet m_79122_() {
        return paramSet;
    }

    public LootPool getPool(String name) {
        for (LootPool pool : pools) if (name.equals(pool.getName())) return pool;
        return null;
    }

    public void addPool(LootPool pool) {
        if (pool.getName() != null && getPool(pool.getName()) != null) {
            throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
        }
        pools.add(pool);
    }

    public List<LootPool> pools() {
        return pools;
    }

    /** getRandomItems: every pool rolled once into one list. */
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        for (LootPool pool : pools) pool.m_79053_(items::add, context);
        return items;
    }

    public static class Builder {
        private LootContextParamSet paramSet = LootContextParamSets.ALL_PARAMS;
        private final List<LootPool> pools = new ArrayList<>();

        public Builder m_79161_(LootPool.Builder pool) {
            pools.add(pool.m_79082_());
            return this;
        }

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
