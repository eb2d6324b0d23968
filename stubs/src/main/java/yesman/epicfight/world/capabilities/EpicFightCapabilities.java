// Stand-in for the host API type yesman.epicfight.world.capabilities.EpicFightCapabilities: only what the mod calls.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider;

/**
 * Entity patches are attached on first lookup, by the entity's class (client players' only on the
 * client dist), and kept in a weak map;
 * item capabilities come from {@link ItemCapabilityProvider} by item.
 */
public class EpicFightCapabilities {
    /**
     * Epic Fight attaches entity patches through Forge capabilities when the entity is created,
     * and getEntityPatch only reads that capability. This stub instead builds the patch on the
     * first lookup, calls onConstructed then, and keeps it in this weak map.
     */
    private static final Map<Entity, EntityPatch<?>> PATCHES = new WeakHashMap<>();

    /** The entity's patch when it is of the given type, else null (also for a null entity). */
    public static synchronized <T extends EntityPatch<?>> T getEntityPatch(Entity entity, Class<T> type) {
        if (entity == null) {
            return null;
        }
        EntityPatch<?> patch = PATCHES.get(entity);
        if (patch == null) {
            patch = createPatch(entity);
            if (patch == null) {
                return null;
            }
            PATCHES.put(entity, patch);
            patch.onConstructed();
        }
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    private static EntityPatch<?> createPatch(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return new ServerPlayerPatch(player);
        }
        if (FMLEnvironment.dist.isClient()) {
            EntityPatch<?> patch = ClientPatches.create(entity);
            if (patch != null) {
                return patch;
            }
        }
        if (entity instanceof Player player) {
            return new PlayerPatch<>(player);
        }
        if (entity instanceof LivingEntity living) {
            return new LivingEntityPatch<>(living);
        }
        return null;
    }

    /** The client players' patches, in a class of their own so that only the client dist links their classes. */
    private static class ClientPatches {
        static EntityPatch<?> create(Entity entity) {
            if (entity instanceof LocalPlayer player) {
                return new LocalPlayerPatch(player);
            }
            if (entity instanceof AbstractClientPlayer player) {
                return new AbstractClientPlayerPatch<>(player);
            }
            return null;
        }
    }

    /** The stack's item capability; {@link CapabilityItem#EMPTY} for an empty stack or an item without one. */
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return CapabilityItem.EMPTY;
        }
        CapabilityItem capability = ItemCapabilityProvider.get(stack.m_41720_());
        return capability == null ? CapabilityItem.EMPTY : capability;
    }
}
