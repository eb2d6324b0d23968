/*
 * Picks the wake for a Weapon Arts clip. isWeaponArt checks only the clip's namespace. active asks
 * WeaponCoatings for the stack in the swinging hand, then for its leading skin kind and its set of
 * live kinds at the current level time. The leading kind's wake names the profile, and the number
 * of live kinds sets its strength.
 */
package com.er.client.wake;

import com.er.weapon.WeaponCoatings;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The elemental wake a Weapon Arts clip sheds from the weapon in the swinging hand. */
public final class MagicalArtWake {
    private MagicalArtWake() {}

    /** The leading element's wake key, and how many elements are live on that hand. */
    public record Profile(String key, float strength) {}

    public static boolean isWeaponArt(AssetAccessor<? extends StaticAnimation> animation) {
        ResourceLocation id = animation == null ? null : animation.registryName();
        return id != null && "bks_weapon_arts".equals(id.m_135827_());
    }

    /** Null unless a weapon art plays while the hand's weapon carries a timed art or a coating. */
    public static Profile active(LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation,
                                 InteractionHand hand) {
        if (owner == null || owner.getOriginal() == null || !isWeaponArt(animation)) return null;
        LivingEntity entity = owner.getOriginal();
        ItemStack stack = WeaponCoatings.artHandStack(entity, hand);
        long now = entity.m_9236_().m_46467_();
        // Timed arts outrank coatings for the leading key, as they do for the blade skin.
        WeaponCoatings.Kind lead = WeaponCoatings.skinKind(stack, now, hand);
        Set<WeaponCoatings.Kind> live = WeaponCoatings.kinds(stack, now, hand);
        if (lead == null && live.isEmpty()) return null;
        // Without a lead, the first kind the set's iterator yields is used, so with several
        // coatings the choice follows that set's iteration order.
        String key = lead != null ? lead.wake : live.iterator().next().wake;
        return new Profile(key, Math.max(1, live.size()));
    }
}
