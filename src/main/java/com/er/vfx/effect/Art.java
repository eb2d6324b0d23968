/*
 * Throws weapon-art slash projectiles. Each constant pairs an element name, or null to use the
 * caster's school, with a Form that sets the projectile count, fan, size and shape. Both entry
 * points go through throwAt. It reads the origin and extra pitch pinned by ArtOrigin.castFrom, or
 * the caster's eyes and zero outside a cast. It aims from there at the target and hands each
 * projectile to ArtSlash.throwFor with an equal share of the damage. To pin the launch point,
 * callers wrap the cast in ArtOrigin.castFrom.
 */
package com.er.vfx.effect;

import com.er.combat.ArtVariants;
import com.er.weapon.ArtSlash;

import java.util.Locale;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The weapon arts that variant slots cast: each throws slash projectiles of its element from the
 * {@link ArtOrigin} toward the target point. Damage is shared among the projectiles of one cast.
 */
public enum Art {
    WAVE_OF_CINDERS("fire", Form.WAVE),
    WAVE_OF_THE_DEEP("occult", Form.WAVE),
    WAVE_OF_GALES("wind", Form.WAVE),
    WAVE_OF_THE_VOID("dark", Form.WAVE),
    WAVE_OF_RIME("frost", Form.WAVE),
    /** A crescent of the wielder's own school. */
    ELEMENTAL_SLASH(null, Form.CRESCENT),
    MOONVEIL("glintstone", Form.CRESCENT),
    MOONVEIL_FIRE("fire", Form.CRESCENT),
    MOONVEIL_ICE("frost", Form.CRESCENT),
    MOONVEIL_BOLT("lightning", Form.CRESCENT),
    MOONVEIL_HOLY("holy", Form.CRESCENT),
    MOONVEIL_VOID("dark", Form.CRESCENT),
    FLAME_SPEAR("fire", Form.SPEAR),
    GRACE_SPEAR("holy", Form.SPEAR),
    SPARK_SPEAR("lightning", Form.SPEAR),
    DREAD_SPEAR("dark", Form.SPEAR),
    FROST_SPEAR("frost", Form.SPEAR),
    SPIRIT_ORB("occult", Form.SPEAR),
    DEATH_RAY("death", Form.BEAM),
    SUNBEAM("holy", Form.BEAM),
    VOLLEY("wind", Form.VOLLEY),
    TRIPLE_LANCE("moonlight", Form.TRIPLE);

    /** How a cast is thrown: projectile count and fan (degrees apart), size and shape. */
    private enum Form {
        CRESCENT(1, 0F, false, false, false),
        WAVE(1, 0F, true, false, true),
        SPEAR(1, 0F, false, true, false),
        BEAM(1, 0F, true, true, false),
        /**
         * Five projectiles 8 degrees apart land at -16, -8, 0, 8 and 16 degrees from the aim.
         */
        VOLLEY(5, 8F, false, true, false),
        TRIPLE(3, 12F, false, true, false);

        final int count;
        final float fan;
        /**
         * big and spear are passed straight to ArtSlash.throwFor. spear also replaces the roll
         * with NaN. ground levels both the origin height and the flight direction.
         */
        final boolean big, spear, ground;

        Form(int count, float fan, boolean big, boolean spear, boolean ground) {
            this.count = count;
            this.fan = fan;
            this.big = big;
            this.spear = spear;
            this.ground = ground;
        }
    }

    /** Crescents cast without a roll lie flat. */
    private static final float FLAT_ROLL = 90F;

    /**
     * Null is resolved at cast time from the caster's school. It can stay null when the caster has
     * none.
     */
    private final String element;
    private final Form form;

    Art(String element, Form form) {
        this.element = element;
        this.form = form;
    }

    /** Casts this art from the pinned origin toward {@code target}. */
    public void cast(ServerLevel level, LivingEntity caster, Vec3 target, float damage) {
        // Every plain cast uses the flat roll. Spear-shaped forms drop the roll anyway, because
        // throwAt passes NaN for them.
        throwAt(caster, target, damage, FLAT_ROLL);
    }

    /** Casts a Moonveil-family crescent turned by {@code roll} degrees about its flight. */
    public static void moonveilFor(ServerLevel level, LivingEntity caster, Vec3 target, float damage,
                                   Art variant, float roll) {
        // The variant's own Form still applies, so the given roll only reaches forms whose spear
        // flag is false.
        variant.throwAt(caster, target, damage, roll);
    }

    private void throwAt(LivingEntity caster, Vec3 target, float damage, float roll) {
        Vec3 origin = ArtOrigin.origin(caster);
        // Waves run along the ground, level, from just above the caster's feet.
        if (form.ground) origin = new Vec3(origin.f_82479_, caster.m_20186_() + 0.4, origin.f_82481_);
        Vec3 toward = target.m_82546_(origin);
        // Zeroing the vertical part keeps a wave flat even when the target is above or below the
        // caster.
        if (form.ground) toward = new Vec3(toward.f_82479_, 0.0, toward.f_82481_);
        // When the target sits on the origin, a squared length under 1.0E-6 falls back to the
        // body's forward. This avoids normalising a zero vector.
        if (toward.m_82556_() < 1.0E-6) toward = WeaponDirection.bodyForward(caster);
        toward = toward.m_82541_();
        // Yaw is measured from +z. A heading of (0, 0, 1) gives 0 degrees and (-1, 0, 0) gives 90
        // degrees.
        float yaw = (float) Math.toDegrees(Math.atan2(-toward.f_82479_, toward.f_82481_));
        // The y component is clamped to [-1, 1] so rounding cannot push asin out of range. Upward
        // is negative: y = 0.5 gives a pitch of -30.
        float pitch = (float) Math.toDegrees(-Math.asin(Math.max(-1.0, Math.min(1.0, toward.f_82480_))));
        // Ground forms ignore the pinned pitch. Others add it and clamp to ±90 so the direction
        // never flips over the pole.
        if (!form.ground) pitch = Math.max(-90F, Math.min(90F, pitch + ArtOrigin.pitch()));
        String school = element != null ? element : schoolElement(caster);
        for (int i = 0; i < form.count; i++) {
            // The fan is centred on the aim: three lances at -12, 0 and +12 degrees.
            float turn = (i - (form.count - 1) / 2F) * form.fan;
            // Damage is split evenly across the fan: a 10-damage volley throws five slashes of 2
            // each.
            ArtSlash.throwFor(caster, origin, Vec3.m_82498_(pitch, yaw + turn), school,
                    form.spear ? Float.NaN : roll, damage / form.count, 1.0, 1.0, form.big, form.spear);
        }
    }

    /** The wielder's school as an element name ("fire", "death", ...), or null for none. */
    private static String schoolElement(LivingEntity caster) {
        // Locale.ROOT keeps the lower-casing independent of the server's default locale, so a
        // school named FIRE always becomes "fire".
        ArtVariants.ArtSchool school = ArtVariants.schoolOf(caster);
        return school == null ? null : school.name().toLowerCase(Locale.ROOT);
    }
}
