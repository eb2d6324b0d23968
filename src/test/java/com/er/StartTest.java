/*
 * Checks that the mod starts as a whole. The client test starts it through Launcher with JEI and
 * checks configs, items, the network channel, event subscribers and JEI's item list. The server
 * test rebuilds the class path in a separate loader that refuses client package names, then starts
 * the mod and a login through reflection so that every class links inside that loader. The mixin
 * test reads each config's JSON, reads the listed mixin classes with ASM, loads their targets and
 * checks by reflection that each named method or field exists there.
 */
package com.er;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import com.er.registry.ERItems;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mezz.jei.api.constants.VanillaTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

import standin.Launcher;

import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** The mod started as one: both dists, JEI's plug-in, and the mixins joined to their host targets. */
class StartTest {
    /** What a dedicated server lacks: the game's and Epic Fight's client classes, and LWJGL, which only the client ships. */
    private static final List<String> CLIENT_PACKAGES = List.of("net.minecraft.client.", "com.mojang.blaze3d.",
            "yesman.epicfight.client.", "yesman.epicfight.api.client.", "org.lwjgl.");

    @Test
    void clientStartHasEveryPartAndJeiListsEachWeaponOnce() {
        // The fourth argument asks for the jei plug-in, which the JEI checks below depend on.
        Launcher.Game game = Launcher.start(Dist.CLIENT, Path.of("run"), null, Set.of("jei"));
        assertInstanceOf(ERAnimations.class, game.mod());
        // Four config files are expected to be registered by this start.
        assertEquals(4, game.configs().size());
        assertTrue(Files.exists(game.configDir().resolve("er_animations-common.toml")));
        // Counting the registry keys in the er_animations namespace against ERItems' entries
        // catches an entry that was never registered as well as an extra one.
        assertEquals(ERItems.ITEMS.getEntries().size(),
                ForgeRegistries.ITEMS.getKeys().stream().filter(id -> id.m_135827_().equals("er_animations")).count());
        assertTrue(NetworkRegistry.getChannels().keySet().stream().anyMatch(id -> id.toString().equals("er_animations:main")));
        // The report is passed as each assertion's message, so a failure prints the whole report.
        String report = Launcher.report(game);
        assertTrue(report.contains("com.er.camera.platform.CameraEvents -> FORGE"), report);
        // ERAnimations queues two common and two client setup tasks, CoatingModelProperty one more.
        assertTrue(report.contains("Setup work run: 2 common, 3 client"), report);

        // The copy is taken once, so both counts below see the same list.
        List<ItemStack> listed = List.copyOf(game.jei().getAllIngredients(VanillaTypes.ITEM_STACK));
        assertFalse(listed.isEmpty());
        // Listed once, though both the combat tab and the mod's own tab show it.
        assertEquals(1, listed.stream().filter(stack -> stack.m_41720_() == ERItems.CLAYMORE.get()).count());
        // No listed stack may be one that ERCreativeTabs.hiddenEnchantmentBook picks out.
        assertTrue(listed.stream().noneMatch(com.er.registry.ERCreativeTabs::hiddenEnchantmentBook));
    }

