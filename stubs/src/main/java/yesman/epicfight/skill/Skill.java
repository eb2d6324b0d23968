// Stand-in for the host API type yesman.epicfight.skill.Skill: only what the mod calls.
package yesman.epicfight.skill;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPSkillExecutionFeedback;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

/**
 * A skill: its name, category, how it activates and what it costs. Execution on the server spends
 * the resource and activates the container; a held (chargeable) skill is released instead.
 */
public class Skill {
    protected final ResourceLocation registryName;
    protected final SkillCategory category;
    protected final ActivateType activateType;
    protected final Resource resource;
    protected float consumption;
    protected int maxDuration;
    protected int maxStackSize = 1;

    /**
     * Only the builder's four fields are read here, so consumption and maxDuration stay 0 and
     * maxStackSize stays 1 unless setConsumption is called, whereas Epic Fight's skill also takes
     * these values from its parameter data.
     */
    public Skill(SkillBuilder<? extends Skill> builder) {
        this.registryName = builder.getRegistryName();
        this.category = builder.getCategory();
        this.activateType = builder.getActivateType();
        this.resource = builder.getResource();
    }

    public static SkillBuilder<Skill> createBuilder() {
        return new SkillBuilder<>();
    }

    /** Not a spectator, and the entity state allows skills. */
    public boolean isExecutableState(PlayerPatch<?> executor) {
        return !((Player) executor.getOriginal()).m_5833_() && executor.getEntityState().canUseSkill();
    }

    /** A duration skill cannot start again while active. */
    public boolean canExecute(SkillContainer container) {
        return activateType != ActivateType.DURATION || !container.isActivated();
    }

    /** Whether the executor can pay the skill's consumption in its resource. */
    public boolean resourcePredicate(PlayerPatch<?> executor, SkillCastEvent event) {
        SkillContainer container = event.getSkillContainer();
        return switch (resource) {
            case NONE -> true;
            case STAMINA -> executor.hasStamina(executor.getModifiedStaminaConsume(consumption));
            case COOLDOWN, WEAPON_CHARGE -> container != null && container.getStack() > 0;
        };
    }

    /** The arguments a client cast sends; none by default. */
    public FriendlyByteBuf gatherArguments(SkillContainer container, ControlEngine controlEngine) {
        return null;
    }

    public void executeOnClient(SkillContainer container, FriendlyByteBuf args) {
    }

    /**
     * Releases a held chargeable skill, or else spends the resource and activates the container by
     * the activation type. The executor is then sent an EXECUTED feedback.
     */
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        ServerPlayerPatch executor = container.getServerExecutor();
        SPSkillExecutionFeedback feedback = new SPSkillExecutionFeedback(container.getSlot(),
                SPSkillExecutionFeedback.FeedbackType.EXECUTED, new FriendlyByteBuf(Unpooled.buffer()));
        if (this instanceof ChargeableSkill chargeable && executor != null && executor.isHoldingSkill(this)) {
            chargeable.onStopHolding(container, feedback);
            executor.resetHolding();
        } else {
            consume(container);
            switch (activateType) {
                case DURATION, DURATION_INFINITE -> {
                    container.activate();
                    container.setDuration(maxDuration);
                }
                case TOGGLE -> {
                    if (container.isActivated()) container.deactivate();
                    else container.activate();
                }
                default -> {
                }
            }
        }
        if (executor != null) EpicFightNetworkManager.sendToPlayer(feedback, executor.getOriginal());
    }

    /** Spends the consumption from the skill's resource. */
    protected void consume(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        switch (resource) {
            case STAMINA -> executor.setStamina(executor.getStamina() - executor.getModifiedStaminaConsume(consumption));
            case COOLDOWN, WEAPON_CHARGE -> container.setStack(container.getStack() - 1);
            default -> {
            }
        }
    }

    public void cancelOnClient(SkillContainer container, FriendlyByteBuf args) {
    }

    /** Stops holding this skill and tells the executor the skill expired. */
    public void cancelOnServer(SkillContainer container, FriendlyByteBuf args) {
        ServerPlayerPatch executor = container.getServerExecutor();
        if (executor == null) return;
        if (executor.isHoldingSkill(this)) executor.resetHolding();
        EpicFightNetworkManager.sendToPlayer(new SPSkillExecutionFeedback(container.getSlot(),
                SPSkillExecutionFeedback.FeedbackType.EXPIRED, new FriendlyByteBuf(Unpooled.buffer())),
                executor.getOriginal());
    }

    public void onInitiate(SkillContainer container) {
    }

    public void onRemoved(SkillContainer container) {
    }

    /** Counts an active duration down; the container deactivates when it runs out. */
    public void updateContainer(SkillContainer container) {
        if (container.isActivated() && activateType == ActivateType.DURATION) {
            container.setDuration(container.getRemainDuration() - 1);
            if (container.getRemainDuration() <= 0) container.deactivate();
        }
    }

    public List<Component> getTooltipOnItem(ItemStack itemStack, CapabilityItem cap, PlayerPatch<?> playerpatch) {
        return new ArrayList<>();
    }

    public ResourceLocation getSkillTexture() {
        return new ResourceLocation(registryName.m_135827_(), "textures/gui/skills/" + registryName.m_135815_() + ".png");
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public SkillCategory getCategory() {
        return category;
    }

    public Resource getResourceType() {
        return resource;
    }

    public float getConsumption() {
        return consumption;
    }

    public void setConsumption(float consumption) {
        this.consumption = consumption;
    }

    public int getMaxStack() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        return String.valueOf(registryName);
    }

    public enum ActivateType {
        ONE_SHOT, DURATION, DURATION_INFINITE, TOGGLE, HELD
    }

    public enum Resource {
        NONE, WEAPON_CHARGE, COOLDOWN, STAMINA
    }
}
