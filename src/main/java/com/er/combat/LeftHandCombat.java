/*
 * Runs off-hand attacks on the server for players in a mixed stance. Each click either plays a
 * situational airborne, sneak or dash clip or the next clip of the auto combo chosen by the
 * off-hand weapon family. Before playing, it charges the basic-attack skill's resource. CHAINS
 * holds each player's combo position and start tick. PENDING holds clicks that arrived while no
 * attack could start, and hasPending reports them for a limited window. Both maps are weak-keyed,
 * and clear and clearAll reset them together.
 */
package com.er.combat;

import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.LeftHandAnimations;
import com.er.mixin.BasicAttackAccessor;
import com.er.weapon.ColossalGreatsword;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/** Off-hand attacks in a mixed stance, with clips picked by the off-hand weapon family. */
public final class LeftHandCombat {
    /** A click later than this after the last one restarts the combo. */
    private static final int COMBO_WINDOW_TICKS = 60;

    /** Next clip index and when the last clip started. */
    private record Chain(int nextIndex, long startedAt) {}

    /**
     * Weak keys let an entry disappear once its player object is no longer referenced elsewhere.
     */
    private static final Map<ServerPlayer, Chain> CHAINS = new WeakHashMap<>();

    private LeftHandCombat() {}

    static void clear(ServerPlayer player) {
        CHAINS.remove(player);
        PENDING.remove(player);
    }

    /** Forgets all combos and buffered clicks. */
    static void clearAll() {
        CHAINS.clear();
        PENDING.clear();
    }

    /** Clicks made while no attack could start, with the tick they came in. */
    static final Map<ServerPlayer, Long> PENDING = new WeakHashMap<>();
    /**
     * A click stays pending from its own tick through 14 ticks later, so 15 ticks in all.
     */
    private static final int BUFFER_TICKS = 14;

    /**
     * Reads without consuming. Click at 100: now 114 gives true, now 115 gives false and removes
     * the entry. Only attack consumes a live entry.
     */
    static boolean hasPending(ServerPlayer player, long now) {
        Long started = PENDING.get(player);
        if (started == null) {
            return false;
        }
        if (!insideWindow(now, started, BUFFER_TICKS)) {
            PENDING.remove(player);
            return false;
        }
        return true;
    }

    /** True if started is not in the future and at most the given ticks ago. */
    private static boolean insideWindow(long now, long started, int ticks) {
        // Now 100 with 60 ticks: started 40 gives age 60 and passes, started 39 gives age 61 and
        // fails.
        long age = now - started;
        return now >= started && age >= 0 && age <= ticks;
    }