    /** A dedicated server has no client classes: the start must run in a loader that refuses them. */
    @Test
    void serverStartLinksNoClientClass() throws Exception {
        // The loader below has to see the same classes as the test, so the class path is rebuilt
        // entry by entry as URLs.
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path path = Path.of(entry).toAbsolutePath();
            urls.add(path.toUri().toURL());
            // A jar may list further entries in its manifest's Class-Path attribute; these are
            // space-separated and resolved against the jar's own directory.
            if (entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(path.toFile())) {
                    // A jar without a manifest contributes only itself.
                    String classPath = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Class-Path");
                    if (classPath != null) {
                        for (String part : classPath.trim().split("\\s+")) urls.add(path.getParent().toUri().resolve(part).toURL());
                    }
                }
            }
        }
        List<String> refused = new ArrayList<>();
        // The parent is the platform loader rather than the application loader, so every game and
        // mod class has to pass through this loader, and the override sees each name before
        // delegating.
        try (URLClassLoader server = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // The name is recorded before the throw, so a ClassNotFoundException swallowed
                // inside the start still fails the last assertion.
                if (CLIENT_PACKAGES.stream().anyMatch(name::startsWith)) {
                    refused.add(name);
                    throw new ClassNotFoundException(name + " is client-only");
                }
                return super.loadClass(name, resolve);
            }
        }) {
            // Dist from this loader is a different class from the test's own Dist, so the enum
            // constant is taken reflectively rather than used directly.
            Class<?> dist = server.loadClass("net.minecraftforge.api.distmarker.Dist");
            @SuppressWarnings({"unchecked", "rawtypes"})
            Object dedicated = Enum.valueOf((Class) dist, "DEDICATED_SERVER");
            // The two-argument start is looked up here, not the one with the extra arguments that
            // the client test uses.
            Method start = server.loadClass("standin.Launcher").getMethod("start", dist, Path.class);
            Object game = start.invoke(null, dedicated, Path.of("run-server"));
            // Compared by name, because the mod class from this loader is not the one the test
            // sees.
            assertEquals("com.er.ERAnimations", game.getClass().getMethod("mod").invoke(game).getClass().getName());
            // ServerPlay is loaded anew so it runs against this loader's classes; it lands in
            // another runtime package, so its package-private constructor needs setAccessible.
            var play = server.loadClass(ServerPlay.class.getName()).getDeclaredConstructor();
            play.setAccessible(true);
            // The cast works because Supplier comes from the platform loader, which both sides
            // share.
            assertEquals("epicfight:roll", ((Supplier<?>) play.newInstance()).get(), "the login granted the roll");
        }
        // Checked after the loader closes, so any refusal during start or play fails the test.
        assertEquals(List.of(), refused);
    }

    /** The dedicated server's part after its start: a player logs in, then the server ticks. */
    static final class ServerPlay implements Supplier<String> {
        @Override
        public String get() {
            // The same steps as TestWorld.join and tick, written out here because TestWorld
            // imports client classes that the server loader refuses.
            MinecraftServer server = new MinecraftServer();
            ServerLevel level = new ServerLevel(server);
            // The server-starting hooks run before the player joins, and the player is placed
            // before the login event is posted, so listeners find a started server with the player
            // in it.
            ServerLifecycleHooks.handleServerStarting(server);
            ServerPlayer player = new ServerPlayer(level, "dedicated");
            server.m_6846_().placeNewPlayer(player);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(player));
            server.tick();
            // The dodge slot's skill as a string, which the caller expects to be epicfight:roll
            // after login and one tick.
            return String.valueOf(EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class)
                    .getSkill(SkillSlots.DODGE).getSkill());
        }
    }

    /** Every mixin in the configs is listed, and its target classes and methods exist in the host. */
    @Test
    void mixinTargetsExistInTheHost() throws IOException {
        // Failures are collected rather than asserted one by one, so a single run reports every
        // unmatched target.
        List<String> missing = new ArrayList<>();
        for (String config : List.of("er_animations.mixins.json", "er_animations.camera.mixins.json")) {
            JsonObject json;
            // Both configs are read from the class path root, where the game finds them too.
            try (InputStream in = getClass().getResourceAsStream("/" + config)) {
                json = JsonParser.parseReader(new java.io.InputStreamReader(in)).getAsJsonObject();
            }
            // Only the main config must name the plugin; the camera config is not checked for one.
            if (!config.contains("camera")) {
                assertEquals("com.er.mixin.compat.StatusCompatibilityMixinPlugin", json.get("plugin").getAsString());
            }
            String pkg = json.get("package").getAsString();
            // Mixins listed under mixins and client are checked the same way; a config without one
            // of these arrays skips it.
            for (String list : List.of("mixins", "client")) {
                if (!json.has(list)) continue;
                for (JsonElement name : json.getAsJsonArray(list)) checkMixin(pkg + "." + name.getAsString(), missing);
            }
        }
        assertEquals(List.of(), missing);
    }

    private void checkMixin(String mixin, List<String> missing) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = getClass().getResourceAsStream("/" + mixin.replace('.', '/') + ".class")) {
            assertNotNull(in, mixin + " is listed but missing");
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        boolean pseudo = annotation(node.invisibleAnnotations, "Pseudo") != null;
        AnnotationNode mix = annotation(node.invisibleAnnotations, "Mixin");
        assertNotNull(mix, mixin);
        List<Class<?>> targets = new ArrayList<>();
        // value holds class literals as ASM Types, while targets holds internal names with
        // slashes, hence the two conversions.
        for (Object target : values(mix, "value")) targets.add(load(((Type) target).getClassName(), mixin, pseudo));
        for (Object target : values(mix, "targets")) targets.add(load(((String) target).replace('/', '.'), mixin, pseudo));
        // load returns null for an absent optional target; when none is left, there is nothing to
        // check the methods against.
        targets.removeIf(java.util.Objects::isNull);
        if (targets.isEmpty()) return;
        for (MethodNode method : node.methods) {
            for (AnnotationNode a : targetingAnnotations(method)) {
                // The simple annotation name from its descriptor, e.g.
                // Lorg/spongepowered/asm/mixin/injection/Inject; gives Inject.
                String kind = a.desc.substring(a.desc.lastIndexOf('/') + 1, a.desc.length() - 1);
                List<String> names = new ArrayList<>();
                // Without a value, an Accessor or Invoker is matched by its own method name with a
                // leading get, set, is, call or invoke removed.
                if (kind.equals("Accessor") || kind.equals("Invoker")) {
                    List<Object> value = values(a, "value");
                    names.add(value.isEmpty() ? method.name.replaceFirst("^(get|set|is|call|invoke)", "") : (String) value.get(0));
                } else {
                    // Each method selector is cut to its bare name, e.g. Lpkg/Owner;m_1_(I)V gives
                    // m_1_: the owner prefix and the descriptor are dropped.
                    for (Object target : values(a, "method")) names.add(((String) target).replaceFirst("^L[^;]+;", "").replaceFirst("\\(.*", ""));
                }
                // A development name listed beside an SRG name is its alias; the game runs on the SRG one.
                if (names.stream().anyMatch(name -> name.matches("m_\\d+_"))) names.removeIf(name -> !name.matches("m_\\d+_"));
                for (String name : names) {
                    // Accessors are looked up among fields, every other kind among methods; a name
                    // absent from all targets is recorded with the mixin, method and target list.
                    if (targets.stream().noneMatch(t -> declares(t, name, kind.equals("Accessor")))) {
                        missing.add(mixin + "." + method.name + ": no " + name + " in " + targets);
                    }
                }
            }
        }
    }

    /**
     * Loads without initializing, so no target's static code runs during the check; returns null
     * only when the class is absent and that is allowed.
     */
    private static Class<?> load(String name, String mixin, boolean pseudo) {
        try {
            return Class.forName(name, false, StartTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // An optional mod's class: only a @Pseudo mixin may target what is absent.
            assertTrue(pseudo || name.startsWith("net.sweenus."), mixin + " targets missing " + name);
            return null;
        }
    }

    /**
     * Walks the superclass chain but not interfaces; <init> and <clinit> always count as found,
     * since getDeclaredMethods lists neither.
     */
    private static boolean declares(Class<?> type, String name, boolean field) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (field) {
                for (var f : c.getDeclaredFields()) if (f.getName().equals(name)) return true;
            } else {
                if (name.equals("<init>") || name.equals("<clinit>")) return true;
                for (var m : c.getDeclaredMethods()) if (m.getName().equals(name)) return true;
            }
        }
        return false;
    }

    /**
     * Keeps only annotations from the spongepowered mixin package or com.llamalad7 that name a
     * target; Shadow, Unique, Final, Mutable, Local and Overwrite are dropped and never checked.
     */
    private static List<AnnotationNode> targetingAnnotations(MethodNode method) {
        List<AnnotationNode> all = new ArrayList<>();
        if (method.visibleAnnotations != null) all.addAll(method.visibleAnnotations);
        if (method.invisibleAnnotations != null) all.addAll(method.invisibleAnnotations);
        all.removeIf(a -> !a.desc.startsWith("Lorg/spongepowered/asm/mixin/") && !a.desc.startsWith("Lcom/llamalad7/"));
        all.removeIf(a -> a.desc.endsWith("/Shadow;") || a.desc.endsWith("/Unique;") || a.desc.endsWith("/Final;")
                || a.desc.endsWith("/Mutable;") || a.desc.endsWith("/Local;") || a.desc.endsWith("/Overwrite;"));
        return all;
    }

    /**
     * Matches on the simple name at the end of the descriptor, and returns null for a null list or
     * no match.
     */
    private static AnnotationNode annotation(List<AnnotationNode> list, String simpleName) {
        if (list == null) return null;
        return list.stream().filter(a -> a.desc.endsWith("/" + simpleName + ";")).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> values(AnnotationNode a, String key) {
        if (a.values == null) return List.of();
        for (int i = 0; i < a.values.size(); i += 2) {
            if (a.values.get(i).equals(key)) {
                Object v = a.values.get(i + 1);
                return v instanceof List<?> list ? (List<Object>) list : List.of(v);
            }
        }
        return List.of();
    }
}
