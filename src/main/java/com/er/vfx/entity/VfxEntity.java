/*
 * A visual-effect entity whose whole look lives in synced entity data. Builder collects style,
 * radii, colour, alpha, yaw, extent and lifetime. spawn creates the entity, writes each value into
 * the synced data and adds it to the level, so the client gets them with the entity. The typed
 * getters read the same data for drawing. Intensity is also synced and can be changed after spawn.
 * On both sides, ticking removes the entity once its tick count reaches the lifetime. Nothing is
 * written to or read from NBT.
 */
package com.er.vfx.entity;

import com.er.vfx.registry.WAEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A short-lived visual effect in the world: a ring, shell, halo or burst that the client draws
 * from its synced shape, colour and life. It takes no part in physics and removes itself once
 * its life is over; it is never saved.
 */
public class VfxEntity extends Entity {
    /**
     * The style is synced as its ordinal in a byte. Reading it back goes through
     * VfxStyle.byOrdinal.
     */
    private static final EntityDataAccessor<Byte> DATA_STYLE = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> DATA_INNER = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_LIFETIME = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_EXTENT = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_COLOR = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_ALPHA = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_INTENSITY = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_YAW = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);

    public VfxEntity(EntityType<? extends VfxEntity> type, Level level) {
        super(type, level);
        // Set in the constructor, so the server and client instances both have it.
        this.f_19794_ = true;
    }

    /** Starts an effect of {@code style} at {@code pos}; nothing exists until {@link Builder#spawn}. */
    public static Builder of(ServerLevel level, Vec3 pos, VfxStyle style) {
        return new Builder(level, pos, style);
    }

    @Override
    protected void m_8097_() {
        // These defaults match Builder's defaults (radius 1, lifetime 10, white, alpha 1). A
        // client that has not yet received values draws the same look.
        f_19804_.m_135372_(DATA_STYLE, (byte) 0);
        f_19804_.m_135372_(DATA_INNER, 0f);
        f_19804_.m_135372_(DATA_RADIUS, 1f);
        f_19804_.m_135372_(DATA_LIFETIME, 10);
        f_19804_.m_135372_(DATA_EXTENT, 0f);
        f_19804_.m_135372_(DATA_COLOR, 0xFFFFFF);
        f_19804_.m_135372_(DATA_ALPHA, 1f);
        f_19804_.m_135372_(DATA_INTENSITY, 1f);
        f_19804_.m_135372_(DATA_YAW, 0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Both sides count the life down; the client's copy goes with its own.
        if (f_19797_ >= lifetime()) m_146870_();
    }

    /** Scales the drawn brightness; may be set after the spawn. */
    public VfxEntity intensity(float intensity) {
        f_19804_.m_135381_(DATA_INTENSITY, intensity);
        return this;
    }

    /**
     * An unknown ordinal byte falls back to LIGHTNING_BURST inside byOrdinal.
     */
    public VfxStyle style() { return VfxStyle.byOrdinal(f_19804_.m_135370_(DATA_STYLE)); }
    public float innerRadius() { return f_19804_.m_135370_(DATA_INNER); }
    public float radius() { return f_19804_.m_135370_(DATA_RADIUS); }
    public int lifetime() { return f_19804_.m_135370_(DATA_LIFETIME); }
    public float extent() { return f_19804_.m_135370_(DATA_EXTENT); }
    public int color() { return f_19804_.m_135370_(DATA_COLOR); }
    public float alpha() { return f_19804_.m_135370_(DATA_ALPHA); }
    public float intensity() { return f_19804_.m_135370_(DATA_INTENSITY); }
    public float yaw() { return f_19804_.m_135370_(DATA_YAW); }

    /** 0 → 1 across the effect's life. */
    public float lifeFraction(float partialTick) {
        // Dividing by at least 1 avoids a zero lifetime. With tick 5, partial tick 0.5 and
        // lifetime 10 the result is 0.55. Past the end it stays at 1.
        return Math.min(1f, (f_19797_ + partialTick) / Math.max(1, lifetime()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet helper for this mod-registered entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /** The shape and look of one effect before it is spawned. */
    public static final class Builder {
        private final ServerLevel level;
        private final Vec3 pos;
        private final VfxStyle style;
        /**
         * Fields start at the same values as the synced-data defaults, so unset builder fields
         * change nothing.
         */
        private float inner, radius = 1f, extent, alpha = 1f, yaw;
        private int lifetime = 10, color = 0xFFFFFF;

        private Builder(ServerLevel level, Vec3 pos, VfxStyle style) {
            this.level = level;
            this.pos = pos;
            this.style = style;
        }

        /** The radius the effect ends at (or is, for styles that do not grow). */
        public Builder radius(float radius) { this.radius = radius; return this; }
        /** The radius the effect starts at. */
        public Builder inner(double inner) { this.inner = (float) inner; return this; }
        /**
         * The lifetime is floored at 1 tick, so a zero or negative value still shows for one tick.
         */
        public Builder lifetime(int ticks) { this.lifetime = Math.max(1, ticks); return this; }
        /** A style-specific measure, such as the ticks left before a pulse. */
        public Builder extent(double extent) { this.extent = (float) extent; return this; }
        public Builder color(int rgb) { this.color = rgb; return this; }
        public Builder alpha(float alpha) { this.alpha = alpha; return this; }
        public Builder yaw(float degrees) { this.yaw = degrees; return this; }

        /** Adds the effect to the level and returns it, so its intensity can still be set. */
        public VfxEntity spawn() {
            // Every value is written before the entity enters the level, so it spawns with its
            // final look. Intensity is not in the builder and stays 1 until intensity() is called.
            VfxEntity vfx = new VfxEntity(WAEntities.VFX.get(), level);
            vfx.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            SynchedEntityData data = vfx.f_19804_;
            data.m_135381_(DATA_STYLE, (byte) style.ordinal());
            data.m_135381_(DATA_INNER, inner);
            data.m_135381_(DATA_RADIUS, radius);
            data.m_135381_(DATA_LIFETIME, lifetime);
            data.m_135381_(DATA_EXTENT, extent);
            data.m_135381_(DATA_COLOR, color);
            data.m_135381_(DATA_ALPHA, alpha);
            data.m_135381_(DATA_YAW, yaw);
            level.m_7967_(vfx);
            return vfx;
        }
    }
}