    public static void attack(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null || patch.getPlayerMode() != PlayerPatch.PlayerMode.EPICFIGHT) {
            return; // Only in Epic Fight mode.
        }
        if (player.m_5833_() || !MixedStance.isActive(patch)) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        // Buffering overwrites any earlier pending click with the latest tick and returns before
        // stamina is charged.
        if (!patch.getEntityState().canBasicAttack() || RollTimingBridge.secondaryBlocked(player)) {
            // No attack can start now; buffer the click.
            PENDING.put(player, now);
            return;
        }
        // The click is consumed here, before the checks below, so a click that fails them is
        // dropped rather than kept.
        PENDING.remove(player); // Consume the buffered click.
        // A null family yields null here. Such an off-hand never attacks, and situational would be
        // null as well.
        AnimationManager.AnimationAccessor<BasicAttackAnimation>[] autos = autosFor(patch);
        if (autos == null || autos.length == 0) {
            return;
        }
        int index;
        AnimationManager.AnimationAccessor<BasicAttackAnimation> situational = situational(patch, player);
        // Stamina is charged before the chain is updated, so a failed payment leaves the combo
        // position as it was.
        if (!payStamina(patch, player, situational)) {
            return;
        }
        // index is unused on this path because the situational clip plays. A normal click within
        // 60 ticks then plays clip 1.
        if (situational != null) {
            // After a situational clip the combo goes on with its second clip.
            CHAINS.put(player, new Chain(1, now));
            index = 0;
        } else {
            // Continue the combo if the last clip started within the window.
            Chain chain = CHAINS.get(player);
            // Outside the 60-tick window the combo restarts at 0. The modulo keeps an index
            // carried over from a longer combo valid: katana next 4, then sword with 3 clips,
            // gives 1.
            index = chain != null && insideWindow(now, chain.startedAt(), COMBO_WINDOW_TICKS)
                    ? chain.nextIndex() : 0;
            index %= autos.length;
            // Sword, curved and greataxe combos loop back to their second clip.
            boolean swordLoop = offFamily(patch) == OffhandFamily.SWORD
                    || offFamily(patch) == OffhandFamily.CURVED
                    || offFamily(patch) == OffhandFamily.GREATAXE;
            // Sword with 3 clips plays 0, 1, 2, 1, 2 and so on. Greatsword with 4 clips wraps from
            // 3 to 0.
            int next = swordLoop && index == autos.length - 1 ? 1 : (index + 1) % autos.length;
            CHAINS.put(player, new Chain(next, now));
        }
        patch.playAnimationSynchronized(situational != null ? situational : autos[index], 0.0f);
    }

    // ── Unified Stamina Consumption ──
    /** Deduct the proper stamina for the off-hand attack; returns false if it cannot be paid. */
    private static boolean payStamina(ServerPlayerPatch patch, ServerPlayer player,
                                      AnimationManager.AnimationAccessor<BasicAttackAnimation> situational) {
        // When m_7500_ holds, nothing is charged and the attack goes ahead.
        if (player.m_7500_()) {
            return true;
        }
        SkillContainer container = patch.getSkill(SkillSlots.BASIC_ATTACK);
        Skill skill = container == null ? null : container.getSkill();
        // No basic-attack skill means no cost.
        if (skill == null) {
            return true;
        }
        boolean air = isJump(situational);
        boolean dash = isDash(situational);
        // Jump and dash clips cost the amounts from BasicAttackAccessor. A skill without it
        // charges 0 through the same call, and the stamina modifier applies only to a STAMINA
        // resource.
        if (air || dash) {
            float amount = 0.0f;
            if (skill instanceof BasicAttackAccessor costs) {
                amount = air ? costs.er$airAttackConsumption() : costs.er$dashAttackConsumption();
            }
            if (skill.getResourceType() == Skill.Resource.STAMINA) {
                amount = patch.getModifiedStaminaConsume(amount);
            }
            return patch.consumeForSkill(skill, skill.getResourceType(), amount);
        }
        // Sneak clips and combo clips use the two-argument consumption for the skill's resource.
        return patch.consumeForSkill(skill, skill.getResourceType());
    }

    private static boolean isJump(AnimationManager.AnimationAccessor<BasicAttackAnimation> c) {
        // One jump clip per family, matched with equals.
        return c != null && (c.equals(LeftHandAnimations.GS_JUMP) || c.equals(LeftHandAnimations.KA_JUMP)
            || c.equals(LeftHandAnimations.SW_JUMP) || c.equals(LeftHandAnimations.CG_JUMP)
            || c.equals(LeftHandAnimations.TA_JUMP)
            || c.equals(GreataxeAnimations.LH_JUMP));
    }

    private static boolean isDash(AnimationManager.AnimationAccessor<BasicAttackAnimation> c) {
        return c != null && (c.equals(LeftHandAnimations.GS_DASH) || c.equals(LeftHandAnimations.KA_DASH)
            || c.equals(LeftHandAnimations.SW_DASH) || c.equals(LeftHandAnimations.CG_DASH)
            || c.equals(LeftHandAnimations.TA_DASH)
            || c.equals(GreataxeAnimations.LH_DASH));
    }

    private enum OffhandFamily { GREATSWORD, COLOSSAL, CURVED, KATANA, SWORD, GREATAXE }

    /**
     * The off-hand weapon selects the attack family; item checks take precedence over the weapon category.
     */
    private static OffhandFamily offFamily(ServerPlayerPatch patch) {
        Item item = patch.getOriginal().m_21206_().m_41720_();
        // Greataxe is checked by item before anything else.
        if (ERWeapons.isGreataxe(item)) {
            return OffhandFamily.GREATAXE;
        }
        // A tachi item goes in as curved and so becomes CURVED. KATANA is only reached through the
        // TACHI category when the item itself fails isTachi.
        return resolveFamily(ColossalGreatsword.is(item), ERWeapons.isTachi(item), offCategory(patch));
    }

    /** Colossal first, then curved, then the weapon category; null if none matches. */
    private static OffhandFamily resolveFamily(boolean colossal, boolean curved, WeaponCategory category) {
        if (colossal) {
            return OffhandFamily.COLOSSAL;
        }
        if (curved) {
            return OffhandFamily.CURVED;
        }
        if (category == CapabilityItem.WeaponCategories.GREATSWORD) {
            return OffhandFamily.GREATSWORD;
        }
        if (category == CapabilityItem.WeaponCategories.TACHI) {
            return OffhandFamily.KATANA;
        }
        if (category == CapabilityItem.WeaponCategories.SWORD) {
            return OffhandFamily.SWORD;
        }
        // Any other category gives null, which blocks every off-hand attack in attack.
        return null;
    }

    /** Airborne, sneak or dash clip for the off-hand family; null for the normal combo. */
    private static AnimationManager.AnimationAccessor<BasicAttackAnimation> situational(
            ServerPlayerPatch patch, ServerPlayer player) {
        OffhandFamily family = offFamily(patch);
        if (family == null) {
            return null;
        }
        // Off the ground and not falling faster than 0.05 per tick.
        boolean airborne = !player.m_20096_() && !player.m_20069_() && player.m_20184_().m_7098_() > -0.05;
        if (airborne) {
            return switch (family) {
                case GREATSWORD -> LeftHandAnimations.GS_JUMP;
                case COLOSSAL   -> LeftHandAnimations.CG_JUMP;
                case CURVED     -> LeftHandAnimations.TA_JUMP;
                case KATANA     -> LeftHandAnimations.KA_JUMP;
                case SWORD      -> LeftHandAnimations.SW_JUMP;
                case GREATAXE   -> GreataxeAnimations.LH_JUMP;
            };
        }
        // Sneak is tested only when not airborne, and dash only when neither applies, so a
        // sneaking airborne player gets the jump clip.
        if (player.m_6144_()) {
            return switch (family) {
                case GREATSWORD -> LeftHandAnimations.GS_SNEAK;
                case COLOSSAL   -> LeftHandAnimations.CG_SNEAK;
                case CURVED     -> LeftHandAnimations.TA_SNEAK;
                case KATANA     -> LeftHandAnimations.KA_SNEAK;
                case SWORD      -> LeftHandAnimations.SW_SNEAK;
                case GREATAXE   -> GreataxeAnimations.LH_SNEAK;
            };
        }
        if (player.m_20142_()) {
            return switch (family) {
                case GREATSWORD -> LeftHandAnimations.GS_DASH;
                case COLOSSAL   -> LeftHandAnimations.CG_DASH;
                case CURVED     -> LeftHandAnimations.TA_DASH;
                case KATANA     -> LeftHandAnimations.KA_DASH;
                case SWORD      -> LeftHandAnimations.SW_DASH;
                case GREATAXE   -> GreataxeAnimations.LH_DASH;
            };
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static AnimationManager.AnimationAccessor<BasicAttackAnimation>[] autosFor(ServerPlayerPatch p) {
        OffhandFamily family = offFamily(p);
        if (family == null) {
            return null;
        }
        // A new array on each call, with combo lengths greatsword 4, greataxe 3, colossal 3,
        // curved 3, katana 5 and sword 3.
        return switch (family) {
            case GREATSWORD -> new AnimationManager.AnimationAccessor[]{
                    LeftHandAnimations.GS_AUTO1, LeftHandAnimations.GS_AUTO2,
                    LeftHandAnimations.GS_AUTO3, LeftHandAnimations.GS_AUTO4};
            case GREATAXE -> new AnimationManager.AnimationAccessor[]{
                    GreataxeAnimations.LH_AUTO1, GreataxeAnimations.LH_AUTO2,
                    GreataxeAnimations.LH_AUTO3};
            case COLOSSAL -> new AnimationManager.AnimationAccessor[]{
                    LeftHandAnimations.CG_AUTO1, LeftHandAnimations.CG_AUTO2,
                    LeftHandAnimations.CG_AUTO3};
            case CURVED -> new AnimationManager.AnimationAccessor[]{
                    LeftHandAnimations.TA_AUTO1, LeftHandAnimations.TA_AUTO2,
                    LeftHandAnimations.TA_AUTO3};
            case KATANA -> new AnimationManager.AnimationAccessor[]{
                    LeftHandAnimations.KA_AUTO1, LeftHandAnimations.KA_AUTO2, LeftHandAnimations.KA_AUTO3,
                    LeftHandAnimations.KA_AUTO4, LeftHandAnimations.KA_AUTO5};
            case SWORD -> new AnimationManager.AnimationAccessor[]{
                    LeftHandAnimations.SW_AUTO1, LeftHandAnimations.SW_AUTO2, LeftHandAnimations.SW_AUTO3};
        };
    }

    private static WeaponCategory offCategory(ServerPlayerPatch patch) {
        CapabilityItem cap = patch.getHoldingItemCapability(InteractionHand.OFF_HAND);
        // A missing off-hand capability gives a null category, so resolveFamily returns null
        // unless an item check matched first.
        return cap == null ? null : cap.getWeaponCategory();
    }

    /** True for clips registered under a /lefthand/ path. */
    public static boolean isLeftClip(AnimationManager.AnimationAccessor<?> accessor) {
        // A null accessor or a null registry name gives false.
        if (accessor == null) {
            return false;
        }
        ResourceLocation key = accessor.registryName();
        return key != null && key.m_135815_().contains("/lefthand/");
    }
}
