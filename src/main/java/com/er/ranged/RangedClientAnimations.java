/*
 * Keeps one playback record per entity UUID built from server pose messages, and each client tick
 * turns that record into an aim clip played through the entity's Epic Fight client animator.
 * receive stores a pose, or replaces the stored one unless the new epoch is older. tick projects
 * the pose time forward, asks RangedMotionClock for a motion and RangedAnimations for the matching
 * clip, then starts the clip or pins its time. STATES and the remembered level are shared by all
 * three public methods, and both are reset whenever the client's level object changes.
 */
package com.er.ranged;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AimAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Client playback of server ranged poses.
 *
 * Pose time is extrapolated from the server tick using the level's game time
 * elapsed since the pose was received.
 */
public final class RangedClientAnimations {
    /**
     * Holds the latest pose for one entity, the local time value when it arrived, a motion clock
     * that lives as long as the record, and the clip this class last started, which stop and tick
     * use to halt or restart it.
     */
    private static final class Playback {
        RangedPoseMessage pose;
        double received;
        final RangedMotionClock clock = new RangedMotionClock();
        AnimationManager.AnimationAccessor<AimAnimation> playing;
        Playback(RangedPoseMessage p, double time) { pose = p; received = time; }
    }

    /**
     * Keyed by entity UUID. tick also checks that the network id in the pose still resolves to an
     * entity with the same UUID.
     */
    private static final Map<UUID, Playback> STATES = new HashMap<>();
    /**
     * Stored as Object and compared only by identity, to detect a level switch.
     */
    private static Object level;
    private RangedClientAnimations() {}

    /**
     * The patch's animator is needed to halt the clip. With a null patch, only the remembered clip
     * is cleared.
     */
    private static void stop(Playback p, LivingEntityPatch<?> patch) {
        if (p.playing != null && patch != null) patch.getClientAnimator().stopPlaying(p.playing);
        p.playing = null;
    }

    public static void receive(RangedPoseMessage p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // A different level makes every stored record invalid, so the map is emptied before this
        // pose is stored.
        if (level != mc.f_91073_) { STATES.clear(); level = mc.f_91073_; }
        Playback old = STATES.get(p.uuid());
        // A pose with a lower epoch than the stored one is ignored. An equal or higher epoch
        // replaces it.
        if (old != null && p.epoch() < old.pose.epoch()) return;
        // Later poses reuse the existing Playback, so its motion clock and playing clip carry
        // over.
        if (old == null) STATES.put(p.uuid(), new Playback(p, mc.f_91073_.m_46467_() / 20.0));
        else { old.pose = p; old.received = mc.f_91073_.m_46467_() / 20.0; }
    }

    /**
     * True only while a clip is playing for this entity, the pose id matches its network id, it is
     * alive in the remembered level, controls are owned when it is the local player, and the held
     * item matches the pose kind.
     */
    public static boolean usesRangedGait(LivingEntity entity) {
        Playback playback = STATES.get(entity.m_20148_());
        if (playback == null || playback.playing == null || playback.pose.id() != entity.m_19879_()) return false;
        Minecraft client = Minecraft.m_91087_();
        if (level != client.f_91073_ || !entity.m_6084_()
            || (entity == client.f_91074_ && !RangedInput.ownsControls())) return false;
        ItemStack stack = entity.m_21205_();
        return playback.pose.kind() == 1 && stack.m_150930_(Items.f_42411_)
            || playback.pose.kind() == 2 && stack.m_150930_(Items.f_42717_);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // With no level or a changed level, all records are dropped and this tick does nothing
        // else.
        if (mc.f_91073_ == null || level != mc.f_91073_) { STATES.clear(); level = mc.f_91073_; return; }
        if (mc.m_91104_()) return;
        double localNow = mc.f_91073_.m_46467_() / 20.0;
        Iterator<Playback> i = STATES.values().iterator();
        while (i.hasNext()) {
            Playback p = i.next();
            Entity entity = mc.f_91073_.m_6815_(p.pose.id());
            // A record whose entity is not loaded is kept for up to 5.0 after arrival. For
            // example, if it arrived at 10.0, it is removed once localNow passes 15.0.
            if (entity == null) { if (localNow - p.received > 5.0) i.remove(); continue; }
            if (!(entity instanceof LivingEntity living) || !entity.m_20148_().equals(p.pose.uuid())) { i.remove(); continue; }
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
            // Without a patch, the record is kept and retried on the next tick.
            if (patch == null) continue;
            int kind = p.pose.kind();
            ItemStack held = living.m_21205_();
            // Kind 0, a dead entity or a held item that no longer matches the kind ends the
            // record. The local-player and entity-state checks below only stop the clip and keep
            // the record.
            if (kind == 0 || !entity.m_6084_()
                || (kind == 1 ? !held.m_150930_(Items.f_42411_) : !held.m_150930_(Items.f_42717_))) { stop(p, patch); i.remove(); continue; }
            if (entity == mc.f_91074_ && !RangedInput.ownsControls()) { stop(p, patch); continue; }
            EntityState state = patch.getEntityState();
            if (!state.canUseSkill() || state.hurt() || state.knockDown()) { stop(p, patch); continue; }
            // The pose's server time is projected forward by the local time elapsed. For example,
            // serverTick 400 gives 20.0, and 0.5 elapsed since arrival makes now 20.5.
            double now = p.pose.serverTick() / 20.0 + (localNow - p.received);
            RangedMotionClock.Motion motion = p.clock.update(kind, p.pose.flags(), now, p.pose.draw(),
                p.pose.reloadStart(), p.pose.reloadEnd(), p.pose.shot(), p.pose.shotKind());
            // Kind 1 uses the "bow" set; any other kind that reaches this line uses "crossbow". A
            // missing clip leaves the current animation untouched.
            AnimationManager.AnimationAccessor<AimAnimation> clip = RangedAnimations.get(kind == 1 ? "bow" : "crossbow", motion.name());
            if (clip == null) continue;
            ClientAnimator animator = patch.getClientAnimator();
            // The clip is restarted when it changed or when the animator's player for it is
            // running a different animation.
            if (p.playing != clip || animator.getPlayerFor(clip).getRealAnimation() != clip) {
                animator.playAnimation(clip, 0.0f); p.playing = clip;
            }
            // A pinned motion forces the elapsed time to the clock's time, with the previous time
            // 0.05 earlier and floored at zero. For example, time 0.02 gives a range of 0.0 to
            // 0.02.
            if (motion.pinned()) {
                AnimationPlayer player = animator.getPlayerFor(clip);
                if (player.getAnimation() == clip) player.setElapsedTime(Math.max(0.0f, motion.time() - 0.05f), motion.time());
            }
        }
    }
}
