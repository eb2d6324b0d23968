/*
 * Holds at most one deferred cast per server player and runs it once its readiness check passes,
 * provided its validity checks still hold. deferToTakeoff and deferToChain arm an entry and
 * replace any earlier one for that player. Each entry has a deadline in level game time and
 * records the main-hand item. Each tickPending call drops expired or invalid entries, collects the
 * ready casts and runs them only after iterating, so a cast that re-arms or clears the map cannot
 * disturb the iterator. The remaining static predicates test airborne and combo conditions for
 * callers and for the takeoff readiness check.
 */
package com.er.combat;

import com.er.config.ERConfig;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreatswordAnimations;
import com.er.vfx.effect.AnimationRelease;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Buffers jump-attack casts until the player takes off or the current attack clip allows a basic attack again. */
public final class JumpAttackInput {
    public static final int TAKEOFF = 1163020865;

    private JumpAttackInput() {}

    /**
     * expires is an exclusive deadline: tickPending drops the entry once game time reaches it.
     * valid is checked before ready each tick, and its failure discards the cast rather than
     * postponing it.
     */
    private record Pending(ServerPlayer player, long expires, Item weapon, BooleanSupplier valid,
            BooleanSupplier ready, Runnable cast) {}

    /**
     * Keyed by object identity, so a new ServerPlayer instance for the same account never matches
     * an older entry. Entries stay until cleared, expired or dropped by tickPending.
     */
    private static final Map<ServerPlayer, Pending> PENDING = new IdentityHashMap<>();

    /** Drops the player's buffered cast. */
    public static void supersedePending(ServerPlayerPatch patch) {
        clear(patch.getOriginal());
    }

    static void clear(ServerPlayer player) {
        PENDING.remove(player);
    }

    static void clearAll() {
        PENDING.clear();
    }

    /** Not armed while dead, spectating, hurt or knocked down; fires once airborne within 5 ticks. */
    public static void deferToTakeoff(ServerPlayerPatch patch, Runnable cast) {
        ServerPlayer player = patch.getOriginal();
        // Returning early leaves any entry already buffered for the player in place.
        if (!player.m_6084_() || player.m_5833_()
                || patch.getEntityState().hurt() || patch.getEntityState().knockDown()) {
            return;
        }
        // Armed at tick 100, the entry expires at 105, so it can fire on ticks 100 to 104. valid
        // is constant, so only the shared checks in tickPending can cancel it.
        PENDING.put(player, new Pending(player,
                player.m_284548_().m_46467_() + 5,
                player.m_21205_().m_41720_(),
                () -> true,
                () -> inAir(player) && AttackJumpGate.allowed(patch),
                cast));
    }

    /**
     * Buffers a cast during a non-heavy assembled attack clip on the ground. It fires once a basic
     * attack is allowed again, as long as the level, both held stacks and the skill are unchanged and
     * the player is neither using an item nor airborne.
     */
    public static boolean deferToChain(ServerPlayerPatch patch, SkillContainer container,
            Runnable cast) {
        ServerPlayer player = patch.getOriginal();
        EntityState state = patch.getEntityState();
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        // A player who can already basic-attack is not buffered, because there is nothing to wait
        // for, and false tells the caller no entry was made.
        if (!player.m_6084_() || player.m_5833_()
                || state.hurt() || state.knockDown() || state.canBasicAttack()
                || player.m_6117_()) {
            return false;
        }
        // Requires a running, unfinished attack clip from the animator, so idle or finished states
        // never arm a chain cast.
        if (inAir(player) || clock == null || clock.isEmpty() || clock.isEnd()
                || clock.getRealAnimation() == null
                || !(clock.getRealAnimation().get() instanceof AttackAnimation)) {
            return false;
        }
        String id = clock.getRealAnimation().registryName().toString();
        // Only clips under the assembly path qualify, and AssembledWeapons.isHeavy rejects the
        // heavy ones.
        if (!id.startsWith("er_animations:biped/bk_assembly/")
                || AssembledWeapons.isHeavy(id)) {
            return false;
        }
        // The token captured now is re-checked on every tick through valid, so a later
        // cancellation discards the buffered cast.
        AnimationRelease.Token token = AnimationRelease.capture(player);
        if (token.cancelled()) {
            return false;
        }
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        Level level = player.m_9236_();
        Skill skill = container.getSkill();
        // The configured buffer is clamped to 1..14 ticks: a value of 0 gives 1 and 20 gives 14.
        // With 8 at tick 200 the entry expires at 208.
        int ticks = Math.max(1, Math.min(14, ERConfig.inputBufferTicks(8)));
        // Stacks and level are compared by reference, so replacing either held ItemStack object or
        // changing level discards the entry even if the item is the same.
        PENDING.put(player, new Pending(player, level.m_46467_() + ticks,
                main.m_41720_(),
                () -> !token.cancelled()
                        && player.m_9236_() == level
                        && player.m_21205_() == main && player.m_21206_() == off
                        && container.getSkill() == skill
                        && !player.m_6117_() && !inAir(player),
                () -> patch.getEntityState().canBasicAttack(),
                cast));
        return true;
    }

