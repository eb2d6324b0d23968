/*
 * Forge event handlers that drive the colossus storm effects. Each living tick on the server reads
 * the holder's stage. It compares that with the stage stored for the holder on the previous tick,
 * to fire a burst on a rise. While a player holds a skill, it feeds the charge ticks to the charge
 * theme. The release handler plays the heavy-release sound on every charged heavy release, and the
 * swing gust only for colossus weapons. Both are static @SubscribeEvent methods, so the class must
 * be registered on the Forge bus.
 */
package com.er.weapon;

import com.er.api.ChargedHeavyReleaseEvent;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Drives {@link ColossusStorm} from {@link ColossusStage}: the charge theme while a colossus
 * weapon is charged, the stage-up burst when its hitbox grows, and the swing gust when a charged
 * heavy is released.
 */
public final class ColossusStormEvents {
    /**
     * Holder to the stage seen on its previous tick. Only touched on the server. Weak keys never
     * keep an entity alive.
     */
    private static final Map<LivingEntity, Integer> STAGES = new WeakHashMap<>();

    private ColossusStormEvents() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity holder = event.getEntity();
        // Client-side ticks stop here, which keeps STAGES server-only.
        if (!(holder.m_9236_() instanceof ServerLevel level)) return;
        // Setting the weapon down forgets its stage, so picking it up again starts from 0.
        if (!ColossusStage.isColossus(holder.m_21205_())) {
            STAGES.remove(holder);
            return;
        }
        int stage = ColossusStage.of(holder);
        // put returns the previous stage. On the first tick it is null, so picking up a weapon
        // already at a high stage never bursts. From 1 to 2 it bursts with (1, 2). A drop from 2
        // to 0 is only recorded.
        Integer last = STAGES.put(holder, stage);
        // Only a rise bursts; stageBurst itself ignores anything that is not one.
        if (last != null && stage > last) ColossusStorm.stageBurst(level, holder, last, stage);
        // The charge theme counts the held skill's charging ticks; it plays only on its beats.
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(holder, PlayerPatch.class);
        // Entities without a player patch get null and skip the charge theme.
        if (patch != null && patch.isHoldingAny()) {
            ColossusStorm.chargeTheme(level, holder, stage, patch.getSkillChargingTicks());
        }
    }

    /** A released charged heavy: the slash sound, and the gust of a colossus swing at its stage. */
    @SubscribeEvent
    public static void onHeavyRelease(ChargedHeavyReleaseEvent event) {
        ServerPlayer player = event.getPlayer();
        // The sound plays for any charged heavy release, colossus or not.
        ApprovedWeaponSounds.heavyRelease(player);
        // The gust needs a colossus weapon and a server level. It uses the stage read at release
        // time.
        if (ColossusStage.isColossus(event.getWeapon()) && player.m_9236_() instanceof ServerLevel level) {
            ColossusStorm.swingGust(level, player, ColossusStage.of(player));
        }
    }
}
