// Stand-in for the host API type yesman.epicfight.skill.SkillContainer: only what the mod calls.
package yesman.epicfight.skill;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPSkillExecutionFeedback;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

/**
 * One skill slot of a player: the skill in it, whether it is active, its remaining duration, stack
 * and resource. Cast requests are checked (state, resource, listeners) before the skill runs.
 */
public class SkillContainer {
    private final PlayerPatch<?> executor;
    private final SkillSlot slot;
    private Skill containingSkill;
    private boolean activated;
    private int duration;
    private int stack;
    private float resource;

    public SkillContainer(PlayerPatch<?> executor, SkillSlot slot) {
        this.executor = executor;
        this.slot = slot;
    }

    /** Puts {@code skill} in the slot (null empties it); the old skill is removed, the new one initiated. */
    public boolean setSkill(Skill skill) {
        if (containingSkill == skill) return false;
        if (containingSkill != null) containingSkill.onRemoved(this);
        containingSkill = skill;
        activated = false;
        duration = 0;
        resource = 0.0F;
        stack = skill == null ? 0 : skill.getMaxStack();
        if (skill != null) skill.onInitiate(this);
        return true;
    }

    public Skill getSkill() {
        return containingSkill;
    }

    public PlayerPatch<?> getExecutor() {
        return executor;
    }

    /** The executor when it is a server player's patch, else null. */
    public ServerPlayerPatch getServerExecutor() {
        return executor instanceof ServerPlayerPatch server ? server : null;
    }

    public SkillSlot getSlot() {
        return slot;
    }

    public boolean isActivated() {
        return activated;
    }

    public void activate() {
        activated = true;
    }

    public void deactivate() {
        activated = false;
    }

    public int getRemainDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStack() {
        return stack;
    }

    public void setStack(int stack) {
        this.stack = Math.max(0, stack);
    }

    /**
     * Fills the cast event: the cast listeners run first (they may cancel it), then the skill's
     * resource, state and container checks. True when the event is not cancelled and executable.
     */
    public boolean canUse(PlayerPatch<?> executor, SkillCastEvent event) {
        if (containingSkill == null) return false;
        executor.getEventListener().triggerEvents(PlayerEventListener.EventType.SKILL_CAST_EVENT, event);
        event.setResourcePredicate(containingSkill.resourcePredicate(executor, event));
        event.setStateExecutable(containingSkill.isExecutableState(executor) && containingSkill.canExecute(this));
        return !event.isCanceled() && event.isExecutable();
    }

    /**
     * Server: releases the skill the executor holds, whatever a new cast would need; else runs the
     * skill when it can be used.
     */
    public boolean requestCasting(ServerPlayerPatch executor, FriendlyByteBuf args) {
        SkillCastEvent event = new SkillCastEvent(executor, this, args);
        if (containingSkill != null && executor.isHoldingSkill(containingSkill) || this.canUse(executor, event)) {
            containingSkill.executeOnServer(this, args);
            return true;
        }
        return false;
    }

    /** Server: starts holding a chargeable skill when it can be used, and tells the executor. */
    public boolean requestHold(ServerPlayerPatch executor, FriendlyByteBuf args) {
        if (!(containingSkill instanceof ChargeableSkill chargeable)) return false;
        SkillCastEvent event = new SkillCastEvent(executor, this, args);
        if (!this.canUse(executor, event)) return false;
        executor.startSkillHolding(containingSkill);
        chargeable.startHolding(this);
        EpicFightNetworkManager.sendToPlayer(new SPSkillExecutionFeedback(slot,
                SPSkillExecutionFeedback.FeedbackType.HOLDING_START, new FriendlyByteBuf(Unpooled.buffer())),
                executor.getOriginal());
        return true;
    }

    /**
     * Client: a held skill is released (the hold ends), or a usable skill is requested (held
     * skills start holding). The request goes to the server. The checks run on this container's
     * executor, the same patch, so that the server dist links no client class here.
     */
    public SkillCastEvent sendCastRequest(LocalPlayerPatch executor, ControlEngine controlEngine) {
        FriendlyByteBuf args = containingSkill == null ? null : containingSkill.gatherArguments(this, controlEngine);
        SkillCastEvent event = new SkillCastEvent(this.executor, this, args);
        if (containingSkill != null && executor.isHoldingSkill(containingSkill)) {
            EpicFightNetworkManager.sendToServer(new SkillRequest(slot, RequestType.CAST, args));
            executor.resetHolding();
        } else if (this.canUse(this.executor, event)) {
            if (containingSkill instanceof ChargeableSkill chargeable) {
                FriendlyByteBuf holdArgs = new FriendlyByteBuf(Unpooled.buffer());
                chargeable.gatherHoldArguments(this, controlEngine, holdArgs);
                executor.startSkillHolding(containingSkill);
                EpicFightNetworkManager.sendToServer(new SkillRequest(slot, RequestType.HOLD, holdArgs));
            } else {
                containingSkill.executeOnClient(this, args);
                EpicFightNetworkManager.sendToServer(new SkillRequest(slot, RequestType.CAST, args));
            }
        }
        return event;
    }

    /** Client: asks the server to cancel the skill. */
    public boolean sendCancelRequest(LocalPlayerPatch executor, ControlEngine controlEngine) {
        if (containingSkill == null) return false;
        FriendlyByteBuf args = containingSkill.gatherArguments(this, controlEngine);
        containingSkill.cancelOnClient(this, args);
        EpicFightNetworkManager.sendToServer(new SkillRequest(slot, RequestType.CANCEL, args));
        return true;
    }

    /** One tick: the skill updates its container, and a held chargeable skill gets its hold tick. */
    public void update() {
        if (containingSkill == null) return;
        containingSkill.updateContainer(this);
        if (containingSkill instanceof ChargeableSkill chargeable && executor.isHoldingSkill(containingSkill))
            chargeable.holdTick(this);
    }

    /** The slot's skill, for the owning player's client. */
    public SkillSync createSyncPacketToLocalPlayer() {
        return new SkillSync(executor.getOriginal().m_19879_(), slot, skillName(), false);
    }

    /** The slot's skill, for the clients that track the owning player. */
    public SkillSync createSyncPacketToRemotePlayer() {
        return new SkillSync(executor.getOriginal().m_19879_(), slot, skillName(), true);
    }

    private ResourceLocation skillName() {
        return containingSkill == null ? null : containingSkill.getRegistryName();
    }

    /** Client-to-server skill request. */
    public record SkillRequest(SkillSlot slot, RequestType type, FriendlyByteBuf args) {
    }

    public enum RequestType {
        CAST, HOLD, CANCEL
    }

    /** Server-to-client: which skill (null for none) the entity's slot holds. */
    public record SkillSync(int entityId, SkillSlot slot, ResourceLocation skill, boolean remote) {
    }
}
