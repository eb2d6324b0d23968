/*
 * Keeps weapon coating state in item NBT under three compound keys. The coating key holds one of
 * three things: per-element manual deadlines with a single automatic slot, or the Onyx weapon-art
 * state that replaces them. A charged key holds one owner-bound coating, and a timed-art key holds
 * per-hand-side art deadlines. The apply methods and the timed-art method write state, tick prunes
 * expired entries and cycles the natural coating, and kinds, active, skinKind, model and the wake
 * lists read it back. Every deadline is compared with a caller-supplied tick count, and a deadline
 * counts as live only while now is below it.
 */
package com.er.weapon;

import com.er.entity.SlashPalette;
import com.er.item.LegendaryGreatswordItem;
import com.er.registry.ERItems;
import com.er.status.StatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.ForgeRegistries;

/** Timed elemental weapon coatings, charged coatings and weapon-art states kept in item NBT. */
public final class WeaponCoatings {
    /**
     * Life of a manual or automatic coating: 12 * 50 = 600 ticks, 30 seconds at Minecraft's 20
     * ticks per second.
     */
    public static final int DURATION = 12 * 50;
    /**
     * Gap between natural coating cycles: 2 * 60 * 20 = 2400 ticks, two minutes.
     */
    public static final int INTERVAL = 2 * 60 * 20;
    /**
     * Life of a charged coating: 300 ticks, 15 seconds.
     */
    public static final int CHARGED_DURATION = 15 * 20;
    private static final String TAG = "er_coating";
    private static final String CHARGED_TAG = "er_charged_coating";
    /**
     * Shared fallback returned by read when a key is absent, so every writer below copies what it
     * reads before changing it.
     */
    private static final CompoundTag EMPTY = new CompoundTag();
    /**
     * Registry paths compared with the base item's path, so variants of these bases are excluded
     * as well.
     */
    private static final Set<String> EXCLUDED_BASES = Set.of(
            "moonknight_greatsword_spectral", "katana_sheath", "black_knife");
    /**
     * Compound keyed by hand side ("left" or "right"), each mapping a Kind name to its expiry
     * tick.
     */
    private static final String ART_TAG = "er_timed_art_coatings";

    private WeaponCoatings() {
    }

