package com.er.weapon;

import com.er.combat.ChargeClips;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.VisualWindow;
import com.er.gameasset.WeaponArtAnimations;
import com.er.item.KatanaItem;
import com.er.item.LegendaryGreatswordItem;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.SynchedAnimationVariableKeys;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Decides which rung of a weapon's growth curve its hitbox is on; 0 whenever the main-hand curve
 * has a single rung.
 */
public final class ColossusStage {

    public static final int MAX = 3;

    /** Charge ticks at which a strike reaches its full stage. */
    private static final int TIER_FULL = 16;

    private ColossusStage() {}

    /**
     * A weapon's hitbox growth curve. Each rung is the scale factor applied to the weapon's rest box,
     * so the first rung is always 1.0; {@code ticks} are the charge ticks at which each further rung is reached.
     */
    public enum Growth {
        /** No growth: the rest box only. */
        NONE(new double[]{1.0D}, new int[0]),
        /**
         * SERPENT uses the two-argument constructor, so its flag is false, yet growsOnHold() still
         * reports true for it. At 10 charge ticks it has crossed 4 and 8, giving stage 2 and scale
         * 2.0.
         */
        SERPENT(new double[]{1.0D, 1.5D, 2.0D, 2.5D}, new int[]{4, 8, 16}),
        GLINT_SWORD(new double[]{1.0D, 1.25D, 1.5D}, new int[]{4, 16}, true),
        GLINT_GREATSWORD(new double[]{1.0D, 1.5D, 2.0D}, new int[]{4, 16}, true),
        GLINT_COLOSSAL(new double[]{1.0D, 1.6D, 2.0D}, new int[]{4, 16}, true),
        CARIAN_SWORD(new double[]{1.0D, 1.25D, 1.5D, 1.75D}, new int[]{4, 8, 16}, true),
        CARIAN_GREATSWORD(new double[]{1.0D, 1.5D, 1.75D, 2.0D}, new int[]{4, 8, 16}, true),
        CARIAN_COLOSSAL(new double[]{1.0D, 1.2D, 1.6D, 2.0D}, new int[]{4, 8, 16}, true);

        private final double[] ladder;
        private final int[] ticks;
        /** Whether holding a charge grows the box. */
        private final boolean growsOnHold;

        Growth(double[] ladder, int[] ticks) {
            this(ladder, ticks, false);
        }

        Growth(double[] ladder, int[] ticks, boolean growsOnHold) {
            this.ladder = ladder;
            this.ticks = ticks;
            this.growsOnHold = growsOnHold;
        }

        /** True when this weapon's box grows by charging. */
        public boolean growsOnHold() {
            return this == SERPENT || growsOnHold;
        }

        public int max() {
            return ladder.length - 1;
        }

        /** Box scale for {@code stage}, clamped to the ladder. */
        public double growth(int stage) {
            // A negative stage reads rung 0.
            return ladder[Math.max(0, Math.min(ladder.length - 1, stage))];
        }

        /** Stage reached after holding for {@code chargingTicks}: one stage per tick threshold crossed. */
        public int stageAt(int chargingTicks) {
            // Counting assumes ascending thresholds; with one threshold per rung past the first,
            // the result never exceeds max().
            int stage = 0;
            for (int crossing : ticks) {
                if (chargingTicks >= crossing) stage++;
            }
            return stage;
        }

        public boolean grows() {
            return ladder.length > 1;
        }

        /** Charge ticks needed for the last stage, or 0 when there is none. */
        public int lastTick() {
            return ticks.length == 0 ? 0 : ticks[ticks.length - 1];
        }
    }

