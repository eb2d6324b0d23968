// Stand-in for the host API type net.minecraft.world.item.CreativeModeTabs: the vanilla tabs the mod names, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public final class CreativeModeTabs {
    /** COMBAT */
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");
    /** INGREDIENTS */
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("ingredients");

    static {
        register(f_256797_, CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.combat"))
                .m_257737_(() -> new ItemStack(Items.f_42411_))
                .m_257501_((parameters, output) -> {
                    // Only three items, where the game's combat tab lists every weapon and armour
                    // piece.
                    output.m_246326_(Items.f_42411_);
                    output.m_246326_(Items.f_42717_);
                    output.m_246326_(Items.f_42412_);
                }).m_257652_());
        // Vanilla lists every enchantment's book: the top level here, every level in search.
        register(f_256968_, CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.ingredients"))
                .m_257737_(() -> new ItemStack(Items.f_42416_))
                .m_257501_((parameters, output) -> {
                    for (Enchantment e : BuiltInRegistries.ENCHANTMENT) {
                        output.m_246267_(EnchantedBookItem.m_41161_(new EnchantmentInstance(e, e.m_6586_())), CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
                    }
                    for (Enchantment e : BuiltInRegistries.ENCHANTMENT) {
                        for (int level = e.m_44702_(); level <= e.m_6586_(); level++) {
                            output.m_246267_(EnchantedBookItem.m_41161_(new EnchantmentInstance(e, level)), CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY);
                        }
                    }
                }).m_257652_());
    }

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String id) {
        return ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation(id));
    }

    private static void register(ResourceKey<CreativeModeTab> key, CreativeModeTab tab) {
        Registry.m_122965_(BuiltInRegistries.CREATIVE_MODE_TAB, key.m_135782_(), tab);
    }
}
