// Stand-in for the host type net.minecraft.tags.TagManager: loads the item tags of the server's data and binds them to the items.
package net.minecraft.tags;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;

/**
 * {@code data/<namespace>/tags/items/<name>.json} in each pack adds its {@code values} (item ids) to
 * the tag {@code <namespace>:<name>}, or replaces what the packs before it gave ({@code "replace": true}).
 * Only item ids are read: the mod's data names no other tag.
 */
public class TagManager implements ResourceManagerReloadListener {
    private static final String DIRECTORY = "tags/items/";

    @Override
    public void m_6213_(ResourceManager resourceManager) {
        Map<Item, Set<TagKey<Item>>> tagsOf = new HashMap<>();
        resourceManager.m_214160_("tags/items", id -> id.m_135815_().endsWith(".json")).forEach((file, stack) -> {
            String path = file.m_135815_();
            TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_,
                    new ResourceLocation(file.m_135827_(), path.substring(DIRECTORY.length(), path.length() - 5)));
            Set<Item> members = new LinkedHashSet<>();
            for (Resource resource : stack) {
                JsonObject json = read(resource);
                if (json.has("replace") && json.get("replace").getAsBoolean()) members.clear();
                for (JsonElement value : json.getAsJsonArray("values")) {
                    // Each value must be a plain item id string. Unlike the game, a "#tag"
                    // reference fails as an invalid location, and an object entry with id and
                    // required fails in getAsString.
                    Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(value.getAsString()));
                    if (item != null) members.add(item);
                }
            }
            members.forEach(item -> tagsOf.computeIfAbsent(item, k -> new HashSet<>()).add(tag));
        });
        BuiltInRegistries.f_257033_.forEach(item -> item.m_204114_().m_205769_(tagsOf.getOrDefault(item, Set.of())));
    }

    private static JsonObject read(Resource resource) {
        try (Reader reader = resource.m_215508_()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
