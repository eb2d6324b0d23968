// Stand-in for the host API type yesman.epicfight.world.capabilities.entitypatch.EntityPatch: only what the mod calls.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The patch attached to an entity; see EpicFightCapabilities for how it is attached. */
public class EntityPatch<T extends Entity> {
    protected final T original;

    public EntityPatch(T original) {
        this.original = original;
    }

    public T getOriginal() {
        return this.original;
    }

    /** Runs once the patch is attached and stored; nothing for a plain entity. */
    public void onConstructed() {
    }

    /** True when the entity lives in a client level. */
    public boolean isLogicalClient() {
        Level level = this.original.m_9236_();
        return level != null && level.f_46443_;
    }
}
