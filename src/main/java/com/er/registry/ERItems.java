/*
 * Declares the mod's items as static fields and queues each one on a single Forge
 * DeferredRegister. Fields initialize top to bottom when the class loads. Each weapon factory
 * turns its numbers into damage and speed modifiers, stores a supplier on ITEMS and appends the
 * registry object to ALL_WEAPONS, while the items themselves are built only when Forge later runs
 * those suppliers. register(bus) compares the queued weapon names with WeaponRoster and attaches
 * ITEMS to the bus only if they match. SKINNED links base weapons to per-property variants:
 * findSkin reads it forward, and baseOf first asks ReversibleWeapons, then reads a reverse index
 * built from SKINNED during class initialization.
 */
package com.er.registry;

import com.er.item.ERShieldItem;
import com.er.item.KatanaItem;
import com.er.item.LegendaryGreatswordItem;
import com.er.item.PerfumerBottleItem;
import com.er.item.PropertyGreatswordItem;
import com.er.item.SkinnedGreatswordItem;
import com.er.item.SkinnedKatanaItem;
import com.er.weapon.ElementalRoster;
import com.er.weapon.ReversibleWeapons;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponRoster;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.ForgeTier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ERItems {
    /**
     * Every entry in this class goes through this one register under the er_animations namespace.
     * Adding to it only queues a name and a supplier; the suppliers run when Forge fires the item
     * registry event, which requires register(bus) to have attached ITEMS first, so calling get()
     * on any field here is only meaningful after that.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "er_animations");

    /**
     * ForgeTier arguments in order: harvest level 4, 4096 uses, mining speed 9.0, attack damage
     * bonus 9.0 and enchantability 15, then a block tag and a lazily supplied repair ingredient of
     * one vanilla item. The offset of 10 that assembledWeapon and legendaryTyped subtract equals
     * this 9.0 bonus plus 1.
     */
    public static final Tier GREATSWORD_TIER = new ForgeTier(
            4, 4096, 9.0F, 9.0F, 15,
            BlockTags.f_144284_,
            () -> Ingredient.m_43929_(Items.f_42418_));
    /**
     * Same level, mining speed, enchantability, tag and repair item as GREATSWORD_TIER, but with
     * 3072 uses and an attack damage bonus of 7.0 instead of 9.0.
     */
    public static final Tier KATANA_TIER = new ForgeTier(
            4, 3072, 9.0F, 7.0F, 15,
            BlockTags.f_144284_,
            () -> Ingredient.m_43929_(Items.f_42418_));

    /**
     * Filled during class initialization by every weapon factory. It is declared before the first
     * factory call, because static fields initialize in source order and a later declaration would
     * still be null when the first weapon field's initializer appends to it.
     */
    public static final List<RegistryObject<Item>> ALL_WEAPONS = new ArrayList<>();

    /**
     * Plain weapon with a damage modifier of 0 at GREATSWORD_ATTACK_SPEED, e.g. claymore.
     */
    private static RegistryObject<Item> common(String name) {
        return common(name, 0);
    }
    private static RegistryObject<Item> common(String name, int traitDamage) {
        return common(name, traitDamage, GREATSWORD_ATTACK_SPEED);
    }
    /**
     * Unlike assembledWeapon, traitDamage and attackSpeed reach PropertyGreatswordItem unchanged,
     * as modifiers rather than shown values. For example, common("claymore") yields modifier 0 and
     * speed -3.0, the same pair assembledWeapon would compute from a shown damage of 10 and speed
     * of 1.0F.
     */
    private static RegistryObject<Item> common(String name, int traitDamage, float attackSpeed) {
        // Only the supplier is stored here; the item and a fresh Item.Properties are created
        // later, when the registry event runs it.
        RegistryObject<Item> obj = ITEMS.register(name, () -> new PropertyGreatswordItem(
                GREATSWORD_TIER, traitDamage, attackSpeed, new Item.Properties()));
        // This append is what makes register() count the name against WeaponRoster; anything
        // registered on ITEMS without it stays outside that check.
        ALL_WEAPONS.add(obj);
        return obj;
    }

    /**
     * A compile-time constant, so its value is inlined and does not depend on being declared after
     * common().
     */
    private static final float GREATSWORD_ATTACK_SPEED = -3.0F;

    /**
     * Each initializer calls a factory during class initialization, so the order of these lines is
     * the order in which names are queued on ITEMS and appended to ALL_WEAPONS.
     */
    public static final RegistryObject<Item> LORDSWORNS_GREATSWORD = common("lordsworns_greatsword");

    public static final RegistryObject<Item> KNIGHTS_GREATSWORD = common("knights_greatsword");
    public static final RegistryObject<Item> BANISHED_KNIGHTS_GREATSWORD = common("banished_knights_greatsword");
    /**
     * The -1 goes straight through as the damage modifier, one below claymore's 0; the speed stays
     * at GREATSWORD_ATTACK_SPEED.
     */
    public static final RegistryObject<Item> BASTARD_SWORD = common("bastard_sword", -1);
    public static final RegistryObject<Item> CLAYMORE = common("claymore");
    public static final RegistryObject<Item> FLAMBERGE = common("flamberge", -1);

    /**
     * Colossal weapons use -3.1, 0.1 below GREATSWORD_ATTACK_SPEED. Like that value it is a
     * compile-time constant, and it is declared before its first use.
     */
    private static final float COLOSSAL_ATTACK_SPEED = -3.1F;

    /**
     * The second argument is a raw modifier, so the colossal greatswords range from -1 to 1 while
     * all share the -3.1 speed.
     */
    public static final RegistryObject<Item> ASTORA_COLOSSAL_GREATSWORD = common("astora_colossal_greatsword", -1, COLOSSAL_ATTACK_SPEED);
    public static final RegistryObject<Item> CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD = common("cathedral_knight_colossal_greatsword", 0, COLOSSAL_ATTACK_SPEED);
    public static final RegistryObject<Item> LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD = common("lothric_knight_colossal_greatsword", 0, COLOSSAL_ATTACK_SPEED);
    /**
     * Mixes factory styles inside the colossal group: legendaryTyped takes a shown damage, so 12
     * becomes a modifier of 2, while the speed -3.1 is passed as is.
     */
    public static final RegistryObject<Item> TROLL_KNIGHTS_COLOSSAL_SWORD =
            legendaryTyped("troll_knights_colossal_sword", UniquePower.LIGHTLESS_VOID, 12, COLOSSAL_ATTACK_SPEED);
    public static final RegistryObject<Item> WATCHDOGS_COLOSSAL_GREATSWORD = common("watchdogs_colossal_greatsword", 1, COLOSSAL_ATTACK_SPEED);
    public static final RegistryObject<Item> ZWEIHANDER = common("zweihander", -1, COLOSSAL_ATTACK_SPEED);

    public static final RegistryObject<Item> DISMOUNTER = common("dismounter");
    /**
     * Shown damage 11 becomes modifier 1, paired with the -3.0 greatsword speed.
     */
    public static final RegistryObject<Item> BLOODHOUNDS_FANG = legendaryTyped(
            "bloodhounds_fang", UniquePower.DYNASTY, 11, GREATSWORD_ATTACK_SPEED);
    /**
     * Modifier 1 at -3.0 speed, the same pair that legendary() gives by default, but built as a
     * PropertyGreatswordItem without a UniquePower.
     */
    public static final RegistryObject<Item> HEFTY_SCIMITAR = common("hefty_scimitar", 1);

    /**
     * A KatanaItem on KATANA_TIER with modifier -1 and speed -2.4, rather than a greatsword on
     * GREATSWORD_TIER.
     */
    public static final RegistryObject<Item> UCHIGATANA = katana("uchigatana");

    /**
     * The damage and speed are fixed, so every weapon made here gets modifier -1 and speed -2.4
     * whatever its name.
     */
    private static RegistryObject<Item> katana(String name) {
        RegistryObject<Item> obj = ITEMS.register(name, () -> new KatanaItem(
                KATANA_TIER, -1, -2.4F, new Item.Properties()));
        ALL_WEAPONS.add(obj);
        return obj;
    }

    public static final RegistryObject<Item> LONG_SWORD = sword("long_sword");
    public static final RegistryObject<Item> LOTHRIC_KNIGHT_SWORD = sword("lothric_knight_sword");

    /**
     * Same KatanaItem class and KATANA_TIER as katana(), but with modifier 0 instead of -1 at the
     * same -2.4 speed.
     */
    private static RegistryObject<Item> sword(String name) {
        RegistryObject<Item> obj = ITEMS.register(name, () -> new KatanaItem(
                KATANA_TIER, 0, -2.4F, new Item.Properties()));
        ALL_WEAPONS.add(obj);
        return obj;
    }

    /**
     * GREATAXE passes -3.0 literally, which equals GREATSWORD_ATTACK_SPEED. BRICK_HAMMER pairs
     * modifier 1 with the colossal -3.1.
     */
    public static final RegistryObject<Item> GREATAXE = heavyWeapon("greataxe", 0, -3.0F);
    public static final RegistryObject<Item> BRICK_HAMMER = heavyWeapon("brick_hammer", 1, COLOSSAL_ATTACK_SPEED);

    /**
     * A pass-through to common(): the speed it takes is already an offset such as -3.0, not an
     * absolute speed like the one assembledWeapon takes.
     */
    private static RegistryObject<Item> heavyWeapon(String name, int traitDamage, float attackSpeed) {
        return common(name, traitDamage, attackSpeed);
    }

    /**
     * Shown damage 13 becomes modifier 3 at colossal speed. The next three pass 9 (modifier -1) or
     * 7 (modifier -3).
     */
    public static final RegistryObject<Item> MALIKETHS_BLACK_BLADE =
            legendaryTyped("malikeths_black_blade", UniquePower.MALIKETH, 13, COLOSSAL_ATTACK_SPEED);
    public static final RegistryObject<Item> MORGOTTS_CURSED_SWORD =
            legendaryTyped("morgotts_cursed_sword", UniquePower.MORGOTT, 9, GREATSWORD_ATTACK_SPEED);
    public static final RegistryObject<Item> DEATHS_POKER =
            legendaryTyped("deaths_poker", UniquePower.DEATH_POKER, 9, GREATSWORD_ATTACK_SPEED);
    /**
     * The -2.4 offset corresponds to an absolute 1.6 in assembledWeapon terms, the fastest speed
     * in this group.
     */
    public static final RegistryObject<Item> HAND_OF_MALENIA =
            legendaryTyped("hand_of_malenia", UniquePower.MALENIA, 7, -2.4F);

    /**
     * legendary() fixes the speed at GREATSWORD_ATTACK_SPEED and defaults the modifier to 1, so
     * these five share modifier 1 at -3.0 and differ only in their UniquePower.
     */
    public static final RegistryObject<Item> DARK_MOON_GREATSWORD = legendary("dark_moon_greatsword", UniquePower.DARK_MOON);
    public static final RegistryObject<Item> GOLDEN_ORDER_GREATSWORD = legendary("golden_order_greatsword", UniquePower.GOLDEN_ORDER);
    public static final RegistryObject<Item> GREATSWORD_OF_SOLITUDE = legendary("greatsword_of_solitude", UniquePower.SOLITUDE);
    public static final RegistryObject<Item> ORDOVISS_GREATSWORD = legendary("ordoviss_greatsword", UniquePower.CRUCIBLE);
    public static final RegistryObject<Item> BLASPHEMOUS_BLADE = legendary("blasphemous_blade", UniquePower.BLASPHEMOUS);

    /**
     * Overrides legendary()'s default modifier of 1 with -1.
     */
    public static final RegistryObject<Item> MOONKNIGHT_GREATSWORD = legendary("moonknight_greatsword", UniquePower.MOONKNIGHT, -1);

    /**
     * A plain Item registered directly on ITEMS. It is not appended to ALL_WEAPONS, so
     * WeaponRoster need not list it for register() to pass.
     */
    public static final RegistryObject<Item> MOONKNIGHT_SPECTRAL = ITEMS.register("moonknight_greatsword_spectral",
            () -> new Item(new Item.Properties()));

    /**
     * Also a plain Item outside ALL_WEAPONS, so it is exempt from the roster check like the
     * spectral item above.
     */
    public static final RegistryObject<Item> KATANA_SHEATH = ITEMS.register("katana_sheath",
            () -> new Item(new Item.Properties()));

    private static RegistryObject<Item> legendary(String name, UniquePower power) {
        return legendary(name, power, 1);
    }

    /**
     * Takes traitDamage as a raw modifier, while legendaryTyped takes a shown damage and subtracts
     * 10. For example, legendary(name, power, 1) builds the same item as legendaryTyped(name,
     * power, 11, GREATSWORD_ATTACK_SPEED).
     */
    private static RegistryObject<Item> legendary(String name, UniquePower power, int traitDamage) {
        RegistryObject<Item> obj = ITEMS.register(name, () -> new LegendaryGreatswordItem(
                GREATSWORD_TIER, traitDamage, GREATSWORD_ATTACK_SPEED, new Item.Properties(), power));
        ALL_WEAPONS.add(obj);
        return obj;
    }

    /**
     * Builds a PerfumerBottleItem from GREATSWORD_TIER and a WeaponProperty, with no damage or
     * speed arguments. It still joins ALL_WEAPONS, so the roster must list each bottle's name.
     */
    private static RegistryObject<Item> perfume(String name, WeaponProperty property) {
        RegistryObject<Item> obj = ITEMS.register(name, () -> new PerfumerBottleItem(
                GREATSWORD_TIER, new Item.Properties(), property));
        ALL_WEAPONS.add(obj);
        return obj;
    }

    /**
     * Turns shown values into modifiers: 10 is subtracted from damage and 4.0 from speed. For
     * example, armaments_dagger (7, 2.0F) becomes modifier -3 and speed -2.0, and greatsword (12,
     * 0.9F) becomes 2 and -3.1, the same pair that legendaryTyped gets from radahns_greatsword
     * (12, -3.1F).
     */
    private static RegistryObject<Item> assembledWeapon(String name, int damage, float speed) {
        RegistryObject<Item> obj = ITEMS.register(name, () -> new PropertyGreatswordItem(
                GREATSWORD_TIER, damage - 10, speed - 4.0F, new Item.Properties()));
        ALL_WEAPONS.add(obj);
        return obj;
    }

    private static RegistryObject<Item> rosterKatana(String name, int damage, float speed) {
        RegistryObject<Item> obj = ITEMS.register(name, () -> new KatanaItem(
                KATANA_TIER, damage - 8, speed - 4.0F, new Item.Properties()));
        ALL_WEAPONS.add(obj);
        return obj;
    }

    /**
     * Subtracts 10 from the shown damage but passes the speed unchanged, so callers must give the
     * speed as an offset. For example, falx (8, -2.4F) ends with modifier -2 and speed -2.4,
     * exactly what assembledWeapon gives falchion (8, 1.6F). The power, including null, goes
     * straight to the constructor.
     */
    private static RegistryObject<Item> legendaryTyped(
            String name, UniquePower power, int shownDamage, float speed) {
        RegistryObject<Item> item = ITEMS.register(name, () -> new LegendaryGreatswordItem(GREATSWORD_TIER,
                shownDamage - 10, speed, new Item.Properties(), power));
        ALL_WEAPONS.add(item);
        return item;
    }

    /**
     * Maps a base weapon's registry object to its variants, one per WeaponProperty, in an EnumMap
     * keyed by property. findSkin reads it from base to variant, and skinBaseIndex inverts it once
     * for baseOf.
     */
    public static final Map<RegistryObject<Item>, Map<WeaponProperty, RegistryObject<Item>>> SKINNED =
            new HashMap<>();
    /**
     * Flat list of the variants that are also stored in SKINNED. The skin helpers add to this list
     * and not to ALL_WEAPONS, so variants fall outside the roster check in register().
     */
    public static final List<RegistryObject<Item>> SKINNED_WEAPONS = new ArrayList<>();

    private static void swordSkin(RegistryObject<Item> base, WeaponProperty prop, String id) {
        RegistryObject<Item> obj = ITEMS.register(id, () -> new SkinnedKatanaItem(
                KATANA_TIER, 0, -2.4F,
                new Item.Properties().m_41497_(
                ElementalRoster.isUnique(id) ? Rarity.EPIC : Rarity.COMMON), prop));
        SKINNED.computeIfAbsent(base, k -> new EnumMap<WeaponProperty, RegistryObject<Item>>(
                WeaponProperty.class)).put(prop, obj);
        SKINNED_WEAPONS.add(obj);
    }

    private static void katanaSkin(WeaponProperty prop, String id) {
        RegistryObject<Item> obj = ITEMS.register(id, () -> new SkinnedKatanaItem(
                KATANA_TIER, -1, -2.4F,
                new Item.Properties().m_41497_(
                ElementalRoster.isUnique(id) ? Rarity.EPIC : Rarity.COMMON), prop));
        SKINNED.computeIfAbsent(UCHIGATANA, k -> new EnumMap<WeaponProperty, RegistryObject<Item>>(
                WeaponProperty.class)).put(prop, obj);
        SKINNED_WEAPONS.add(obj);
    }

    private static void skin(RegistryObject<Item> base, WeaponProperty prop, String id) {
        skin(base, prop, id, GREATSWORD_ATTACK_SPEED);
    }

    private static void colossalSkin(RegistryObject<Item> base, WeaponProperty prop, String id) {
        skin(base, prop, id, COLOSSAL_ATTACK_SPEED);
    }

    private static void skin(RegistryObject<Item> base, WeaponProperty prop, String id, float attackSpeed) {
        RegistryObject<Item> obj = ITEMS.register(id, () -> new SkinnedGreatswordItem(
                GREATSWORD_TIER, 0, attackSpeed,
                new Item.Properties().m_41497_(
                ElementalRoster.isUnique(id) ? Rarity.EPIC : Rarity.COMMON), prop));
        SKINNED.computeIfAbsent(base, k -> new EnumMap<WeaponProperty, RegistryObject<Item>>(
                WeaponProperty.class)).put(prop, obj);
        SKINNED_WEAPONS.add(obj);
    }

    /**
     * Linear scan in which each key is resolved with get() and compared to base by identity, so
     * this needs item registration to have run. The first matching base ends the search. If that
     * base has no variant for prop, or prop is null (EnumMap.get returns null for a null key), the
     * result is null; null is also returned when no key matches.
     */
    public static Item findSkin(Item base, WeaponProperty prop) {
        for (Map.Entry<RegistryObject<Item>, Map<WeaponProperty, RegistryObject<Item>>> e : SKINNED.entrySet()) {
            if (e.getKey().get() == base) {
                RegistryObject<Item> obj = e.getValue().get(prop);
                return obj == null ? null : obj.get();
            }
        }
        return null;
    }

    public static Item baseOf(Item item) {
        // A grip mapping from ReversibleWeapons takes precedence over a skin mapping. It is
        // consulted before the null check below, so it receives a null item as is.
        Item gripBase = ReversibleWeapons.baseOf(item);
        if (gripBase != null) return gripBase;
        if (item == null) return null;
        // An item without a registry key skips the index and yields null.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        Supplier<Item> base = id == null ? null : BASE_BY_SKIN_ID.get(id);
        // The index stores the base's registry object as a Supplier, so the base Item is resolved
        // only at this point, not when the index was built.
        return base == null ? null : base.get();
    }

    /**
     * A compile-time constant, so shield() and any other class reading it get the value inlined;
     * changing it means rebuilding those readers.
     */
    public static final boolean SHIELDS_ENABLED = false;

    public static final List<RegistryObject<Item>> SHIELDS = new ArrayList<>();

    /**
     * Per-material values passed to shield() as its durability argument; the crest, heater and
     * tower shields reuse IRON_SHIELD.
     */
    private static final int WOOD_SHIELD = 336;
    private static final int COPPER_SHIELD = 480;
    private static final int IRON_SHIELD = 640;
    private static final int BLACKSTEEL_SHIELD = 960;
    private static final int STONE_SHIELD = 800;

    /**
     * Each shield call runs during class initialization like the weapons. The repair item is
     * wrapped in a Supplier so that it is read only when a shield item is actually built.
     */
    public static final RegistryObject<Item> WOOD_LIGHT_SHIELD = shield("wood_light_shield", WOOD_SHIELD, () -> Items.f_42647_);
    public static final RegistryObject<Item> WOOD_MEDIUM_SHIELD = shield("wood_medium_shield", WOOD_SHIELD, () -> Items.f_42647_);
    public static final RegistryObject<Item> WOOD_GREAT_SHIELD = shield("wood_great_shield", WOOD_SHIELD, () -> Items.f_42647_);
    public static final RegistryObject<Item> WOOD_COLOSSAL_SHIELD = shield("wood_colossal_shield", WOOD_SHIELD, () -> Items.f_42647_);
    public static final RegistryObject<Item> IRON_LIGHT_SHIELD = shield("iron_light_shield", IRON_SHIELD, () -> Items.f_42416_);
    public static final RegistryObject<Item> IRON_MEDIUM_SHIELD = shield("iron_medium_shield", IRON_SHIELD, () -> Items.f_42416_);
    public static final RegistryObject<Item> IRON_GREAT_SHIELD = shield("iron_great_shield", IRON_SHIELD, () -> Items.f_42416_);
    public static final RegistryObject<Item> IRON_COLOSSAL_SHIELD = shield("iron_colossal_shield", IRON_SHIELD, () -> Items.f_42416_);
    public static final RegistryObject<Item> COPPER_LIGHT_SHIELD = shield("copper_light_shield", COPPER_SHIELD, () -> Items.f_151052_);
    public static final RegistryObject<Item> COPPER_MEDIUM_SHIELD = shield("copper_medium_shield", COPPER_SHIELD, () -> Items.f_151052_);
    public static final RegistryObject<Item> COPPER_GREAT_SHIELD = shield("copper_great_shield", COPPER_SHIELD, () -> Items.f_151052_);
    public static final RegistryObject<Item> COPPER_COLOSSAL_SHIELD = shield("copper_colossal_shield", COPPER_SHIELD, () -> Items.f_151052_);
    public static final RegistryObject<Item> BLACKSTEEL_LIGHT_SHIELD = shield("blacksteel_light_shield", BLACKSTEEL_SHIELD, () -> Items.f_42418_);
    public static final RegistryObject<Item> BLACKSTEEL_MEDIUM_SHIELD = shield("blacksteel_medium_shield", BLACKSTEEL_SHIELD, () -> Items.f_42418_);
    public static final RegistryObject<Item> BLACKSTEEL_GREAT_SHIELD = shield("blacksteel_great_shield", BLACKSTEEL_SHIELD, () -> Items.f_42418_);
    public static final RegistryObject<Item> BLACKSTEEL_COLOSSAL_SHIELD = shield("blacksteel_colossal_shield", BLACKSTEEL_SHIELD, () -> Items.f_42418_);
    public static final RegistryObject<Item> BLUE_CREST_HEATER_SHIELD = shield("blue_crest_heater_shield", IRON_SHIELD, () -> Items.f_42416_);
    public static final RegistryObject<Item> RED_CREST_HEATER_SHIELD = shield("red_crest_heater_shield", IRON_SHIELD, () -> Items.f_42416_);
    public static final RegistryObject<Item> EAGLE_HEATER_SHIELD = shield("eagle_heater_shield", IRON_SHIELD, () -> Items.f_42416_);
    public static final RegistryObject<Item> SWORD_TOWER_SHIELD = shield("sword_tower_shield", IRON_SHIELD, () -> Items.f_42416_);
    public static final RegistryObject<Item> FINGERPRINT_STONE_SHIELD = shield("fingerprint_stone_shield", STONE_SHIELD, () -> Items.f_41905_);

    // Shields are switched off: nothing is registered and every shield field stays null.
    private static RegistryObject<Item> shield(String id, int durability, Supplier<Item> repair) {
        // Because the flag is false, the ITEMS.register call below is not reached and no shield
        // name is queued. Even when registered, the result is not added to ALL_WEAPONS, so shields
        // stay outside the roster check in register().
        if (!SHIELDS_ENABLED) return null;
        // The repair ingredient is built from the supplied item each time its own supplier runs.
        return ITEMS.register(id, () -> new ERShieldItem(
                new Item.Properties().m_41503_(durability),
                () -> Ingredient.m_43929_(new ItemLike[]{repair.get()})));
    }

    /**
     * No instances: all state here is static and set up during class initialization.
     */
    private ERItems() {
    }

    /**
     * Initialized after SKINNED, which is declared above, so skinBaseIndex sees a non-null map. It
     * captures only what SKINNED holds at this point of class initialization.
     */
    private static final Map<ResourceLocation, Supplier<Item>> BASE_BY_SKIN_ID = skinBaseIndex();

    /**
     * Inverts SKINNED into a map from skin ID to base. The stored value is the base's
     * RegistryObject, which is itself a Supplier<Item>, so no base Item has to exist while the
     * index is built.
     */
    private static Map<ResourceLocation, Supplier<Item>> skinBaseIndex() {
        Map<ResourceLocation, Supplier<Item>> result = new HashMap<>();
        for (Map.Entry<RegistryObject<Item>, Map<WeaponProperty, RegistryObject<Item>>> entry : SKINNED.entrySet()) {
            for (RegistryObject<Item> skin : entry.getValue().values()) {
                result.put(skin.getId(), entry.getKey());
            }
        }
        // Map.copyOf returns an unmodifiable copy, so entries put into SKINNED after this point
        // are not reachable through baseOf, and callers cannot change the index.
        return Map.copyOf(result);
    }

    /**
     * From here on most weapons pass shown values. assembledWeapon takes an absolute speed such as
     * 2.0F, while legendaryTyped takes an offset such as -2.4F; passing the wrong kind shifts a
     * weapon's speed by 4.0.
     */
    public static final RegistryObject<Item> ARMAMENTS_DAGGER =
            assembledWeapon("armaments_dagger", 7, 2.0F);
    public static final RegistryObject<Item> ARMAMENTS_RAPIER =
            assembledWeapon("armaments_rapier", 7, 1.8F);
    public static final RegistryObject<Item> ARMAMENTS_GREAT_EPEE =
            assembledWeapon("armaments_great_epee", 9, 1.2F);
    public static final RegistryObject<Item> ARMAMENTS_MILADY =
            assembledWeapon("armaments_milady", 9, 1.2F);
    public static final RegistryObject<Item> ARMAMENTS_GREAT_KATANA =
            assembledWeapon("armaments_great_katana", 10, 1.0F);
    public static final RegistryObject<Item> ARMAMENTS_MACE =
            assembledWeapon("armaments_mace", 10, 1.2F);
    public static final RegistryObject<Item> ARMAMENTS_GIANT_CRUSHER =
            assembledWeapon("armaments_giant_crusher", 12, 0.85F);
    public static final RegistryObject<Item> SHORT_SPEAR =
            assembledWeapon("short_spear", 8, 1.6F);
    public static final RegistryObject<Item> IRON_SPEAR =
            assembledWeapon("iron_spear", 8, 1.6F);
    /**
     * Shown damage 9 becomes modifier -1 at speed -2.4, which is 1.6 in assembledWeapon terms.
     */
    public static final RegistryObject<Item> CROSS_NAGINATA =
            legendaryTyped("cross_naginata", UniquePower.SOLITUDE, 9, -2.4F);
    public static final RegistryObject<Item> PIKE =
            assembledWeapon("pike", 8, 1.6F);
    public static final RegistryObject<Item> ARMAMENTS_MESSMER_SOLDIER_SPEAR =
            assembledWeapon("armaments_messmer_soldier_spear", 11, 1.0F);
    public static final RegistryObject<Item> GUARDIANS_SWORDSPEAR =
            assembledWeapon("guardians_swordspear", 11, 1.0F);
    public static final RegistryObject<Item> ARMAMENTS_SCYTHE =
            assembledWeapon("armaments_scythe", 12, 1.0F);
    public static final RegistryObject<Item> ARMAMENTS_SWORD_OF_NIGHT_AND_FLAME =
            legendaryTyped("armaments_sword_of_night_and_flame", UniquePower.NIGHT_AND_FLAME, 8, -2.4F);
    public static final RegistryObject<Item> ARMAMENTS_SWORD_OF_NIGHT =
            legendaryTyped("armaments_sword_of_night", UniquePower.LIGHTLESS_VOID, 8, -2.4F);
    /**
     * An alias, not a registration: it is the same RegistryObject as BANISHED_KNIGHTS_GREATSWORD,
     * so no second name is queued and ALL_WEAPONS holds that object only once.
     */
    public static final RegistryObject<Item> ARMAMENTS_BANISHED_KNIGHT_GREATSWORD =
            BANISHED_KNIGHTS_GREATSWORD;

    /**
     * UniquePower values repeat across weapons here, but each call still registers its own item
     * under its own name.
     */
    public static final RegistryObject<Item> REGALIA_OF_EOCHAID =
            legendaryTyped("regalia_of_eochaid", UniquePower.HOUSE_MARAIS, 8, -2.4F);
    public static final RegistryObject<Item> SWORD_OF_LIGHT =
            legendaryTyped("sword_of_light", UniquePower.GOLDEN_ORDER, 8, -2.4F);
    public static final RegistryObject<Item> ALABASTER_LORDS_SWORD =
            legendaryTyped("alabaster_lords_sword", UniquePower.RADAHN, 10, -3.0F);
    public static final RegistryObject<Item> SACRED_RELIC_SWORD =
            legendaryTyped("sacred_relic_sword", UniquePower.GOLDEN_ORDER, 10, -3.0F);
    public static final RegistryObject<Item> MARAIS_EXECUTIONERS_SWORD =
            legendaryTyped("marais_executioners_sword", UniquePower.HOUSE_MARAIS, 10, -3.0F);
    /**
     * One of the plain entries in this block: shown 11 and 1.0F become modifier 1 and speed -3.0.
     */
    public static final RegistryObject<Item> LEONTIELS_GREATSWORD =
            assembledWeapon("leontiels_greatsword", 11, 1.0F);
    public static final RegistryObject<Item> ONYX_BLADE =
            legendaryTyped("onyx_blade", UniquePower.DESPAIR, 10, -3.0F);
    public static final RegistryObject<Item> MOONLIGHT_GREATSWORD =
            legendaryTyped("moonlight_greatsword", UniquePower.GOLDEN_ORDER, 10, -3.0F);
    public static final RegistryObject<Item> FIRELINK_GREATSWORD =
            legendaryTyped("firelink_greatsword", UniquePower.MAGMA_WYRM, 10, -3.0F);
    public static final RegistryObject<Item> GODSLAYERS_GREATSWORD =
            legendaryTyped("godslayers_greatsword", UniquePower.MAGMA_WYRM, 12, -3.1F);
    public static final RegistryObject<Item> FIRE_KNIGHTS_GREATSWORD =
            legendaryTyped("fire_knights_greatsword", UniquePower.MAGMA_WYRM, 12, -3.1F);

    /**
     * 7 and 1.8F become modifier -3 and speed -2.2.
     */
    public static final RegistryObject<Item> ESTOC =
            assembledWeapon("estoc", 7, 1.8F);
    public static final RegistryObject<Item> CLEANROT_KNIGHTS_SWORD =
            assembledWeapon("cleanrot_knights_sword", 7, 1.8F);
    /**
     * An offset of -2.8 is 1.2 in assembledWeapon terms, so bloody_helice (9, -2.8F) matches
     * godskin_stitcher (9, 1.2F) below: modifier -1 and speed -2.8.
     */
    public static final RegistryObject<Item> BLOODY_HELICE =
            legendaryTyped("bloody_helice", UniquePower.DYNASTY, 9, -2.8F);
    public static final RegistryObject<Item> DRAGON_KINGS_CRAGBLADE =
            legendaryTyped("dragon_kings_cragblade", UniquePower.DRAKE_LORD, 9, -2.8F);
    public static final RegistryObject<Item> GODSKIN_STITCHER =
            assembledWeapon("godskin_stitcher", 9, 1.2F);
    public static final RegistryObject<Item> FALCHION =
            assembledWeapon("falchion", 8, 1.6F);
    public static final RegistryObject<Item> FALX =
            legendaryTyped("falx", UniquePower.DYNASTY, 8, -2.4F);
    public static final RegistryObject<Item> GROSSMESSER =
            assembledWeapon("grossmesser", 8, 1.6F);
    public static final RegistryObject<Item> SCIMITAR =
            assembledWeapon("scimitar", 8, 1.6F);
    public static final RegistryObject<Item> WING_OF_ASTEL =
            legendaryTyped("wing_of_astel", UniquePower.RADAHN, 8, -2.4F);
    public static final RegistryObject<Item> STAR_LINED_SWORD =
            legendaryTyped("star_lined_sword", UniquePower.SOLITUDE, 8, -2.4F);
    public static final RegistryObject<Item> RIVERS_OF_BLOOD =
            legendaryTyped("rivers_of_blood", UniquePower.DYNASTY, 8, -2.4F);
    public static final RegistryObject<Item> DRAGON_HUNTERS_GREAT_KATANA =
            legendaryTyped("dragon_hunters_great_katana", UniquePower.DRAKE_LORD, 10, -3.0F);
    public static final RegistryObject<Item> RAKSHASAS_GREAT_KATANA =
            legendaryTyped("rakshasas_great_katana", UniquePower.DYNASTY, 10, -3.0F);
    public static final RegistryObject<Item> LEDAS_SWORD =
            legendaryTyped("ledas_sword", UniquePower.GOLDEN_ORDER, 9, -2.8F);
    public static final RegistryObject<Item> HAND_AXE =
            assembledWeapon("hand_axe", 10, 1.2F);
    public static final RegistryObject<Item> HIGHLAND_AXE =
            assembledWeapon("highland_axe", 10, 1.2F);
    public static final RegistryObject<Item> ICERIND_HATCHET =
            legendaryTyped("icerind_hatchet", UniquePower.ROYAL, 10, -2.8F);
    public static final RegistryObject<Item> IRON_CLEAVER =
            assembledWeapon("iron_cleaver", 10, 1.2F);
    public static final RegistryObject<Item> EARTH_SEEKER =
            assembledWeapon("earth_seeker", 11, 1.0F);
    /**
     * 12 and 0.85F become modifier 2 and speed -3.15, slightly below the colossal -3.1.
     */
    public static final RegistryObject<Item> GREAT_STARS =
            assembledWeapon("great_stars", 12, 0.85F);
    public static final RegistryObject<Item> LARGE_CLUB =
            assembledWeapon("large_club", 12, 0.85F);
    public static final RegistryObject<Item> CRYSTAL_SPEAR =
            legendaryTyped("crystal_spear", UniquePower.LIGHTLESS_VOID, 9, -2.4F);
    public static final RegistryObject<Item> TREESPEAR =
            assembledWeapon("treespear", 11, 1.0F);
    public static final RegistryObject<Item> MOHGWYNTMS_SACRED_SPEAR =
            legendaryTyped("mohgwyntms_sacred_spear", UniquePower.DYNASTY, 11, -3.0F);
    public static final RegistryObject<Item> SPEAR_OF_THE_IMPALER =
            legendaryTyped("spear_of_the_impaler", UniquePower.MAGMA_WYRM, 11, -3.0F);
    public static final RegistryObject<Item> VYKETMS_WAR_SPEAR =
            legendaryTyped("vyketms_war_spear", UniquePower.FRENZIED_FLAME, 11, -3.0F);
    public static final RegistryObject<Item> BANISHED_KNIGHTS_HALBERD =
            assembledWeapon("banished_knights_halberd", 11, 1.0F);
    public static final RegistryObject<Item> GARGOYLES_BLACK_HALBERD =
            assembledWeapon("gargoyles_black_halberd", 11, 1.0F);
    public static final RegistryObject<Item> GLAIVE =
            assembledWeapon("glaive", 11, 1.0F);
    public static final RegistryObject<Item> GOLDEN_HALBERD =
            legendaryTyped("golden_halberd", UniquePower.GOLDEN_ORDER, 11, -3.0F);
    public static final RegistryObject<Item> NIGHTRIDER_GLAIVE =
            assembledWeapon("nightrider_glaive", 11, 1.0F);
    public static final RegistryObject<Item> GUNDYRS_HALBERD =
            legendaryTyped("gundyrs_halberd", UniquePower.SOLITUDE, 11, -3.0F);
    public static final RegistryObject<Item> SPLITLEAF_GREATSWORD =
            assembledWeapon("splitleaf_greatsword", 11, 1.0F);
    public static final RegistryObject<Item> PONTIFF_KNIGHT_GREAT_SCYTHE =
            legendaryTyped("pontiff_knight_great_scythe", UniquePower.ROYAL, 12, -3.0F);
    /**
     * Shown damage 6 is the lowest in this class and yields modifier -4, while the 1.8F speed
     * becomes -2.2.
     */
    public static final RegistryObject<Item> HOOKCLAWS =
            assembledWeapon("hookclaws", 6, 1.8F);
    public static final RegistryObject<Item> IRON_BALL =
            assembledWeapon("iron_ball", 6, 1.8F);
    public static final RegistryObject<Item> HANDWRAPS =
            assembledWeapon("handwraps", 6, 1.8F);
    public static final RegistryObject<Item> PATA =
            assembledWeapon("pata", 6, 1.8F);
    public static final RegistryObject<Item> TWINBLADE =
            assembledWeapon("twinblade", 8, 1.6F);

    /**
     * One bottle per listed WeaponProperty. Each is a separate registered weapon, so each counts
     * in the roster check.
     */
    public static final RegistryObject<Item> PERFUMER_BOTTLE_BLEEDING =
            perfume("perfumer_bottle_bleeding", WeaponProperty.BLOODY);
    public static final RegistryObject<Item> PERFUMER_BOTTLE_FROSTBITE =
            perfume("perfumer_bottle_frostbite", WeaponProperty.FROSTY);
    public static final RegistryObject<Item> PERFUMER_BOTTLE_POISON =
            perfume("perfumer_bottle_poison", WeaponProperty.POISONOUS);
    public static final RegistryObject<Item> PERFUMER_BOTTLE_FIRE =
            perfume("perfumer_bottle_fire", WeaponProperty.FIERY);
    public static final RegistryObject<Item> PERFUMER_BOTTLE_DARK =
            perfume("perfumer_bottle_dark", WeaponProperty.DARK);
    public static final RegistryObject<Item> PERFUMER_BOTTLE_LIGHTNING =
            perfume("perfumer_bottle_lightning", WeaponProperty.LIGHTNING);
    public static final RegistryObject<Item> PERFUMER_BOTTLE_MADNESS =
            perfume("perfumer_bottle_madness", WeaponProperty.FRENZY);
    public static final RegistryObject<Item> PERFUMER_BOTTLE_SLEEP =
            perfume("perfumer_bottle_sleep", WeaponProperty.VELVET);
    public static final RegistryObject<Item> PERFUMER_BOTTLE_DEATH =
            perfume("perfumer_bottle_death", WeaponProperty.DESTINED_DEATH);

    /**
     * Reversed entries are registered as their own items, with the same factory and numbers as
     * their forward counterparts; for example, falchion_reversed matches falchion at modifier -2
     * and speed -2.4.
     */
    public static final RegistryObject<Item> FALCHION_REVERSED =
            assembledWeapon("falchion_reversed", 8, 1.6F);
    public static final RegistryObject<Item> FALX_REVERSED =
            legendaryTyped("falx_reversed", UniquePower.DYNASTY, 8, -2.4F);
    public static final RegistryObject<Item> GROSSMESSER_REVERSED =
            assembledWeapon("grossmesser_reversed", 8, 1.6F);
    public static final RegistryObject<Item> SCIMITAR_REVERSED =
            assembledWeapon("scimitar_reversed", 8, 1.6F);
    public static final RegistryObject<Item> WING_OF_ASTEL_REVERSED =
            legendaryTyped("wing_of_astel_reversed", UniquePower.RADAHN, 8, -2.4F);
    public static final RegistryObject<Item> DANCERS_ENCHANTED_SWORDS =
            assembledWeapon("dancers_enchanted_swords", 8, 1.6F);
    public static final RegistryObject<Item> DANCERS_ENCHANTED_SWORDS_REVERSED =
            assembledWeapon("dancers_enchanted_swords_reversed", 8, 1.6F);
    /**
     * 10 and 1.0F give modifier 0 and speed -3.0, the same pair that common() gives a plain
     * greatsword.
     */
    public static final RegistryObject<Item> INSEPARABLE_SWORD =
            assembledWeapon("inseparable_sword", 10, 1.0F);
    public static final RegistryObject<Item> TWIN_PRINCES_GREATSWORD =
            assembledWeapon("twin_princes_greatsword", 10, 1.0F);
    public static final RegistryObject<Item> FRIEDES_GREAT_SCYTHE =
            assembledWeapon("friedes_great_scythe", 12, 1.0F);
    public static final RegistryObject<Item> ELEONORAS_POLEBLADE =
            assembledWeapon("eleonoras_poleblade", 8, 1.6F);

    /**
     * This block passes a null UniquePower to legendaryTyped, which hands it to
     * LegendaryGreatswordItem unchanged.
     */
    public static final RegistryObject<Item> AXE_OF_GODRICK =
            legendaryTyped("axe_of_godrick", null, 11, -3.0F);
    public static final RegistryObject<Item> BLACK_KNIFE =
            legendaryTyped("black_knife", null, 7, -2.0F);
    public static final RegistryObject<Item> BOLT_OF_GRANSAX =
            legendaryTyped("bolt_of_gransax", null, 8, -2.4F);
    public static final RegistryObject<Item> BROADSWORD =
            assembledWeapon("broadsword", 8, 1.6F);
    public static final RegistryObject<Item> BUTCHERING_KNIFE =
            assembledWeapon("butchering_knife", 11, 1.0F);
    public static final RegistryObject<Item> CARIAN_KNIGHTS_SWORD =
            legendaryTyped("carian_knights_sword", null, 8, -2.4F);
    public static final RegistryObject<Item> CRESCENT_MOON_AXE =
            assembledWeapon("crescent_moon_axe", 11, 1.0F);
	public static final RegistryObject<Item> DEATH_KNIGHTS_LONGHAFT_AXE =
			legendaryTyped("death_knights_longhaft_axe", null, 11, -3.0F);
    public static final RegistryObject<Item> DEATH_KNIGHTS_TWIN_AXES =
            legendaryTyped("death_knights_twin_axes", null, 10, -2.8F);
    public static final RegistryObject<Item> ECLIPSE_SHOTEL =
            legendaryTyped("eclipse_shotel", null, 8, -2.4F);
    public static final RegistryObject<Item> FROZEN_NEEDLE =
            legendaryTyped("frozen_needle", null, 7, -2.2F);
    public static final RegistryObject<Item> GARGOYLES_BLACKBLADE =
            legendaryTyped("gargoyles_blackblade", null, 10, -3.0F);
    public static final RegistryObject<Item> GARGOYLES_GREATSWORD =
            assembledWeapon("gargoyles_greatsword", 10, 1.0F);
    /**
     * 0.9F becomes -3.1, the colossal speed, with modifier 2.
     */
    public static final RegistryObject<Item> GREATSWORD =
            assembledWeapon("greatsword", 12, 0.9F);
    /**
     * radahns_greatsword and radahns_greatsword_lord are separate names with identical numbers:
     * modifier 2 and speed -3.1.
     */
    public static final RegistryObject<Item> RADAHNS_GREATSWORD =
            legendaryTyped("radahns_greatsword", null, 12, -3.1F);
    public static final RegistryObject<Item> RADAHNS_GREATSWORD_LORD =
            legendaryTyped("radahns_greatsword_lord", null, 12, -3.1F);
    public static final RegistryObject<Item> IRON_GREATSWORD =
            assembledWeapon("iron_greatsword", 10, 1.0F);
    public static final RegistryObject<Item> LAZULI_GLINTSTONE_SWORD =
            legendaryTyped("lazuli_glintstone_sword", null, 8, -2.4F);
    public static final RegistryObject<Item> LORIANS_GREATSWORD =
            legendaryTyped("lorians_greatsword", null, 12, -3.1F);
    public static final RegistryObject<Item> LOTHRICS_HOLY_SWORD =
            legendaryTyped("lothrics_holy_sword", null, 8, -2.4F);
    public static final RegistryObject<Item> MOONRITHYLLS_KNIGHT_SWORD =
            legendaryTyped("moonrithylls_knight_sword", null, 12, -3.1F);
    public static final RegistryObject<Item> NAGAKIBA =
            assembledWeapon("nagakiba", 8, 1.6F);
    public static final RegistryObject<Item> REDUVIA =
            legendaryTyped("reduvia", null, 7, -2.0F);
    public static final RegistryObject<Item> ROYAL_GREATSWORD =
            legendaryTyped("royal_greatsword", null, 12, -3.1F);
    public static final RegistryObject<Item> ARMAMENTS_SPEAR =
            assembledWeapon("armaments_spear", 8, 1.6F);
    public static final RegistryObject<Item> VELVET_SWORD_OF_ST_TRINA =
            legendaryTyped("velvet_sword_of_st_trina", null, 8, -2.4F);
    public static final RegistryObject<Item> WINGED_SCYTHE =
            legendaryTyped("winged_scythe", null, 12, -3.0F);
    public static final RegistryObject<Item> ECLIPSE_SHOTEL_REVERSED =
            legendaryTyped("eclipse_shotel_reversed", null, 8, -2.4F);
    public static final RegistryObject<Item> RINGED_KNIGHT_STRAIGHT_SWORD =
            legendaryTyped("ringed_knight_straight_sword", null, 8, -2.4F);

    /**
     * Calling this static method first completes ERItems' class initialization, so every factory
     * call above has run and ALL_WEAPONS is complete before the comparison starts.
     */
    public static void register(IEventBus bus) {
        // Names are compared as sets, so order is ignored and a name appended twice to ALL_WEAPONS
        // counts once.
        Set<String> registered = ALL_WEAPONS.stream().map(w -> w.getId().m_135815_())
                .collect(Collectors.toSet());
        Set<String> selected = WeaponRoster.all().stream()
                .map(WeaponRoster.Definition::runtimeId)
                .collect(Collectors.toSet());
        // On a mismatch nothing is attached to the bus. For example, a roster {a, b} and
        // registered {b, c} give missing=[a] and extra=[c]; the TreeSets sort both lists for the
        // message.
        if (!registered.equals(selected)) {
            var missing = new TreeSet<String>(selected);
            missing.removeAll(registered);
            var stale = new TreeSet<String>(registered);
            stale.removeAll(selected);
            throw new IllegalStateException("Weapon registrations differ from the"
                    + " selected roster; missing=" + missing + ", extra=" + stale);
        }
        // Attaching ITEMS is the last step, so the registry event builds items only after the
        // names have matched the roster.
        ITEMS.register(bus);
    }
}
