// Stand-in for the host API type net.minecraft.world.item.enchantment.EnchantmentHelper: reads and writes enchantments in stack tags ({id, lvl} lists).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** storeEnchantment: {id: "ns:path", lvl: short}. */
    public static CompoundTag m_182443_(ResourceLocation id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(id));
        tag.m_128376_("lvl", (short) level);
        return tag;
    }

    /** setEnchantmentLevel */
    public static void m_182440_(CompoundTag entry, int level) {
        entry.m_128376_("lvl", (short) level);
    }

    /** getEnchantmentLevel(entry): clamped to 0..255. */
    public static int m_182438_(CompoundTag entry) {
        return Mth.m_14045_(entry.m_128451_("lvl"), 0, 255);
    }

    /** getEnchantmentId(entry) */
    public static ResourceLocation m_182446_(CompoundTag entry) {
        return ResourceLocation.m_135820_(entry.m_128461_("id"));
    }

    /** getEnchantmentId(enchantment) */
    public static ResourceLocation m_182432_(Enchantment enchantment) {
        return BuiltInRegistries.ENCHANTMENT.m_7981_(enchantment);
    }

    /** getItemEnchantmentLevel: the level in the stack's "Enchantments" list, 0 when absent. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        // Reads the stack's tag list directly. Forge's version of this method asks the stack for
        // the level, so an item that overrides its enchantment level is not honoured in this stub.
        if (stack.m_41619_()) return 0;
        ResourceLocation id = m_182432_(enchantment);
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation entryId = m_182446_(entry);
            if (entryId != null && entryId.equals(id)) return m_182438_(entry);
        }
        return 0;
    }

    /** getEnchantments: a book's stored ones, else the stack's; unknown ids are skipped. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        ListTag list = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_();
        return m_44882_(list);
    }

    /** deserializeEnchantments */
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = m_182446_(entry);
            Enchantment enchantment = id == null ? null : BuiltInRegistries.ENCHANTMENT.m_7745_(id);
            if (enchantment != null) map.put(enchantment, m_182438_(entry));
        }
        return map;
    }

    /** setEnchantments: replaces the stack's list (a book gets them added to its stored ones). */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        boolean book = stack.m_150930_(Items.f_42690_);
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            Enchantment enchantment = e.getKey();
            if (enchantment == null) continue;
            int level = e.getValue();
            list.add(m_182443_(m_182432_(enchantment), level));
            if (book) EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchantment, level));
        }
        if (list.isEmpty()) stack.m_41749_("Enchantments");
        else if (!book) stack.m_41784_().m_128365_("Enchantments", list);
    }
}
