// Stand-in for Forge's LootModifierManager: the global loot modifiers the server's data load reads.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.registries.ForgeRegistries;

public class LootModifierManager {
    private static final ResourceLocation LIST = new ResourceLocation("forge", "loot_modifiers/global_loot_modifiers.json");

    private final List<IGlobalLootModifier> modifiers = new ArrayList<>();

    /** The entries of forge:loot_modifiers/global_loot_modifiers.json, each read with the codec its "type" names. */
    public void load(ResourceManager data) {
        modifiers.clear();
        // Only the top pack's list file is read and its "replace" flag is ignored; Forge appends
        // every pack's list in order, and a list with replace set to true drops the earlier
        // entries.
        JsonObject list = read(data, LIST);
        if (list == null) return;
        for (JsonElement entry : list.getAsJsonArray("entries")) {
            ResourceLocation id = new ResourceLocation(entry.getAsString());
            JsonObject json = read(data, new ResourceLocation(id.m_135827_(), "loot_modifiers/" + id.m_135815_() + ".json"));
            if (json == null) throw new IllegalStateException("Missing loot modifier " + id);
            Codec<? extends IGlobalLootModifier> codec =
                    ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
            if (codec == null) throw new IllegalStateException("Unknown loot modifier type in " + id);
            modifiers.add(codec.parse(JsonOps.INSTANCE, json).getOrThrow(false, error -> { }));
        }
    }

    public List<IGlobalLootModifier> getAllLootMods() {
        return List.copyOf(modifiers);
    }

    private static JsonObject read(ResourceManager data, ResourceLocation id) {
        Optional<Resource> resource = data.m_213713_(id);
        if (resource.isEmpty()) return null;
        try (Reader reader = resource.get().m_215508_()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + id, e);
        }
    }
}
