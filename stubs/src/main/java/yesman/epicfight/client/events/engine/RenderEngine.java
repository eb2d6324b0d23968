// Stand-in for the host API type yesman.epicfight.client.events.engine.RenderEngine: the item renderers the mod looks up.
package yesman.epicfight.client.events.engine;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

/** Epic Fight's renderers; here only the held-item renderer of each item. */
public class RenderEngine {
    private final Map<Item, RenderItemBase> itemRenderers = new HashMap<>();

    /** The stack's item renderer, or null when its item has none. */
    public RenderItemBase getItemRenderer(ItemStack stack) {
        return this.itemRenderers.get(stack.m_41720_());
    }
}
