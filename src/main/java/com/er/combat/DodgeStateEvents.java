/*
 * Connects the combat gates and trackers to Forge server and player events. Each server tick end
 * advances SneakAttackTracker and JumpAttackInput's pending work, through two separate
 * subscribers. Login, logout, respawn and dimension change clear one server player's state, and
 * server start and stop wipe everything, so no entry crosses those boundaries. Joining a level
 * attaches a skill-cast listener that cancels dodge-category skills while AttackDodgeGate.blocked
 * holds.
 */
package com.er.combat;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

@Mod.EventBusSubscriber(modid = "er_animations")
public final class DodgeStateEvents {
    private DodgeStateEvents() {}

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, after the server's own tick work at END.
        if (event.phase != TickEvent.Phase.END) return;
        SneakAttackTracker.tick();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        clear(event);
    }

    private static void clear(PlayerEvent event) {
        // Only ServerPlayer instances carry tracked state; other entities in these events are
        // ignored. The two trackers are keyed differently: one by m_20148_(), the other by the
        // player object.
        if (event.getEntity() instanceof ServerPlayer player) {
            SneakAttackTracker.clear(player.m_20148_());
            JumpAttackInput.clear(player);
        }
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        SneakAttackTracker.clearAll();
        // Both stores are cleared again at start, so nothing left from an earlier run in the same
        // process carries over.
        JumpAttackInput.clearAll();
    }

    @SubscribeEvent
    public static void onStarting(ServerStartingEvent event) {
        SneakAttackTracker.clearAll();
        JumpAttackInput.clearAll();
    }

    /** Fixed and distinct from the other listener ids, so a rejoin replaces only this one. */
    private static final UUID DODGE_GATE_ID = UUID.fromString("b7e00001-70ad-4c00-8000-000000000006");

    /** A dodge cast is refused while AttackDodgeGate blocks it, on either side. */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null || patch.getEventListener() == null) return;
        // Removing before adding keeps exactly one copy of this listener on a patch, however often
        // the player joins a level.
        patch.getEventListener().removeListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, DODGE_GATE_ID);
        patch.getEventListener().addEventListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, DODGE_GATE_ID, ev -> {
            Skill skill = ev.getSkillContainer() == null ? null : ev.getSkillContainer().getSkill();
            // A cast with no container or skill passes; only DODGE-category skills are checked
            // against the gate.
            if (skill != null && skill.getCategory() == SkillCategories.DODGE
                    && AttackDodgeGate.blocked(ev.getPlayerPatch())) ev.setCanceled(true);
        });
    }

    @SubscribeEvent
    public static void tickPending(TickEvent.ServerTickEvent event) {
        // Same END phase as onTick, but a separate subscriber that needs the server instance.
        if (event.phase == TickEvent.Phase.END) JumpAttackInput.tickPending(event.getServer());
    }
}
