/*
 * Routes a player's action-animation movement through ERMoveContext's sneak-edge bypass and
 * rewrites some animation properties for full-travel animations. The move wrapper turns the flag
 * on only for qualifying players and restores its previous value afterwards. The getProperty
 * wrapper covers begin, setLinkAnimation and getCoordVector. It forces STOP_MOVEMENT on and swaps
 * target-distance tracing for raw coordinates, using er$fullTargetTravel to pick which animations
 * qualify.
 */
package com.er.mixin;

import com.er.item.GreatswordItem;
import com.er.item.KatanaItem;
import com.er.util.ERMoveContext;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.MoveCoordFunctions;
import yesman.epicfight.api.animation.types.ActionAnimation;

/**
 * Lets a player's action movement pass sneak edges when the animation is
 * authored by this mod or the weapon-arts pack, or when a greatsword or katana
 * is held, and lets full-travel animations follow their raw root coordinates.
 * {@link ERMoveContext} is only enabled around those moves.
 */
@Mixin(ActionAnimation.class)
public class ActionAnimationMoveMixin {

    /**
     * True only for a non-null registry id whose m_135827_ value is "er_animations" or
     * "bks_weapon_arts".
     */
    private static boolean er$authored(final ActionAnimation animation) {
        final ResourceLocation id = animation.getRegistryName();
        return id != null && ("er_animations".equals(id.m_135827_())
                || "bks_weapon_arts".equals(id.m_135827_()));
    }

    @WrapOperation(method = "move", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;move(Lnet/minecraft/world/entity/MoverType;Lnet/minecraft/world/phys/Vec3;)V"))
    private void er_animations$displaceThroughSneakEdge(final LivingEntity entity,
            final MoverType type, final Vec3 displacement,
            final Operation<Void> move) {
        // Non-player entities never qualify. A player qualifies through an authored animation, or
        // when the item reached through m_21205_().m_41720_() is a GreatswordItem or KatanaItem.
        final boolean authoredDash = entity instanceof final Player player
                && (er$authored((ActionAnimation) (Object) this)
                    || player.m_21205_().m_41720_() instanceof GreatswordItem
                    || player.m_21205_().m_41720_() instanceof KatanaItem);
        if (!authoredDash) {
            move.call(entity, type, displacement);
            return;
        }

        // Saving the prior value and restoring it in finally keeps nested moves intact, and keeps
        // the flag from staying on if move throws.
        final boolean previous = ERMoveContext.BYPASS_SNEAK_EDGE.get();
        ERMoveContext.BYPASS_SNEAK_EDGE.set(Boolean.TRUE);
        try {
            move.call(entity, type, displacement);
        } finally {
            ERMoveContext.BYPASS_SNEAK_EDGE.set(previous);
        }
    }

    /**
     * Any "bks_weapon_arts" id qualifies, whatever its path. An "er_animations" id qualifies only
     * for the listed paths. For example, "biped/greatsword/greatsword_colossus_slayer" qualifies,
     * a null id does not, and neither does an id with any other m_135827_ value.
     */
    private static boolean er$fullTargetTravel(final ActionAnimation animation) {
        final ResourceLocation id = animation.getRegistryName();
        if (id == null) {
            return false;
        }
        if ("bks_weapon_arts".equals(id.m_135827_())) {
            return true;
        }
        if (!"er_animations".equals(id.m_135827_())) {
            return false;
        }
        final String path = id.m_135815_();
        return path.startsWith("biped/bk_assembly/backhand_blade/") || path.contains("_weapon_art_")
                || path.startsWith("biped/greatsword/biped_greatsword_weapon_vortex_")
                || path.equals("biped/greatsword/greatsword_colossus_slayer");
    }

    /**
     * require = 1 makes loading fail unless at least one getProperty call in the three target
     * methods is wrapped.
     */
    @WrapOperation(method = { "begin", "setLinkAnimation", "getCoordVector" }, at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/api/animation/types/ActionAnimation;getProperty(Lyesman/epicfight/api/animation/property/AnimationProperty;)Ljava/util/Optional;"),
            remap = false, require = 1)
    private Optional<?> er$authoredDistance(final ActionAnimation animation,
            final AnimationProperty<?> property, final Operation<Optional<?>> original) {
        // The real value is always fetched first, and both overrides depend on it; any other
        // property is returned untouched.
        final Optional<?> value = original.call(animation, property);
        final ResourceLocation animationId = animation.getRegistryName();
        // Full-travel animations stop player movement input, except backhand blade ones.
        if (property == AnimationProperty.ActionAnimationProperty.STOP_MOVEMENT
                && !Boolean.FALSE.equals(value.orElse(null)) && er$fullTargetTravel(animation)
                && animationId != null
                && !animationId.m_135815_().startsWith("biped/bk_assembly/backhand_blade/")) {
            return Optional.of(true);
        }
        // Only TRACE_TARGET_DISTANCE is replaced, for either the begin or the tick coord set. An
        // empty value or any other coordinate function passes through. For STOP_MOVEMENT, an
        // explicit false is kept, while an empty value or true becomes Optional.of(true).
        if (er$fullTargetTravel(animation)
                && (property == AnimationProperty.ActionAnimationProperty.COORD_SET_BEGIN
                    || property == AnimationProperty.ActionAnimationProperty.COORD_SET_TICK)
                && value.orElse(null) == MoveCoordFunctions.TRACE_TARGET_DISTANCE) {
            // Follow the authored root motion instead of stopping at the target distance.
            return Optional.of(MoveCoordFunctions.RAW_COORD);
        }
        return value;
    }
}
