/*
 * Classifies an animation by its registry name: the namespace, plus substrings of the path, pick
 * SKILL; then HeavyAttacks or AssembledWeapons decide HEAVY; anything else is ATTACK.
 */
package com.er.client;

import com.er.gameasset.AssembledWeapons;
import com.er.weapon.HeavyAttacks;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * What kind of move a swing is: a basic attack, a heavy, a weapon skill (art), or a slash
 * projectile. Common code reads it too, so it links no client class.
 */
public enum MoveClass {
    ATTACK, HEAVY, SLASH, SKILL;

    /**
     * Weapon arts are skills: every bks_weapon_arts clip and this mod's weapon-art, vortex and
     * colossus slayer clips. This mod's heavies are heavy; anything else, or no animation, is a
     * basic attack. Slashes are named by their callers; a clip is never one.
     */
    public static MoveClass of(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> animation) {
        ResourceLocation id = animation == null ? null : animation.registryName();
        if (id == null) return ATTACK;
        String path = id.m_135815_();
        // && binds tighter than ||, so the path test applies only to er_animations clips, while
        // every bks_weapon_arts clip is a skill.
        if ("bks_weapon_arts".equals(id.m_135827_()) || "er_animations".equals(id.m_135827_())
                && (path.contains("weapon_art") || path.contains("weapon_vortex") || path.contains("colossus_slayer"))) {
            return SKILL;
        }
        // Either check is enough; AssembledWeapons receives the full namespace:path string.
        return HeavyAttacks.is(animation) || AssembledWeapons.isHeavy(id.toString()) ? HEAVY : ATTACK;
    }
}
