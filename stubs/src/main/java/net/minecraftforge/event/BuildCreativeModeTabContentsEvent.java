// Stand-in for Forge's BuildCreativeModeTabContentsEvent: mods add to or remove from a tab's entries.
package net.minecraftforge.event;

import it.unimi.dsi.fastutil.Hash;

import java.util.Objects;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent, CreativeModeTab.Output {
    /** Stacks are the same entry when item and tag match, as the game's TYPE_AND_TAG set decides. */
    private static final Hash.Strategy<ItemStack> TYPE_AND_TAG = new Hash.Strategy<>() {
        @Override
        public int hashCode(ItemStack stack) {
            return stack == null ? 0 : 31 * System.identityHashCode(stack.m_41720_()) + Objects.hashCode(stack.m_41783_());
        }

        @Override
        public boolean equals(ItemStack a, ItemStack b) {
            if (a == b) return true;
            if (a == null || b == null) return false;
            return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_());
        }
    };

    /**
     * The tab is stored but has no getter here; Forge's event returns it from getTab.
     */
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    private final CreativeModeTab.ItemDisplayParameters parameters;
    private final MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey,
                                             CreativeModeTab.ItemDisplayParameters parameters) {
        this.tab = tab;
        this.tabKey = tabKey;
        this.parameters = parameters;
        // A stack added again with another visibility is shown in both the parent and the search tab.
        this.entries = new MutableHashedLinkedMap<>(TYPE_AND_TAG, (stack, old, added) ->
                old == added ? old : CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public boolean hasPermissions() {
        return parameters.hasPermissions();
    }

    public MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> getEntries() {
        return entries;
    }

    @Override
    public void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        entries.put(stack, visibility);
    }
}
