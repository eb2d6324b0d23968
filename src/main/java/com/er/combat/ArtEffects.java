/*
 * Runs on every living tick but acts only on the server. It finds the entity's patch and takes the
 * base-layer player when that player is running a real clip, not a link. Attack clips are handed
 * to GroundShatterPolicy on every such tick. A named weapon-art clip fires ArtVariants when its
 * elapsed time steps past the slot's fireAt share, which happens once per pass over that point.
 */
package com.er.combat;

import com.er.combat.ArtVariants.ArtSlot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Server effects of attacks, run each tick from the clip an entity plays: a weapon-art clip fires
 * its slot's art for the wielder's element when it reaches the slot's point, and an attack adds
 * its extra ground shatter at contact.
 */
public final class ArtEffects {
    /** Weapon-art slots whose clips are recognised by name. */
    private static final ArtSlot[] NAMED = {ArtSlot.STOMP, ArtSlot.VACUUM_SLASH, ArtSlot.IMPALING_THRUST};

    private ArtEffects() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        LivingEntityPatch<?> patch = serverPatch(entity);
        AnimationPlayer clock = clock(patch);
        if (clock == null) return;
        if (clock.getRealAnimation().get() instanceof AttackAnimation attack) GroundShatterPolicy.tick(attack, patch);
        ArtSlot slot = slotOf(clock.getRealAnimation().registryName());
        if (slot != null && crosses(clock, slot.fireAt())) ArtVariants.fire(entity, slot);
    }

    /**
     * The slot a weapon-art clip casts: any bks_weapon_arts clip, or one of this mod's clips with
     * "_weapon_art_" in its path, whose path names the slot (stomp, vacuum_slash, impaling_thrust).
     */
    static ArtSlot slotOf(ResourceLocation id) {
        if (id == null) return null;
        String path = id.m_135815_();
        // Any bks_weapon_arts path is accepted, but an er_animations path only with "_weapon_art_"
        // in it. So er_animations:biped/x_weapon_art_stomp gives STOMP, while
        // er_animations:biped/stomp gives null.
        if (!"bks_weapon_arts".equals(id.m_135827_())
                && !("er_animations".equals(id.m_135827_()) && path.contains("_weapon_art_"))) return null;
        for (ArtSlot slot : NAMED) {
            // This is a substring test on the lowercased enum name, so "vacuum_slash" must appear
            // with its underscore.
            if (path.contains(slot.name().toLowerCase(java.util.Locale.ROOT))) return slot;
        }
        return null;
    }

    /** The entity's patch on the server side; null on the client or without a patch. */
    static LivingEntityPatch<?> serverPatch(LivingEntity entity) {
        if (entity == null || entity.m_9236_().f_46443_) return null;
        return EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
    }

    /** The base-layer player while it plays a clip itself, not the link into it; else null. */
    static AnimationPlayer clock(LivingEntityPatch<?> patch) {
        AnimationPlayer clock = patch == null || patch.getAnimator() == null ? null : patch.getAnimator().getPlayerFor(null);
        // Each guard turns an empty player, a missing clip or a link transition into null, so
        // callers need only the one null check.
        if (clock == null || clock.isEmpty() || clock.getRealAnimation() == null
                || clock.getRealAnimation().get() == null || clock.getAnimation().get().isLinkAnimation()) return null;
        return clock;
    }

    /**
     * True on the one tick the clip passes {@code share} of its length; share 0 is its first tick.
     * A clip that starts later than that point never fires it.
     */
    static boolean crosses(AnimationPlayer clock, float share) {
        // Share 0.4 of a 2.0 s clip is 0.8 s: a tick moving elapsed from 0.75 to 0.85 fires, and
        // the next tick, from 0.85 to 0.95, does not.
        float at = share * clock.getRealAnimation().get().getTotalTime();
        return clock.getPrevElapsedTime() <= at && at < clock.getElapsedTime();
    }
}
