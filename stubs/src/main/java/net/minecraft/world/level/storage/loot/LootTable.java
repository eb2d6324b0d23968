// Stand-in for the host API type net.minecraft.world.level.storage.loot.LootTable: only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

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

    public static class Builder {
        private LootContextParamSet paramSet = LootContextParamSets.ALL_PARAMS;
        private final List<LootPool> pools = new ArrayList<>();

        public LootTable m_79167_() {
            LootTable table = new LootTable(paramSet);
            pools.forEach(table::addPool);
            return table;
        }
    }
}
