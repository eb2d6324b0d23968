/*
 * Tracks which living entities are playing an Epic Fight action animation. It stores each one's
 * look from the first tick of a play, keyed on AnimationRelease's play generation. The tick
 * handler keeps the map current, and lookOr reads it for effects fired later in the move.
 */
package com.er.vfx.effect;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Locks a caster's aim for the length of each action: the look at the first tick of the play is
 * kept until the play ends or another begins, so a move fired late in its swing still goes where
 * the caster was aiming when it started.
 */
public final class AimLock {
    private AimLock() {}

    /**
     * A look paired with the play generation it was taken in.
     */
    private record Lock(long generation, Vec3 look) {}

    /**
     * Weak keys let unloaded entities drop out. The map is static and shared by every level.
     */
    private static final Map<LivingEntity, Lock> LOCKS = new WeakHashMap<>();

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Returns before storing anything when the level's flag is set, so lookOr on such entities
        // always falls back to the live look.
        if (entity.m_9236_().f_46443_) return;
        // When the entity is no longer acting, its lock is dropped, so the next action starts with
        // a fresh look.
        if (!acting(entity)) {
            LOCKS.remove(entity);
            return;
        }
        // Calling generation every tick also keeps AnimationRelease's record of this entity
        // current.
        long generation = AnimationRelease.generation(entity);
        Lock lock = LOCKS.get(entity);
        // A new lock is taken when there is none or the generation has moved on. A restart of the
        // same action therefore re-locks too, while later ticks of one play keep the first look.
        if (lock == null || lock.generation() != generation)
            LOCKS.put(entity, new Lock(generation, entity.m_20252_(1.0F)));
    }

    /** The locked aim while an action plays, else the caster's look. */
    public static Vec3 lookOr(LivingEntity caster) {
        Lock lock = LOCKS.get(caster);
        // With no lock (the entity is not acting, or the tick handler has not yet run for this
        // play) the current look is returned.
        return lock != null ? lock.look() : caster.m_20252_(1.0F);
    }

    private static boolean acting(LivingEntity entity) {
        // Acting means the player from getPlayerFor(null) exists, has not ended, and is playing an
        // animation that is an ActionAnimation. A missing patch or animator counts as not acting.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        AnimationPlayer player = patch == null || patch.getAnimator() == null ? null
                : patch.getAnimator().getPlayerFor(null);
        return player != null && !player.isEnd() && player.getRealAnimation() != null
                && player.getRealAnimation().get() instanceof ActionAnimation;
    }
}
