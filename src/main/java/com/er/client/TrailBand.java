package com.er.client;

import com.er.client.wake.DeathFireWake;
import com.er.client.wake.WakeConfig;
import com.er.combat.AshSwingReach;
import com.er.combat.ElementalReach;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.AssembledWeapons;
import com.er.item.PerfumerBottleItem;
import com.er.registry.ERItems;
import com.er.weapon.ColossusCollider;
import com.er.weapon.ColossusStage;
import com.er.weapon.ReverseArtState;
import com.er.weapon.ReversibleWeapons;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponRoster;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Rebuilds the weapon trails of this mod's animations: colour and texture from
 * the weapon's wake, shape from the held item's renderer, lifetime from the
 * move class, and length from colossus growth and the ash-of-war reach bonus.
 */
public final class TrailBand {
    /** Z of the guard end of the band; colossus growth stretches away from it. */
    private static final double GUARD_Z = 0.1;
    /** Trail textures. */
    private static final String STREAK = "er_animations:textures/particle/trail/streak.png";
    private static final String GLOW = "er_animations:textures/particle/trail/glow.png";

    /** One rgb per wake name. */
    private static final Map<String, int[]> IMBUED_COLOURS = Map.ofEntries(
            Map.entry("fiery", new int[]{252, 173, 63}),
            Map.entry("frosty", new int[]{140, 205, 255}),
            Map.entry("holy", new int[]{255, 218, 110}),
            Map.entry("magic", new int[]{169, 138, 232}),
            Map.entry("glintstone", new int[]{120, 230, 232}),
            Map.entry("frenzy", new int[]{243, 176, 48}),
            Map.entry("velvet", new int[]{196, 162, 224}),
            Map.entry("dark", new int[]{70, 200, 180}),
            Map.entry("occult", new int[]{150, 230, 220}),
            Map.entry("bloody", new int[]{223, 76, 82}),
            Map.entry("poisonous", new int[]{150, 220, 90}),
            Map.entry("storm", new int[]{180, 205, 255}),
            Map.entry("lightning", new int[]{157, 185, 250}),
            Map.entry("death", new int[]{255, 5, 9}));

    private TrailBand() {
    }

    /**
     * The patch is not consulted; ownership rests on the particle and the animation only.
     */
    public static boolean handles(TrailInfo info, LivingEntityPatch<?> patch,
                                  AssetAccessor<? extends StaticAnimation> animation) {
        return ownsParticle(info, animation);
    }

    /** A trail drawing a particle from a foreign namespace is never ours;
     *  otherwise ownership follows the animation. */
    public static boolean ownsParticle(TrailInfo info,
                                              AssetAccessor<? extends StaticAnimation> animation) {
        // A trail with no particle, or whose particle id can't be resolved, skips this check and
        // is decided by the animation alone.
        if (info != null && info.particle() != null) {
            ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(info.particle());
            // Particles from the epicfight namespace or this mod's namespace pass through, so
            // ownership still has to come from the animation.
            if (id != null && !"epicfight".equals(id.m_135827_())
                    && !TrailOwnership.ownsNamespace(id.m_135827_())) return false;
        }
        return TrailOwnership.owns(animation);
    }

    /** The plain steel streak for an uncoated blade; a non-reversible weapon
     *  with a base item takes that base item's trail shape. */
    private static TrailInfo uncoated(TrailInfo info, ItemStack stack) {
        // Components are 0..1 fractions, the same scale as the table entries divided by 255
        // (0.8745098 is 223/255). Both light levels are reset to 0.
        TrailInfo uncoated = info.unpackAsBuilder()
                .r(0.8745098F)
                .g(0.9137255F)
                .b(1.0F)
                .texture(new ResourceLocation(STREAK))
                .blockLight(0)
                .skyLight(0)
                .create();
        // A reversible weapon keeps the shape already applied from the stack it was given.
        if (ReversibleWeapons.baseOf(stack.m_41720_()) != null) return uncoated;
        Item base = ERItems.baseOf(stack.m_41720_());
        // skinned can also replace colour, lifetime and texture when the base item's renderer
        // authors them, so the plain streak is not guaranteed to survive.
        return base == null ? uncoated : skinned(uncoated, new ItemStack(base));
    }

