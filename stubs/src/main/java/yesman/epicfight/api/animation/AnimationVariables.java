// Stand-in for the host API type yesman.epicfight.api.animation.AnimationVariables: only what the mod calls.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** Values an animator keeps per animation (by the animation's id) under typed keys. */
public class AnimationVariables {
    private final Map<IndependentAnimationVariableKey<?>, Map<ResourceLocation, Object>> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(IndependentAnimationVariableKey<T> key, AssetAccessor<? extends StaticAnimation> animation) {
        Map<ResourceLocation, Object> byAnimation = values.get(key);
        if (byAnimation == null || animation == null) return Optional.empty();
        return Optional.ofNullable((T) byAnimation.get(animation.registryName()));
    }

    public <T> void put(IndependentAnimationVariableKey<T> key, AssetAccessor<? extends StaticAnimation> animation, T value) {
        values.computeIfAbsent(key, k -> new HashMap<>()).put(animation.registryName(), value);
    }

    /** A key whose value is kept separately for each animation. */
    public interface IndependentAnimationVariableKey<T> {
    }
}
