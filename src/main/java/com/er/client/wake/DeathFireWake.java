/*
 * Recognises the Destined Death clip by its registry name, and looks up its flame parts in
 * WakeConfig under a fixed wake key.
 */
package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.wake.WakeSpec;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** The Destined Death art's flame: recognised by its animation, drawn from the "destined_death" wake. */
public final class DeathFireWake {
    private static final String ANIMATION = "biped_weapon_skill_destined_death_attack1";
    private static final String KEY = "destined_death";

    private DeathFireWake() {}

    /** The Weapon Arts Destined Death clip, named either bare or as the last path segment. */
    public static boolean matches(AssetAccessor<? extends StaticAnimation> animation) {
        ResourceLocation id = animation == null ? null : animation.registryName();
        // Both the namespace and the path must match. A path such as
        // biped/biped_weapon_skill_destined_death_attack1 matches through the "/" suffix, while a
        // longer name that merely ends in the same text does not.
        return id != null && "bks_weapon_arts".equals(id.m_135827_())
                && (id.m_135815_().equals(ANIMATION) || id.m_135815_().endsWith("/" + ANIMATION));
    }

    public static List<WakeSpec.Part> parts(MoveClass move) {
        // No animation id is passed, so only the move class's list or the key's default list can
        // apply.
        return WakeConfig.resolve(KEY, move, null);
    }
}
