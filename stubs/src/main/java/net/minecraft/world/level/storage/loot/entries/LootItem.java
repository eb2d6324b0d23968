// Stand-in for the host API type net.minecraft.world.level.storage.loot.entries.LootItem: only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/** An entry yielding one stack of one item. */
public class LootItem extends LootPoolEntryContainer {
    private final Item item;

    LootItem(Item item) {
        this.item = item;
    }

    /**
     * No weight, quality, conditions or functions here, unlike the game's entry builder.
     */
    public static Builder m_79579_(ItemLike item) {
        return new Builder(item.m_5456_());
    }

    public Item item() {
        return item;
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final Item item;

        Builder(Item item) {
            this.item = item;
        }

        @Override
        public LootPoolEntryContainer m_7512_() {
            return new LootItem(item);
        }
    }
}