    /** Recolours the trail with the wake's glow. Without an explicit wake an
     *  already glowing trail is kept, otherwise the conjured blade's wake is used. */
    private static TrailInfo imbued(TrailInfo info, ItemStack stack,
                                           String wake) {
        // An empty or null stack leaves the trail untouched, wake or not.
        if (stack == null || stack.m_41619_()) return info;
        if (wake == null && Boolean.TRUE.equals(glowOrStreak(info))) return info;
        if (wake == null) wake = ConjuredBlades.wakeOf(stack);
        // An unknown wake name also leaves the trail as is. For example, "fiery" gives r = 252/255
        // ≈ 0.988.
        int[] rgb = wake == null ? null : IMBUED_COLOURS.get(wake);
        if (rgb == null) return info;
        return info.unpackAsBuilder()
                .texture(new ResourceLocation(GLOW))
                .r(rgb[0] / 255f).g(rgb[1] / 255f).b(rgb[2] / 255f)
                .create();
    }

    public static TrailInfo weaponArtAppearance(TrailInfo info, String appearance) {
        if (info == null || appearance == null) return info;
        // The table has no "destined_death" key, so it shares the "death" colour.
        if ("destined_death".equals(appearance)) appearance = "death";
        int[] rgb = IMBUED_COLOURS.get(appearance);
        if (rgb == null) return info;
        return info.unpackAsBuilder()
                .texture(new ResourceLocation(GLOW))
                .r(rgb[0] / 255f).g(rgb[1] / 255f).b(rgb[2] / 255f)
                .create();
    }

    /** TRUE = glow, FALSE = streak, null = neither shipped texture. */
    private static Boolean glowOrStreak(TrailInfo info) {
        // A missing texture counts as neither shipped texture.
        String tex = info.texturePath() == null ? "" : info.texturePath().toString();
        if (GLOW.equals(tex)) return Boolean.TRUE;
        if (STREAK.equals(tex)) return Boolean.FALSE;
        return null;
    }

    /**
     * Sets the trail lifetime for the move class. A trail on neither shipped
     * texture is left alone unless {@code force} is set, in which case it is
     * timed as a glow.
     */
    private static TrailInfo byMove(TrailInfo info, MoveClass move, boolean force) {
        Boolean glowOrStreak = glowOrStreak(info);
        if (glowOrStreak == null) {
            if (!force) return info;
            glowOrStreak = Boolean.TRUE;
        }
        return info.unpackAsBuilder().lifetime(WakeConfig.trailLife(glowOrStreak, move)).create();
    }

    /** Applies the held item's renderer-authored trail; without one, falls back
     *  to the assembled weapon's length. */
    private static TrailInfo skinned(TrailInfo info, ItemStack stack) {
        if (stack == null || stack.m_41619_()) return info;
        ClientEngine engine = ClientEngine.getInstance();
        if (engine == null || engine.renderEngine == null) return info;

        RenderItemBase itemRenderer = engine.renderEngine.getItemRenderer(stack);
        TrailInfo authored = itemRenderer == null ? null : itemRenderer.trailInfo();
        // The fallback runs unless both endpoints are authored. The band runs along -Z, so a half
        // length of 0.6 gives an end at z = -1.2.
        if (authored == null || authored.end() == null || authored.start() == null) {
            AssembledWeapons.Weapon w = AssembledWeapons.profile(stack.m_41720_());
            return w == null ? info : info.unpackAsBuilder()
                    .startPos(new Vec3(0, 0, -0.04))
                    .endPos(new Vec3(0, 0, -2.0 * w.halfLength()))
                    .create();
        }

        TrailInfo.Builder skinned = info.unpackAsBuilder();
        if (authored.start() != null) skinned.startPos(authored.start());
        if (authored.end() != null) skinned.endPos(authored.end());
        // Negative components mean the renderer authored no colour.
        if (authored.rCol() >= 0f && authored.gCol() >= 0f && authored.bCol() >= 0f)
            skinned.r(authored.rCol()).g(authored.gCol()).b(authored.bCol());
        // Only positive values override, so 0 means the renderer left lifetime and interpolation
        // unset.
        if (authored.trailLifetime() > 0) skinned.lifetime(authored.trailLifetime());
        if (authored.interpolateCount() > 0) skinned.interpolations(authored.interpolateCount());
        if (authored.texturePath() != null) skinned.texture(authored.texturePath());
        return skinned.create();
    }

