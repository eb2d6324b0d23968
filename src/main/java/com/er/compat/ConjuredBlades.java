package com.er.compat;

import com.er.weapon.ColossalGreatsword;
import com.er.weapon.ColossusStage;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Registry for conjured-blade capabilities contributed by other weapon families.
 *
 * <p>Each capability is its own list: offhand providers, growth providers, reach providers, hosts, hit pricers
 * and wake sources. Lookups ask the providers in registration order and the first one that answers wins.
 */
public final class ConjuredBlades {

    /** Supplies a conjured blade for an entity's offhand. */
    @FunctionalInterface
    public interface OffhandProvider {
        /** The conjured blade this entity is holding, or null or empty if it holds none. */
        ItemStack conjured(LivingEntityPatch<?> patch);
    }

    /** Translates a blade into a growth stage. */
    @FunctionalInterface
    public interface GrowthProvider {
        /** The growth of this blade, or null if the provider does not claim it. */
        @Nullable ColossusStage.Growth growth(ItemStack main);
    }

    /** Translates a blade into a reach. */
    @FunctionalInterface
    public interface ReachProvider {
        /** The reach of this blade, or null if the provider does not claim it. */
        @Nullable ColossalGreatsword.Reach reach(ItemStack main);
    }

    /** A host weapon with its own sneak attack. */
    public interface Host {
        /** Is {@code main} this host. */
        boolean isHost(ItemStack main);

        /** The attack this host performs when sneaking, or null for none. */
        @Nullable AnimationManager.AnimationAccessor<? extends AttackAnimation> sneakAttack(Player player,
                ItemStack main);

        /** Whether sneaking swaps for this host. On by default. */
        default boolean sneakSwaps() { return true; }
    }

    /** Answers whether a player's hits are priced. */
    @FunctionalInterface
    public interface HitPricer {
        /**
         * True when this player's hits are priced; one true answer among all pricers is enough.
         */
        boolean pricesHits(ServerPlayer player);
    }

    /**
     * A provider that throws is disabled for the rest of the session and logged once; the other providers
     * keep answering.
     */
    private static final List<GuardedProvider<OffhandProvider>> OFFHAND = new ArrayList<>();
    private static final List<GuardedProvider<GrowthProvider>> GROWTH = new ArrayList<>();
    private static final List<GuardedProvider<ReachProvider>> REACH = new ArrayList<>();
    /**
     * Hosts are stored as GuardedHost rather than GuardedProvider so that each of the three host
     * capabilities can fail on its own.
     */
    private static final List<Host> HOSTS = new ArrayList<>();
    private static final List<GuardedProvider<HitPricer>> PRICERS = new ArrayList<>();
    private static final List<GuardedProvider<Function<ItemStack, String>>> WAKES = new ArrayList<>();

    /** One registered capability and whether it has failed. */
    private static final class GuardedProvider<T> {
        private final T provider;
        private final String path;
        /**
         * The flag is volatile so that lookups, which read it without the lock, see a failure
         * recorded on another thread.
         */
        private volatile boolean failed;

        private GuardedProvider(T provider, String path) {
            this.provider = provider;
            this.path = path;
        }

        /**
         * Synchronized together with the flag check, so the warning is logged at most once for
         * this guard even if several callers fail at the same time.
         */
        private synchronized void fail(Throwable failure) {
            if (!failed) {
                failed = true;
                LOGGER.warn("Disabled conjured-blade {} provider {} after {}. Ignoring this provider path; other "
                        + "providers and ordinary weapon fallbacks remain available.",
                        path, provider == null ? "null" : provider.getClass().getName(), failure.toString());
            }
        }
    }

    /** Guards each host capability separately: one that faults is disabled, the others keep answering. */
    private static final class GuardedHost implements Host {
        private final GuardedProvider<Host> recognition;
        private final GuardedProvider<Host> lunge;
        private final GuardedProvider<Host> crouchSwap;

        /**
         * One host gets three independent guards, so a faulty sneak attack leaves recognition and
         * crouch swap working.
         */
        private GuardedHost(Host host) {
            this.recognition = new GuardedProvider<>(host, "host recognition");
            this.lunge = new GuardedProvider<>(host, "host sneak attack");
            this.crouchSwap = new GuardedProvider<>(host, "host crouch swap");
        }

        @Override public boolean isHost(ItemStack main) {
            if (recognition.failed) {
                return false;
            }
            try {
                return recognition.provider.isHost(main);
            } catch (RuntimeException | LinkageError failure) {
                recognition.fail(failure);
                return false;
            }
        }

        @Override public @Nullable AnimationManager.AnimationAccessor<? extends AttackAnimation> sneakAttack(
                Player player, ItemStack main) {
            // Once disabled, this host has no sneak attack; callers get null just as for a host
            // that declares none.
            if (lunge.failed) {
                return null;
            }
            try {
                return lunge.provider.sneakAttack(player, main);
            } catch (RuntimeException | LinkageError failure) {
                lunge.fail(failure);
                return null;
            }
        }

        @Override public boolean sneakSwaps() {
            // A failed crouch swap answers false, not the interface default of true, so a faulting
            // host stops swapping.
            if (crouchSwap.failed) {
                return false;
            }
            try {
                return crouchSwap.provider.sneakSwaps();
            } catch (RuntimeException | LinkageError failure) {
                crouchSwap.fail(failure);
                return false;
            }
        }
    }
    private static final Logger LOGGER = LogUtils.getLogger();

