// Stand-in for the host API type yesman.epicfight.api.animation.AnimationManager: only what the mod calls.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Registry of animations by id. Accessors are registered by builders (during
 * {@link AnimationRegistryEvent}) and create their animation on first {@code get()}.
 */
public class AnimationManager {
    private static final Map<ResourceLocation, AnimationAccessor<? extends StaticAnimation>> BY_NAME = new LinkedHashMap<>();
    private static final List<AnimationAccessor<? extends StaticAnimation>> BY_ID = new ArrayList<>();

    /** Adds the accessor under its name; a name registered twice keeps the newer accessor. */
    public static synchronized <T extends StaticAnimation> AnimationAccessor<T> register(
            ResourceLocation name, Function<AnimationAccessor<T>, T> onLoad) {
        AnimationAccessorImpl<T> accessor = new AnimationAccessorImpl<>(name, BY_ID.size(), onLoad);
        BY_ID.add(accessor);
        BY_NAME.put(name, accessor);
        return accessor;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends StaticAnimation> AnimationAccessor<T> byKey(ResourceLocation name) {
        return (AnimationAccessor<T>) BY_NAME.get(name);
    }

    /** A key without a namespace is looked up in the default ("minecraft") namespace, as ResourceLocation parses it. */
    public static <T extends StaticAnimation> AnimationAccessor<T> byKey(String name) {
        return byKey(new ResourceLocation(name));
    }

    /** Every registered accessor, in registration order. */
    public static synchronized Collection<AnimationAccessor<? extends StaticAnimation>> all() {
        return Collections.unmodifiableList(new ArrayList<>(BY_NAME.values()));
    }

    /** A handle to a registered animation. */
    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
        int id();
    }

    /** Registered accessor; the animation is made by {@code onLoad} on the first {@code get()}. */
    public static final class AnimationAccessorImpl<A extends StaticAnimation> implements AnimationAccessor<A> {
        private final ResourceLocation registryName;
        private final int id;
        private final Function<AnimationAccessor<A>, A> onLoad;
        private A animation;
        private boolean loading;

        public AnimationAccessorImpl(ResourceLocation registryName, int id, Function<AnimationAccessor<A>, A> onLoad) {
            this.registryName = registryName;
            this.id = id;
            this.onLoad = onLoad;
        }

        @Override
        public synchronized A get() {
            if (animation == null && onLoad != null && !loading) {
                loading = true;
                try {
                    animation = onLoad.apply(this);
                } finally {
                    loading = false;
                }
            }
            return animation;
        }

        @Override
        public ResourceLocation registryName() {
            return registryName;
        }

        @Override
        public int id() {
            return id;
        }

        @Override
        public String toString() {
            return registryName.toString();
        }
    }

    /** Creates accessors in one namespace. */
    public static class AnimationBuilder {
        private final String namespace;

        public AnimationBuilder(String namespace) {
            this.namespace = namespace;
        }

        /**
         * Registers {@code namespace:path}; {@code onLoad} makes the animation from its accessor. The
         * accessor is handed over untyped so that the animation's own type (the lambda's result)
         * decides {@code T}, whatever accessor type the caller stores the result as.
         */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public <T extends StaticAnimation> AnimationAccessor<T> nextAccessor(String path, Function<AnimationAccessor, T> onLoad) {
            return register(new ResourceLocation(namespace, path), accessor -> onLoad.apply(accessor));
        }
    }

    /** Mod-bus event: listeners add their animations through {@link #newBuilder}. */
    public static class AnimationRegistryEvent extends Event implements net.minecraftforge.fml.event.IModBusEvent {
        private final List<String> namespaces = new ArrayList<>();

        /** Runs {@code build} at once with a builder for {@code namespace}. */
        public void newBuilder(String namespace, Consumer<AnimationBuilder> build) {
            namespaces.add(namespace);
            build.accept(new AnimationBuilder(namespace));
        }
    }
}