    /**
     * A trail with a forced colour: colour from the override, shape, lifetime
     * and interpolations from the animation's own authored trail where present.
     */
    private static TrailInfo artTrail(
            TrailInfo style,
            float[] rgb,
            AssetAccessor<? extends StaticAnimation> animation,
            InteractionHand hand
    ) {
        // rgb must hold at least three components on the 0..1 scale. The texture and lights come
        // from style.
        TrailInfo.Builder t = style.unpackAsBuilder().r(rgb[0]).g(rgb[1]).b(rgb[2]);
        TrailInfo authored = authoredTrail(animation, hand);
        if (authored != null) {
            if (authored.start() != null) t.startPos(authored.start());
            if (authored.end() != null) t.endPos(authored.end());
            if (authored.trailLifetime() > 0) t.lifetime(authored.trailLifetime());
            if (authored.interpolateCount() > 0) t.interpolations(authored.interpolateCount());
        }
        return t.create();
    }

    /** The animation's authored trail for the hand, else its first one. */
    private static TrailInfo authoredTrail(
            AssetAccessor<? extends StaticAnimation> animation,
            InteractionHand hand
    ) {
        if (animation == null) return null;
        StaticAnimation asset;
        // A failing asset lookup is treated the same as having no authored trail.
        try {
            asset = animation.get();
        } catch (RuntimeException e) {
            return null;
        }
        if (asset == null) return null;
        Optional<List<TrailInfo>> trails = asset.getProperty(ClientAnimationProperties.TRAIL_EFFECT);
        if (trails.isEmpty() || trails.get().isEmpty()) return null;
        // The first trail for the hand wins. If none matches, the first trail in the list is used,
        // whichever hand it names.
        for (TrailInfo trail : trails.get()) {
            if (trail.hand() == hand) return trail;
        }
        return trails.get().get(0);
    }

    private static int colossusStage(
            LivingEntity owner,
            ItemStack stack,
            InteractionHand hand,
            LivingEntityPatch<?> patch,
            AssetAccessor<? extends StaticAnimation> animation
    ) {
        // The off hand never grows, and a negative stage is clamped to 0.
        if (hand != InteractionHand.MAIN_HAND || !ColossusStage.isColossus(stack)) return 0;
        // Only the very stack held in the main hand grows.
        if (owner.m_21205_() != stack) return 0;
        return Math.max(0, ColossusStage.of(patch, animation));
    }

    /** Stretches the tip's z away from the guard by the growth factor. */
    private static Vec3 colossusBand(TrailInfo trail, double growth) {
        Vec3 tip = trail.end();
        double floor = GUARD_Z;
        // Only z changes. For example, with GUARD_Z 0.1, tip z -1.9 and growth 1.5, the new z is
        // 0.1 + (-2.0 × 1.5) = -2.9.
        return new Vec3(tip.f_82479_, tip.f_82480_, floor + (tip.f_82481_ - floor) * growth);
    }

    private static int lifetimeFor(TrailInfo trail, double growth) {
        // The floor of 1 lets a zero lifetime still grow, and growth never shortens it. For
        // example, lifetime 6 at growth 1.5 gives 9, while at growth 1.05 round(6.3) keeps 6.
        int lifetime = Math.max(1, trail.trailLifetime());
        return Math.max(lifetime, (int) Math.round(lifetime * growth));
    }

