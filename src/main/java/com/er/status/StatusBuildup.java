package com.er.status;

import com.er.config.ERConfig;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side status buildup store: per-entity, per-type stack counter with decay.
 *
 * <p>Each weapon hit adds to a stack counter. When the counter reaches the threshold
 * the status procs and the type becomes briefly immune.
 * <p>Stacks decay over time: one stack per {@link #decayInterval()} ticks, on a clock
 * started by the first stack.
 */
public final class StatusBuildup {
    private StatusBuildup() {}

    /** The base proc threshold from config. */
    public static int threshold() { return ERConfig.buildupThreshold(); }

    /** Threshold without an element offset; see {@link #thresholdFor(LivingEntity, StatusType)}. */
    public static int thresholdFor(LivingEntity target) {
        return thresholdFor(target, null);
    }

    /**
     * Threshold for a particular element: the shared base + that element's own offset +
     * the defender's {@link StatusSignal#resistance}. Clamped to at least 1 and to
     * {@link Integer#MAX_VALUE}.
     */
    public static int thresholdFor(LivingEntity target, StatusType type) {
        int offset = type == null ? 0 : type.thresholdOffset();
        // Summed in long so large offsets cannot wrap, e.g. 100 + 10 − 200 = −90 clamps to 1.
        long t = (long) threshold() + offset + StatusSignal.resistance(target);
        return (int) Math.max(1, Math.min(Integer.MAX_VALUE, t));
    }

    /** Ticks between single-stack decays. */
    private static int decayInterval() { return ERConfig.decayIntervalTicks(); }

    private static final class State {
        double stacks;
        long nextDecayAt = 0L;
        long immuneUntil = 0L;
    }

    /** entity → (type → state). Weak keys so unreferenced entities drop out. */
    private static final Map<LivingEntity, EnumMap<StatusType, State>> DATA = new WeakHashMap<>();

    /** Add stacks for {@code type} on {@code target}, attributed to the source's main-hand item.
     *  {@code base} is the per-hit buildup; {@code heavy} doubles it. If the stack reaches the
     *  proc threshold the proc fires at once. */
    public static void add(LivingEntity target, LivingEntity source, StatusType type,
                           float base, boolean heavy) {
        add(target, source, type, base, heavy, source == null ? ItemStack.f_41583_ : source.m_21205_());
    }

    /** Adds buildup from an explicit weapon, allowing hooks without a living source entity. */
    public static void add(LivingEntity target, LivingEntity source, StatusType type,
                           float base, boolean heavy, ItemStack weapon) {
        // NaN, infinite, zero and negative buildup are ignored.
        if (target == null || type == null || !Float.isFinite(base) || base <= 0f) return;
        if (target.m_9236_().f_46443_ || !target.m_6084_()) return;

        // A heavy attack builds 2×.
        double amount = base * (heavy ? 2.0 : 1.0);
        if (amount <= 0) return;
        // The lightning charge is still running on this target; no further lightning buildup until it ends.
        if (type == StatusType.LIGHTNING && LightningBurst.active(target)) return;

        long now = target.m_9236_().m_46467_();
        State st = DATA.computeIfAbsent(target, k -> new EnumMap<>(StatusType.class))
                .computeIfAbsent(type, t -> new State());

        // Hits during immunity are discarded, not stored for later.
        if (now < st.immuneUntil) return;

        // First build point starts the decay clock. Adding never moves it, so continuous hits
        // cannot postpone the previous stack forever.
        if (st.stacks == 0.0) st.nextDecayAt = now + decayInterval();
        // Capped so the int casts for the bar and stacks() stay in range.
        st.stacks = Math.min(Integer.MAX_VALUE, st.stacks + amount);

        // Check proc threshold (per-type).
        int threshold = thresholdFor(target, type);
        boolean procced = false;
        if (st.stacks >= threshold) {
            // Any amount past the threshold is lost. The decay clock restarts from the next hit,
            // since stacks are then 0.
            st.stacks = 0.0;
            st.immuneUntil = now + type.immunityTicks();
            WeaponStatusEffects.proc(type, target, source, weapon);
            procced = true;
        }

        if (target instanceof ServerPlayer sp) {
            // On a proc the bar is sent full, though the stored stacks are already 0.
            ERNetwork.sendBuildupBar(sp, type, procced ? threshold : (int) st.stacks,
                    threshold, procced);
        }
    }

    /** Query the current stack count of a type on a target. */
    public static int stacks(LivingEntity target, StatusType type) {
        EnumMap<StatusType, State> map = DATA.get(target);
        if (map == null) return 0;
        State st = map.get(type);
        return st == null ? 0 : (int) st.stacks;
    }

    /** Clear all status data. */
    public static void clear() {
        DATA.clear();
    }

    /** Should be called once per server tick. */
    public static void tick() {
        if (DATA.isEmpty()) return;
        int interval = decayInterval();

        Iterator<Map.Entry<LivingEntity, EnumMap<StatusType, State>>> it = DATA.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            LivingEntity entity = entry.getKey();
            // Dead entities lose all their buildup and immunity.
            if (entity == null || !entity.m_6084_()) { it.remove(); continue; }

            long now = entity.m_9236_().m_46467_();
            var typeMap = entry.getValue();
            Iterator<State> stateIt = typeMap.values().iterator();
            while (stateIt.hasNext()) {
                State st = stateIt.next();
                if (st.stacks > 0 && now >= st.nextDecayAt) {
                    // Decay every missed interval at once instead of looping per interval.
                    long overdue = now - st.nextDecayAt;
                    long elapsedIntervals = overdue < 0 ? Long.MAX_VALUE : overdue / interval;
                    // No stored state can contain more than this many stacks, so larger skipped
                    // counts would stop changing the result while needlessly overflowing `long`.
                    long decayed = elapsedIntervals >= st.stacks ? (long) Math.ceil(st.stacks)
                            : elapsedIntervals + 1L;
                    st.stacks = Math.max(0, st.stacks - decayed);
                    st.nextDecayAt += decayed * interval;
                }
                // A state is kept while immune even at 0 stacks, so immunity outlives the buildup.
                if (st.stacks == 0 && now >= st.immuneUntil) stateIt.remove();
            }
            if (typeMap.isEmpty()) { it.remove(); continue; }
        }
    }
}
