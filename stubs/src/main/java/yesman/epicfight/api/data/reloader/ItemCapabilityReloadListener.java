// Stand-in for Epic Fight's ItemCapabilityReloadListener: the per-item weapon data of the server's data packs.
package yesman.epicfight.api.data.reloader;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.function.Function;

import org.slf4j.Logger;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;
import yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider;

/**
 * {@code data/<namespace>/capabilities/weapons/<item>.json} names the item {@code <namespace>:<item>}
 * and its weapon type ({@code "type"}); the item's capability is built by the preset registered under
 * that type. Then the default items are added.
 */
public class ItemCapabilityReloadListener implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DIRECTORY = "capabilities/weapons/";

    /**
     * Only the "type" entry of each weapon file is read here, while Epic Fight's listener also
     * applies other entries of the file, such as its attributes.
     */
    @Override
    public void m_6213_(ResourceManager resourceManager) {
        ItemCapabilityProvider.clear();
        resourceManager.m_214159_("capabilities/weapons", id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation itemId = new ResourceLocation(file.m_135827_(), path.substring(DIRECTORY.length(), path.length() - 5));
            Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
            ResourceLocation type = new ResourceLocation(read(resource).get("type").getAsString());
            Function<Item, CapabilityItem.Builder> preset = WeaponTypeReloadListener.get(type);
            if (item == null || preset == null) {
                LOGGER.warn("Skipped weapon data {}: {}", file, item == null ? "no item " + itemId : "no weapon type " + type);
                return;
            }
            ItemCapabilityProvider.put(item, preset.apply(item).build());
        });
        ItemCapabilityProvider.addDefaultItems();
    }

    private static JsonObject read(Resource resource) {
        try (Reader reader = resource.m_215508_()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
