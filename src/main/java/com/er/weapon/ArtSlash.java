/*
 * Spawns slash projectiles on the server, either from an explicit origin and heading (throwFor) or
 * from a Spec aimed from the caster's eyes (fire). throwFor first offers the shot to the arts
 * compat projectiles and builds its own SlashProjectile only when they decline. Both paths derive
 * the projectile's yaw and pitch from the flight direction the same way.
 */
package com.er.weapon;

import com.er.ERAnimations;
import com.er.compat.ArtsArc;
import com.er.compat.ArtsSpear;
import com.er.entity.SlashPalette;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.vfx.effect.AimLock;
import com.er.vfx.effect.ForwardArcAim;
import com.er.vfx.effect.WeaponDirection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Spawns crescent and spearhead slash projectiles. */
public final class ArtSlash {
    private ArtSlash() {
    }

    /**
     * Throws a crescent or spearhead from the origin along the heading, preferring the arts compat projectiles.
     *
     * <p>Returns whether a projectile was spawned.</p>
     */
    public static boolean throwFor(LivingEntity caster, Vec3 origin, Vec3 heading, String element, float roll,
                                   float damage, double poiseMultiplier, double stanceMultiplier,
                                   boolean big, boolean spear) {
        // Refuses on the client, on null inputs, or when the heading's squared length is below
        // 1e-6, where normalizing it would be meaningless.
        if (caster == null || caster.m_9236_().f_46443_ || origin == null || heading == null
                || heading.m_82556_() < 1.0E-6) {
            return false;
        }
        if (!spear) {
            // Crescents are re-centered on the caster's forward line.
            origin = ForwardArcAim.centeredOrigin(origin, caster.m_20182_(), WeaponDirection.bodyForward(caster));
        }

        SlashPalette palette = SlashPalette.byElement(element);
        // A compat projectile that accepts the shot ends the call with true and no SlashProjectile
        // is made. Damage is floored at 0.5 here and in the fallback.
        if (spear && ArtsSpear.throwMarble(caster, palette, origin, heading, big, Math.max(0.5F, damage))) return true;
        if (!spear && ArtsArc.throwCrescent(caster, palette, origin, heading, roll, Math.max(0.5F, damage))) return true;

        // The first byte is the big flag. The second is fixed at 1, the slot that fire fills from
        // spec.vertical.
        SlashProjectile slash = new SlashProjectile(caster.m_9236_(), caster,
                big ? (byte) 1 : (byte) 0, (byte) 1, palette,
                spear ? SlashShape.SPEAR : SlashShape.CRESCENT, Math.max(0.5F, damage))
                .withPoise(poiseMultiplier, stanceMultiplier);
        // NaN means "no roll", so the projectile's default roll is kept.
        if (!Float.isNaN(roll)) slash.withRoll(roll);
        Vec3 dir = heading.m_82541_();
        slash.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        // Big slashes fly at 0.95 blocks per tick and small ones at 1.15 along the normalized
        // heading.
        slash.m_20256_(dir.m_82490_(big ? 0.95 : 1.15));
        // Yaw is atan2(-x, z): a heading of (1,0,0) gives -90 degrees and (0,0,1) gives 0. Pitch
        // is -asin(y), with y clamped to [-1,1] so asin never sees a value out of its domain.
        slash.m_146922_((float) Math.toDegrees(Math.atan2(-dir.f_82479_, dir.f_82481_)));
        slash.m_146926_((float) Math.toDegrees(-Math.asin(Math.max(-1.0, Math.min(1.0, dir.f_82480_)))));
        boolean live = caster.m_9236_().m_7967_(slash);
        // Log the first few spawns with their orientation for diagnosis.
        if (DOOR_LOGGED < 3) {
            DOOR_LOGGED++;
            ERAnimations.LOGGER.info("[arc door] {} {} rolled {} from {} along {} - live: {}",
                    palette, spear ? "spearhead" : "crescent", roll, origin, dir, live);
        }
        return live;
    }

    /**
     * Shared by all callers; it stops the diagnostic log after three spawns.
     */
    private static int DOOR_LOGGED;

    /** One slash wave, fully described. */
    public record Spec(float damageMultiplier, double poiseMultiplier, double stanceMultiplier,
                       boolean big, boolean vertical, float speed, double forward, double down,
                       SlashPalette palette, SlashShape shape, int lifeTicks, boolean sparksOnly) {
    }

    /** Spawns one wave ahead of the caster's eyes, aimed along its aim direction. */
    public static void fire(LivingEntity caster, Spec spec) {
        // The body runs inside WeaponDirection.run; the client check sits inside it, so nothing
        // spawns client-side.
        WeaponDirection.run(caster, () -> {
            if (caster.m_9236_().f_46443_) return;
            // Crescents aim along the forward arc direction; other shapes use the locked aim, or
            // the look direction when there is none.
            Vec3 look = spec.shape() == SlashShape.CRESCENT
                    ? ForwardArcAim.direction(caster) : AimLock.lookOr(caster);
            // Origin is the eye position moved forward along the aim by spec.forward, then lowered
            // by spec.down.
            Vec3 origin = caster.m_146892_().m_82549_(look.m_82490_(spec.forward()))
                    .m_82492_(0.0, spec.down(), 0.0);
            // Damage is the attack-damage attribute times the multiplier; for example 8 × 1.5 =
            // 12. Unlike throwFor, no 0.5 floor is applied.
            double attack = caster.m_21133_(Attributes.f_22281_);
            float damage = (float) (attack * spec.damageMultiplier());
            SlashProjectile slash = new SlashProjectile(caster.m_9236_(), caster,
                    spec.big() ? (byte) 1 : (byte) 0, spec.vertical() ? (byte) 1 : (byte) 0,
                    spec.palette(), spec.shape(), damage)
                    .withPoise(spec.poiseMultiplier(), spec.stanceMultiplier())
                    .withLife(spec.lifeTicks());
            if (spec.sparksOnly()) slash.sparksOnly();
            slash.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            slash.m_20256_(look.m_82490_(spec.speed()));
            slash.m_146922_((float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_)));
            slash.m_146926_((float) Math.toDegrees(-Math.asin(Math.max(-1.0, Math.min(1.0, look.f_82480_)))));
            caster.m_9236_().m_7967_(slash);
        });
    }
}
