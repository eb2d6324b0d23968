// Stand-in for the host API type yesman.epicfight.api.client.event.types.CoupleTPSCamera: the camera-coupling decision the camera mixin targets.
package yesman.epicfight.api.client.event.types;

/**
 * Whether the player's body is turned with the combat camera this tick: coupled while attacking,
 * using a coupling item, zooming, holding a skill or coupling by hand; a handler may decide instead.
 */
public class CoupleTPSCamera {
    private final boolean moving;
    private final boolean pressingVanillaAttackKeybind;
    private final boolean usingCouplingItem;
    private final boolean zooming;
    private final boolean holdingSkill;
    private final boolean manualCoupling;
    /**
     * No method in this stub sets decision, so isModified is always false here and
     * shouldCoupleCamera always follows the inputs, though the class comment says a handler may
     * decide instead.
     */
    private Boolean decision;

    public CoupleTPSCamera(boolean moving, boolean pressingVanillaAttackKeybind, boolean usingCouplingItem,
            boolean zooming, boolean holdingSkill, boolean manualCoupling) {
        this.moving = moving;
        this.pressingVanillaAttackKeybind = pressingVanillaAttackKeybind;
        this.usingCouplingItem = usingCouplingItem;
        this.zooming = zooming;
        this.holdingSkill = holdingSkill;
        this.manualCoupling = manualCoupling;
    }

    public boolean isMoving() {
        return this.moving;
    }

    public boolean isPressingVanillaAttackKeybind() {
        return this.pressingVanillaAttackKeybind;
    }

    public boolean isUsingCouplingItem() {
        return this.usingCouplingItem;
    }

    public boolean isZooming() {
        return this.zooming;
    }

    public boolean isHoldingSkill() {
        return this.holdingSkill;
    }

    public boolean manualCoupling() {
        return this.manualCoupling;
    }

    public boolean isModified() {
        return this.decision != null;
    }

    public boolean shouldCoupleCamera() {
        if (this.decision != null) {
            return this.decision;
        }
        return this.pressingVanillaAttackKeybind || this.usingCouplingItem || this.zooming || this.holdingSkill
                || this.manualCoupling;
    }

    /** Moving with no coupling input. */
    public boolean isOnlyMoving() {
        return this.moving && !this.shouldCoupleCamera();
    }
}
