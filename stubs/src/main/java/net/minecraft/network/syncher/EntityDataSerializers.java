// Stand-in for the host API type net.minecraft.network.syncher.EntityDataSerializers: the value kinds entities sync.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public final class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {
        @Override public void m_135025_(FriendlyByteBuf buf, Byte v) { buf.writeByte(v); }
        @Override public Byte m_135024_(FriendlyByteBuf buf) { return buf.readByte(); }
    };
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
        @Override public void m_135025_(FriendlyByteBuf buf, Integer v) { buf.m_130130_(v); }
        @Override public Integer m_135024_(FriendlyByteBuf buf) { return buf.m_130242_(); }
    };
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {
        @Override public void m_135025_(FriendlyByteBuf buf, Float v) { buf.writeFloat(v); }
        @Override public Float m_135024_(FriendlyByteBuf buf) { return buf.readFloat(); }
    };

    private EntityDataSerializers() {
    }
}
