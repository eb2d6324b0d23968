/*
 * Works out how much extra reach an attack swing gets and applies it by running hit selection
 * through a lengthened copy of the attack collider. Reach comes either from an optional
 * weapon-arts predicate, looked up once by reflection and discarded after a failed call, or from a
 * hand weapon's coatings for er_animations moves. extended() builds the longer MultiOBBCollider
 * from the original's serialized size and centre and caches it per collider and reach. A
 * thread-local flag stops select() re-entering during delegated selection, and
 * beginDraw()/endDraw() set and clear the same flag and must be called in pairs.
 */
package com.er.combat;

import com.er.client.MoveClass;
import com.er.item.PerfumerBottleItem;
import com.er.weapon.ColossusCollider;
import com.er.weapon.ReversibleWeapons;
import com.er.weapon.WeaponCoatings;
import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class AshSwingReach {
    private AshSwingReach() {}

    public static final double METRES = 1.0;
    /**
     * Read outside the lock for double-checked initialisation; predicate is written before
     * resolved becomes true.
     */
    private static volatile boolean resolved;
    private static Method predicate;

    // Set while a delegated selection or draw runs, so the extended collider is not re-entered.
    private static final ThreadLocal<Boolean> DELEGATING = ThreadLocal.withInitial(() -> false);

    /**
     * @param artSigil Weapon-Arts sigil; only {@code bks_weapon_arts:} ids are considered.
     * @param hand hand name as passed to the Weapon-Arts predicate ({@code MAIN_HAND}, {@code OFF_HAND}).
     */
    public static boolean eligible(LivingEntity user, String artSigil, String hand) {
        // Sigils outside the weapon-arts namespace never reach reflection.
        if (user == null || artSigil == null || !artSigil.startsWith("bks_weapon_arts:")) return false;
        if (!resolved) {
            synchronized (AshSwingReach.class) {
                if (!resolved) {
                    try {
                        Class<?> activity = Class.forName("com.bk.arts.art.WeaponArtActivity");
                        predicate = activity.getMethod("weaponSwingTrail",
                                LivingEntity.class, String.class, String.class);
                    } catch (ClassNotFoundException | NoSuchMethodException | LinkageError ignored) {
                        predicate = null;
                    }
                    resolved = true;
                }
            }
        }
        // A local copy, so this call still works if another thread nulls predicate after a
        // failure.
        Method lookup = predicate;
        if (lookup == null) return false;
        try {
            // A null or non-Boolean result counts as not eligible.
            return Boolean.TRUE.equals(lookup.invoke(null, user, artSigil, hand));
        } catch (ReflectiveOperationException | LinkageError throwable) {
            // The cause of an InvocationTargetException is unwrapped. VM errors and ThreadDeath
            // propagate, while any other failure clears predicate permanently. Only the thread
            // that finds predicate still set logs the warning.
            Throwable failure = throwable instanceof InvocationTargetException wrapped
                    ? wrapped.getCause() : throwable;
            if (failure instanceof VirtualMachineError fatal) throw fatal;
            if (failure instanceof ThreadDeath death) throw death;
            synchronized (AshSwingReach.class) {
                if (predicate != null) {
                    LogUtils.getLogger().warn(
                            "Ash swing reach API unavailable; retaining native collider", failure);
                }
                predicate = null;
            }
            return false;
        }
    }

    /**
     * Extra reach for a swing: one metre for an eligible Weapon-Arts swing; for an
     * {@code er_animations} move on a hand, the coating-driven reach while the held weapon has
     * swing wakes; otherwise none.
     */
    public static double bonus(LivingEntity user, String artSigil, String hand, MoveClass moveClass) {
        // A swing accepted by the weapon-arts predicate gets the fixed METRES reach before any
        // coating check.
        if (eligible(user, artSigil, hand)) return METRES;
        if (user != null && artSigil != null && artSigil.startsWith("er_animations:")
                && ("MAIN_HAND".equals(hand) || "OFF_HAND".equals(hand))) {
            // Moves that ElementalAutoPolicy marks as automatic get no extra reach.
            if (ElementalAutoPolicy.isAuto("er_animations",
                    artSigil.substring("er_animations:".length()))) return 0;
            // Safe because hand was checked to be MAIN_HAND or OFF_HAND just above.
            InteractionHand occupied = InteractionHand.valueOf(hand);
            ItemStack wielded = user.m_21120_(occupied);
            if (wielded.m_41619_() && ReversibleWeapons.dancer(user.m_21205_().m_41720_())) {
                // An empty hand next to a Dancer main-hand weapon reads the main hand.
                wielded = user.m_21205_();
            }
            // An empty hand or a perfumer bottle gets no reach.
            if (wielded.m_41619_() || wielded.m_41720_() instanceof PerfumerBottleItem) return 0;
            // Reach applies only while the weapon has at least one swing wake for this entity,
            // game time and hand. The amount then depends on the move class.
            return WeaponCoatings.swingWakes(wielded, user.m_20148_(),
                    user.m_9236_().m_46467_(), occupied).isEmpty() ? 0 : ElementalReach.reachBlocks(moveClass);
        }
        return 0;
    }

    /** Maps the attack's tool joint to a hand and resolves the reach for that swing. */
    public static double bonus(LivingEntityPatch<?> patch, AttackAnimation animation, Joint hand) {
        if (patch == null || animation == null || hand == null) return 0;
        // Tool_R maps to MAIN_HAND and Tool_L to OFF_HAND; any other joint gets no reach.
        String socket = "Tool_R".equals(hand.getName()) ? "MAIN_HAND"
                : "Tool_L".equals(hand.getName()) ? "OFF_HAND" : "";
        if (socket.isEmpty()) return 0;
        return bonus((LivingEntity) patch.getOriginal(), animation.getAccessor().registryName().toString(),
                socket, MoveClass.of(patch, animation.getAccessor()));
    }

    public static boolean eligible(LivingEntityPatch<?> patch, AttackAnimation animation, Joint hand) {
        // True for any positive reach, including coating reach, which is broader than the
        // sigil-only eligible() above.
        return bonus(patch, animation, hand) > 0;
    }

    /**
     * Weak keys let a collider and its extended copies be collected. The inner map caches one
     * extended collider per reach value.
     */
    private static final Map<Collider, Map<Double, MultiOBBCollider>> EXTENDED =
            Collections.synchronizedMap(new WeakHashMap<>());

    public static MultiOBBCollider extended(Collider collider) {
        return extended(collider, METRES);
    }

    public static MultiOBBCollider extended(Collider collider, double metres) {
        // Reach that is non-positive, NaN or infinite, or a collider that is not a
        // MultiOBBCollider, returns null so the caller keeps the original.
        if (!(collider instanceof MultiOBBCollider) || metres <= 0 || !Double.isFinite(metres)) return null;
        synchronized (EXTENDED) {
            Map<Double, MultiOBBCollider> byMetres =
                    EXTENDED.computeIfAbsent(collider, ignored -> new HashMap<>());
            MultiOBBCollider cached = byMetres.get(metres);
            if (cached != null) return cached;

            CompoundTag tag = collider.serialize(new CompoundTag());
            ListTag size = tag.m_128437_("size", 6);     // 6 = double tag
            ListTag center = tag.m_128437_("center", 6);
            if (size.size() != 3 || center.size() != 3 || tag.m_128451_("number") < 1) return null;
            // Lengthen the box along z and shift its centre outward by half the extra length.
            MultiOBBCollider extended = new MultiOBBCollider(tag.m_128451_("number"),
                    size.m_128772_(0), size.m_128772_(1), size.m_128772_(2) + metres / 2,
                    center.m_128772_(0), center.m_128772_(1),
                    center.m_128772_(2) + Math.copySign(metres / 2, center.m_128772_(2) == 0 ? -1 : center.m_128772_(2)));
            byMetres.put(metres, extended);
            return extended;
        }
    }

    /**
     * Selects hit entities with the extended collider. A null result keeps the original collider.
     */
    public static List<Entity> select(Collider collider, LivingEntityPatch<?> patch, AttackAnimation animation,
            float previous, float next, Joint hand, float worldRotation) {
        // Called again during its own delegated selection or a draw, this returns null so the
        // original collider handles the call.
        if (DELEGATING.get()) return null;
        double reach = bonus(patch, animation, hand);
        if (reach <= 0) return null;
        // A Colossus collider swings its current stage box, which is the box to lengthen.
        MultiOBBCollider extended = extended(collider instanceof ColossusCollider colossus
                ? colossus.forStage(patch, hand) : collider, reach);
        if (extended == null) return null;

        // The flag stays set for the whole delegated call, and finally clears it even if selection
        // throws.
        DELEGATING.set(true);
        try {
            return extended.updateAndSelectCollideEntity(
                    patch, animation, previous, next, hand, worldRotation);
        } finally {
            DELEGATING.remove();
        }
    }

    public static boolean delegating() {
        return DELEGATING.get();
    }

    /**
     * Must be followed by endDraw() on the same thread, or every later select() on that thread
     * returns null.
     */
    public static void beginDraw() {
        DELEGATING.set(true);
    }

    public static void endDraw() {
        DELEGATING.remove();
    }
}
