// Stand-in for Forge's PlayMessages: the entity spawn message Forge sends for modded entities.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class PlayMessages {
    public static class SpawnEntity implements Packet<ClientGamePacketListener> {
        private final Entity entity;

        public SpawnEntity(Entity entity) {
            this.entity = entity;
        }

        /** Type id, entity id, UUID, position, rotation and motion, as Forge writes them. */
        @Override
        public void m_5779_(FriendlyByteBuf buf) {
            // Nothing follows the motion; Forge also appends an entity's own additional spawn data
            // when it has any.
            buf.m_130085_(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
            buf.m_130130_(entity.m_19879_());
            buf.writeLong(entity.m_20148_().getMostSignificantBits());
            buf.writeLong(entity.m_20148_().getLeastSignificantBits());
            buf.writeDouble(entity.m_20185_());
            buf.writeDouble(entity.m_20186_());
            buf.writeDouble(entity.m_20189_());
            buf.writeByte((byte) (entity.m_146909_() * 256.0F / 360.0F));
            buf.writeByte((byte) (entity.m_146908_() * 256.0F / 360.0F));
            Vec3 motion = entity.m_20184_();
            buf.writeDouble(motion.f_82479_);
            buf.writeDouble(motion.f_82480_);
            buf.writeDouble(motion.f_82481_);
        }

        /** The stand-in has no client world built from packets, so nothing is spawned here. */
        @Override
        public void m_5797_(ClientGamePacketListener listener) {
        }
    }
}
