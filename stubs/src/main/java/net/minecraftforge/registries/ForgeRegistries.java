// Stand-in for Forge's ForgeRegistries: the registries the mod reaches through Forge.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public class ForgeRegistries {
    // Items and entity types are defaulted registries, as in the game: unknown ids give air / pig.
    public static final IForgeRegistry<Item> ITEMS =
            RegistryManager.ACTIVE.wrap(Registries.ITEM, BuiltInRegistries.ITEM, new ResourceLocation("air"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES =
            RegistryManager.ACTIVE.wrap(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE, new ResourceLocation("pig"));
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS =
            RegistryManager.ACTIVE.wrap(Registries.ENCHANTMENT, BuiltInRegistries.ENCHANTMENT, null);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS =
            RegistryManager.ACTIVE.wrap(Registries.MOB_EFFECT, BuiltInRegistries.MOB_EFFECT, null);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES =
            RegistryManager.ACTIVE.wrap(Registries.PARTICLE_TYPE, BuiltInRegistries.PARTICLE_TYPE, null);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            RegistryManager.ACTIVE.wrap(Registries.RECIPE_SERIALIZER, BuiltInRegistries.RECIPE_SERIALIZER, null);
    public static final IForgeRegistry<Attribute> ATTRIBUTES =
            RegistryManager.ACTIVE.wrap(Registries.ATTRIBUTE, BuiltInRegistries.ATTRIBUTE, null);
    /**
     * Here this is the registry itself; Forge exposes it as a Supplier that resolves only after
     * NewRegistryEvent, so callers there use get().
     */
    public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            RegistryManager.ACTIVE.createForgeOnly(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);

    /** Loads this class, so Forge's own registries exist before the registry events. */
    public static void init() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));

        private Keys() {
        }
    }
}
