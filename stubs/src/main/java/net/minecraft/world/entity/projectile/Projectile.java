// Stand-in for the host API type net.minecraft.world.entity.projectile.Projectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A projectile with an owner, kept by UUID and looked up in the level when not cached. The owner
 * cannot be hit until the projectile has left the owner's box.
 */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.cachedOwner = owner;
    }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel server) {
            cachedOwner = server.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** canHitEntity: not spectators, not dead, and, until the projectile has left its owner, not the owner's vehicle group. */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = m_19749_();
        return owner == null || leftOwner || !owner.m_20365_(target);
    }

    /** tick: checks whether the path of this tick still meets the owner's vehicle group. */
    @Override
    public void m_8119_() {
        // The game also sends a projectile-shoot game event on the first tick; this stub sends
        // none.
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }

    private boolean checkLeftOwner() {
        Entity owner = m_19749_();
        if (owner == null) return true;
        AABB path = m_20191_().m_82369_(m_20184_()).m_82400_(1.0);
        return m_9236_().m_6249_(this, path, e -> !e.m_5833_() && e.m_6087_()).stream()
                .noneMatch(e -> e.m_20201_() == owner.m_20201_());
    }

    /** shoot: along (x, y, z) at {@code velocity}, spread by {@code inaccuracy}; faces the motion. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).m_82541_();
        double spread = 0.0172275 * inaccuracy;
        Vec3 motion = dir.m_82520_(triangle(spread), triangle(spread), triangle(spread)).m_82490_(velocity);
        m_20256_(motion);
        m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * 180.0 / Math.PI));
        m_146926_((float) (Math.atan2(motion.f_82480_, motion.m_165924_()) * 180.0 / Math.PI));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    private double triangle(double spread) {
        return (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread;
    }

    /** shootFromRotation: along the shooter's view, inheriting its motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 dir = Vec3.m_82498_(xRot + roll, yRot);
        m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, velocity, inaccuracy);
        Vec3 inherited = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(inherited.f_82479_, shooter.m_20096_() ? 0.0 : inherited.f_82480_, inherited.f_82481_));
    }

    /**
     * No synced data is defined, so arrows here sync nothing; the game's arrow syncs its crit
     * flags and piercing level.
     */
    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The game stores the owner as an int-array UUID and also saves LeftOwner and HasBeenShot;
        // this writes a string, so leftOwner resets on load.
        if (ownerUUID != null) tag.m_128359_("Owner", ownerUUID.toString());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Owner")) {
            ownerUUID = UUID.fromString(tag.m_128461_("Owner"));
            cachedOwner = null;
        }
    }
}
