// Stand-in for the host API type yesman.epicfight.api.animation.property.MoveCoordFunctions: only what the mod calls.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Ways an action animation sets its root-motion sheet from the clip's root coordinates. */
public class MoveCoordFunctions {
    /** The clip's root coordinates as they are. */
    public static final MoveCoordSetter RAW_COORD = (self, entitypatch, sheet) -> sheet.readFrom(self.getCoord());
    /**
     * Follows the clip's root coordinates toward a target. Target tracking needs the target and the
     * clip (art); with the clip's coordinates alone this reads them as they are.
     */
    public static final MoveCoordSetter TRACE_TARGET_DISTANCE = (self, entitypatch, sheet) -> sheet.readFrom(self.getCoord());

    @FunctionalInterface
    public interface MoveCoordSetter {
        void set(DynamicAnimation self, LivingEntityPatch<?> entitypatch, TransformSheet transformSheet);
    }
}
