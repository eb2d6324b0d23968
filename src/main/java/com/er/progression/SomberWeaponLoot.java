/*
 * A global loot modifier that may add one weapon to generated loot, chosen from configured item
 * pools. The codec reads named pools of items and a map from loot table id to a group plus chance.
 * Construction rejects any source whose group is missing or empty. When a table is generated,
 * doApply chooses the pool and chance. Chest-type tables always use the "chests" pool at 1%, and
 * other tables use their mapped source. A random draw then decides whether one random pool item is
 * appended. The codec is registered on the mod event bus.
 */
package com.er.progression;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "er_animations", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SomberWeaponLoot extends LootModifier {
    private final Map<String, List<Item>> pools;
    private final Map<ResourceLocation, Source> sources;

    /**
     * One mapping entry: the pool group to draw from and the chance, limited to 0..1 by the codec.
     */
    private record Source(String group, float chance) {
        static final Codec<Source> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("group").forGetter(Source::group),
                Codec.floatRange(0.0F, 1.0F).fieldOf("chance").forGetter(Source::chance)
        ).apply(instance, Source::new));
    }

    /**
     * Besides the standard conditions, reads "pools" (a group name mapped to a list of item ids)
     * and "sources" (a loot table id mapped to a Source).
     */
    public static final Codec<SomberWeaponLoot> CODEC = RecordCodecBuilder.create(instance -> codecStart(instance)
            .and(Codec.unboundedMap(Codec.STRING, BuiltInRegistries.f_257033_.m_194605_().listOf()).fieldOf("pools")
                    .forGetter((SomberWeaponLoot modifier) -> modifier.pools))
            .and(Codec.unboundedMap(ResourceLocation.f_135803_, Source.CODEC).fieldOf("sources")
                    .forGetter((SomberWeaponLoot modifier) -> modifier.sources))
            .apply(instance, SomberWeaponLoot::new));

    private SomberWeaponLoot(LootItemCondition[] conditions, Map<String, List<Item>> pools, Map<ResourceLocation, Source> sources) {
        super(conditions);
        // A source pointing at an unknown or empty group throws here, which fails construction for
        // the whole modifier. The "chests" pool isn't checked, because doApply tolerates it being
        // absent.
        for (Source source : sources.values()) {
            if (!pools.containsKey(source.group()) || pools.get(source.group()).isEmpty())
                throw new IllegalArgumentException("Empty or missing somber loot group " + source.group());
        }
        this.pools = pools;
        this.sources = sources;
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        event.register(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
                new ResourceLocation("er_animations", "somber_weapons"), () -> CODEC);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        List<Item> weapons;
        float chance;
        // A chest-type table uses the fixed "chests" pool even if its id also appears in sources,
        // so chest entries in sources never take effect.
        if (isChest(context)) {
            weapons = pools.get("chests");
            chance = 0.01F;
        } else {
            Source source = sources.get(context.getQueriedLootTableId());
            if (source == null) return loot;
            weapons = pools.get(source.group());
            chance = source.chance();
        }
        // The draw from m_230907_ must fall below the chance. For example, a source with chance
        // 0.05 adds an item only when the draw is under 0.05. The item index comes from a second
        // draw bounded by the pool size.
        if (weapons != null && !weapons.isEmpty() && context.m_230907_().m_188501_() < chance) {
            loot.add(new ItemStack(weapons.get(context.m_230907_().m_188503_(weapons.size()))));
        }
        return loot;
    }

    /**
     * A null table id means the query can't be resolved, so the context is treated as not a chest.
     * Otherwise the table is looked up by id and its parameter set is compared with
     * LootContextParamSets.f_81411_.
     */
    private static boolean isChest(LootContext context) {
        ResourceLocation id = context.getQueriedLootTableId();
        if (id == null) return false;
        LootTable table = context.m_78952_().m_7654_().m_278653_().m_278676_(id);
        return table != null && table.m_79122_() == LootContextParamSets.f_81411_;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
