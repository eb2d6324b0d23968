// Stand-in runtime: starts the mod as Forge does (scan, construct, subscribers, configs, registries, setup events, first resource load).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

/**
 * Command line: {@code standin.Launcher [--server] [--run-dir DIR] [--config-dir DIR] [--mod ID]...}
 * (or -Dstandin.dist=server). Tests call {@link #start(Dist, Path)}.
 */
public final class Launcher {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final String JEI_PLUGIN_DESC = "Lmezz/jei/api/JeiPlugin;";
    /** The host's own mods, always present. Optional ones (jei, epicfight_poise, ...) are added on request. */
    private static final List<String> HOST_MODS = List.of("minecraft", "forge", "epicfight");

    private static Game current;

    private Launcher() {
    }

    /** What a start produced. */
    public record Game(Dist dist, Path runDir, Path configDir, List<ModContainer> mods, Set<String> optionalMods,
                       List<String> subscribers, List<RegisterKeyMappingsEvent> keyMappings,
                       RegisterGuiOverlaysEvent overlays, RegisterClientReloadListenersEvent reloadListeners,
                       List<ResourceLocation> resourcesLoaded, JeiHost jei, int commonSetupWork, int clientSetupWork) {
        /** The container of the single mod that is neither a host mod nor an optional one asked for at the start. */
        public ModContainer container() {
            List<ModContainer> own = mods.stream()
                    .filter(c -> !HOST_MODS.contains(c.getModId()) && !optionalMods.contains(c.getModId())).toList();
            if (own.size() != 1) throw new IllegalStateException(own.size() + " mods loaded");
            return own.get(0);
        }

        public Object mod() {
            return container().getMod();
        }

        public IEventBus modBus() {
            return container().getEventBus();
        }

        public List<ModConfig> configs() {
            return container().getConfigs();
        }

        public ModConfig config(String fileName) {
            return configs().stream().filter(c -> c.getFileName().equals(fileName)).findFirst().orElse(null);
        }

        /** Which ServerPlayer this process's client is logged in as (see {@link LocalClient}). */
        public void setLocalPlayer(ServerPlayer player) {
            LocalClient.setPlayer(player);
        }
    }

