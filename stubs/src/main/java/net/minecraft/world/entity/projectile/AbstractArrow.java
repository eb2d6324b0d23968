// Stand-in for the host API type net.minecraft.world.entity.projectile.AbstractArrow: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow in flight: each tick it hits the first entity on its path, then moves, slows by 0.99
 * and falls by 0.05. The level has no blocks, so it never lands.
 */
public abstract class AbstractArrow extends Projectile {
    protected boolean f_36703_;
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
        // The game's arrow gives every player shooter ALLOWED here; this stub gives creative
        // players CREATIVE_ONLY at once.
        if (shooter instanceof Player player) f_36705_ = player.m_7500_() ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED;
    }

    public void m_36762_(boolean crit) {
        this.critArrow = crit;
    }

    @Override
    public void m_8119_() {
        tick();
    }

    /** Mixin target. */
    public void tick() {
        super.m_8119_();
        if (f_36703_ || m_213877_()) return;
        Vec3 motion = m_20184_();
        Vec3 from = m_20182_(), to = from.m_82549_(motion);
        EntityHitResult hit = ProjectileUtil.m_37287_(this, from, to, m_20191_().m_82369_(motion).m_82400_(1.0), this::m_5603_, Double.MAX_VALUE);
        if (hit != null) onHitEntity(hit);
        if (m_213877_()) return;
        motion = m_20184_();
        m_146884_(m_20182_().m_82549_(motion));
        motion = motion.m_82490_(0.99F);
        // In water the game's arrow slows by 0.6 instead of 0.99; here the factor never changes.
        if (!m_20068_()) motion = motion.m_82492_(0.0, 0.05000000074505806, 0.0);
        m_20256_(motion);
    }

    /** Mixin target: damage is the speed times the base damage, rounded up (crits add more). */
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.m_82443_();
        double speed = m_20184_().length();
        int damage = (int) Math.ceil(Math.max(0.0, Math.min(Integer.MAX_VALUE, speed * baseDamage)));
        if (critArrow) damage = (int) Math.min((long) damage + f_19796_.m_188503_(damage / 2 + 2), Integer.MAX_VALUE);
        Entity owner = m_19749_();
        DamageSource source = m_269291_().m_269418_(this, owner == null ? this : owner);
        // No piercing, knockback or setting the target alight happens here, as it does for the
        // game's arrow.
        if (target.m_6469_(source, damage)) {
            m_146870_();
        } else {
            m_20256_(m_20184_().m_82490_(-0.1));
            m_146922_(m_146908_() + 180.0F);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        addAdditionalSaveData(tag);
    }

    /** Mixin target. */
    public void addAdditionalSaveData(CompoundTag tag) {
        // The game also saves the arrow's life, shake, stuck block, piercing level, sound and
        // crossbow flag.
        super.m_7380_(tag);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", critArrow);
        tag.m_128344_("pickup", (byte) f_36705_.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        readAdditionalSaveData(tag);
    }

    /** Mixin target. */
    public void readAdditionalSaveData(CompoundTag tag) {
        super.m_7378_(tag);
        f_36703_ = tag.m_128471_("inGround");
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        critArrow = tag.m_128471_("crit");
        f_36705_ = Pickup.values()[Math.max(0, Math.min(2, tag.m_128445_("pickup")))];
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
