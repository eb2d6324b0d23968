// Stand-in for the host API type net.minecraft.server.packs.resources.ResourceManager: resources come from the classpath.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Finds {@code <root>/<namespace>/<path>} on the classpath; the client's root is {@code assets}, the
 * server's data is {@code data}. Each classpath entry is a pack, in classpath order.
 */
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

    /** listResources: the files under {@code <namespace>/<path>/} that pass the filter, by id; the first pack wins. */
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        // The first pack's copy is kept, whereas the game keeps the copy from the highest-priority
        // pack, which is the last in its stack.
        m_214160_(path, filter).forEach((id, stack) -> found.put(id, stack.get(0)));
        return found;
    }

    /** listResourceStacks: as listResources, with every pack's copy of each file in pack order. */
    public Map<ResourceLocation, List<Resource>> m_214160_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new TreeMap<>();
        try {
            for (URL pack : Collections.list(ResourceManager.class.getClassLoader().getResources(root))) {
                URI uri = pack.toURI();
                boolean jar = "jar".equals(uri.getScheme());
                try (FileSystem fs = jar ? FileSystems.newFileSystem(uri, Map.of()) : null;
                     Stream<Path> files = Files.walk(jar ? fs.provider().getPath(uri) : Path.of(uri))) {
                    Path top = jar ? fs.provider().getPath(uri) : Path.of(uri);
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String relative = top.relativize(file).toString().replace('\\', '/');
                        int slash = relative.indexOf('/');
                        if (slash < 0 || !relative.startsWith(path + "/", slash + 1)) continue;
                        ResourceLocation id = new ResourceLocation(relative.substring(0, slash), relative.substring(slash + 1));
                        if (filter.test(id)) found.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(file.toUri().toURL()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
