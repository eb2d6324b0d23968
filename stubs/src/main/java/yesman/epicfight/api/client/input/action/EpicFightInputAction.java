// Stand-in for the host API type yesman.epicfight.api.client.input.action.EpicFightInputAction: only what the mod calls.
package yesman.epicfight.api.client.input.action;

import net.minecraft.client.KeyMapping;

import yesman.epicfight.client.input.EpicFightKeyMappings;

/** Epic Fight's inputs. */
public enum EpicFightInputAction implements InputAction {
    ATTACK(EpicFightKeyMappings.ATTACK),
    DODGE(EpicFightKeyMappings.DODGE),
    GUARD(EpicFightKeyMappings.GUARD),
    WEAPON_INNATE_SKILL(EpicFightKeyMappings.WEAPON_INNATE_SKILL),
    LOCK_ON_SHIFT_FREELY(EpicFightKeyMappings.LOCK_ON_SHIFT_FREELY);

    private final KeyMapping keyMapping;

    EpicFightInputAction(KeyMapping keyMapping) {
        this.keyMapping = keyMapping;
    }

    @Override
    public KeyMapping keyMapping() {
        return this.keyMapping;
    }
}
