/*
 * On login, each server player gets the Roll and Guard skills in their Dodge and Guard slots,
 * unless a slot already holds a skill. The path runs from onPlayerLoggedIn to the player's Epic
 * Fight patch, then to grantDefaultSkill once per slot. That method checks the skill, the slot's
 * container and its occupancy before writing anything and syncing clients. Logout and respawn only
 * reset per-player JumpTuck state. The class is registered by class on the Forge bus, so all its
 * handlers are static.
 */
package com.er;

import com.er.combat.JumpTuck;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

/**
 * Gameplay hooks: grants the default Roll and Guard skills on login and clears jump-tuck state on
 * logout and respawn.
 */
public final class ERGameplayEvents {

    private ERGameplayEvents() {}

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Anything other than a server player is ignored, because the skill grant and the sync
        // packets need a ServerPlayer.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(sp, ServerPlayerPatch.class);
        // With no patch, both grants are skipped together, and only a warning naming the player's
        // profile is logged.
        if (patch == null) {
            ERAnimations.LOGGER.warn("[ER] default-skill grant SKIPPED: no ServerPlayerPatch for {} at login",
                    sp.m_36316_().getName());
            return;
        }
        // Dodge is granted before Guard. Each grant returns rather than throws on a problem, so a
        // failure in one slot doesn't stop the other.
        grantDefaultSkill(patch, sp, SkillSlots.DODGE, EpicFightSkills.ROLL);
        grantDefaultSkill(patch, sp, SkillSlots.GUARD, EpicFightSkills.GUARD);
    }

    /** Fills {@code slot} with {@code skill} only if it's currently empty, then sends sync
     *  packets so the clients pick up the change. */
    private static void grantDefaultSkill(
            ServerPlayerPatch patch,
            ServerPlayer sp,
            SkillSlot slot,
            Skill skill) {
        // A null skill is logged and skipped instead of being written into the slot.
        if (skill == null) {
            ERAnimations.LOGGER.warn(
                    "[ER] default-skill grant SKIPPED: skill for slot {} is null (not registered yet)", slot);
            return;
        }
        SkillContainer container = patch.getSkill(slot);
        if (container == null) {
            ERAnimations.LOGGER.warn("[ER] slot {}: NO container (skill cap not ready at login)", slot);
            return;
        }
        Skill current = container.getSkill();
        // An occupied slot is left untouched. The player's own choice survives relogging, and
        // repeated logins never overwrite it.
        if (current != null) {
            ERAnimations.LOGGER.debug("[ER] slot {} already holds {} - leaving it alone", slot, current);
            return;
        }
        ERAnimations.LOGGER.debug("[ER] granting default skill {} to {}", skill.toString(),
                sp.m_36316_().getName());
        CapabilitySkill cap = patch.getSkillCapability();
        // The slot is set first, then the skill is recorded as learned, before any packet is
        // built, so both sync packets reflect the new state.
        container.setSkill(skill);
        cap.addLearnedSkill(skill);
        // The local packet goes to the player who owns the skill, and the remote packet goes to
        // everyone tracking them. Without both, either the owner or the onlookers would keep the
        // old slot.
        EpicFightNetworkManager.sendToPlayer(
                container.createSyncPacketToLocalPlayer(), sp, new Object[0]);
        EpicFightNetworkManager.sendToAllPlayerTrackingThisEntity(
                container.createSyncPacketToRemotePlayer(), sp, new Object[0]);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing on both logout and respawn keeps jump-tuck state from carrying over into a new
        // session or a new life.
        JumpTuck.clear(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        JumpTuck.clear(event.getEntity());
    }
}
