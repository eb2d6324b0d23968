// Stand-in for Forge's ForgeHooks: the creative-tab hook the game's tab building goes through.
package net.minecraftforge.common;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModLoader;

public class ForgeHooks {
    /**
     * Runs the tab's own generator into the event, lets every mod bus change the entries, then
     * hands the entries to the game's output in order.
     */
    public static void onCreativeModeTabBuildContents(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey,
                                                      CreativeModeTab.DisplayItemsGenerator originalGenerator,
                                                      CreativeModeTab.ItemDisplayParameters params,
                                                      CreativeModeTab.Output output) {
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab, tabKey, params);
        originalGenerator.m_257865_(params, event);
        ModLoader.get().postEvent(event);
        for (Map.Entry<ItemStack, CreativeModeTab.TabVisibility> entry : event.getEntries()) {
            output.m_246267_(entry.getKey(), entry.getValue());
        }
    }
}
