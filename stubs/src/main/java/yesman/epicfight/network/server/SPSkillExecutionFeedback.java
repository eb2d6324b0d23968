// Stand-in for the host API type yesman.epicfight.network.server.SPSkillExecutionFeedback: only what the mod calls.
package yesman.epicfight.network.server;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.skill.SkillSlot;

/** Server to client: how a skill request of the slot ended, with the skill's own data. */
public class SPSkillExecutionFeedback {
    private final FriendlyByteBuf buffer;

    public SPSkillExecutionFeedback(SkillSlot skillSlot, FeedbackType feedbackType, FriendlyByteBuf buffer) {
        this.buffer = buffer;
    }

    public enum FeedbackType {
        EXECUTED, EXPIRED, HOLDING_START
    }
}