    public static void main(String[] args) {
        Dist dist = "server".equalsIgnoreCase(System.getProperty("standin.dist")) ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        Path runDir = Path.of("run");
        Path configDir = null;
        Set<String> extra = new LinkedHashSet<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--server" -> dist = Dist.DEDICATED_SERVER;
                case "--client" -> dist = Dist.CLIENT;
                case "--run-dir" -> runDir = Path.of(args[++i]);
                case "--config-dir" -> configDir = Path.of(args[++i]);
                case "--mod" -> extra.add(args[++i]);
                default -> {
                    System.err.println("Unknown argument " + args[i]
                            + "; usage: [--server|--client] [--run-dir DIR] [--config-dir DIR] [--mod ID]...");
                    System.exit(2);
                }
            }
        }
        try {
            System.out.print(report(start(dist, runDir, configDir, extra)));
        } catch (IllegalStateException e) {
            System.out.println(e.getMessage());
            if (e.getCause() != null) e.getCause().printStackTrace();
            System.exit(1);
        }
    }

    public static Game start(Dist dist, Path runDir) {
        return start(dist, runDir, null, Set.of());
    }

    /**
     * Starts once per JVM, as the game does: a second call with the same dist and folders returns the
     * running game; other arguments are refused. The config folder defaults to runDir/config.
     */
    public static synchronized Game start(Dist dist, Path runDir, Path configDir, Set<String> extraModIds) {
        Path run = runDir.toAbsolutePath().normalize();
        Path config = (configDir != null ? configDir : run.resolve("config")).toAbsolutePath().normalize();
        if (current != null) {
            if (current.dist() == dist && current.runDir().equals(run) && current.configDir().equals(config)) return current;
            throw new IllegalStateException("The game already started as " + current.dist() + " in " + current.runDir()
                    + "; one start per JVM");
        }
        FMLEnvironment.dist = dist;
        FMLPaths.setup(run, config);
        if (dist.isClient()) new Minecraft(run.toFile());

        Scan scan = scanClasspath();
        if (HOST_MODS.containsAll(scan.mods.values())) {
            throw new IllegalStateException("No @Mod class besides the host's found on the classpath (scanned " + scan.entries
                    + " entries, " + scan.classes + " classes); nothing was loaded.");
        }
        // Host mods (Epic Fight) load before the mods that depend on them.
        List<Map.Entry<String, String>> order = new ArrayList<>(scan.mods.entrySet());
        // Host mods move ahead of all others, and the sort is stable, so each group keeps its scan
        // order. Forge instead orders mods by the dependencies their mods.toml files declare.
        order.sort((a, b) -> Boolean.compare(!HOST_MODS.contains(a.getValue()), !HOST_MODS.contains(b.getValue())));
        List<ModContainer> containers = new ArrayList<>();
        Set<String> ids = new LinkedHashSet<>(HOST_MODS);
        for (Map.Entry<String, String> mod : order) {
            String id = mod.getValue();
            containers.add(new ModContainer(id));
            ids.add(id);
        }
        ids.addAll(extraModIds);
        ModList.get().setLoaded(ids, containers);

        // Construct each mod, then hook its @EventBusSubscriber classes, as FMLModContainer does.
        List<String> subscribed = new ArrayList<>();
        int i = 0;
        // Each mod is constructed and hooked in turn, on the calling thread. Forge dispatches mod
        // construction across worker threads.
        for (Map.Entry<String, String> mod : order) {
            ModContainer container = containers.get(i++);
            ModLoadingContext.get().setActiveContainer(container);
            try {
                container.setMod(construct(mod.getKey(), container, dist));
                for (Subscriber s : scan.subscribers) {
                    // An empty modid here matches every mod in turn, so the class is registered
                    // once for each mod loaded. Forge instead gives an empty modid the mod of the
                    // file the class sits in.
                    if (!s.modid.isEmpty() && !s.modid.equals(container.getModId())) continue;
                    if (!s.dists.contains(dist)) continue;
                    Class<?> type = Class.forName(s.className, true, Launcher.class.getClassLoader());
                    IEventBus bus = s.modBus ? container.getEventBus() : MinecraftForge.EVENT_BUS;
                    bus.register(type);
                    subscribed.add(s.className + " -> " + (s.modBus ? "MOD" : "FORGE"));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to load mod " + mod.getValue() + " (" + mod.getKey() + "): " + e, e);
            } finally {
                ModLoadingContext.get().setActiveContainer(null);
            }
        }

        // SERVER configs are never loaded here. Forge loads them per world when a server starts.
        if (dist.isClient()) ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, config);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, config);

        ForgeRegistries.init();
        for (ResourceLocation name : RegistryManager.ACTIVE.getRegistryNames()) {
            ResourceKey<Registry<Object>> key = ResourceKey.m_135788_(name);
            ModLoader.get().postEvent(new RegisterEvent(key, RegistryManager.ACTIVE.getRegistry(key)));
        }

        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        ModLoader.get().postEvent(common);
        int commonWork = common.runEnqueuedWork();
        int clientWork = 0;

        List<RegisterKeyMappingsEvent> keys = new ArrayList<>();
        RegisterGuiOverlaysEvent overlays = null;
        RegisterClientReloadListenersEvent reload = null;
        List<ResourceLocation> loaded = new ArrayList<>();
        if (dist.isClient()) {
            FMLClientSetupEvent client = new FMLClientSetupEvent();
            ModLoader.get().postEvent(client);
            clientWork = client.runEnqueuedWork();
            RegisterKeyMappingsEvent keyEvent = new RegisterKeyMappingsEvent();
            ModLoader.get().postEvent(keyEvent);
            keys.add(keyEvent);
            reload = new RegisterClientReloadListenersEvent();
            ModLoader.get().postEvent(reload);
            overlays = new RegisterGuiOverlaysEvent();
            ModLoader.get().postEvent(overlays);
            ModLoader.get().postEvent(new RegisterParticleProvidersEvent());
            ModLoader.get().postEvent(new EntityRenderersEvent.RegisterRenderers());
            // Model loading: extra models are named, then the baked result may be changed.
            ModLoader.get().postEvent(new ModelEvent.RegisterAdditional());
            // The baking result starts as an empty map. In the game it holds every baked model, so
            // listeners that look up or wrap an existing model find nothing.
            ModLoader.get().postEvent(new ModelEvent.ModifyBakingResult(new java.util.HashMap<>()));
            // The client builds every tab's contents (BuildCreativeModeTabContentsEvent on the mod buses).
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                // Tabs are built without operator permissions, so entries limited to operators are
                // left out. The game's display parameters also carry the enabled feature flags and
                // a registry lookup, which this constructor does not take.
                tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(false));
            }
            // The game's first resource load: each client reload listener over the client's resources.
            ResourceManager resources = new ResourceManager() {
                @Override
                public Optional<Resource> m_213713_(ResourceLocation id) {
                    Optional<Resource> found = super.m_213713_(id);
                    if (found.isPresent()) loaded.add(id);
                    return found;
                }
            };
            // Listeners run directly, one after another, on this thread. The game drives its
            // reload listeners through a prepare stage and an apply stage, partly on worker
            // threads.
            for (ResourceManagerReloadListener listener : reload.getListeners()) listener.m_6213_(resources);
        }
        JeiHost jei = dist.isClient() && ModList.get().isLoaded("jei") ? startJei(scan.jeiPlugins) : null;
        current = new Game(dist, run, config, List.copyOf(containers), Set.copyOf(extraModIds), List.copyOf(subscribed),
                List.copyOf(keys), overlays, reload, List.copyOf(loaded), jei, commonWork, clientWork);
        return current;
    }

    /** JEI's part, when JEI is loaded: its ingredient list from the creative tabs, then each @JeiPlugin's calls. */
    private static JeiHost startJei(List<String> pluginClasses) {
        JeiHost jei = new JeiHost();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) jei.addIngredients(VanillaTypes.ITEM_STACK, tab.m_261213_());
        List<IModPlugin> plugins = new ArrayList<>();
        try {
            for (String name : pluginClasses) {
                plugins.add((IModPlugin) Class.forName(name, true, Launcher.class.getClassLoader()).getConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load a JEI plugin: " + e, e);
        }
        // Of the plugin hooks JEI calls (subtypes, categories, recipe catalysts, GUI handlers and
        // others), only registerRecipes and onRuntimeAvailable are called here.
        plugins.forEach(plugin -> plugin.registerRecipes(jei));
        plugins.forEach(plugin -> plugin.onRuntimeAvailable(jei));
        return jei;
    }

    /** The running game, or null before start. */
    public static synchronized Game current() {
        return current;
    }

    private static Object construct(String className, ModContainer container, Dist dist) throws ReflectiveOperationException {
        Class<?> modClass = Class.forName(className, true, Launcher.class.getClassLoader());
        for (Constructor<?> c : modClass.getConstructors()) {
            Object[] args = new Object[c.getParameterCount()];
            boolean ok = true;
            Class<?>[] types = c.getParameterTypes();
            for (int p = 0; p < types.length && ok; p++) {
                if (types[p] == FMLJavaModLoadingContext.class) args[p] = new FMLJavaModLoadingContext(container);
                else if (types[p] == IEventBus.class) args[p] = container.getEventBus();
                else if (types[p] == ModContainer.class) args[p] = container;
                else if (types[p] == Dist.class) args[p] = dist;
                else ok = false;
            }
            if (ok) return c.newInstance(args);
        }
        throw new NoSuchMethodException(className + " has no public constructor taking only FMLJavaModLoadingContext,"
                + " IEventBus, ModContainer, Dist (or nothing)");
    }

    /** A plain text account of what got registered. */
    public static String report(Game game) {
        StringBuilder out = new StringBuilder();
        out.append("Dist: ").append(game.dist()).append("\nRun folder: ").append(game.runDir()).append('\n');
        out.append("Loaded mod ids: ").append(ModList.get().getLoadedIds()).append('\n');
        for (ModContainer c : game.mods()) {
            out.append("\nMod ").append(c.getModId()).append(": ").append(c.getMod().getClass().getName()).append('\n');
            out.append("  Configs:\n");
            for (ModConfig config : c.getConfigs()) {
                out.append("    ").append(config.getType()).append(' ').append(config.getFileName()).append(" -> ")
                        .append(config.getFullPath() == null ? "(not loaded)" : config.getFullPath()).append('\n');
            }
            appendListeners(out, "  Mod bus listeners", (EventBus) c.getEventBus());
        }
        out.append("\nSetup work run: ").append(game.commonSetupWork()).append(" common");
        if (game.dist().isClient()) out.append(", ").append(game.clientSetupWork()).append(" client");
        out.append('\n');
        out.append("\nEvent bus subscribers:\n");
        for (String s : game.subscribers()) out.append("  ").append(s).append('\n');
        appendListeners(out, "Forge bus listeners", (EventBus) MinecraftForge.EVENT_BUS);

        Set<String> namespaces = new LinkedHashSet<>();
        for (ModContainer c : game.mods()) namespaces.add(c.getModId());
        out.append("\nRegistry entries in ").append(namespaces).append(":\n");
        for (ResourceLocation name : RegistryManager.ACTIVE.getRegistryNames()) {
            Registry<?> registry = RegistryManager.ACTIVE.getVanillaRegistry(name);
            List<ResourceLocation> ids = registry.m_6566_().stream().filter(id -> namespaces.contains(id.m_135827_())).toList();
            out.append("  ").append(name).append(": ").append(ids.size()).append(" (of ").append(registry.m_6566_().size())
                    .append(")\n");
            for (ResourceLocation id : ids) out.append("    ").append(id).append('\n');
        }
        out.append("\nNetwork channels:\n");
        for (SimpleChannel channel : NetworkRegistry.getChannels().values()) {
            out.append("  ").append(channel.getName()).append(" v").append(channel.getVersion()).append(": ");
            channel.getMessageTypes().forEach((id, type) -> out.append(id).append('=').append(type.getSimpleName()).append(' '));
            out.append('\n');
        }
        if (game.dist().isClient()) {
            int keys = game.keyMappings().stream().mapToInt(e -> e.getKeyMappings().size()).sum();
            out.append("\nClient: ").append(keys).append(" key mappings, ")
                    .append(game.reloadListeners().getListeners().size()).append(" reload listeners, ")
                    .append(game.overlays().getOverlays().stream().filter(o -> namespaces.contains(o.id().m_135827_())).count())
                    .append(" mod HUD overlays\n");
            out.append("  First resource load read: ").append(game.resourcesLoaded()).append('\n');
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                out.append("  Creative tab ").append(BuiltInRegistries.CREATIVE_MODE_TAB.m_7981_(tab)).append(": ")
                        .append(tab.m_261235_().size()).append(" entries\n");
            }
            if (game.jei() != null) {
                out.append("  JEI: ").append(game.jei().getRecipes(RecipeTypes.CRAFTING).size()).append(" crafting recipes, ")
                        .append(game.jei().getAllIngredients(VanillaTypes.ITEM_STACK).size()).append(" item stacks listed\n");
            }
        }
        return out.toString();
    }

    private static void appendListeners(StringBuilder out, String title, EventBus bus) {
        out.append(title).append(":\n");
        bus.listenerCounts().forEach((type, n) -> out.append("    ").append(type).append(" x").append(n).append('\n'));
    }

    // ---- classpath scan (ASM), as Forge scans mod files for @Mod and @Mod.EventBusSubscriber

    private record Subscriber(String className, String modid, boolean modBus, Set<Dist> dists) {
    }

    private static final class Scan {
        final Map<String, String> mods = new LinkedHashMap<>();
        final List<Subscriber> subscribers = new ArrayList<>();
        final List<String> jeiPlugins = new ArrayList<>();
        int entries;
        int classes;
    }

    /** Directories are scanned whole; jars only when they are mod files (META-INF/mods.toml). */
    private static Scan scanClasspath() {
        Scan scan = new Scan();
        Set<Path> seen = new LinkedHashSet<>();
        List<Path> todo = new ArrayList<>();
        for (String p : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            if (!p.isEmpty()) todo.add(Path.of(p).toAbsolutePath().normalize());
        }
        // Started inside another JVM (mvn exec:java), the mod's classpath is the loader's, not java.class.path.
        if (Launcher.class.getClassLoader() instanceof java.net.URLClassLoader loader) {
            for (java.net.URL url : loader.getURLs()) {
                try {
                    todo.add(Path.of(url.toURI()).toAbsolutePath().normalize());
                } catch (java.net.URISyntaxException | IllegalArgumentException ignored) {
                    // not a local file
                }
            }
        }
        while (!todo.isEmpty()) {
            Path entry = todo.remove(0);
            if (!seen.add(entry) || !Files.exists(entry)) continue;
            scan.entries++;
            try {
                if (Files.isDirectory(entry)) {
                    try (Stream<Path> files = Files.walk(entry)) {
                        for (Path f : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                            try (InputStream in = Files.newInputStream(f)) {
                                scanClass(in, scan);
                            }
                        }
                    }
                } else if (entry.toString().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(entry.toFile())) {
                        todo.addAll(manifestClassPath(jar, entry));
                        if (jar.getEntry("META-INF/mods.toml") == null) continue;
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            JarEntry je = e.nextElement();
                            if (!je.getName().endsWith(".class")) continue;
                            try (InputStream in = jar.getInputStream(je)) {
                                scanClass(in, scan);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot scan " + entry, e);
            }
        }
        return scan;
    }

    /** A manifest-only jar (as test runners use) lists the real classpath in its Class-Path. */
    private static List<Path> manifestClassPath(JarFile jar, Path jarPath) throws IOException {
        List<Path> out = new ArrayList<>();
        Manifest manifest = jar.getManifest();
        String cp = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
        if (cp == null) return out;
        for (String part : cp.trim().split("\\s+")) {
            try {
                java.net.URI uri = jarPath.getParent().toUri().resolve(part);
                out.add(Path.of(uri).toAbsolutePath().normalize());
            } catch (IllegalArgumentException | java.nio.file.FileSystemNotFoundException ignored) {
                // not a local file
            }
        }
        return out;
    }

    private static void scanClass(InputStream in, Scan scan) throws IOException {
        scan.classes++;
        ClassReader reader = new ClassReader(in);
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD_DESC.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("value".equals(name)) scan.mods.put(className, (String) value);
                        }
                    };
                }
                if (SUBSCRIBER_DESC.equals(descriptor)) {
                    return new SubscriberVisitor(className, scan);
                }
                if (JEI_PLUGIN_DESC.equals(descriptor)) scan.jeiPlugins.add(className);
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private static final class SubscriberVisitor extends AnnotationVisitor {
        private final String className;
        private final Scan scan;
        private String modid = "";
        private boolean modBus;
        private final Set<Dist> dists = new LinkedHashSet<>();

        SubscriberVisitor(String className, Scan scan) {
            super(Opcodes.ASM9);
            this.className = className;
            this.scan = scan;
        }

        @Override
        public void visit(String name, Object value) {
            if ("modid".equals(name)) modid = (String) value;
        }

        @Override
        public void visitEnum(String name, String descriptor, String value) {
            if ("bus".equals(name)) modBus = "MOD".equals(value);
        }

        @Override
        public AnnotationVisitor visitArray(String name) {
            if (!"value".equals(name)) return null;
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public void visitEnum(String n, String descriptor, String value) {
                    dists.add(Dist.valueOf(value));
                }
            };
        }

        @Override
        public void visitEnd() {
            Set<Dist> d = dists.isEmpty() ? Set.of(Dist.CLIENT, Dist.DEDICATED_SERVER) : Set.copyOf(dists);
            scan.subscribers.add(new Subscriber(className, modid, modBus, d));
        }
    }
}
