/*
 * Server-side glue between Epic Fight events and ComboEntryTracker. Two listeners are added to
 * each joining player: one spends the link on each basic attack count, and one clears it when a
 * guard skill is cast. The tick handler turns an open-ended link into a timed grace once the dodge
 * clip stops.
 */
package com.er.combat;

import com.er.config.ERConfig;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.ComboCounterHandleEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * Links a roll into the combo, server-side. The first attack out of a roll, made during the roll
 * or within combo_grace_ticks after it ends, enters the combo: when that attack would restart it
 * (a dash or jump attack), the next swing is the second one. Casting a guard drops the link.
 */
public final class DashComboLink {
    /** Fixed and distinct from the ids of LeftHandEvents, so re-adding replaces only these. */
    private static final UUID COMBO_LINK_ID = UUID.fromString("b7e00001-70ad-4c00-8000-000000000004");
    /**
     * Id of the guard-cast listener, removed before re-adding for the same reason.
     */
    private static final UUID GUARD_DROP_ID = UUID.fromString("b7e00001-70ad-4c00-8000-000000000005");

    private DashComboLink() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null || patch.getEventListener() == null) return;
        PlayerEventListener listeners = patch.getEventListener();
        // Removing by id first stops repeated joins of the same player from stacking a second copy
        // of the listener.
        listeners.removeListener(PlayerEventListener.EventType.COMBO_COUNTER_HANDLE_EVENT, COMBO_LINK_ID);
        listeners.addEventListener(PlayerEventListener.EventType.COMBO_COUNTER_HANDLE_EVENT, COMBO_LINK_ID, ev -> {
            // Counter changes from any cause other than a basic attack count pass through
            // untouched.
            if (ev.getCausal() != ComboCounterHandleEvent.Causal.BASIC_ATTACK_COUNT) return;
            // Any attack spends the link; only one that would restart the combo is changed.
            if (ComboEntryTracker.consume(player.m_20148_(), player.m_9236_().m_46467_())
                    && ev.getNextValue() == 0) {
                // A next value of 0 would restart the combo; 1 carries it on as though the first
                // hit had been a basic one.
                ev.setNextValue(1);
            }
        });
        listeners.removeListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, GUARD_DROP_ID);
        listeners.addEventListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, GUARD_DROP_ID, ev -> {
            // A cast with a null container or skill is ignored; only a guard-category skill drops
            // the link.
            if (ev.getSkillContainer() != null && ev.getSkillContainer().getSkill() != null
                    && ev.getSkillContainer().getSkill().getCategory() == SkillCategories.GUARD) {
                ComboEntryTracker.clear(player.m_20148_());
            }
        });
    }

    /** Starts the grace on the first tick the player is no longer in a dodge. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase on the server, and only while the link still holds its
        // open-ended marker, so the grace starts once and later ticks return early.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || !ComboEntryTracker.rolling(player.m_20148_())) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        AnimationPlayer clock = patch == null ? null : patch.getAnimator().getPlayerFor(null);
        // The roll counts as over when the clip has ended, is missing, or is no longer a dodge,
        // for example because the player already swung out of it.
        boolean rolling = clock != null && !clock.isEnd() && clock.getRealAnimation() != null
                && clock.getRealAnimation().get() instanceof DodgeAnimation;
        if (!rolling) {
            // With a grace of 5 at game time 100, the link stays open through 105.
            ComboEntryTracker.rollEnded(player.m_20148_(), player.m_9236_().m_46467_(), ERConfig.comboGraceTicks());
        }
    }
}
