// Stand-in for Forge's IGlobalLootModifier: changes the loot a table rolled, with a codec for its JSON.
package net.minecraftforge.common.loot;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    /**
     * The "conditions" list. Loot-condition JSON belongs to the game's loot-table loader, which this
     * stand-in does not have, so only an empty list is read or written; anything else is an error.
     */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<LootItemCondition[], T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStream(input).flatMap(s -> s.findAny().isPresent()
                    ? DataResult.error(() -> "Loot conditions cannot be decoded here: " + input)
                    : DataResult.success(Pair.of(new LootItemCondition[0], input)));
        }

        @Override
        public <T> DataResult<T> encode(LootItemCondition[] input, DynamicOps<T> ops, T prefix) {
            return input.length == 0 ? DataResult.success(ops.createList(Stream.empty()))
                    : DataResult.error(() -> "Loot conditions cannot be encoded here");
        }
    };

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
