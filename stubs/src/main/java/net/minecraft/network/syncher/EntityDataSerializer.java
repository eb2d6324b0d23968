// Stand-in for the host API type net.minecraft.network.syncher.EntityDataSerializer: how a synced value is sent and copied.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    /** write */
    void m_135025_(FriendlyByteBuf buf, T value);

    /** read */
    T m_135024_(FriendlyByteBuf buf);

    /** createAccessor */
    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
