package com.er.combat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "er_animations")
public final class DodgeStateEvents {
    private DodgeStateEvents() {}

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in both phases. Acting only at END advances the tracker once per server
        // tick.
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

    /**
     * Only server players carry this state. Login, logout, respawn and dimension change all reset
     * it, so nothing carries across them.
     */
    private static void clear(PlayerEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SneakAttackTracker.clear(player.m_20148_());
            JumpAttackInput.clear(player);
        }
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        // Cleared on both stop and start, so nothing from an earlier server run survives into the
        // next.
        SneakAttackTracker.clearAll();
        JumpAttackInput.clearAll();
    }

    @SubscribeEvent
    public static void onStarting(ServerStartingEvent event) {
        SneakAttackTracker.clearAll();
        JumpAttackInput.clearAll();
    }

    @SubscribeEvent
    public static void tickPending(TickEvent.ServerTickEvent event) {
        // Also END only, so pending jump input is processed once per server tick.
        if (event.phase == TickEvent.Phase.END) JumpAttackInput.tickPending(event.getServer());
    }
}
