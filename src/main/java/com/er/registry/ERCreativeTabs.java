/*
 * Builds the contents of the er_animations weapons tab and filters enchanted books across the
 * creative tabs. The weapons tab groups every weapon in ERItems.ALL_WEAPONS by its roster family,
 * then lists each family's base weapons followed by their visible skins, and puts all shields
 * last. The register method must be given the mod bus so that the tab exists and the book filter
 * runs. The filter removes enhancement books above level 1 from every tab and adds level-1 books
 * to one chosen tab.
 */
package com.er.registry;

import com.er.weapon.ElementalRoster;
import com.er.weapon.WeaponEnhancements;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponRoster;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Creative-mode tabs: the {@code er_animations:weapons} tab lists the weapons grouped by family, their
 * skins, and the shields. Also filters the enhancement enchanted books shown in the creative tabs.
 */
public final class ERCreativeTabs {

    private ERCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "er_animations");

    public static final RegistryObject<CreativeModeTab> WEAPONS = TABS.register("weapons", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.er_animations.weapons"))
                    .m_257737_(() -> new ItemStack((ItemLike) ERItems.DARK_MOON_GREATSWORD.get()))
                    .m_257501_((params, output) -> {
                        // A LinkedHashMap keeps the families in the order in which their first
                        // weapon appears in ALL_WEAPONS, so the tab order follows the weapon list.
                        Map<String, List<RegistryObject<Item>>> byFamily = new LinkedHashMap<>();
                        for (RegistryObject<Item> weapon : ERItems.ALL_WEAPONS) {
                            WeaponRoster.Definition definition = WeaponRoster.get(weapon.get());
                            // Weapons that have no roster definition all share one group keyed by
                            // the empty string instead of being dropped.
                            String family = definition == null ? "" : definition.family();
                            byFamily.computeIfAbsent(family, ignored -> new ArrayList<>()).add(weapon);
                        }
                        // per family: the base weapons, then their skins grouped by WeaponProperty order;
                        // retired skins are hidden, as are skins of unforgeable properties unless retained
                        for (List<RegistryObject<Item>> ordered : byFamily.values()) {
                            // Base weapons come first, so every skin appears after all the plain
                            // weapons of its family.
                            ordered.forEach(weapon -> output.m_246326_(weapon.get()));
                            // The property loop is outside the weapon loop, so skins are grouped
                            // by property rather than by weapon. For weapons A and B and
                            // properties P1 and P2, the order is A-P1, B-P1, A-P2, B-P2.
                            for (WeaponProperty property : WeaponProperty.values()) {
                                for (RegistryObject<Item> weapon : ordered) {
                                    Map<WeaponProperty, RegistryObject<Item>> skins =
                                            ERItems.SKINNED.get(weapon);
                                    // Weapons without any skins contribute nothing to the skin
                                    // pass.
                                    if (skins == null) {
                                        continue;
                                    }
                                    RegistryObject<Item> skin = skins.get(property);
                                    // A skin is shown only when it is not retired and its property
                                    // is either forgeable or the skin is explicitly retained.
                                    if (skin != null && !ElementalRoster.isRetired(skin.get())
                                            && (property.availableForForging()
                                            || ElementalRoster.isRetained(skin.get()))) {
                                        output.m_246326_(skin.get());
                                    }
                                }
                            }
                        }
                        // Shields are added after every family, outside the grouping.
                        ERItems.SHIELDS.forEach(shield -> output.m_246326_(shield.get()));
                    })
                    .m_257652_());

    /**
     * Registers the tabs and a lowest-priority listener that filters enhancement enchanted books
     * out of the creative tab contents.
     */
    public static void register(IEventBus modBus) {
        TABS.register(modBus);
        // The lowest priority makes this listener run after the other listeners have added their
        // entries, so books added by those listeners are filtered as well.
        modBus.addListener(EventPriority.LOWEST,
                ERCreativeTabs::filterEnchantmentBooks);
    }

    /**
     * True for an enchanted book that carries one of this mod's ordinary enhancements above level 1.
     */
    public static boolean hiddenEnchantmentBook(ItemStack stack) {
        if (!stack.m_150930_(Items.f_42690_)) {
            return false;
        }
        for (Map.Entry<Enchantment, Integer> entry :
            EnchantmentHelper.m_44831_(stack).entrySet()) {
            // Books at level 1 or lower are always kept, so this check only affects higher-level
            // books.
            if (entry.getValue() <= 1) {
                continue;
            }
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(entry.getKey());
            // Only enchantments in the er_animations namespace are mapped to a property through
            // their path. An unregistered enchantment yields a null key and is skipped.
            WeaponProperty property = id == null || !id.m_135827_().equals("er_animations")
                ? null : WeaponProperty.byId(id.m_135815_());
            if (property != null && WeaponEnhancements.ordinary(property)) {
                return true;
            }
        }
        return false;
    }

    private static void filterEnchantmentBooks(BuildCreativeModeTabContentsEvent event) {
        // Matching entries are collected first and removed afterwards, so the entry map is not
        // changed while it is being iterated.
        ArrayList<ItemStack> hidden = new ArrayList<>();
        for (Map.Entry<ItemStack, CreativeModeTab.TabVisibility> entry : event.getEntries()) {
            if (hiddenEnchantmentBook(entry.getKey())) {
                hidden.add(entry.getKey());
            }
        }
        hidden.forEach(event.getEntries()::remove);

        // only this tab gets a level-1 book for each ordinary enhancement
        if (!event.getTabKey().equals(CreativeModeTabs.f_256968_)) {
            return;
        }
        for (WeaponProperty property : WeaponProperty.values()) {
            if (!WeaponEnhancements.ordinary(property)) {
                continue;
            }
            Enchantment enchantment =
                EREnchantments.enchantment(property);
            // A property without a registered enchantment gets no book.
            if (enchantment == null) {
                continue;
            }
            ItemStack book = EnchantedBookItem.m_41161_(
                new EnchantmentInstance(enchantment, 1));
            // The book is visible both in this tab and in search.
            event.getEntries().put(book, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }
}