    /** Rebuilds the look, then extends its tip by the ash-of-war reach bonus. */
    public static TrailInfo rebuild(
            TrailInfo trail,
            LivingEntityPatch<?> patch,
            AssetAccessor<? extends StaticAnimation> animation
    ) {
        TrailInfo look = rebuildLook(trail, patch, animation);
        if (look == null || patch == null || animation == null) return look;
        // rebuildLook returns unhandled trails unchanged, so look can be non-null here for a trail
        // that is not ours.
        if (!handles(trail, patch, animation)) return look;

        LivingEntity owner = (LivingEntity) patch.getOriginal();
        InteractionHand shownHand = renderedHand(trail, patch);
        double bonus = AshSwingReach.bonus(
                owner,
                animation.registryName().toString(),
                shownHand.name(),
                MoveClass.of(patch, animation)
        );
        if (bonus <= 0) return look;
        // Weapon-art animations take their shape from the reversible weapon's base item.
        ItemStack weapon = WeaponCoatings.artHandStack(owner, shownHand);
        Item reversibleBase = ReversibleWeapons.baseOf(weapon.m_41720_());
        if (reversibleBase != null
                && "bks_weapon_arts".equals(animation.registryName().m_135827_())) {
            weapon = ReversibleWeapons.rebind(weapon.m_255036_(1), reversibleBase);
        }
        // The shape is taken from the unstyled trail. bladeReach keeps look's colour and texture,
        // but replaces its start with this shape's start and recomputes the end, so look's own
        // colossus-grown end is discarded.
        TrailInfo shape = skinned(trail, weapon);
        // Without both endpoints no reach direction can be formed.
        if (shape.end() == null || shape.start() == null) return look;
        int stage = colossusStage(owner, weapon, shownHand, patch, animation);
        double growth = ColossusCollider.growth(ColossusStage.growthOf(weapon), stage);
        Vec3 tip = growth > 1.0D ? colossusBand(shape, growth) : shape.end();
        return bladeReach(look, shape, tip, bonus);
    }

    private static TrailInfo rebuildLook(
            TrailInfo trail,
            LivingEntityPatch<?> patch,
            AssetAccessor<? extends StaticAnimation> animation
    ) {
        if (trail == null || patch == null || !handles(trail, patch, animation)) return trail;
        LivingEntity owner = (LivingEntity) patch.getOriginal();
        if (owner == null) return trail;
        InteractionHand shownHand = renderedHand(trail, patch);
        // During a reverse art the normal form of the weapon is read.
        ItemStack weapon = ReverseArtState.normalStack(owner, WeaponCoatings.artHandStack(owner, shownHand));

        // Death Fire always renders as a red glow.
        if (DeathFireWake.matches(animation)) {
            TrailInfo death = skinned(trail, weapon).unpackAsBuilder()
                    .texture(new ResourceLocation(GLOW))
                    .r(1.0f).g(0.018f).b(0.035f)
                    .create();
            return byMove(death, MoveClass.of(patch, animation), true);
        }

        // A forced colour takes precedence over everything below.
        float[] tint = TrailOverrides.colorFor(patch);
        if (tint != null) return artTrail(trail, tint, animation, shownHand);

        // Only the first swing wake is used; an empty list means the weapon counts as uncoated.
        List<String> wakes = WeaponCoatings.swingWakes(weapon, owner.m_20148_(), owner.m_9236_().m_46467_(), shownHand);
        boolean coated = !wakes.isEmpty();
        TrailInfo skinned = skinned(trail, weapon);
        // A perfumer bottle trails in its perfume's colour.
        if (weapon.m_41720_() instanceof PerfumerBottleItem pb) {
            // Alpha is dropped. For example, 0xFF3366CC gives r = 0x33/255 = 0.2, g = 0.4 and b =
            // 0.8. This branch returns before colossus growth, so a perfumer bottle's band never
            // grows.
            int argb = pb.perfume().color();
            return byMove(skinned.unpackAsBuilder()
                    .r(((argb >> 16) & 0xFF) / 255f)
                    .g(((argb >> 8) & 0xFF) / 255f)
                    .b((argb & 0xFF) / 255f)
                    .texture(new ResourceLocation(GLOW))
                    .blockLight(15)
                    .interpolations(4)
                    .create(), MoveClass.of(patch, animation), true);
        }
        TrailInfo calibrated;
        // An uncoated weapon with a natural wake or a roster entry gets the plain
        // streak; otherwise the first swing wake, if any, recolours the trail.
        if (!coated
                && (WeaponCoatings.naturalWake(weapon) != null
                || WeaponRoster.get(weapon.m_41720_()) != null)) {
            calibrated = uncoated(skinned, weapon);
        } else {
            // An uncoated weapon passes a null wake, so imbued keeps an existing glow or falls
            // back to the conjured blade's wake.
            calibrated = imbued(skinned, weapon, coated ? wakes.get(0) : null);
        }
        // Forcing only when coated means a coated trail on a foreign texture is still timed as a
        // glow.
        TrailInfo sized = byMove(calibrated, MoveClass.of(patch, animation), coated);
        // A growing colossus lengthens the band and its lifetime.
        int stage = colossusStage(owner, weapon, shownHand, patch, animation);
        double growth = ColossusCollider.growth(ColossusStage.growthOf(weapon), stage);
        if (growth > 1.0D) {
            sized = sized.unpackAsBuilder()
                    .endPos(colossusBand(sized, growth))
                    .lifetime(lifetimeFor(sized, growth))
                    .create();
        }
        return sized;
    }