    /**
     * Somber stacks are never eligible. Vanilla items qualify only as swords or axes. Items from
     * er_animations qualify if they are swords or their base path contains "spear", unless the
     * base is excluded. Items from any other namespace never qualify.
     */
    public static boolean eligible(ItemStack stack) {
        if (stack == null || stack.isEmpty() || somber(stack)) {
            return false;
        }
        Item item = stack.getItem();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null) {
            return false;
        }
        if ("minecraft".equals(id.getNamespace())) {
            return item instanceof SwordItem || item instanceof AxeItem;
        }
        if (!"er_animations".equals(id.getNamespace())) {
            return false;
        }
        Item base = ERItems.baseOf(item);
        // Items without a registered base are checked under their own id.
        ResourceLocation baseId = ForgeRegistries.ITEMS.getKey(base == null ? item : base);
        if (baseId == null) {
            return false;
        }
        return !EXCLUDED_BASES.contains(baseId.getPath())
                && (item instanceof SwordItem || baseId.getPath().contains("spear"));
    }

    /**
     * A roster definition decides on its own; unrostered stacks are somber only as legendary
     * greatswords.
     */
    public static boolean somber(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        WeaponRoster.Definition definition = WeaponRoster.get(stack.getItem());
        return definition != null ? definition.somber()
                : stack.getItem() instanceof LegendaryGreatswordItem;
    }


    private static CompoundTag read(ItemStack stack) {
        return read(stack, TAG);
    }

    /**
     * Returns the stack's own nested compound, not a copy, or the shared EMPTY when the key is
     * missing or is not a compound.
     */
    private static CompoundTag read(ItemStack stack, String key) {
        CompoundTag all = stack.getTag();
        return all != null && all.contains(key, Tag.TAG_COMPOUND) ? all.getCompound(key) : EMPTY;
    }

    private static void store(ItemStack stack, CompoundTag data) {
        store(stack, TAG, data);
    }

    /**
     * Replaces the whole compound under the key, so callers pass the complete new state.
     */
    private static void store(ItemStack stack, String key, CompoundTag data) {
        stack.getOrCreateTag().put(key, data);
    }

    private static void removeCharged(ItemStack stack) {
        stack.removeTagKey(CHARGED_TAG);
    }

    /**
     * Matches the Onyx blade itself and any variant whose base is the Onyx blade.
     */
    private static boolean isOnyx(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        Item item = stack.getItem();
        return item == ERItems.ONYX_BLADE.get() || ERItems.baseOf(item) == ERItems.ONYX_BLADE.get();
    }

    public static Kind kind(ItemStack stack) {
        // Long.MIN_VALUE sits below any stored deadline, so every stored entry reads as live here.
        return kind(stack, Long.MIN_VALUE);
    }

    /**
     * Sets returned by kinds iterate in declaration order, so the first constant wins: with FIRE
     * and HOLY both live, the result is FIRE.
     */
    public static Kind kind(ItemStack stack, long now) {
        Set<Kind> elements = kinds(stack, now);
        return elements.isEmpty() ? null : elements.iterator().next();
    }

    /** Wakes the weapon shows on its own: an upgraded projectile's wake if any, otherwise one
     * key per status buildup with the fiery wake placed first. */
    public static List<String> naturalVisualWakes(ItemStack stack) {
        return naturalVisualWakes(stack, InteractionHand.MAIN_HAND);
    }

    /**
     * A projectile short-circuits the status keys. The legendary projectile is tried first, then
     * the first Kind in declaration order whose ordinary property has an enhancement level above
     * zero. Without a projectile, the result is one key per positive status buildup,
     * de-duplicated.
     */
    public static List<String> naturalVisualWakes(ItemStack stack, InteractionHand hand) {
        if (stack == null || stack.isEmpty()) {
            return List.of();
        }
        EnhancementProjectile.Kind projectile = LegendaryEnhancements.projectileKind(stack);
        if (projectile == null) {
            for (EnhancementProjectile.Kind candidate : EnhancementProjectile.Kind.values()) {
                if (candidate.ordinary() != null
                        && WeaponEnhancements.level(stack, candidate.ordinary()) > 0) {
                    projectile = candidate;
                    break;
                }
            }
        }
        if (projectile != null) {
            return List.of(projectile.wake());
        }
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        BiConsumer<StatusType, Float> add = (status, amount) -> {
            // Zero or negative buildup contributes no wake.
            if (amount <= 0.0F) {
                return;
            }
            // The keys match the wake strings of the Kind constants for the same status, so they
            // de-duplicate against visualWakes.
            keys.add(switch (status) {
                case FIRE -> "fiery";
                case POISON -> "poisonous";
                case LIGHTNING -> "lightning";
                case FROSTBITE -> "frosty";
                case BLEEDING -> "bloody";
                case DARK -> "dark";
                case MADNESS -> "frenzy";
                case SLEEP -> "velvet";
                case DEATH -> "death";
            });
        };
        // Both sources feed one insertion-ordered set, so a status reported by both appears once,
        // at its first position.
        WeaponEnhancements.buildup(stack, add);
        LegendaryEnhancements.buildup(stack, hand, add);
        // For example, {poisonous, fiery} becomes [fiery, poisonous].
        if (keys.remove("fiery")) {
            ArrayList<String> ordered = new ArrayList<>();
            ordered.add("fiery");
            ordered.addAll(keys);
            return List.copyOf(ordered);
        }
        // Unrostered Glintstone and Occult weapons fall back to their property's wake.
        if (keys.isEmpty() && WeaponRoster.get(stack.getItem()) == null) {
            WeaponProperty property = WeaponProperties.get(stack);
            if (property == WeaponProperty.GLINTSTONE || property == WeaponProperty.OCCULT)
                keys.add(property.id());
        }
        return List.copyOf(keys);
    }

    /** The complete, ordered wake payload for one swing: natural wakes, applied coatings,
     * then the owner's charged coating. */
    public static List<String> swingWakes(ItemStack stack, UUID owner, long now) {
        return swingWakes(stack, owner, now, InteractionHand.MAIN_HAND);
    }

    /**
     * visualWakes already appends the natural wakes, so the set keeps them once in front. A null
     * owner skips the charged lookup.
     */
    public static List<String> swingWakes(
            ItemStack stack, UUID owner, long now, InteractionHand hand) {
        LinkedHashSet<String> keys = new LinkedHashSet<>(naturalVisualWakes(stack, hand));
        keys.addAll(visualWakes(stack, now, hand));
        Kind charged = owner == null ? null : chargedKind(stack, owner, now);
        if (charged != null) {
            keys.add(charged.wake);
        }
        return List.copyOf(keys);
    }

    /** Coatings add no rally strength. */
    public static double rallyStrength(ItemStack stack) {
        return 0.0D;
    }

    /** Status buildup of a coating, scaled by the weapon's property strength. */
    public static float buildup(Kind kind, ItemStack stack) {
        // For example, an elemental Kind with buildup 2 on a weapon with property strength 1.5
        // yields 3.0; GRAVITY, HOLY and MAGIC yield 0.
        return kind.buildup * CombatProperties.propertyStrength(stack);
    }

    /**
     * Returns 0, 0.5 or 1. Status kinds, and projectile kinds whose matching enhancement is
     * leveled, pass the gate. The result is then 1.0 when property strength exceeds 1, else 0.5.
     * For example, FIRE at strength 1.2 gives 1.0, and HOLY without a holy enhancement gives 0.
     */
    public static float damage(Kind kind, ItemStack stack) {
        boolean matchingProjectile = kind.projectile() != null && switch (kind) {
            case HOLY -> WeaponEnhancements.level(stack, WeaponProperty.HOLY) > 0;
            case MAGIC -> WeaponEnhancements.level(stack, WeaponProperty.MAGIC) > 0;
            case GRAVITY -> WeaponEnhancements.level(stack, WeaponProperty.GRAVITY) > 0;
            default -> false;
        };
        float base = kind.damage > 0.0F || matchingProjectile ? 0.5F : 0.0F;
        return base == 0.0F ? 0.0F
                : CombatProperties.propertyStrength(stack) > 1.0F ? 1.0F : 0.5F;
    }

    public static float flatDamage(ItemStack stack) {
        float total = 0.0F;
        // Uses Long.MIN_VALUE, so every stored coating and main-hand timed art is counted
        // regardless of its deadline.
        for (Kind kind : kinds(stack, Long.MIN_VALUE)) {
            total += damage(kind, stack);
        }
        return total;
    }

    /**
     * Checks presence only: stored element entries count even after their deadlines pass, until
     * tick prunes them.
     */
    public static boolean manual(ItemStack stack) {
        if (!eligible(stack)) {
            return false;
        }
        CompoundTag data = read(stack);
        return !data.getCompound("elements").isEmpty()
                || data.getBoolean("active") && !data.getBoolean("automatic");
    }

    public static boolean apply(ItemStack stack, String name, long now) {
        Kind kind = Kind.parse(name);
        // The upper bound keeps now + DURATION from overflowing.
        if (!eligible(stack) || kind == null || now < 0L || now > Long.MAX_VALUE - DURATION) {
            return false;
        }
        // Copied because read hands back the stack's live nested tag or the shared EMPTY.
        CompoundTag data = read(stack).copy();
        CompoundTag entries = data.getCompound("elements");
        if (data.getBoolean("active") && !data.getBoolean("automatic") && now < data.getLong("until")) {
            Kind old = Kind.parse(data.getString("kind"));
            if (old != null) { // Moves a live single-slot manual coating into the per-element entries.
                entries.putLong(old.name(), data.getLong("until"));
            }
        } // Each element independently times out from when it is applied.
        // Reapplying an element restarts its deadline. For example, now 1000 stores 1600 even if
        // an older entry ran later.
        entries.putLong(kind.name(), now + DURATION);
        data.put("elements", entries);
        // Turns off the single slot, so an automatic natural coating running now stops; a live
        // manual one was moved into the entries above.
        data.putBoolean("active", false);
        // Manual coatings do not disturb the natural coating's cadence.
        if (!data.contains("next")) {
            data.putLong("next", now + INTERVAL);
        }
        store(stack, data);
        return true;
    }

    /**
     * Replaces the whole charged compound, so a stack holds one charged coating and a new owner
     * overwrites the previous one.
     */
    public static boolean applyCharged(ItemStack stack, String element, UUID owner, long now) {
        Kind kind = Kind.parse(element);
        if (!eligible(stack) || kind == null || owner == null || now < 0L
                || now > Long.MAX_VALUE - CHARGED_DURATION) {
            return false;
        }
        CompoundTag data = new CompoundTag();
        data.putString("kind", kind.name());
        data.putUUID("owner", owner);
        data.putLong("until", now + CHARGED_DURATION);
        store(stack, CHARGED_TAG, data);
        return true;
    }

    public static Kind chargedKind(ItemStack stack, UUID owner, long now) {
        if (!eligible(stack) || owner == null) {
            return null;
        }
        CompoundTag data = read(stack, CHARGED_TAG);
        // Only the recorded owner sees the charged coating; any other UUID reads none.
        return data.hasUUID("owner") && owner.equals(data.getUUID("owner"))
                ? chargedKind(data, now) : null;
    }

    /**
     * Deadlines are exclusive: at now == until, the coating has already expired.
     */
    private static Kind chargedKind(CompoundTag data, long now) {
        return now < data.getLong("until") ? Kind.parse(data.getString("kind")) : null;
    }

    public static void clearCharged(ItemStack stack, UUID owner) {
        if (!eligible(stack) || owner == null) {
            return;
        }
        CompoundTag data = read(stack, CHARGED_TAG);
        // Only the recorded owner can clear; a mismatched UUID leaves the state alone.
        if (data.hasUUID("owner") && owner.equals(data.getUUID("owner"))) {
            removeCharged(stack);
        }
    }

    /** Coatings are not consumed on hit. */
    public static void consume(ItemStack stack) {
    }

    private static boolean artFireActive(ItemStack stack, long now) {
        // True only while the Onyx art state is live and of the fire kind.
        return artKind(stack, now) == Kind.FIRE;
    }

    /** Arms the Onyx blade's fixed-duration weapon art, stored in place of the coating state. */
    public static boolean applyWeaponArt(ItemStack stack, String school, long now, int durationTicks) {
        Kind kind = Kind.parse(school);
        // Only a duration of exactly 900 ticks is accepted. The state is written under the coating
        // key itself, discarding manual entries and the natural cycle's next tick.
        if (durationTicks != 45 * 20 || now < 0L || now > Long.MAX_VALUE - durationTicks
                || kind == null || !isOnyx(stack)) {
            return false;
        }
        store(stack, artState(kind, now + durationTicks));
        return true;
    }

    public static String wake(ItemStack stack) {
        return wake(stack, Long.MIN_VALUE);
    }

    /**
     * A live Onyx art wins. Otherwise, somber stacks show their natural wakes and other stacks
     * show the first applied wake, or null when nothing is applied.
     */
    public static String wake(ItemStack stack, long now) {
        Kind art = artKind(stack, now);
        if (art != null) {
            return art.wake;
        }
        List<String> keys = somber(stack) ? naturalVisualWakes(stack) : visualWakes(stack, now);
        return keys.isEmpty() ? null : keys.get(0);
    }

    private static Kind artKind(ItemStack stack, long now) {
        return isOnyx(stack) ? artKind(read(stack), now) : null;
    }

    /** Reads only the NBT keys of a weapon-art state, regardless of the item carrying it. */
    static Kind artKind(CompoundTag state, long now) {
        long until = artDeadline(state);
        // A missing deadline reads as 0 and counts as no art.
        if (until <= 0L || now >= until) {
            return null;
        }
        // The legacy fire-only state has no kind field and is read as fire.
        return !state.contains("onyxArtKind") && !state.contains("onyxArtUntil")
                ? Kind.FIRE : Kind.parse(state.getString("onyxArtKind"));
    }

    /**
     * Either new-format key selects onyxArtUntil; otherwise the legacy onyxFireUntil is used.
     */
    static long artDeadline(CompoundTag state) {
        return !state.contains("onyxArtKind") && !state.contains("onyxArtUntil")
                ? state.getLong("onyxFireUntil") : state.getLong("onyxArtUntil");
    }

    static CompoundTag artState(Kind kind, long until) {
        CompoundTag state = new CompoundTag();
        state.putString("onyxArtKind", kind.name());
        state.putLong("onyxArtUntil", until);
        return state;
    }

    /** Whether an eligible weapon may show a coated blade skin; axes only when listed. */
    public static boolean bladeSkinEligible(ItemStack stack) {
        if (!eligible(stack)) {
            return false;
        }
        WeaponRoster.Definition definition = WeaponRoster.get(stack.getItem());
        if (definition != null) {
            switch (definition.family()) {
                case "axe", "greataxe" -> {
                    return switch (definition.runtimeId()) {
                        case "highland_axe", "greataxe", "earth_seeker", "crescent_moon_axe",
                                "butchering_knife" -> true;
                        default -> false;
                    };
                }
                case "mace", "colossal_weapon" -> {
                    return false;
                }
                default -> {
                }
            }
        }
        return !(stack.getItem() instanceof AxeItem);
    }

    /** Wake of the weapon's natural property or legendary power, if it cycles a coating. */
    public static String naturalWake(ItemStack stack) {
        // Frenzy and velvet are rejected before the elemental check. Otherwise, an elemental
        // property supplies its id, then a legendary power supplies its wake key. The result
        // drives the automatic cycle in tick.
        WeaponProperty p = WeaponProperties.get(stack);
        if (p == WeaponProperty.FRENZY) {
            return null;
        }
        if (p == WeaponProperty.VELVET) {
            return null;
        }
        if (p != null && p.elemental()) {
            return p.id();
        }
        if (stack.getItem() instanceof LegendaryGreatswordItem weapon && weapon.power() != null) {
            return weapon.power().wakeKey();
        }
        return null;
    }

    private static boolean pairedArtBase(ItemStack stack) {
        // Paired bases are the only stacks that keep separate left and right timed-art entries.
        return stack != null && !stack.isEmpty() && (ReversibleWeapons.dancer(stack.getItem())
                || stack.getItem() == ERItems.MOONKNIGHT_GREATSWORD.get());
    }

    /** An empty off hand falls back to a paired main-hand weapon; other empty hands get nothing. */
    public static ItemStack artHandStack(LivingEntity owner, InteractionHand hand) {
        if (owner == null || hand == null) {
            return ItemStack.EMPTY;
        }
        ItemStack actual = owner.getItemInHand(hand);
        if (!actual.isEmpty()) {
            return actual;
        }
        // The main-hand item stands in only for an empty off hand, and only when it is a paired
        // base.
        return hand == InteractionHand.OFF_HAND && pairedArtBase(owner.getMainHandItem())
                ? owner.getMainHandItem() : ItemStack.EMPTY;
    }

    /**
     * Wider than eligible. As a fallback, any er_animations sword or axe qualifies, checked on its
     * own path rather than its base, with two paths excluded, and somber is not re-checked here.
     */
    private static boolean artEligible(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (eligible(stack)) {
            return true;
        } // Other mod swords and axes also take timed arts, apart from the listed shells.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.getItem());
        return id != null && "er_animations".equals(id.getNamespace())
                && !id.getPath().equals("moonknight_greatsword_spectral")
                && !id.getPath().equals("katana_sheath")
                && (stack.getItem() instanceof SwordItem || stack.getItem() instanceof AxeItem);
    }

    private static String artHandKey(ItemStack stack, InteractionHand hand) {
        // For example, a dancer weapon in the off hand uses "left", while an ordinary sword in
        // either hand uses "right".
        return pairedArtBase(stack) && hand == InteractionHand.OFF_HAND ? "left" : "right";
    }

    /** Timed weapon arts store their expiry per hand side; a reapplication keeps the later expiry. */
    public static boolean applyTimedWeaponArt(
            LivingEntity owner, InteractionHand hand, String school, long now, int durationTicks) {
        // Server side only: client calls change nothing.
        if (owner == null || owner.level().isClientSide || hand == null) {
            return false;
        }
        ItemStack stack = artHandStack(owner, hand);
        Kind kind = Kind.parse(school);
        // The && binds tighter than ||, so 900 ticks is accepted only on an Onyx stack, while 300
        // and 600 ticks are accepted on any art-eligible stack.
        if (!artEligible(stack) || kind == null || now < 0L || now > Long.MAX_VALUE - durationTicks
                || !(durationTicks == 15 * 20 || durationTicks == 30 * 20
                || durationTicks == 45 * 20 && isOnyx(stack))) {
            return false;
        }
        CompoundTag state = read(stack, ART_TAG).copy();
        String side = artHandKey(stack, hand);
        CompoundTag entries = state.getCompound(side);
        // For example, a stored 2000 with now 1500 and duration 300 (1800) keeps 2000.
        long until = Math.max(entries.getLong(kind.name()), now + durationTicks);
        entries.putLong(kind.name(), until);
        state.put(side, entries);
        store(stack, ART_TAG, state);
        return true;
    }

    /**
     * Reads only the side for the given hand and skips unknown names and expired entries; nothing
     * is pruned here.
     */
    private static Set<Kind> timedArtKinds(ItemStack stack, long now, InteractionHand hand) {
        if (stack == null || stack.isEmpty()) {
            return Set.of();
        }
        CompoundTag state = read(stack, ART_TAG);
        if (state.isEmpty() || !artEligible(stack)) {
            return Set.of();
        }
        CompoundTag entries = state.getCompound(artHandKey(stack, hand));
        EnumSet<Kind> found = EnumSet.noneOf(Kind.class);
        for (String name : entries.getAllKeys()) {
            Kind kind = Kind.parse(name);
            if (kind != null && now < entries.getLong(name)) {
                found.add(kind);
            }
        }
        return found;
    }

    private static void expireTimedArt(ItemStack stack, long now) {
        CompoundTag old = read(stack, ART_TAG);
        if (old.isEmpty()) {
            return;
        }
        boolean expired = false;
        // A read-only pass first, so a stack with nothing expired is never copied or rewritten.
        // The break leaves only the inner loop.
        for (String side : old.getAllKeys()) {
            CompoundTag entries = old.getCompound(side);
            for (String kind : entries.getAllKeys()) {
                if (now >= entries.getLong(kind)) {
                    expired = true;
                    break;
                }
            }
        }
        if (!expired) {
            return;
        }
        CompoundTag state = old.copy();
        // Key sets are copied so entries can be removed while iterating.
        for (String side : Set.copyOf(state.getAllKeys())) {
            CompoundTag entries = state.getCompound(side);
            for (String kind : Set.copyOf(entries.getAllKeys())) {
                if (now >= entries.getLong(kind)) {
                    entries.remove(kind);
                }
            }
            if (entries.isEmpty()) {
                state.remove(side);
            } else {
                state.put(side, entries);
            }
        }
        // Removes the key entirely once no side is left, rather than storing an empty compound.
        if (state.isEmpty()) {
            removeTimedArt(stack);
        } else {
            store(stack, ART_TAG, state);
        }
    }

    private static void removeTimedArt(ItemStack stack) {
        stack.removeTagKey(ART_TAG);
    }

    /** Blade skin from manual or charged coatings; stacks without a blade skin use the weapon art. */
    private static Kind legacySkinKind(ItemStack stack, long now) {
        // The coating key is read even on Onyx art stacks. The manual or automatic coating comes
        // first in declaration order. Otherwise, the charged coating is used without checking its
        // owner.
        if (!bladeSkinEligible(stack)) {
            return artKind(stack, now);
        }
        EnumSet<Kind> manual = kinds(read(stack), now);
        Kind kind = manual.isEmpty() ? null : manual.iterator().next();
        return kind != null ? kind : chargedKind(read(stack, CHARGED_TAG), now);
    }

    /**
     * Combines the single slot, when active and unexpired, with every unexpired element entry;
     * unparseable names are ignored.
     */
    private static EnumSet<Kind> kinds(CompoundTag data, long now) {
        EnumSet<Kind> out = EnumSet.noneOf(Kind.class);
        if (data.getBoolean("active") && now < data.getLong("until")) {
            Kind old = Kind.parse(data.getString("kind"));
            if (old != null) {
                out.add(old);
            }
        }
        CompoundTag entries = data.getCompound("elements");
        for (String name : entries.getAllKeys()) {
            Kind kind = Kind.parse(name);
            if (kind != null && now < entries.getLong(name)) {
                out.add(kind);
            }
        }
        return out;
    }

    public static Set<Kind> kinds(ItemStack stack, long now) {
        return kinds(stack, now, InteractionHand.MAIN_HAND);
    }

    public static Set<Kind> kinds(ItemStack stack, long now, InteractionHand hand) {
        Set<Kind> base;
        // Ineligible stacks can carry only the Onyx art in the coating key; eligible stacks read
        // coatings from it.
        if (!eligible(stack)) {
            Kind art = artKind(stack, now);
            base = art == null ? Set.of() : Set.of(art);
        } else {
            CompoundTag data = read(stack);
            base = data.isEmpty() ? Set.of() : Collections.unmodifiableSet(kinds(data, now));
        }
        Set<Kind> timed = timedArtKinds(stack, now, hand);
        // Timed arts for the hand's side are merged in. The result is always unmodifiable and
        // iterates in declaration order.
        if (timed.isEmpty()) {
            return base;
        }
        if (base.isEmpty()) {
            return Collections.unmodifiableSet(timed);
        }
        EnumSet<Kind> combined = EnumSet.copyOf(base);
        combined.addAll(timed);
        return Collections.unmodifiableSet(combined);
    }

    public static boolean active(ItemStack stack) {
        return active(stack, Long.MIN_VALUE);
    }

    public static boolean active(ItemStack stack, long now) {
        // Timed arts are checked only for the main-hand side.
        if (!timedArtKinds(stack, now, InteractionHand.MAIN_HAND).isEmpty()) {
            return true;
        }
        if (!eligible(stack)) {
            return artKind(stack, now) != null;
        }
        CompoundTag data = read(stack);
        return data.getBoolean("active") && now < data.getLong("until")
                || !kinds(data, now).isEmpty();
    }

    public static Kind skinKind(ItemStack stack, long now) {
        return skinKind(stack, now, InteractionHand.MAIN_HAND);
    }

    public static Kind skinKind(ItemStack stack, long now, InteractionHand hand) {
        // The lowest-declared live timed art for the hand wins; otherwise legacySkinKind decides.
        Set<Kind> timed = timedArtKinds(stack, now, hand);
        if (!timed.isEmpty()) {
            return timed.iterator().next();
        }
        return legacySkinKind(stack, now);
    }

    /** 0 leaves the model untouched. */
    public static float model(ItemStack stack, long now) {
        // Uses legacySkinKind only, so timed arts never change this value.
        Kind kind = legacySkinKind(stack, now);
        return kind == null ? 0.0F : kind.model;
    }

    /** Wakes of the live applied coatings followed by the natural wakes; empty when none is applied. */
    public static List<String> visualWakes(ItemStack stack, long now) {
        return visualWakes(stack, now, InteractionHand.MAIN_HAND);
    }

    public static List<String> visualWakes(ItemStack stack, long now, InteractionHand hand) {
        // Applied wakes come in Kind declaration order, not in the order they were applied.
        Set<Kind> applied = kinds(stack, now, hand);
        if (applied.isEmpty()) {
            return List.of();
        }
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        for (Kind kind : applied) {
            keys.add(kind.wake);
        }
        keys.addAll(naturalVisualWakes(stack, hand));
        return List.copyOf(keys);
    }

    /** Expires timed states and, for eligible stacks, cycles the natural coating. Somber stacks
     * keep only a live weapon-art state. */
    public static void tick(ItemStack stack, long now) {
        expireTimedArt(stack, now); // Applies to every stack.
        // For a somber stack, a live Onyx art survives, normalized to the two-key form with its
        // deadline kept, and the charged coating is dropped. Otherwise, both the coating and
        // charged keys are removed.
        if (somber(stack)) {
            CompoundTag state = read(stack);
            CompoundTag charged = read(stack, CHARGED_TAG);
            if (state.isEmpty() && charged.isEmpty()) {
                return;
            }
            Kind art = artKind(stack, now);
            if (art != null) {
                // For example, a legacy {onyxFireUntil: 5000} is rewritten as {onyxArtKind: FIRE,
                // onyxArtUntil: 5000}.
                if (!state.getAllKeys().equals(Set.of("onyxArtKind", "onyxArtUntil"))) {
                    store(stack, artState(art, artDeadline(state)));
                }
                if (!charged.isEmpty()) {
                    removeCharged(stack);
                }
                return;
            }
            stack.removeTagKey(TAG);
            removeCharged(stack);
            return;
        }
        if (!eligible(stack)) {
            return;
        }
        CompoundTag charged = read(stack, CHARGED_TAG);
        // A charged coating is pruned once its deadline is reached, whoever owns it.
        if (!charged.isEmpty() && now >= charged.getLong("until")) {
            removeCharged(stack);
        }
        CompoundTag before = read(stack);
        String natural = naturalWake(stack);
        // Stacks with no stored coating and no natural wake are left untouched, and no next tick
        // is written for them.
        if (before.isEmpty() && natural == null) {
            return;
        }
        CompoundTag entries = before.getCompound("elements");
        // Three triggers: an expired element entry, an expired single slot, or a due cycle. With
        // none of them, the method returns without rewriting NBT.
        boolean expiredEntry = entries.getAllKeys().stream().anyMatch(k -> now >= entries.getLong(k));
        boolean expires = before.getBoolean("active") && now >= before.getLong("until");
        // A missing next counts as due, so a natural weapon starts its cycle on its first tick.
        boolean cycle = natural != null && (!before.contains("next") || now >= before.getLong("next"));
        if (!expires && !cycle && !expiredEntry) {
            return;
        }
        CompoundTag data = before.copy();
        if (expiredEntry) {
            CompoundTag live = data.getCompound("elements");
            for (String key : Set.copyOf(live.getAllKeys())) {
                if (now >= live.getLong(key)) {
                    live.remove(key);
                }
            }
            data.put("elements", live);
        }
        if (expires) {
            data.putBoolean("active", false);
        }
        if (cycle) {
            // The automatic coating starts only when nothing is live and the slot is free;
            // otherwise the cycle just pushes next forward. The natural key "magic" is mapped to
            // GRAVITY here because parse("magic") returns MAGIC. An unparseable key stores an
            // empty kind that reads as no coating yet holds the slot active until its deadline.
            if (kinds(data, now).isEmpty() && !data.getBoolean("active")) {
                Kind kind = "magic".equals(natural) ? Kind.GRAVITY : Kind.parse(natural);
                data.putString("kind", kind == null ? "" : kind.name());
                data.putBoolean("active", true);
                data.putBoolean("automatic", true);
                data.putLong("until", now + DURATION);
            }
            // Rescheduled on every due cycle, whether or not a coating was started.
            data.putLong("next", now + INTERVAL);
        }
        store(stack, data);
    }

    /**
     * Declaration order sets priority wherever a single Kind is picked from a set. The constructor
     * arguments are model, wake, damage, status, buildup and rally.
     */
    public enum Kind {
        FIRE(1, "fiery", .5F, StatusType.FIRE, 2, 0),
        POISON(2, "poisonous", .5F, StatusType.POISON, 2, 0),
        LIGHTNING(3, "lightning", .5F, StatusType.LIGHTNING, 2, 0),
        FROST(4, "frosty", .5F, StatusType.FROSTBITE, 2, 0),
        BLOOD(5, "bloody", .5F, StatusType.BLEEDING, 2, 0),
        SCULK(6, "dark", .5F, StatusType.DARK, 2, 0),
        GRAVITY(7, "magic", 0, null, 0, 0),
        HOLY(8, "holy", 0, null, 0, 0),
        MAGIC(9, "glintstone", 0, null, 0, 0),
        FRENZY(11, "frenzy", .50F, StatusType.MADNESS, 2, 0),
        SLEEP(12, "velvet", .50F, StatusType.SLEEP, 2, 0),
        DEATH(13, "death", .50F, StatusType.DEATH, 2, 0);

        /**
         * ALL is declared before NAMED so that names() can iterate it during static
         * initialization.
         */
        private static final Kind[] ALL = values();
        private static final Map<String, Kind> NAMED = names();

        /**
         * Each constant's name and wake are registered first; the later puts then override them
         * and add aliases. In particular, "magic" ends up at MAGIC instead of GRAVITY, whose wake
         * it is. The copy is immutable.
         */
        private static Map<String, Kind> names() {
            Map<String, Kind> names = new HashMap<>();
            for (Kind k : ALL) {
                names.put(k.name(), k);
                names.put(k.wake, k);
            }
            names.put("magic", MAGIC); // Overrides GRAVITY's wake key.
            names.put("bleed", BLOOD);
            names.put("darkness", SCULK);
            names.put("dark", SCULK);
            names.put("lighting", LIGHTNING);
            names.put("frost", FROST);
            names.put("sleep", SLEEP);
            return Map.copyOf(names);
        }

        public final int model;
        public final String wake;
        public final float damage;
        public final float buildup;
        public final StatusType status;
        public final double rally;

        /**
         * The buildup argument comes after status even though its field is declared before it.
         */
        Kind(int model, String wake, float damage, StatusType status, float buildup, double rally) {
            this.model = model;
            this.wake = wake;
            this.damage = damage;
            this.status = status;
            this.buildup = buildup;
            this.rally = rally;
        }

        /** Projectile palette of the schools that fire one; null for the others. */
        public SlashPalette projectile() {
            return this == GRAVITY ? SlashPalette.MAGIC
                    : this == HOLY ? SlashPalette.HOLY
                            : this == MAGIC ? SlashPalette.GLINT : null;
        }

        /**
         * Exact lookup covers names, wakes and aliases. The case-insensitive fallback compares
         * only constant names and wakes, so "Fire" gives FIRE while "BLEED" gives null.
         */
        public static Kind parse(String name) {
            if (name == null) {
                return null;
            }
            Kind exact = NAMED.get(name);
            if (exact != null) {
                return exact;
            }
            for (Kind k : ALL) { // Case-insensitive fallback on either name or wake.
                if (k.name().equalsIgnoreCase(name) || k.wake.equalsIgnoreCase(name)) {
                    return k;
                }
            }
            return null;
        }
    }
}
