// Stand-in for the host API type yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch: only what the mod calls.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * Player patch: stamina (capped by the MAX_STAMINA attribute), skill containers per slot, player
 * mode, the player's event listener and the skill being held (charged).
 */
public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    protected final CapabilitySkill skillCapability;
    protected final PlayerEventListener eventListeners;
    protected PlayerMode playerMode = PlayerMode.VANILLA;
    protected float stamina;
    protected int tickSinceLastAction;
    protected Skill holdingSkill;
    protected int holdingTicks;
    private float modelYRot;
    private float modelYRotO;

    public PlayerPatch(T original) {
        super(original);
        this.armature = Armatures.BIPED.get();
        this.skillCapability = new CapabilitySkill(this);
        this.eventListeners = new PlayerEventListener(this);
        this.modelYRot = original.m_146908_();
        this.modelYRotO = this.modelYRot;
    }

    /** Every player starts with full stamina and Epic Fight's basic attack. */
    @Override
    public void onConstructed() {
        super.onConstructed();
        this.stamina = this.getMaxStamina();
        this.getSkill(SkillSlots.BASIC_ATTACK).setSkill(EpicFightSkills.BASIC_ATTACK);
    }

    /** The player's default living animations, on the client. */
    @Override
    protected void initAnimator(Animator animator) {
        if (this.isLogicalClient()) {
            // Only these four motions get animations in this stub, unlike Epic Fight's player
            // patch, which also registers others such as sneak, swim, fall and death.
            animator.addLivingAnimation(LivingMotions.IDLE, Animations.BIPED_IDLE);
            animator.addLivingAnimation(LivingMotions.WALK, Animations.BIPED_WALK);
            animator.addLivingAnimation(LivingMotions.RUN, Animations.BIPED_RUN);
            animator.addLivingAnimation(LivingMotions.JUMP, Animations.BIPED_JUMP);
        }
    }

    /**
     * Also turns the model (unless the state locks turning), counts held-skill ticks, updates the
     * skill containers and regains stamina on the server.
     */
    @Override
    public void tick() {
        super.tick();
        this.modelYRotO = this.modelYRot;
        if (!this.state.turningLocked()) {
            this.modelYRot = this.original.m_146908_();
        }
        if (this.holdingSkill != null) {
            this.holdingTicks++;
        }
        for (SkillSlots slot : SkillSlots.values()) {
            this.getSkill(slot).update();
        }
        if (!this.isLogicalClient()) {
            this.regenStamina();
        }
    }

    private void regenStamina() {
        this.tickSinceLastAction++;
        float maxStamina = this.getMaxStamina();
        float stamina = this.getStamina();
        float regen = (float) this.attributeValue(EpicFightAttributes.STAMINA_REGEN.get());
        int standby = regen > 0.0F ? (int) (900 / Math.max(1.0F, 30.0F * regen)) : Integer.MAX_VALUE;
        if (stamina < maxStamina && this.tickSinceLastAction > standby) {
            float factor = 1.0F + (float) Math.pow(stamina / (maxStamina - stamina * 0.5F), 2);
            this.stamina = Math.min(maxStamina, stamina + maxStamina * 0.01F * factor * regen);
        }
    }

    @Override
    public float getYRot() {
        return this.modelYRot;
    }

    @Override
    public float getYRotO() {
        return this.modelYRotO;
    }

    public float getMaxStamina() {
        return (float) this.attributeValue(EpicFightAttributes.MAX_STAMINA.get());
    }

    /** The entity's value, or the attribute's default when the entity has no instance of it. */
    private double attributeValue(Attribute attribute) {
        AttributeInstance instance = this.original.m_21051_(attribute);
        return instance == null ? attribute.m_22082_() : instance.m_22135_();
    }

    public float getStamina() {
        return Math.min(this.stamina, this.getMaxStamina());
    }

    /** Clamped to [0, max]; spending stamina restarts the regen wait. */
    public void setStamina(float value) {
        float clamped = Math.max(0.0F, Math.min(value, this.getMaxStamina()));
        if (clamped < this.stamina) {
            this.tickSinceLastAction = 0;
        }
        this.stamina = clamped;
    }

    public boolean hasStamina(float amount) {
        return this.getStamina() >= amount;
    }

    /** The cost as charged; Epic Fight lowers it by experience level, which the stand-in's players do not have. */
    public float getModifiedStaminaConsume(float amount) {
        return amount;
    }

    /** Pays the amount from the resource; false (nothing paid) when there is not enough. */
    public boolean consumeForSkill(Skill skill, Skill.Resource resource, float amount) {
        switch (resource) {
            case NONE:
                return true;
            case STAMINA:
                if (!this.hasStamina(amount)) {
                    return false;
                }
                this.setStamina(this.getStamina() - amount);
                return true;
            case COOLDOWN:
            case WEAPON_CHARGE:
                SkillContainer container = this.skillCapability.getContainerOf(skill);
                if (container == null || container.getStack() <= 0) {
                    return false;
                }
                container.setStack(container.getStack() - 1);
                return true;
            default:
                return false;
        }
    }

    /** Pays the skill's own consumption (stamina as modified by getModifiedStaminaConsume). */
    public boolean consumeForSkill(Skill skill, Skill.Resource resource) {
        float amount = resource == Skill.Resource.STAMINA
                ? this.getModifiedStaminaConsume(skill.getConsumption()) : skill.getConsumption();
        return this.consumeForSkill(skill, resource, amount);
    }

    public CapabilitySkill getSkillCapability() {
        return this.skillCapability;
    }

    public SkillContainer getSkill(SkillSlot slot) {
        return this.skillCapability.getSkillContainerFor(slot);
    }

    public PlayerEventListener getEventListener() {
        return this.eventListeners;
    }

    public PlayerMode getPlayerMode() {
        return this.playerMode;
    }

    public void toMode(PlayerMode playerMode) {
        this.playerMode = playerMode;
    }

    public boolean isEpicFightMode() {
        return this.playerMode == PlayerMode.EPICFIGHT;
    }

    public boolean isVanillaMode() {
        return this.playerMode == PlayerMode.VANILLA;
    }

    public boolean isInAir() {
        return !this.original.m_20096_() && !this.original.m_20069_();
    }

    /** Starts holding (charging) a skill; its held ticks count from zero. */
    public void startSkillHolding(Skill skill) {
        this.holdingSkill = skill;
        this.holdingTicks = 0;
    }

    public void resetHolding() {
        this.holdingSkill = null;
        this.holdingTicks = 0;
    }

    public boolean isHoldingAny() {
        return this.holdingSkill != null;
    }

    public boolean isHoldingSkill(Skill skill) {
        return this.holdingSkill != null && this.holdingSkill == skill;
    }

    public Skill getHoldingSkill() {
        return this.holdingSkill;
    }

    /** Ticks the current skill has been held. */
    public int getSkillChargingTicks() {
        return this.holdingTicks;
    }

    /** Charge gathered by the held skill: one per held tick. */
    public int getAccumulatedChargeAmount() {
        return this.holdingTicks;
    }

    public enum PlayerMode {
        VANILLA, EPICFIGHT
    }
}
