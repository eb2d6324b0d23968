/*
 * Registers the VfxEntity type under the er_animations namespace as "vfx", with a 0.5 by 0.5
 * hitbox. register must attach the deferred register to the mod bus.
 */
package com.er.vfx.registry;

import com.er.vfx.entity.VfxEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Entity types of the weapon-art visual effects. */
public final class WAEntities {
    private WAEntities() {}

    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "er_animations");

    /** Synced every tick so growing rings stay smooth; seen from 8 chunks. */
    public static final RegistryObject<EntityType<VfxEntity>> VFX = ENTITIES.register("vfx",
            () -> EntityType.Builder.<VfxEntity>m_20704_(VfxEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(8).m_20717_(1).m_20712_("vfx"));

    /**
     * VfxEntity.Builder.spawn resolves VFX.get(), so this has to run during mod setup, before any
     * effect is spawned.
     */
    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
    }
}