    public static void tickPending(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }
        ArrayList<Runnable> casts = new ArrayList<>();
        Iterator<Pending> entries = PENDING.values().iterator();
        while (entries.hasNext()) {
            Pending pending = entries.next();
            ServerPlayer player = pending.player();
            // Entries whose player belongs to another server are skipped and kept, not removed.
            if (player.m_20194_() != server) {
                continue;
            }
            ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
            // The player list must still map the UUID to this same object. The checks
            // short-circuit, so patch is only dereferenced after its null test and valid runs
            // last.
            if (server.m_6846_().m_11259_(player.m_20148_()) != player
                    || !player.m_6084_()
                    || player.m_21205_().m_41720_() != pending.weapon()
                    || player.m_284548_().m_46467_() >= pending.expires()
                    || patch == null
                    || player.m_5833_()
                    || patch.getEntityState().hurt() || patch.getEntityState().knockDown()
                    || !pending.valid().getAsBoolean()) {
                entries.remove();
                continue;
            }
            // A valid entry that is not ready yet stays for the next tick.
            if (pending.ready().getAsBoolean()) {
                entries.remove();
                casts.add(pending.cast());
            }
        }
        // Casts run after the loop in the map's iteration order, which IdentityHashMap does not
        // define.
        for (Runnable cast : casts) {
            cast.run();
        }
    }

    /** Not grounded, flying, swimming, climbing or riding, and either rising or with free space just below. */
    public static boolean inAir(Player player) {
        return !player.m_20096_()
                && !player.m_21255_()
                && !player.m_150110_().f_35935_
                && !player.m_20069_()
                && !player.m_20077_()
                && !player.m_6147_()
                && !player.m_20159_()
                && (player.m_20184_().f_82480_ > 0.0
                || player.m_9236_().m_45756_(player,
                        player.m_20191_().m_82386_(0.0, -1.0E-4, 0.0)));
    }

    /** Airborne with a main-hand combo that ends in an air clip. */
    public static boolean hasLight(PlayerPatch<?> patch) {
        // Both conditions must hold, so a grounded player never counts even with an air-ending
        // combo.
        return inAir((Player) patch.getOriginal()) && hasLightSlot(patch);
    }

    /** Airborne during a running ground attack clip (not an air clip), if the jump gate allows it. */
    public static boolean afterGroundAttackRecovery(PlayerPatch<?> patch) {
        if (!inAir((Player) patch.getOriginal()) || ((Player) patch.getOriginal()).m_5833_()) {
            return false;
        }
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        if (clock == null || clock.isEmpty() || clock.isEnd()
                || clock.getRealAnimation() == null
                || !(clock.getRealAnimation().get() instanceof AttackAnimation swing)) {
            return false;
        }
        // Air clips are excluded, so only ground attacks continued while airborne reach the jump
        // gate.
        if (GreatswordAnimations.isAirClip(swing)) {
            return false;
        }
        return AttackJumpGate.allowed(patch);
    }

    public static boolean hasLightSlot(PlayerPatch<?> patch) {
        if (!ERWeapons.allowsWeaponChanges(((Player) patch.getOriginal()).m_21205_())) {
            return false;
        }
        CapabilityItem capability = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // String.valueOf turns a null style into "null", so a missing style passes this check
        // instead of throwing.
        if (capability == null || "bks_weapon_arts:stance".equals(String.valueOf(capability.getStyle(patch)))) {
            return false;
        }
        // A combo passes only with three or more clips and an air clip last. A three-clip combo
        // ending in one passes, and a two-clip combo never does.
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> combo = capability.getAutoAttackMotion(patch);
        return combo != null
                && combo.size() > 2
                && GreatswordAnimations.isAirClip(combo.get(combo.size() - 1).get());
    }
}
