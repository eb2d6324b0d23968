/*
 * Registers the mod's entity types under the er_animations namespace through a Forge deferred
 * register. The types only exist once the mod bus has been handed over and registration has run,
 * so SLASH must not be resolved before then.
 */
package com.er.registry;

import com.er.entity.SlashProjectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity types.
 */
public final class EREntities {

    private EREntities() {}

    /**
     * Every entity type of the mod is added here; register passes the whole set to the bus at
     * once.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "er_animations");

    /**
     * Slash waves fly fast and short, so they are tracked close by and synced every tick.
     */
    public static final RegistryObject<EntityType<SlashProjectile>> SLASH = ENTITIES.register("slash",
            () -> EntityType.Builder.<SlashProjectile>m_20704_(SlashProjectile::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(4).m_20717_(1).m_20712_("slash"));

    /**
     * Must be given the mod event bus before registration runs.
     */
    public static void register(IEventBus modBus) {
        // Called once; the deferred register then registers every entry when the bus fires.
        ENTITIES.register(modBus);
    }
}
