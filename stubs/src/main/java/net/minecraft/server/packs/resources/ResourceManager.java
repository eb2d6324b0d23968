// Stand-in for the host API type net.minecraft.server.packs.resources.ResourceManager: resources come from the classpath.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds {@code <root>/<namespace>/<path>} on the classpath; the client's root is {@code assets}. */
public class ResourceManager {
    private final String root;

    public ResourceManager() {
        this("assets");
    }

    public ResourceManager(String root) {
        this.root = root;
    }

    public Optional<Resource> m_213713_(ResourceLocation id) {
        URL url = ResourceManager.class.getResource("/" + root + "/" + id.m_135827_() + "/" + id.m_135815_());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    public InputStream m_215595_(ResourceLocation id) throws IOException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString())).m_215507_();
    }
}
