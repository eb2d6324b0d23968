/*
 * Registers one enchantment for each WeaponProperty that WeaponEnhancements treats as ordinary,
 * using the property's id as the registry name. The static block fills the lookup map when the
 * class loads, so the entries are queued before register passes the deferred register to the bus.
 * The enchantment method returns null for properties that are not ordinary. Each enchantment keeps
 * its property, which decides whether levels above 1 are allowed and which other enhancements it
 * can combine with.
 */
package com.er.registry;

import com.er.weapon.EnhancementProjectile;
import com.er.weapon.WeaponEnhancements;
import com.er.weapon.WeaponProperty;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Weapon enhancement enchantments, one per ordinary {@link WeaponProperty}. */
public final class EREnchantments {
    private static final DeferredRegister<Enchantment> REGISTER =
        DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "er_animations");
    /**
     * This map only holds ordinary properties, which is why a lookup for any other property
     * returns null.
     */
    private static final Map<WeaponProperty, RegistryObject<Enchantment>> ENTRIES =
        new EnumMap<>(WeaponProperty.class);

    static {
        for (WeaponProperty property : WeaponProperty.values()) {
            if (WeaponEnhancements.ordinary(property)) {
                ENTRIES.put(property, REGISTER.register(property.id(),
                    () -> new Enhancement(property)));
            }
        }
    }

    private EREnchantments() {}

    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }

    public static Enchantment enchantment(WeaponProperty property) {
        RegistryObject<Enchantment> entry = ENTRIES.get(property);
        return entry == null ? null : entry.get();
    }

    private static final class Enhancement extends Enchantment {
        private final WeaponProperty property;

        Enhancement(WeaponProperty property) {
            super(Rarity.RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[] { EquipmentSlot.MAINHAND });
            this.property = property;
        }

        @Override
        public int m_6586_() {
            // Projectile enhancements return 255 here and all others return 1, which is why the
            // creative filter only has to handle levels above 1.
            return WeaponEnhancements.projectile(property) ? 255 : 1;
        }

        @Override
        public int m_6183_(int level) {
            // The value rises by 8 for each level: level 1 gives 12 and level 3 gives 28.
            return 12 + 8 * (level - 1);
        }

        @Override
        public int m_6175_(int level) {
            // This is always 25 above the previous method, so level 3 gives 53.
            return m_6183_(level) + 25;
        }

        @Override
        public boolean canApplyAtEnchantingTable(ItemStack stack) {
            // Axes are accepted in addition to the standard weapon check, and both kinds still
            // have to pass the projectile compatibility test for this property.
            return (super.canApplyAtEnchantingTable(stack)
                || stack.m_41720_() instanceof AxeItem)
                && EnhancementProjectile.compatible(stack, property);
        }

        // two projectile enhancements exclude each other
        @Override
        protected boolean m_5975_(Enchantment other) {
            // Any rejection made by the parent class is kept.
            if (!super.m_5975_(other)) {
                return false;
            }
            // Other enchantments are always compatible, and two enhancements clash only when both
            // of them are projectile ones.
            return !(other instanceof Enhancement enhancement)
                || (!WeaponEnhancements.projectile(property)
                || !WeaponEnhancements.projectile(enhancement.property));
        }
    }
}
