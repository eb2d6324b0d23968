/*
 * Runs once during client setup, queued with enqueueWork, walking every registered item and
 * testing eligibility with WeaponCoatings on a fresh default stack. Eligible items from the
 * minecraft namespace also get a colour handler, and every eligible item gets the coating
 * property. At render time that property returns 0 for WeaponRoster items and vanilla swords; for
 * anything else it hands the stack and a game time to WeaponCoatings.model.
 */
package com.er.client;

import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponRoster;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Registers the {@code er_animations:coating} item property for every coating-eligible item,
 *  and a tint for tint index 1 on eligible vanilla items that colours the death coating. */
public final class CoatingModelProperty {
    private CoatingModelProperty() {}

    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            for (Item item : ForgeRegistries.ITEMS) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
                if (id != null && "minecraft".equals(id.m_135827_())
                        && WeaponCoatings.eligible(new ItemStack(item))) {
                    // Only tint layer 1 of a death-coated stack is coloured 0xBCA2B8; returning -1
                    // leaves every other layer and coating kind untinted.
                    Minecraft.m_91087_().getItemColors().m_92689_(
                            (stack, tintIndex) -> tintIndex == 1 && WeaponCoatings.kind(stack) == WeaponCoatings.Kind.DEATH
                                    ? 0xBCA2B8 : -1, item);
                }
                if (WeaponCoatings.eligible(new ItemStack(item))) {
                    ItemProperties.register(item, new ResourceLocation("er_animations", "coating"),
                            (stack, level, entity, seed) -> {
                        // WeaponRoster items always report 0 here, whatever coating they carry.
                        if (WeaponRoster.get(stack.m_41720_()) != null) return 0f;
                        // vanilla swords do not use the coating model property
                        if (stack.m_41720_() instanceof SwordItem && "minecraft".equals(id.m_135827_())) return 0f;
                        // Game time is taken from the level if present, else from the holding
                        // entity's level; with neither, Long.MAX_VALUE is passed as the time.
                        long gameTime = level != null ? level.m_46467_()
                                : entity != null ? entity.m_9236_().m_46467_() : Long.MAX_VALUE;
                        return WeaponCoatings.model(stack, gameTime);
                    });
                }
            }
        });
    }
}
