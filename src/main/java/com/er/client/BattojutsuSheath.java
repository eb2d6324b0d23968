package com.er.client;

import com.er.registry.ERItems;
import com.er.weapon.WeaponProperty;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Decides when the katana sheath is shown: while a katana is held and either its Epic Fight
 * style is "stance" or the entity's current animation is a katana stance clip.
 */
public final class BattojutsuSheath {
    private static final String STANCE_SET = "/katana/katana_stance_";
    private static final String ART_ASSEMBLY = "/biped_katana_weapon_art_stance_";

    /**
     * One stack is shared and returned to every caller.
     */
    private static ItemStack sheath;
    /** Identity set of every katana item, built lazily. */
    private static Set<Item> katanaItems;

    private BattojutsuSheath() {}

    /** Shared sheath stack. */
    public static ItemStack stack() {
        // Built on first use, so the registry object is read only after registration.
        if (sheath == null) sheath = new ItemStack((ItemLike) ERItems.KATANA_SHEATH.get());
        return sheath;
    }

    /** True while the entity holds a katana in stance style or plays a stance clip. */
    public static boolean shouldShowSheath(LivingEntityPatch<?> ep) {
        if (ep == null) return false;
        try {
            // A held item that is not a katana returns false before any capability lookup.
            if (!isKatana(((LivingEntity) ep.getOriginal()).m_21205_())) return false;
            CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(((LivingEntity) ep.getOriginal()).m_21205_());
            if (cap != null
                    && "stance".equalsIgnoreCase(String.valueOf(cap.getStyle(ep)))) {
                return true;
            }
            // Otherwise fall back to the name of the animation currently playing.
            AnimationPlayer player = ep.getAnimator().getPlayerFor(null);
            if (player == null || player.getRealAnimation() == null) return false;
            String clip = String.valueOf(player.getRealAnimation().registryName());
            return clip.contains(STANCE_SET) || clip.contains(ART_ASSEMBLY);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** True for the uchigatana and every skinned variant of it. */
    private static boolean isKatana(ItemStack s) {
        // An empty stack returns false without building the set.
        if (s.m_41619_()) return false;
        Set<Item> set = katanaItems;
        if (set == null) {
            // Items are matched by identity.
            set = Collections.newSetFromMap(new IdentityHashMap<>());
            RegistryObject<Item> reg = ERItems.UCHIGATANA;
            set.add(reg.get());
            // Built once, so skins registered after the first call are never added. With no skin
            // map, only the uchigatana counts.
            Map<WeaponProperty, RegistryObject<Item>> skins = ERItems.SKINNED.get(reg);
            if (skins != null) for (RegistryObject<Item> r : skins.values()) set.add(r.get());
            katanaItems = set;
        }
        return set.contains(s.m_41720_());
    }
}
