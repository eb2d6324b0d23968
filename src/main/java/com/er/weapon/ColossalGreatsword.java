/*
 * Decides whether a weapon counts as colossal and which blade reach it uses along the swing axis.
 * Both lookups ask WeaponRoster first; a roster family settles colossal status, and a roster reach
 * becomes a Reach cached per item. Items missing from the roster fall back to TABLE, which is
 * matched by the item or its base item with the first matching entry winning. A Reach is stored as
 * guard and tip positions, and its centre and half-length include MARGIN past each end.
 */
package com.er.weapon;

import com.er.registry.ERItems;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

/** Colossal weapon detection and per-weapon blade reaches along the swing axis. */
public final class ColossalGreatsword {
    private ColossalGreatsword() {
    }

    private static final double HELD_CLOSER = 0.05641;

    /** Extra length added past each end of a reach. */
    private static final double MARGIN = 0.05;

    public static final int SEGMENTS = 4;

    /** A reach given by its guard and tip positions along the swing axis; MARGIN is added past each end. */
    public record Reach(String name, double guardZ, double tipZ) {
        /**
         * With GENERIC (guard 0.38241, tip -2.32559), halfLength is (0.43241 + 2.37559) / 2 =
         * 1.404 and centerZ is (0.43241 - 2.37559) / 2 = -0.97159.
         */
        public double halfLength() { return (guardZ + MARGIN - (tipZ - MARGIN)) / 2.0; }
        public double centerZ() { return (guardZ + MARGIN + (tipZ - MARGIN)) / 2.0; }
    }

    /**
     * Tips are negative, so the blade extends toward -Z from the guard.
     */
    public static final Reach GENERIC = new Reach("generic", 0.38241, -2.32559);
    public static final Reach FULL_DIAGONAL = new Reach("full_diagonal", 0.32541000000000003, -2.83359);
    public static final Reach TACHI = new Reach("tachi", 0.38241, -2.77659);
    public static final Reach TACHI_SHORT = new Reach("tachi_short", 0.26941, -2.66359);
    /**
     * These reaches reuse an earlier guard and change only the tip.
     */
    public static final Reach LEGENDARY_FULL = new Reach("legendary_full", FULL_DIAGONAL.guardZ(), -3.00626278);
    public static final Reach MORGOTT = new Reach("morgott", TACHI.guardZ(), -2.37016487);
    public static final Reach RADAHN = new Reach("radahn", TACHI.guardZ(), -2.20083237);
    public static final Reach MALENIA = new Reach("malenia", 0.0, -2.29135299);

    public static final List<Reach> REACHES = List.of(GENERIC, FULL_DIAGONAL, TACHI, TACHI_SHORT, LEGENDARY_FULL, MORGOTT, RADAHN, MALENIA);

    /**
     * The supplier defers reading the ERItems field until lookup time. The two-argument form marks
     * the entry as colossal.
     */
    private record Entry(Supplier<RegistryObject<Item>> item, Reach reach, boolean colossal) {
        Entry(Supplier<RegistryObject<Item>> item, Reach reach) { this(item, reach, true); }
        Item get() {
            RegistryObject<Item> obj = item.get();
            return obj == null ? null : obj.get();
        }
    }

    /** Weapons with a measured reach; entries marked false have a reach but are not colossal. */
    private static final List<Entry> TABLE = List.of(
            new Entry(() -> ERItems.ASTORA_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.TROLL_KNIGHTS_COLOSSAL_SWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.WATCHDOGS_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.ZWEIHANDER, FULL_DIAGONAL),
            new Entry(() -> ERItems.MALIKETHS_BLACK_BLADE, LEGENDARY_FULL),
            new Entry(() -> ERItems.MORGOTTS_CURSED_SWORD, MORGOTT, false),
            new Entry(() -> ERItems.HAND_OF_MALENIA, MALENIA, false),
            new Entry(() -> ERItems.DISMOUNTER, TACHI, false),
            new Entry(() -> ERItems.BLOODHOUNDS_FANG, TACHI, false),
            new Entry(() -> ERItems.HEFTY_SCIMITAR, TACHI_SHORT, false),
            new Entry(() -> ERItems.GREATAXE, TACHI, false),
            new Entry(() -> ERItems.BRICK_HAMMER, TACHI, false));

    /** Colossal by its roster family, or otherwise by the table. */
    public static boolean is(ItemStack stack) {
        return stack != null && !stack.m_41619_() && is(stack.m_41720_());
    }

    public static boolean is(Item item) {
        WeaponRoster.Definition definition = WeaponRoster.get(item);
        // A roster entry decides the result by its family alone, even if TABLE lists the same
        // item.
        if (definition != null) {
            return definition.family().equals("colossal_greatsword") || definition.family().equals("colossal_weapon");
        }
        Entry entry = entryOf(item);
        return entry != null && entry.colossal();
    }

    /** The weapon's own reach, or null if none is known. */
    public static Reach reachOf(ItemStack stack) {
        return stack != null && !stack.m_41619_() ? reachOf(stack.m_41720_()) : null;
    }

    /** Roster reaches, cached per item. */
    private static final Map<Item, Reach> ROSTER_REACHES = new ConcurrentHashMap<>();

    public static Reach reachOf(Item item) {
        WeaponRoster.Definition definition = WeaponRoster.get(item);
        if (definition != null) {
            // A roster reach runs from guard 0 to tip -reach. For reach 2.5, halfLength is (0.05 +
            // 2.55) / 2 = 1.3 and centerZ is -1.25. computeIfAbsent builds it once per item.
            return ROSTER_REACHES.computeIfAbsent(item, ignored -> new Reach(
                    definition.runtimeId(), 0.0, -definition.reach()));
        }
        Entry entry = entryOf(item);
        return entry == null ? null : entry.reach();
    }

    /** Finds the table entry matching the item or its base item. */
    private static Entry entryOf(Item item) {
        if (item == null) return null;
        var base = ERItems.baseOf(item);
        for (Entry entry : TABLE) {
            Item blade = entry.get();
            // Matching the base item as well lets variants inherit the entry of the weapon they
            // derive from.
            if (blade != null && (item == blade || base == blade)) return entry;
        }
        return null;
    }
}
