// Stand-in for the host API type net.minecraft.world.level.storage.loot.LootPool: only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** A pool: its (Forge) name, rolls, conditions, and entries picked one per roll. */
public class LootPool {
    private final String name;
    private final NumberProvider rolls;
    private final List<LootItemCondition> conditions;
    private final List<LootPoolEntryContainer> entries;

    LootPool(String name, NumberProvider rolls, List<LootItemCondition> conditions, List<LootPoolEntryContainer> entries) {
        this.name = name;
        this.rolls = rolls;
        this.conditions = List.copyOf(conditions);
        this.entries = List.copyOf(entries);
    }

    public static Builder m_79043_() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public List<LootItemCondition> conditions() {
        return conditions;
    }

    public List<LootPoolEntryContainer> entries() {
        return entries;
    }

    /** When every condition passes, each roll adds one entry picked at random. */
    public void addRandomItems(List<ItemStack> loot, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return;
        }
        if (entries.isEmpty()) return;
        // Rolls come only from the rolls provider here; the game also adds bonus rolls scaled by
        // the context's luck.
        for (int roll = rolls.getInt(context); roll > 0; roll--) {
            // Picks uniformly among all entries and yields only LootItem ones; the game weights
            // entries by weight and quality and skips entries whose conditions fail.
            if (entries.get(context.m_230907_().m_188503_(entries.size())) instanceof LootItem entry) {
                loot.add(new ItemStack(entry.item()));
            }
        }
    }

    public static class Builder {
        private String name;
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.m_6409_());
            return this;
        }

        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.m_7512_());
            return this;
        }

        public LootPool m_79082_() {
            return new LootPool(name, rolls, conditions, entries);
        }
    }
}