    private ConjuredBlades() {
    }

    /** Registers an offhand provider. */
    public static synchronized void registerOffhand(OffhandProvider provider) {
        OFFHAND.add(new GuardedProvider<>(provider, "offhand render"));
    }

    /** Registers a growth provider. */
    public static synchronized void registerGrowth(GrowthProvider provider) {
        GROWTH.add(new GuardedProvider<>(provider, "growth"));
    }

    /** Registers a reach provider. */
    public static synchronized void registerReach(ReachProvider provider) {
        REACH.add(new GuardedProvider<>(provider, "reach"));
    }

    /** Registers a host. */
    public static synchronized void registerHost(Host host) {
        HOSTS.add(new GuardedHost(host));
    }

    /** Registers a hit pricer. */
    public static synchronized void registerHitPricer(HitPricer pricer) {
        PRICERS.add(new GuardedProvider<>(pricer, "hit pricing"));
    }

    /** Registers a wake source that maps a stack to a key. */
    public static synchronized void registerWake(Function<ItemStack, String> provider) {
        WAKES.add(new GuardedProvider<>(provider, "wake"));
    }

    /**
     * The wake key of {@code main}, or null when no provider gives one.
     *
     * <p>The first non-null answer wins; a provider that throws is disabled and the remaining ones still answer.
     */
    @Nullable
    public static String wakeOf(ItemStack main) {
        // A null stack, one that m_41619_ reports, or an empty registry returns null without
        // asking any provider.
        if (main == null || main.m_41619_() || WAKES.isEmpty()) {
            return null;
        }
        for (GuardedProvider<Function<ItemStack, String>> provider : WAKES) {
            if (provider.failed) {
                continue;
            }
            try {
                String key = provider.provider.apply(main);
                // A null answer passes the stack on to the next provider, so registration order
                // sets priority.
                if (key != null) {
                    return key;
                }
            } catch (RuntimeException | LinkageError failure) {
                provider.fail(failure);
            }
        }
        return null;
    }

    /** The conjured blade being held, or the empty stack. */
    public static ItemStack offhand(LivingEntityPatch<?> patch) {
        // Without a patch or any provider, the shared empty stack comes back, never null.
        if (patch == null || OFFHAND.isEmpty()) {
            return ItemStack.f_41583_;
        }
        for (GuardedProvider<OffhandProvider> provider : OFFHAND) {
            if (provider.failed) {
                continue;
            }
            try {
                ItemStack conjured = provider.provider.conjured(patch);
                // A null or m_41619_ result counts as no answer and falls through; only the first
                // real blade is returned.
                if (conjured != null && !conjured.m_41619_()) {
                    return conjured;
                }
            } catch (RuntimeException | LinkageError failure) {
                provider.fail(failure);
            }
        }
        return ItemStack.f_41583_;
    }

    /** The growth of {@code main}, or null. */
    @Nullable
    public static ColossusStage.Growth growthOf(ItemStack main) {
        if (main == null || main.m_41619_() || GROWTH.isEmpty()) {
            return null;
        }
        for (GuardedProvider<GrowthProvider> provider : GROWTH) {
            if (provider.failed) {
                continue;
            }
            try {
                ColossusStage.Growth growth = provider.provider.growth(main);
                if (growth != null) {
                    return growth;
                }
            } catch (RuntimeException | LinkageError failure) {
                provider.fail(failure);
            }
        }
        return null;
    }

    /** The reach of {@code main}, or null. */
    @Nullable
    public static ColossalGreatsword.Reach reachOf(ItemStack main) {
        if (main == null || main.m_41619_() || REACH.isEmpty()) {
            return null;
        }
        for (GuardedProvider<ReachProvider> provider : REACH) {
            if (provider.failed) {
                continue;
            }
            try {
                ColossalGreatsword.Reach reach = provider.provider.reach(main);
                if (reach != null) {
                    return reach;
                }
            } catch (RuntimeException | LinkageError failure) {
                provider.fail(failure);
            }
        }
        return null;
    }

    /** The host that recognises {@code main}, or null. */
    @Nullable
    public static Host hostOf(ItemStack main) {
        if (main == null || main.m_41619_() || HOSTS.isEmpty()) {
            return null;
        }
        // Hosts are asked in registration order, so when two recognise the same stack the earlier
        // one wins.
        for (Host host : HOSTS) {
            // A host whose recognition has failed answers false here and is skipped, while the
            // other hosts are still asked.
            if (host.isHost(main)) {
                return host;
            }
        }
        return null;
    }

    /** Is {@code main} recognised by any host. */
    public static boolean isHost(ItemStack main) {
        return hostOf(main) != null;
    }

    /** Whether any pricer prices the hits of {@code player}. */
    public static boolean pricesHits(ServerPlayer player) {
        // A null player is never priced.
        if (player == null || PRICERS.isEmpty()) {
            return false;
        }
        // The answers are ORed: the first pricer returning true ends the loop, and later pricers
        // are not asked.
        for (GuardedProvider<HitPricer> pricer : PRICERS) {
            if (pricer.failed) {
                continue;
            }
            try {
                if (pricer.provider.pricesHits(player)) {
                    return true;
                }
            } catch (RuntimeException | LinkageError failure) {
                pricer.fail(failure);
            }
        }
        return false;
    }
}
