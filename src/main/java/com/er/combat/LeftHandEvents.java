package com.er.combat;

import com.er.ERAnimations;
import com.er.client.LeftHandInput;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.ComboCounterHandleEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * Forge-bus wiring for {@link LeftHandCombat}: runs a pending left-hand attack
 * once the player can attack again, clears the per-player state on logout,
 * respawn and server stop, and registers two Epic Fight listeners per player
 * that only act in the mixed stance.
 */
@Mod.EventBusSubscriber(modid = "er_animations", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LeftHandEvents {

    /**
     * These ids key the two Epic Fight listeners below. removeListener finds the old registration
     * by id, so each id must stay fixed and distinct from every other listener id on the same
     * event type.
     */
    private static final UUID GUARD_GATE_ID = UUID.fromString("b7e00001-70ad-4c00-8000-000000000002");
    private static final UUID COMBO_PROBE_ID = UUID.fromString("b7e00001-70ad-4c00-8000-000000000003");

    private LeftHandEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so a pending request is dispatched at most once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Only server players dispatch the attack; client tick events stop here.
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!LeftHandCombat.hasPending(player, player.m_284548_().m_46467_())) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // With no patch, or while basic attacks or a roll's recovery block it, the request is not
        // removed here; it stays for later ticks until its buffer window runs out.
        if (patch == null || !patch.getEntityState().canBasicAttack() || RollTimingBridge.secondaryBlocked(player)) return;
        // The pending request is consumed before the attack is dispatched.
        LeftHandCombat.PENDING.remove(player);
        LeftHandCombat.attack(player);
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Both stores are cleared together so a returning player starts with no queued request
            // and no heavy chain.
            LeftHandCombat.clear(player);
            HeavyChainTracker.reset(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The same reset runs on respawn, so a request queued before death is never run on the
            // new body.
            LeftHandCombat.clear(player);
            HeavyChainTracker.reset(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The state is static, so it would outlive the server instance without this wipe.
        LeftHandCombat.clearAll();
        HeavyChainTracker.clearAll();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Any Player matches, client or server. Only the guard listener below checks the side
        // itself.
        if (!(event.getEntity() instanceof Player player)) return;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null || patch.getEventListener() == null) return;

        // Listeners are removed before being added so a rejoining player never holds duplicates.
        PlayerEventListener listeners = patch.getEventListener();
        listeners.removeListener(PlayerEventListener.EventType.COMBO_COUNTER_HANDLE_EVENT, COMBO_PROBE_ID);
        listeners.addEventListener(PlayerEventListener.EventType.COMBO_COUNTER_HANDLE_EVENT, COMBO_PROBE_ID, ev -> {
            if (!MixedStance.isActive(ev.getPlayerPatch())) return;
            // The guard skips building the registry-name argument when debug output is off.
            if (ERAnimations.LOGGER.isDebugEnabled()) {
                ERAnimations.LOGGER.debug("[mixed] combo event: causal={} anim={} prev={} next={}",
                        ev.getCausal(),
                        ev.getAnimation() == null ? "null" : ev.getAnimation().registryName(),
                        ev.getPrevValue(), ev.getNextValue());
            }
            // A left-hand clip ending through another action animation keeps the combo counter.
            if (ev.getNextValue() < ev.getPrevValue() &&
                    ev.getCausal() == ComboCounterHandleEvent.Causal.ANOTHER_ACTION_ANIMATION &&
                    LeftHandCombat.isLeftClip(ev.getAnimation())) {
                // Only decreases are undone, and increases pass through. Example: prev 2, next 0
                // becomes 2, so the counter is kept.
                ev.setNextValue(ev.getPrevValue());
            }
        });

        listeners.removeListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, GUARD_GATE_ID);
        listeners.addEventListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, GUARD_GATE_ID, ev -> {
            // Client side only: in the mixed stance a guard skill cast is cancelled
            // unless the mixed guard input is held.
            if (FMLEnvironment.dist != Dist.CLIENT || !ev.getPlayerPatch().isLogicalClient()) return;
            // A missing container or skill counts as a non-guard cast and is let through.
            Skill skill = ev.getSkillContainer() == null ? null : ev.getSkillContainer().getSkill();
            if (skill == null || skill.getCategory() != SkillCategories.GUARD) return;
            if (!MixedStance.isActive(ev.getPlayerPatch())) return;
            // Only unheld casts are cancelled. A guard cast with the mixed guard input held goes
            // ahead.
            if (!LeftHandInput.mixedGuardHeld()) ev.setCanceled(true);
        });
    }
}