    /** Trail opacity for the move class. A forced colour stays opaque, and a
     *  trail on neither shipped texture fades only while the shown weapon has
     *  elemental buildup. */
    public static float alphaFor(
            TrailInfo trail,
            LivingEntityPatch<?> patch,
            AssetAccessor<? extends StaticAnimation> animation
    ) {
        if (trail == null || TrailOverrides.colorFor(patch) != null) return 1.0f;
        Boolean glowOrStreak = glowOrStreak(trail);
        if (glowOrStreak == null) {
            LivingEntity owner = patch == null ? null : (LivingEntity) patch.getOriginal();
            InteractionHand shownHand = renderedHand(trail, patch);
            // Without an owner there is no weapon to check for buildup, so the trail stays opaque.
            if (owner == null) return 1.0F;
            ItemStack shownWeapon = WeaponCoatings.artHandStack(owner, shownHand);
            if (!ElementalReach.hasBuildup(shownWeapon)) return 1.0F;
            glowOrStreak = Boolean.TRUE;
        }
        return WakeConfig.trailAlpha(glowOrStreak, MoveClass.of(patch, animation));
    }

    /** The hand the trail is drawn for; the main hand when the trail names none. */
    public static InteractionHand renderedHand(TrailInfo trail,
                                               LivingEntityPatch<?> ignored) {
        return trail == null || trail.hand() == null
                ? InteractionHand.MAIN_HAND : trail.hand();
    }

    /** A weapon-art trail: the provider item's shape, the appearance's colour,
     *  and the tip extended by the reach bonus. */
    public static TrailInfo weaponArtTrail(
            TrailInfo trail,
            LivingEntityPatch<?> patch,
            AssetAccessor<? extends StaticAnimation> animation,
            ItemStack provider,
            String action
    ) {
        // Only the bks_weapon_arts namespace is rebuilt here; every other animation's trail is
        // returned untouched.
        if (trail == null || patch == null || patch.getOriginal() == null
                || animation == null || provider == null || provider.m_41619_()
                || !"bks_weapon_arts".equals(animation.registryName().m_135827_())) return trail;
        InteractionHand shownHand = renderedHand(trail, patch);
        ItemStack weapon = provider;
        Item reversibleBase = ReversibleWeapons.baseOf(weapon.m_41720_());
        if (reversibleBase != null) {
            weapon = ReversibleWeapons.rebind(weapon.m_255036_(1), reversibleBase);
        }
        TrailInfo shape = skinned(trail, weapon);
        TrailInfo identity = weaponArtAppearance(shape, action);
        // Without both endpoints the appearance colour still applies, but the tip is not extended.
        if (shape.start() == null || shape.end() == null) return identity;
        LivingEntity owner = (LivingEntity) patch.getOriginal();
        int stage = colossusStage(owner, weapon, shownHand, patch, animation);
        double growth = ColossusCollider.growth(ColossusStage.growthOf(weapon), stage);
        Vec3 end = growth > 1D ? colossusBand(shape, growth) : shape.end();
        return bladeReach(
                identity,
                shape,
                end,
                AshSwingReach.bonus(
                        owner,
                        animation.registryName().toString(),
                        shownHand.name(),
                        MoveClass.of(patch, animation)
                )
        );
    }

    /** Extends the end along the start-to-end direction, or along -Z when the
     *  two coincide. */
    private static TrailInfo bladeReach(
            TrailInfo style,
            TrailInfo geometry,
            Vec3 end,
            double extend
    ) {
        // Below 1.0E-8 the endpoints count as coincident. For example, start (0,0,-0.04), end
        // (0,0,-1.2) and extend 0.5 give a new end at (0,0,-1.7).
        Vec3 direction = end.m_82546_(geometry.start());
        if (direction.m_82556_() > 1.0E-8D) direction = direction.m_82541_();
        else direction = new Vec3(0.0D, 0.0D, -1.0D);
        return style.unpackAsBuilder()
                .startPos(geometry.start())
                .endPos(end.m_82549_(direction.m_82490_(extend)))
                .create();
    }
}