    public static Growth growthOf(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return Growth.NONE;
        }
        // Order matters: a conjured curve wins, then the Colossus greatsword, then the Glintstone
        // property; a Colossal Greatsword is matched before the katana split.
        var conjured = ConjuredBlades.growthOf(stack);
        if (conjured != null) {
            return conjured;
        }
        if (stack.m_41720_() instanceof LegendaryGreatswordItem greatsword
                && greatsword.power() == UniquePower.COLOSSUS) {
            // only the Serpent Hunter enhancement makes it grow
            return LegendaryEnhancements.slots(stack).contains(LegendaryEnhancements.Power.SERPENT_HUNTER)
                    ? Growth.SERPENT : Growth.NONE;
        }
        if (WeaponProperties.get(stack) != WeaponProperty.GLINTSTONE) {
            return Growth.NONE;
        }
        if (ColossalGreatsword.is(stack)) {
            return Growth.GLINT_COLOSSAL;
        }
        return stack.m_41720_() instanceof KatanaItem ? Growth.GLINT_SWORD : Growth.GLINT_GREATSWORD;
    }

    public static boolean isColossus(ItemStack stack) {
        return growthOf(stack).grows();
    }

    /** The Colossus power's color for the Serpent curve, the Glintstone color otherwise. */
    public static int colorOf(ItemStack stack) {
        return growthOf(stack) == Growth.SERPENT
                ? UniquePower.COLOSSUS.color() : WeaponProperty.GLINTSTONE.color();
    }

    /** Current hitbox stage for {@code holder} — 0 for anything that isn't a growth-capable Colossus weapon in hand. */
    public static int of(LivingEntity holder) {
        // A missing patch also yields 0.
        if (holder == null || !isColossus(holder.m_21205_())) {
            return 0;
        }
        var entitypatch = EpicFightCapabilities.getEntityPatch(holder, LivingEntityPatch.class);
        return entitypatch == null ? 0 : stageFor(entitypatch);
    }

    /** The stage {@code animation} strikes at when it is a heavy attack of a Colossus weapon, 0 otherwise. */
    public static int of(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation) {
        if (entitypatch == null || animation == null
                || !isColossus(entitypatch.getOriginal().m_21205_())) {
            return 0;
        }
        // Non-heavy animations stay at 0, as does any weapon whose curve has a single rung.
        return HeavyAttacks.is(animation)
                ? strikeStage(entitypatch.getAnimator(),
                        growthOf(entitypatch.getOriginal().m_21205_()), animation) : 0;
    }

    /** The stage a heavy strike is swept at: Serpent always strikes at its top stage, other curves
     *  follow the strike's charging ticks. */
    static int strikeStage(Animator animator, Growth growth,
                           AssetAccessor<? extends StaticAnimation> heavy) {
        if (growth == Growth.SERPENT) {
            return growth.max();
        }
        // Charging ticks stored for this heavy animation; absent counts as 0.
        int chargingTicks = animator.getVariables().get(
                SynchedAnimationVariableKeys.CHARGING_TICKS.get(), heavy).orElse(0);
        if (growth.growsOnHold()) {
            // instant strikes commit to the first stage; held ones reach the stage of their charge
            return HeavyAttacks.isInstant(heavy) ? Math.min(1, growth.max()) : growth.stageAt(chargingTicks);
        }
        // Curves that don't grow on hold sit at stage 1 and jump to max once the charge reaches 16
        // ticks; a one-rung curve stays at 0.
        return chargingTicks >= TIER_FULL ? growth.max() : Math.min(1, growth.max());
    }

    /** Elapsed time at which the Colossus Slayer strike counts as fully charged. */
    private static final float COLOSSUS_SLAYER_SWING_CONTACT = 0.85F;

    /** The Colossus Slayer strike's charge in ticks, derived from its playback progress up to contact;
     *  -1 when the strike isn't playing. */
    static int colossusSlayerChargeTicks(LivingEntityPatch<?> entitypatch) {
        var player = entitypatch.getAnimator().getPlayer(WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE);
        if (player.isEmpty()) {
            return -1;
        }
        // Worked numbers: elapsed 0.425 gives progress 0.5 and 8 ticks, which on the Serpent curve
        // is stage 2; anything from 0.85 on gives the full 16.
        float progress = Math.min(1.0F,
                player.get().getElapsedTime() / COLOSSUS_SLAYER_SWING_CONTACT);
        return Math.round(progress * TIER_FULL);
    }

    private static int colossusSlayerStage(LivingEntityPatch<?> entitypatch, Growth colossus) {
        int held = colossusSlayerChargeTicks(entitypatch);
        return held < 0 ? -1 : colossus.stageAt(held);
    }

    /** A heavy windup's stage from how far it has played toward its release, or -1 when the clip
     *  isn't running; never above the strike's own stage. */
    private static int windupStage(Animator animator,
                                   Growth growth, AssetAccessor<? extends AttackAnimation> heavy) {
        var player = animator.getPlayer(heavy);
        if (player.isEmpty()) {
            return -1;
        }
        var phases = heavy.get().phases;
        // a pinned visual window takes precedence over the first phase's contact
        float[] pinned = VisualWindow.of(heavy);
        // pinned[1] is read, so a pinned window needs at least two entries. With no pinned window
        // and no phases the release is 0 and the windup counts as complete.
        float buildRelease = pinned != null ? pinned[1]
                : phases.length > 0 ? phases[0].contact : 0.0F;
        float progress = buildRelease <= 0.0F ? 1.0F
                : Math.min(1.0F, player.get().getElapsedTime() / buildRelease);
        // GLINT_SWORD (last threshold 16) halfway to release gives 8 ticks, stage 1; the
        // strikeStage cap keeps an instant strike at 1.
        int held = Math.round(progress * growth.lastTick());
        return Math.min(strikeStage(animator, growth, heavy), growth.stageAt(held));
    }

    /** Current hitbox stage for {@code entitypatch} — 0 unless it holds a growth-capable Colossus weapon. */
    public static int of(LivingEntityPatch<?> entitypatch) {
        if (entitypatch != null && isColossus(entitypatch.getOriginal().m_21205_())) {
            return stageFor(entitypatch);
        }
        return 0;
    }

    private static int stageFor(LivingEntityPatch<?> entitypatch) {
        var animator = entitypatch.getAnimator();
        var growth = growthOf(entitypatch.getOriginal().m_21205_());
        // The Colossus Slayer strike overrides every other source while it plays, Serpent
        // included.
        int colossusSlayer = colossusSlayerStage(entitypatch, growth);
        if (colossusSlayer >= 0) {
            return colossusSlayer;
        }
        var heavy = HeavyAttacks.playing(animator);
        if (heavy != null) {
            // instant strikes of non-Serpent curves climb with their windup
            if (growth != Growth.SERPENT && HeavyAttacks.isInstant(heavy)) {
                int windup = windupStage(animator, growth, heavy);
                if (windup >= 0) {
                    return windup;
                }
            }
            // Serpent heavies, and heavies that aren't instant, go straight to their strike stage.
            return strikeStage(animator, growth, heavy);
        }
        // a player's charging clip grows the box by the skill's charging ticks
        if (entitypatch instanceof PlayerPatch<?> player
                && ChargeClips.isCharging(entitypatch)) {
            // While a player charges, only hold-growing curves grow, measured by the skill's
            // charging ticks rather than the animation variable.
            return growth.growsOnHold() ? growth.stageAt(player.getSkillChargingTicks()) : 0;
        }
        return 0;
    }
}
