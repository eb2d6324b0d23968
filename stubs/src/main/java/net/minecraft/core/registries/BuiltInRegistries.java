// Stand-in for the host API type net.minecraft.core.registries.BuiltInRegistries: the game's registries, holding the vanilla entries the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class BuiltInRegistries {
    /** REGISTRY: every registry below, by its key's location. */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("root")));

    /** ITEM */
    public static final Registry<Item> f_257033_ = add(new MappedRegistry<>(Registries.ITEM, Item::m_204114_));
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = add(new MappedRegistry<>(Registries.ENTITY_TYPE));
    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = add(new MappedRegistry<>(Registries.SOUND_EVENT));
    /** PARTICLE_TYPE */
    public static final Registry<ParticleType<?>> f_257034_ = add(new MappedRegistry<>(Registries.PARTICLE_TYPE));

    public static final Registry<Item> ITEM = f_257033_;
    public static final Registry<EntityType<?>> ENTITY_TYPE = f_256780_;
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = f_257034_;
    public static final Registry<Enchantment> ENCHANTMENT = add(new MappedRegistry<>(Registries.ENCHANTMENT));
    public static final Registry<MobEffect> MOB_EFFECT = add(new MappedRegistry<>(Registries.MOB_EFFECT));
    public static final Registry<Attribute> ATTRIBUTE = add(new MappedRegistry<>(Registries.ATTRIBUTE));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(new MappedRegistry<>(Registries.RECIPE_SERIALIZER));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));

    static {
        // Unlike Minecraft's bootstrap, nothing is frozen or validated afterwards, so further
        // entries can be registered at any time.
        bootstrap();
    }

    private BuiltInRegistries() {
    }

    @SuppressWarnings("unchecked")
    private static <T> Registry<T> add(Registry<T> registry) {
        Registry.m_122965_((Registry<Object>) (Registry<?>) REGISTRY, registry.m_123023_().m_135782_(), registry);
        return registry;
    }

    /** Loads the vanilla constants this stand-in holds, so they are registered whichever class is touched first. */
    public static void bootstrap() {
        touch(Items.f_41852_);
        touch(EntityType.f_20532_);
        touch(SoundEvents.f_271165_);
        touch(ParticleTypes.f_123796_);
        touch(Enchantments.QUICK_CHARGE);
        touch(CreativeModeTabs.f_256797_);
        touch(RecipeSerializer.f_44077_);
    }

    private static void touch(Object constant) {
        // reading a constant runs its class's static init, which registers the class's entries
    }
}
