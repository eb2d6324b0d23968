// Stand-in for the host API type yesman.epicfight.client.events.engine.ControlEngine: only what the mod calls.
package yesman.epicfight.client.events.engine;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.Input;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;

import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.PlayerInputState;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.modules.ChargeableSkill;

/**
 * Turns Epic Fight's key presses into skill cast requests for the local player. A press the skill
 * cannot take yet is reserved and retried for a few ticks.
 */
public class ControlEngine {
    private LocalPlayerPatch playerPatch;
    private KeyMapping reservedKey;
    private int reserveCounter = -1;
    private SkillSlot reservedOrHoldingSkillSlot;
    private KeyMapping currentHoldingKey;
    private boolean attackLightPressToggle;
    private boolean weaponInnatePressToggle;
    private int weaponInnatePressCounter;

    public LocalPlayerPatch getPlayerPatch() {
        return this.playerPatch;
    }

    public void setPlayerPatch(LocalPlayerPatch playerPatch) {
        this.playerPatch = playerPatch;
    }

    /** One client tick of key handling: reserved retry, then attack, innate, dodge and guard keys. */
    public void handleEpicFightKeyMappings() {
        if (this.playerPatch == null) {
            return;
        }
        if (this.reservedKey != null) {
            if (this.reserveCounter > 0) {
                this.reserveCounter--;
                SkillContainer container = this.playerPatch.getSkill(this.reservedOrHoldingSkillSlot);
                if (container != null && container.sendCastRequest(this.playerPatch, this).isExecutable()) {
                    this.releaseAllServedKeys();
                }
            } else {
                this.releaseAllServedKeys();
            }
        }
        this.maybeAttack();
        this.maybeWeaponInnate();
        this.maybeDodge();
        this.maybeGuard();
    }

    private void maybeAttack() {
        while (EpicFightKeyMappings.ATTACK.m_90859_()) {
            if (this.playerPatch.canPlayAttackAnimation()) {
                this.attackLightPressToggle = true;
            }
        }
        if (this.attackLightPressToggle) {
            this.attackLightPressToggle = false;
            SkillContainer container = this.playerPatch.getSkill(SkillSlots.BASIC_ATTACK);
            if (container != null && container.sendCastRequest(this.playerPatch, this).shouldReserveKey()) {
                this.reserveKey(SkillSlots.BASIC_ATTACK, EpicFightKeyMappings.ATTACK);
            }
        }
    }

    /**
     * The innate key casts when released, or after it was held for 5 ticks; a skill it holds
     * (charges) is released when its key is let go.
     */
    private void maybeWeaponInnate() {
        SkillContainer innate = this.playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (innate.getSkill() instanceof ChargeableSkill chargeable && this.playerPatch.isHoldingSkill(innate.getSkill())) {
            if (!chargeable.getKeyMapping().m_90857_()) {
                innate.sendCastRequest(this.playerPatch, this);
            }
            return;
        }
        if (EpicFightKeyMappings.WEAPON_INNATE_SKILL.m_90857_()) {
            this.weaponInnatePressToggle = true;
            this.weaponInnatePressCounter++;
        }
        if (this.weaponInnatePressToggle
                && (!EpicFightKeyMappings.WEAPON_INNATE_SKILL.m_90857_() || this.weaponInnatePressCounter > 5)) {
            this.weaponInnatePressToggle = false;
            this.weaponInnatePressCounter = 0;
            SkillContainer container = this.playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
            if (container != null && container.sendCastRequest(this.playerPatch, this).shouldReserveKey()) {
                this.reserveKey(SkillSlots.WEAPON_INNATE, EpicFightKeyMappings.WEAPON_INNATE_SKILL);
            }
        }
    }

    private void maybeDodge() {
        while (EpicFightKeyMappings.DODGE.m_90859_()) {
            SkillContainer container = this.playerPatch.getSkill(SkillSlots.DODGE);
            if (container != null && container.sendCastRequest(this.playerPatch, this).shouldReserveKey()) {
                this.reserveKey(SkillSlots.DODGE, EpicFightKeyMappings.DODGE);
            }
        }
    }

    /** Guard is held: cast on press, cancelled when the key is let go. */
    private void maybeGuard() {
        KeyMapping guardKey = EpicFightKeyMappings.GUARD;
        SkillContainer container = this.playerPatch.getSkill(SkillSlots.GUARD);
        if (container == null) {
            return;
        }
        if (guardKey.m_90857_() && this.currentHoldingKey == null) {
            if (container.sendCastRequest(this.playerPatch, this).isExecutable()) {
                this.currentHoldingKey = guardKey;
                this.reservedOrHoldingSkillSlot = SkillSlots.GUARD;
            }
        } else if (!guardKey.m_90857_() && this.currentHoldingKey == guardKey) {
            container.sendCancelRequest(this.playerPatch, this);
            this.currentHoldingKey = null;
            this.reservedOrHoldingSkillSlot = null;
        }
    }

    /** Keeps the press for 8 ticks of retries. */
    public void reserveKey(SkillSlot slot, KeyMapping key) {
        this.reservedKey = key;
        this.reservedOrHoldingSkillSlot = slot;
        this.reserveCounter = 8;
    }

    public void releaseAllServedKeys() {
        this.reservedKey = null;
        this.reserveCounter = -1;
        this.currentHoldingKey = null;
        this.reservedOrHoldingSkillSlot = null;
    }

    /** Movement input of the tick: none while the player's state locks movement. */
    public void inputTick(Input input) {
        PlayerInputState inputState = InputManager.getInputState(input);
        if (this.playerPatch != null && this.playerPatch.getEntityState().movementLocked()) {
            inputState = new PlayerInputState(0.0F, 0.0F, false);
        }
        InputManager.setInputState(inputState);
    }

    /** Epic Fight's Forge-bus handlers for vanilla input. */
    public static class Events {
        /** Epic Fight's keys are handled at the end of each client tick. */
        public static void clientTickEvent(TickEvent.ClientTickEvent event) {
            if (event.phase == TickEvent.Phase.END) {
                ClientEngine.getInstance().controlEngine.handleEpicFightKeyMappings();
            }
        }

        /** In battle mode the vanilla attack/use key action is left to Epic Fight. */
        public static void interactionEvent(InputEvent.InteractionKeyMappingTriggered event) {
            if (ClientEngine.getInstance().isBattleMode()) {
                event.setCanceled(true);
            }
        }
    }
}
