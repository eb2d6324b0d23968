/*
 * Finds a SimplySwords bleed effect on a target whose source entity holds one of this mod's
 * weapons, marks it, and removes it later in a separate flush step. clearIfOwned only records the
 * exact effect instance in PENDING_CLEAR, flushClears removes those that are still present and
 * then empties the map, and clear discards marks without removing anything. The bleed's source is
 * read by reflection, so nothing here needs that mod's classes at compile time.
 */
package com.er.status;

import com.er.gameasset.AssembledWeapons;
import com.er.weapon.PropertyWeapon;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Removes SimplySwords bleed applied by entities wielding this mod's weapons. */
public final class ForeignBleedGuard {
    /**
     * Keyed weakly by entity and holding the exact effect instance, so a flush acts only on that
     * instance; a second mark for the same target replaces the first.
     */
    private static final Map<LivingEntity, MobEffectInstance> PENDING_CLEAR = new WeakHashMap<>();
    private static Method sourceGetter;
    /**
     * The lookup is tried once: the flag is set before getMethod runs, so if it throws,
     * sourceGetter stays null and every later source() call returns null without retrying.
     */
    private static boolean sourceProbed;

    private ForeignBleedGuard() {
    }

    public static boolean controls(ItemStack stack) {
        // True for a non-null stack that m_41619_ does not flag and whose item is a PropertyWeapon
        // or has an AssembledWeapons profile.
        return stack != null && !stack.m_41619_()
                && (stack.m_41720_() instanceof PropertyWeapon
                || AssembledWeapons.profile(stack.m_41720_()) != null);
    }

    /** Mark a live bleed instance from such a source for removal after the effect pass. */
    public static boolean clearIfOwned(LivingEntity target) {
        if (target.m_9236_().f_46443_) return false;
        // Only the first effect whose id is simplyswords:bleed is judged: both branches below
        // return, so any later effects are not examined.
        for (MobEffectInstance instance : target.m_21220_()) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(instance.m_19544_());
            if (id == null || !id.toString().equals("simplyswords:bleed")) continue;
            LivingEntity source = source(instance);
            // Either hand counts, so a controlled weapon held in the m_21206_ slot also claims the
            // bleed.
            if (source != null && (controls(source.m_21205_()) || controls(source.m_21206_()))) {
                PENDING_CLEAR.put(target, instance);
                return true;
            }
            return false;
        }
        return false;
    }

    public static void flushClears() {
        // Iterates a snapshot copy of the entries, so effect removal cannot disturb the loop over
        // the live map.
        for (var entry : List.copyOf(PENDING_CLEAR.entrySet())) {
            LivingEntity target = entry.getKey();
            MobEffectInstance instance = entry.getValue();
            // The identity comparison removes the effect only if the instance now held for that
            // effect type is the one marked; a bleed reapplied as a new instance in between is
            // left in place.
            if (target != null && target.m_21124_(instance.m_19544_()) == instance)
                target.m_21195_(instance.m_19544_());
        }
        // Marks last for a single flush, whether or not their effect was removed.
        PENDING_CLEAR.clear();
    }

    public static void clear() {
        PENDING_CLEAR.clear();
    }

    private static LivingEntity source(MobEffectInstance instance) {
        // The class is matched by name, so other effect instance classes yield no source and the
        // bleed is kept.
        if (!instance.getClass().getName().equals(
                "net.sweenus.simplyswords.effect.instance.SimplySwordsStatusEffectInstance")) return null;
        try {
            if (!sourceProbed) {
                sourceProbed = true;
                sourceGetter = instance.getClass().getMethod("getSourceEntity");
            }
            // A non-living result from getSourceEntity is treated the same as no source.
            return sourceGetter != null && sourceGetter.invoke(instance) instanceof LivingEntity living
                    ? living : null;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }
}
