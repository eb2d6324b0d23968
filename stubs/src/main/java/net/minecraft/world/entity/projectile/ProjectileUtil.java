// Stand-in for the host API type net.minecraft.world.entity.projectile.ProjectileUtil: only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** getEntityHitResult: the nearest entity in {@code box} whose box the ray start-end meets. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        // Candidate boxes are not grown by their pick radius, and the shooter's own vehicle gets
        // no special case, unlike the game.
        double best = maxDistSqr;
        Entity hit = null;
        Vec3 hitPos = null;
        for (Entity candidate : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            AABB bb = candidate.m_20191_();
            if (bb.m_82390_(start)) {
                if (best >= 0.0) {
                    hit = candidate;
                    hitPos = start;
                    best = 0.0;
                }
                continue;
            }
            Optional<Vec3> clip = bb.m_82371_(start, end);
            if (clip.isPresent()) {
                double d = start.m_82557_(clip.get());
                if (d < best) {
                    hit = candidate;
                    hitPos = clip.get();
                    best = d;
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, hitPos);
    }
}
