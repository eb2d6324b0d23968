/*
 * Carries an entity id, a wake key and a duration to clients, where the handler looks the entity
 * up in the client level and starts SlashOverride for it.
 */
package com.er.combat;

import com.er.client.wake.SlashOverride;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: an entity's swing shows an elemental slash wake for some ticks. */
public record SlashMessage(int entityId, String wakeKey, int ticks) {
    public static void encode(SlashMessage m, FriendlyByteBuf b) {
        // The fields are written as int, string, int, and decode must read them back in this same
        // order.
        b.writeInt(m.entityId); b.m_130070_(m.wakeKey); b.writeInt(m.ticks);
    }
    public static SlashMessage decode(FriendlyByteBuf b) {
        return new SlashMessage(b.readInt(), b.m_130277_(), b.readInt());
    }
    public static void handle(SlashMessage m, Supplier<NetworkEvent.Context> supplier) {
        // Applied on the client's main thread. An entity this client does not know is skipped.
        var c = supplier.get(); c.enqueueWork(() -> {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // A missing level, an unknown id or a non-living entity drops the message without any
            // effect.
            if (level != null && level.m_6815_(m.entityId) instanceof LivingEntity entity)
                SlashOverride.begin(entity, m.wakeKey, m.ticks);
        });
        c.setPacketHandled(true);
    }
}
