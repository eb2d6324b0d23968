// Stand-in for the host API type yesman.epicfight.skill.modules.ChargeableSkill: only what the mod calls.
package yesman.epicfight.skill.modules;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.network.server.SPSkillExecutionFeedback;
import yesman.epicfight.skill.SkillContainer;

/**
 * A skill that is held (charged) before it is released: the hold starts through
 * {@code SkillContainer.requestHold} and the release runs {@link #onStopHolding}.
 */
public interface ChargeableSkill {
    KeyMapping getKeyMapping();

    void startHolding(SkillContainer container);

    void resetHolding(SkillContainer container);

    void onStopHolding(SkillContainer container, SPSkillExecutionFeedback feedback);

    int getAllowedMaxChargingTicks();

    int getMaxChargingTicks();

    int getMinChargingTicks();

    /** Each tick while held; the charge itself is counted by the player patch. */
    default void holdTick(SkillContainer container) {
    }

    /** Arguments sent with the hold request; none by default. */
    default void gatherHoldArguments(SkillContainer container, ControlEngine controlEngine, FriendlyByteBuf buffer) {
    }
}
