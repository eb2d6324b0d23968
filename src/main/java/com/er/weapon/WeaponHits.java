package com.er.weapon;

import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ChargedHeavyAttackAnimation;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * Classifies hits by the Epic Fight animation or damage source behind them: heavy attacks,
 * Weapon Arts damage and Destined Death contact.
 */
public final class WeaponHits {
    private WeaponHits() {}

    /**
     * True while the entity plays a heavy attack: either one tracked by {@link HeavyAttacks}
     * or a server animation registered as heavy.
     */
    public static boolean isHeavyAttack(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null) return false;
        // A heavy tracked by HeavyAttacks counts before the server animator is consulted, so it
        // also counts on animators that are not ServerAnimator.
        if (HeavyAttacks.playing(patch.getAnimator()) != null) return true;
        if (patch.getAnimator() instanceof ServerAnimator sa) {
            AssetAccessor<? extends DynamicAnimation> realAnim = sa.animationPlayer.getRealAnimation();
            ResourceLocation id = realAnim == null ? null : realAnim.registryName();
            // Only server animators are checked against the registry. A missing animation or
            // registry name reads as not heavy.
            return id != null && AssembledWeapons.isHeavy(id.toString());
        }
        return false;
    }

    /**
     * True when the hit comes from Weapon Arts (animation, damage type or direct entity), or
     * from a chargeable heavy that was charged for at least 16 ticks.
     */
    public static boolean boostsEnhancements(LivingEntity entity, DamageSource src) {
        // An Epic Fight source that carries an animation is judged by that animation alone. Its
        // damage type and the attacker's current animation are not consulted.
        if (src instanceof EpicFightDamageSource efds && efds.getAnimation() != null)
            return boostsEnhancements(entity, efds.getAnimation());
        if (isWeaponArtDamage(src, entity)) return true;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        // The fallback uses whatever the attacker is still playing. An ended animation never
        // boosts, even if the hit arrived during it.
        return patch != null && patch.getAnimator() instanceof ServerAnimator sa
            && !sa.animationPlayer.isEnd() && boostsEnhancements(entity, sa.animationPlayer.getRealAnimation());
    }

    /**
     * {@link #boostsEnhancements}'s check over a known animation: any Weapon Arts animation,
     * or a chargeable heavy whose charge has reached 16 ticks.
     */
    static boolean boostsEnhancements(LivingEntity entity,
                                      AssetAccessor<? extends DynamicAnimation> anim) {
        // An anonymous or missing animation never boosts.
        if (anim == null || anim.registryName() == null) return false;
        ResourceLocation id = anim.registryName();
        // Weapon Arts animations always count, chargeable or not.
        if (id.m_135827_().equals("bks_weapon_arts")) return true;
        boolean chargeable = AssembledWeapons.isChargeableHeavy(id.toString())
            || (anim.get() instanceof ChargedHeavyAttackAnimation charged && charged.isChargeable());
        if (!chargeable) return false;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        // The charge lookup needs a StaticAnimation accessor. At the 16-tick threshold 15 ticks
        // fails and 16 passes, which is 0.8 s at 20 ticks per second.
        return patch != null && anim.get() instanceof StaticAnimation clip
            && SlashFiring.chargeTicksOf(patch, clip.getAccessor()) >= 16;
    }

    /** True for a Weapon Arts damage type, or a Weapon Arts entity other than the target dealing the hit directly. */
    static boolean isWeaponArtDamage(DamageSource src, LivingEntity entity) {
        // A damage type without a registry key skips the namespace test and falls through to the
        // direct-entity test.
        ResourceKey<DamageType> key = src.m_269150_().m_203543_().orElse(null);
        if (key != null && key.m_135782_().m_135827_().equals("bks_weapon_arts")) return true;
        Entity direct = src.m_7640_();
        // The target itself is excluded, so a Weapon Arts entity hurt by its own hit is not Weapon
        // Arts damage.
        return direct != null && direct != entity
            && BuiltInRegistries.f_256780_.m_7981_(direct.m_6095_()).m_135827_().equals("bks_weapon_arts");
    }

    /**
     * The coating kind a hit charges, or null: only players, only hits they dealt directly,
     * never on themselves, and never for excluded damage tags or Destined Death contact.
     */
    static WeaponCoatings.Kind chargedCoating(DamageSource src, LivingEntity target) {
        // The direct entity must be the player. That means hits delivered through another entity
        // charge nothing, even when a player owns it. Spectating, removed or dead attackers, the
        // two excluded tags and Destined Death contact all yield null.
        if (!(src.m_7639_() instanceof ServerPlayer attacker)
                || src.m_7640_() != attacker
                || target == attacker || attacker.m_5833_()
                || attacker.m_213877_() || !attacker.m_6084_()
                || src.m_269533_(DamageTypeTags.f_268524_) || src.m_269533_(DamageTypeTags.f_268415_)
                || isDestinedDeathContact(src)) return null;
        // Epic Fight sources report their own item. The one listed vanilla damage type falls back
        // to the main hand, and any other source passes a null tool.
        ItemStack tool = src instanceof EpicFightDamageSource efds ? efds.getUsedItem()
                : src.m_276093_(DamageTypes.f_268464_) ? attacker.m_21205_() : null;
        // The attacker's UUID and the level's game time go to chargedKind along with the tool.
        return WeaponCoatings.chargedKind(tool, attacker.m_20148_(), attacker.m_9236_().m_46467_());
    }

    /**
     * True for Destined Death contact: either its Weapon Arts damage type, or an Epic Fight
     * damage source carrying the Destined Death animation.
     */
    public static boolean isDestinedDeathContact(DamageSource src) {
        ResourceKey<DamageType> key = src.m_269150_().m_203543_().orElse(null);
        // Both namespace and path must match exactly. Other Weapon Arts damage types fall through
        // to the animation test.
        if (key != null && key.m_135782_().m_135827_().equals("bks_weapon_arts")
                && key.m_135782_().m_135815_().equals("destined_death")) return true;
        return src instanceof EpicFightDamageSource efds && efds.getAnimation() != null
            && isDestinedDeath(efds.getAnimation().registryName());
    }

    /** Whether the entity's server animator is currently playing the Destined Death animation. */
    public static boolean isDestinedDeathPlaying(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        // An ended animation does not count as playing.
        if (patch == null || !(patch.getAnimator() instanceof ServerAnimator sa)
                || sa.animationPlayer.isEnd()) return false;
        AssetAccessor<? extends DynamicAnimation> realAnim = sa.animationPlayer.getRealAnimation();
        return realAnim != null && isDestinedDeath(realAnim.registryName());
    }

    /**
     * A Weapon Arts animation whose path is the Destined Death animation, either exactly or
     * as its last path segment.
     */
    private static boolean isDestinedDeath(ResourceLocation id) {
        // && binds tighter than ||, so each branch repeats the null and namespace checks.
        // "bks_weapon_arts:a/biped_weapon_skill_destined_death_attack1" matches, but
        // "bks_weapon_arts:xbiped_weapon_skill_destined_death_attack1" does not, because the slash
        // is required.
        return id != null && id.m_135827_().equals("bks_weapon_arts")
                && id.m_135815_().equals(DESTINED_DEATH_ANIMATION)
                || id != null
                && id.m_135827_().equals("bks_weapon_arts")
                && id.m_135815_().endsWith("/" + DESTINED_DEATH_ANIMATION);
    }

    private static final String DESTINED_DEATH_ANIMATION = "biped_weapon_skill_destined_death_attack1";
}
