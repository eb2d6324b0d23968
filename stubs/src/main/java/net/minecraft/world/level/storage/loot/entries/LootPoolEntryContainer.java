// Stand-in for the host API type net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer: only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

/**
 * Entries carry no conditions here, unlike the game's.
 */
public abstract class LootPoolEntryContainer {
    public abstract static class Builder<T extends Builder<T>> {
        public abstract LootPoolEntryContainer m_7512_();
    }
}
