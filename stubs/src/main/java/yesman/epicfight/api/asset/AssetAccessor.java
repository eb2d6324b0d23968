// Stand-in for the host API type yesman.epicfight.api.asset.AssetAccessor: only what the mod calls.
package yesman.epicfight.api.asset;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A named handle that resolves to a registered asset (an animation, an armature). */
public interface AssetAccessor<O> extends Supplier<O> {
    @Override
    O get();

    ResourceLocation registryName();
}
