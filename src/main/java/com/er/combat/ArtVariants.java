/*
 * Picks which weapon art a swing slot casts and casts it on the server. At class load, a static
 * block turns the RAW rows into a slot → school → Art table. Loading fails if a row names an
 * unknown Art or repeats a slot/school pair. A caster's main-hand item resolves to a school,
 * either through a legendary's UniquePower or through its WeaponProperty. begin() runs at the
 * start of a swing and only opens an elemental-slash wake. fire() checks stance gating, chooses
 * either the slot's fixed art or the table's art, and casts it from the blade with damage scaled
 * by the caster's attack damage.
 */
package com.er.combat;

import com.er.item.LegendaryGreatswordItem;
import com.er.vfx.effect.Art;
import com.er.vfx.effect.ArtOrigin;
import com.er.vfx.effect.WeaponDirection;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ArtVariants {
    private ArtVariants() {}

    /**
     * Which element a weapon swings — derived from a legendary's {@link UniquePower} or the
     * weapon's {@link WeaponProperty}.
     */
    public enum ArtSchool { FIRE, FROST, STORM, VOID, HOLY, MOON, DEEP, GALE, DEATH }

    /** Where in a move a weapon art fires, and how it is cast. */
    public enum ArtSlot {
        /**
         * Three-argument slots have no fixed art and use drop 0, pitch 0, forward 1.8, and aimAt
         * equal to fireAt. For example, STOMP casts at half attack damage at frame-fraction 0.60.
         */
        STOMP(0.5f, 0.60f, 90f),
        VACUUM_SLASH(1.00f, 0.85f, 90f),
        IMPALING_THRUST(0.50f, 0.55f, 90f),
        /**
         * Fixed MOONVEIL slot that fire() only casts while the main hand carries the moonlight
         * stance sigil. It starts 0.2 lower, with forward left at the default 1.8.
         */
        GS_STANCE_1(1.00f, 0.55f, 65f, "MOONVEIL", 0.2, 0f),
        /**
         * Casts from a shorter forward distance (1.05) with a negative drop and a -60 pitch, using
         * roll 150.
         */
        GS_STANCE_2(1.00f, 0.55f, 150f, "TRIPLE_LANCE", -0.75, -60f, 1.05),
        /**
         * Katana stance slots fire only under the magic katana stance sigil. The two slots differ
         * in fire point (0.15 vs 0.30) and roll (75 vs -15).
         */
        KATANA_STANCE_1(1.00f, 0.15f, 75f, "MOONVEIL"),
        KATANA_STANCE_2(1.00f, 0.30f, -15f, "MOONVEIL"),
        /**
         * VORTEX has no row in RAW, so fire() finds no art for it and returns without casting.
         */
        VORTEX(0.75f, 0.00f, 0f);

        /**
         * Multiplier on the caster's attack damage attribute. For example, attack damage 8 with
         * power 0.75 gives 6 damage.
         */
        private final float power;
        private final float fireAt;
        /**
         * Only used when the resolved art is in ROLLED; every other art ignores it.
         */
        private final float roll;
        /** Non-null = fires this art regardless of the weapon's school. */
        private final String always;
        /** Passed to {@link ArtOrigin#blade} as the cast origin's drop. */
        private final double drop;
        /**
         * Handed to ArtOrigin.castFrom along with the blade origin.
         */
        private final float pitch;
        /** Passed to {@link ArtOrigin#blade} as the cast origin's forward distance. */
        private final double forward;
        /** Frame-fraction the aim leads with; defaults to {@code fireAt}. */
        private final float aimAt;

        /**
         * Each shorter constructor delegates to the next longer one, so every default ends up in
         * the eight-argument constructor.
         */
        ArtSlot(float power, float fireAt, float roll) {
            this(power, fireAt, roll, null, 0, 0f, 1.8);
        }

        ArtSlot(float power, float fireAt, float roll, String always) {
            this(power, fireAt, roll, always, 0, 0f, 1.8);
        }

        ArtSlot(float power, float fireAt, float roll, String always, double drop, float pitch) {
            this(power, fireAt, roll, always, drop, pitch, 1.8);
        }

        ArtSlot(float power, float fireAt, float roll, String always, double drop, float pitch,
                double forward) {
            // aimAt falls back to fireAt unless a slot passes it explicitly.
            this(power, fireAt, roll, always, drop, pitch, forward, fireAt);
        }

        ArtSlot(float power, float fireAt, float roll, String always, double drop, float pitch,
                double forward, float aimAt) {
            this.power = power;
            this.fireAt = fireAt;
            this.roll = roll;
            this.always = always;
            this.drop = drop;
            this.pitch = pitch;
            this.forward = forward;
            this.aimAt = aimAt;
        }

        public double forward() { return forward; }
        public float aimAt() { return aimAt; }

        /**
         * A non-null value makes begin() skip the slot and makes fire() cast this art by name,
         * ignoring the school.
         */
        String always() { return always; }

        public double drop() { return drop; }
        public float pitch() { return pitch; }

        public float power() { return power; }
        public float fireAt() { return fireAt; }   // frame-fraction cast fires at
        public float roll() { return roll; }       // roll handed to the MOONVEIL family
    }

    /**
     * One source entry: the art named by string for a slot/school pair.
     */
    private record Row(ArtSlot slot, ArtSchool school, String art) {}

    /**
     * One art may serve several slots, as WAVE_OF_THE_DEEP does for STOMP and VACUUM_SLASH. A pair
     * that is not listed, such as STOMP/HOLY, resolves to null and casts nothing.
     */
    private static final Row[] RAW = {
        new Row(ArtSlot.STOMP, ArtSchool.FIRE,  "WAVE_OF_CINDERS"),
        new Row(ArtSlot.STOMP, ArtSchool.DEEP,  "WAVE_OF_THE_DEEP"),
        new Row(ArtSlot.STOMP, ArtSchool.GALE,  "WAVE_OF_GALES"),
        new Row(ArtSlot.STOMP, ArtSchool.VOID,  "WAVE_OF_THE_VOID"),
        new Row(ArtSlot.STOMP, ArtSchool.FROST, "WAVE_OF_RIME"),
        new Row(ArtSlot.VACUUM_SLASH, ArtSchool.FIRE,  "ELEMENTAL_SLASH"),
        new Row(ArtSlot.VACUUM_SLASH, ArtSchool.DEEP,  "WAVE_OF_THE_DEEP"),
        new Row(ArtSlot.VACUUM_SLASH, ArtSchool.GALE,  "WAVE_OF_GALES"),
        new Row(ArtSlot.VACUUM_SLASH, ArtSchool.VOID,  "WAVE_OF_THE_VOID"),
        new Row(ArtSlot.VACUUM_SLASH, ArtSchool.FROST, "WAVE_OF_RIME"),
        new Row(ArtSlot.VACUUM_SLASH, ArtSchool.DEATH, "ELEMENTAL_SLASH"),
        new Row(ArtSlot.VACUUM_SLASH, ArtSchool.MOON, "MOONVEIL"),
        new Row(ArtSlot.IMPALING_THRUST, ArtSchool.FIRE,  "FLAME_SPEAR"),
        new Row(ArtSlot.IMPALING_THRUST, ArtSchool.HOLY,  "GRACE_SPEAR"),
        new Row(ArtSlot.IMPALING_THRUST, ArtSchool.STORM, "SPARK_SPEAR"),
        new Row(ArtSlot.IMPALING_THRUST, ArtSchool.VOID,  "DREAD_SPEAR"),
        new Row(ArtSlot.IMPALING_THRUST, ArtSchool.FROST, "FROST_SPEAR"),
        new Row(ArtSlot.IMPALING_THRUST, ArtSchool.DEATH, "DEATH_RAY"),
        new Row(ArtSlot.IMPALING_THRUST, ArtSchool.MOON,  "SUNBEAM"),
        new Row(ArtSlot.IMPALING_THRUST, ArtSchool.DEEP,  "SPIRIT_ORB"),
        new Row(ArtSlot.IMPALING_THRUST, ArtSchool.GALE,  "VOLLEY"),
    };

    /**
     * Filled once in the static block below and only read afterwards.
     */
    private static final Map<ArtSlot, Map<ArtSchool, Art>> TABLE;
    static {
        Map<ArtSlot, Map<ArtSchool, Art>> t = new EnumMap<>(ArtSlot.class);
        for (Row r : RAW) {
            Art art;
            try {
                art = Art.valueOf(r.art());
            } catch (IllegalArgumentException e) {
                // Fail at class load, not per cast.
                throw new IllegalStateException("[art-variants] no Art named '" + r.art()
                        + "' for " + r.slot() + " / " + r.school()
                        + " — this table and the catalogue have drifted apart", e);
            }
            // put returns the art already stored for that school. A non-null value means the pair
            // was listed twice, which aborts class loading.
            Art prev = t.computeIfAbsent(r.slot(), k -> new EnumMap<>(ArtSchool.class)).put(r.school(), art);
            if (prev != null) throw new IllegalStateException(
                    "[art-variants] " + r.slot() + " / " + r.school() + " is listed twice (" + prev + " then " + art + ")");
        }
        TABLE = t;
    }

    // ── resolve: ItemStack / LivingEntity → ArtSchool ──────

    /** The school an entity's held weapon carries (main hand only). */
    public static ArtSchool schoolOf(LivingEntity e) {
        // Only the main-hand stack counts; the off hand is never consulted.
        return e == null ? null : schoolOf(e.m_21205_());
    }

    private static ArtSchool schoolOf(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        // A legendary greatsword's school comes only from its UniquePower, even if
        // WeaponProperties has an entry for the stack.
        if (stack.m_41720_() instanceof LegendaryGreatswordItem leg) {
            UniquePower power = leg.power();
            return power == null ? null : schoolOf(power);
        }
        WeaponProperty prop = WeaponProperties.get(stack);
        return prop == null ? null : schoolOf(prop);
    }

    /**
     * Only these three powers yield a school; any other power gives null and so no art.
     */
    private static ArtSchool schoolOf(UniquePower power) {
        return switch (power) {
            case GOLDEN_ORDER -> ArtSchool.HOLY;
            case BLASPHEMOUS  -> ArtSchool.FIRE;
            case DARK_MOON    -> ArtSchool.MOON;
            default           -> null;
        };
    }

    /**
     * The switch lists every case with no default, so it produces a school for each property the
     * code maps and null for the rest. Pairs of properties share a school: MAGIC and GLINTSTONE
     * give MOON, DARK and GRAVITY give VOID, BLOODY and DESTINED_DEATH give DEATH.
     */
    private static ArtSchool schoolOf(WeaponProperty property) {
        return switch (property) {
            case FIERY       -> ArtSchool.FIRE;
            case FROSTY      -> ArtSchool.FROST;
            case LIGHTNING   -> ArtSchool.STORM;
            case HOLY        -> ArtSchool.HOLY;
            case MAGIC       -> ArtSchool.MOON;
            case DARK        -> ArtSchool.VOID;
            case OCCULT      -> ArtSchool.DEEP;
            case GLINTSTONE  -> ArtSchool.MOON;
            case BLOODY      -> ArtSchool.DEATH;
            case POISONOUS   -> ArtSchool.GALE;
            case REFINED     -> null;
            case GRAVITY     -> ArtSchool.VOID;
            case DESTINED_DEATH -> ArtSchool.DEATH;
            case PLAIN, RAW, SHARP, SIMPLE -> null;
            case RALLY -> null;
            case FRENZY, SHIRKING, VELVET -> null;
        };
    }

    /** The effective {@code BKArt} sigil on an entity's main hand: the explicit tag if set,
     *  else the weapon-arts mod's built-in default for the item. */
    private static String artOn(LivingEntity e) {
        ItemStack stack = e.m_21205_();
        if (stack.m_41619_()) return null;
        CompoundTag tag = stack.m_41783_();
        // A string tag that is blank counts as unset and falls back to the mod's default, the same
        // as a missing tag.
        if (tag != null && tag.m_128425_(ART_TAG, 8)) { // 8 = string tag
            String assigned = tag.m_128461_(ART_TAG);
            return assigned.isBlank() ? builtInArt(stack) : assigned;
        }
        return builtInArt(stack);
    }

    private static final String ART_TAG = "BKArt";
    private static final String MOONLIGHT_STANCE = "stance_moonlight";
    private static final String MAGIC_KATANA_STANCE = "katana_stance_magic";

    /**
     * The cached reflective handle. Once defaultArtMissing latches true, builtInArt returns null
     * for the rest of the run without retrying.
     */
    private static Method defaultArtLookup;
    private static boolean defaultArtMissing;
    private static final String ARTS_NAMESPACE = "bks_weapon_arts";

    private static String builtInArt(ItemStack stack) {
        if (defaultArtLookup == null) {
            // Optional-mod bridge: a missing or broken mod (LinkageError included) just yields no art.
            if (defaultArtMissing) return null;
            try {
                defaultArtLookup = Class.forName("com.bk.arts.art.DefaultArts")
                        .getMethod("forStack", ItemStack.class);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                defaultArtMissing = true;
                return null;
            }
        }
        try {
            return (String) defaultArtLookup.invoke(null, stack);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // A failed call also latches the missing flag and drops the cached method, so one
            // failure disables the lookup for good.
            defaultArtMissing = true;
            defaultArtLookup = null;
            return null;
        }
    }
    private static boolean isMoonlightStance(LivingEntity e) {
        return isArt(artOn(e), MOONLIGHT_STANCE);
    }

    /** Matches a sigil given bare or with the weapon-arts namespace prefix. */
    private static boolean isArt(String stamped, String id) {
        // For example, both "stance_moonlight" and "bks_weapon_arts:stance_moonlight" match
        // MOONLIGHT_STANCE. A null sigil never matches.
        return stamped != null && (stamped.equals(id) || stamped.equals(ARTS_NAMESPACE + ":" + id));
    }

    private static boolean isMagicKatanaStance(LivingEntity e) {
        return isArt(artOn(e), MAGIC_KATANA_STANCE);
    }

    /**
     * Server-side start of a slot's swing: when the school resolves to the elemental slash,
     * opens its wake via {@link ElementalSlash#begin}. Slots with a fixed art do nothing here.
     */
    public static void begin(LivingEntity caster, ArtSlot slot) {
        // Returns on the client side, on null input, and for fixed-art slots, since only
        // table-resolved arts can be the elemental slash.
        if (caster == null || slot == null || caster.m_9236_().f_46443_ || slot.always() != null) return;
        ArtSchool school = schoolOf(caster);
        Map<ArtSchool, Art> row = school == null ? null : TABLE.get(slot);
        // Only an ELEMENTAL_SLASH table entry opens a wake, which for VACUUM_SLASH means the FIRE
        // and DEATH schools. The wake key depends on the school.
        if (row != null && row.get(school) == Art.ELEMENTAL_SLASH) {
            ElementalSlash.begin(caster, ElementalSlash.wakeKey(school), 24);
        }
    }

    public static void fire(LivingEntity caster, ArtSlot slot) {
        WeaponDirection.run(caster, () -> {
            if (!(caster != null && slot != null)) return;
            Level level = caster.m_9236_();
            // Casting happens only on a ServerLevel; on a client level the body returns early.
            if (!(level instanceof ServerLevel server)) return;

            // Stance slots are gated by the main-hand sigil, checked through the tag first and
            // then the mod's built-in default.
            if ((slot == ArtSlot.GS_STANCE_1 || slot == ArtSlot.GS_STANCE_2) && !isMoonlightStance(caster)) return;
            if ((slot == ArtSlot.KATANA_STANCE_1 || slot == ArtSlot.KATANA_STANCE_2)
                    && !isMagicKatanaStance(caster)) return;

            final Art cast;
            if (slot.always() != null) {
                cast = Art.valueOf(slot.always());
            } else {
                ArtSchool school = schoolOf(caster);
                Map<ArtSchool, Art> row = school == null ? null : TABLE.get(slot);
                cast = row == null ? null : row.get(school);
            }
            // A school of null, a slot with no row, or a school missing from the row all end here
            // without casting.
            if (cast == null) return;

            // The target point and damage are computed before the deferred cast, so both branches
            // use the same values.
            Vec3 targetPoint = ArtOrigin.ground(caster);
            float damage = (float) (caster.m_21133_(Attributes.f_22281_) * slot.power());
            // The cast leaves from the blade, not the torso.
            ArtOrigin.castFrom(ArtOrigin.blade(caster, slot.forward(), slot.drop()), slot.pitch(), () -> {
                // Arts in ROLLED take the slot's roll through moonveilFor. For example,
                // VACUUM_SLASH with the MOON school resolves to MOONVEIL and passes roll 90.
                if (ROLLED.contains(cast)) {
                    Art.moonveilFor(server, caster, targetPoint, damage, cast, slot.roll());
                } else {
                    cast.cast(server, caster, targetPoint, damage);
                }
            });
        });
    }

    /** The arts cast through {@link Art#moonveilFor} with the slot's roll. */
    private static final Set<Art> ROLLED = EnumSet.of(Art.MOONVEIL, Art.MOONVEIL_FIRE,
            Art.MOONVEIL_ICE, Art.MOONVEIL_BOLT, Art.MOONVEIL_HOLY, Art.MOONVEIL_VOID);
}
