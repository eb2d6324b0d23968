/*
 * Hooks the start of ItemCapabilityProvider.addDefaultItems to give melee weapon capabilities to
 * registry items that have none. It always resets AssemblyAssignment first, then stops if
 * ERConfig.ownWeaponTypesOnly() is set. Otherwise it scans the whole Forge item registry. A
 * candidate needs both f_22283_ and f_22281_ main-hand modifiers. Its family comes from
 * AssemblyAssignment.family, or "axe" for vanilla. The matching er_animations weapon type's
 * builder creates the CapabilityItem stored in the shared CAPABILITIES map.
 */
package com.er.mixin;

import com.er.config.ERConfig;
import com.er.gameasset.AssembledWeapons;
import com.er.weapon.AssemblyAssignment;
import com.google.common.collect.Multimap;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;
import yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider;

/**
 * Before Epic Fight registers its default items, gives every unconfigured
 * melee item from other mods (and vanilla axes) one of this mod's weapon types.
 */
@Mixin(value = ItemCapabilityProvider.class, remap = false)
public abstract class AssemblyAssignmentMixin {
    /**
     * Shared static map of ItemCapabilityProvider: items already present are skipped, and each
     * assignment here adds an entry to it.
     */
    @Shadow @Final private static Map<Item, CapabilityItem> CAPABILITIES;

    @Inject(method = "addDefaultItems", at = @At("HEAD"), remap = false)
    private static void er_animations$assignUnconfiguredMeleeWeapons(final CallbackInfo ci) {
        AssemblyAssignment.reset();
        if (ERConfig.ownWeaponTypesOnly()) {
            return;
        }

        ForgeRegistries.ITEMS.getEntries().forEach(entry -> {
            final Item item = entry.getValue();
            // Items with an existing capability, block items and projectile weapons are never
            // assigned.
            if (CAPABILITIES.containsKey(item) || item instanceof BlockItem
                    || item instanceof ProjectileWeaponItem) {
                return;
            }

            final ResourceLocation key = entry.getKey().m_135782_();
            final boolean vanilla = "minecraft".equals(key.m_135827_());
            // Skip this mod's own items and every vanilla item except axes.
            if ("er_animations".equals(key.m_135827_()) || (vanilla && !(item instanceof AxeItem))) {
                return;
            }

            item.m_7968_();

            // Attack speed (player base 4.0 plus modifiers), has a speed modifier, has a damage modifier.
            final double[] traits = new double[] { 4.0D, 0.0D, 0.0D };
            final Multimap<Attribute, AttributeModifier> attributes = item.m_7167_(EquipmentSlot.MAINHAND);
            if (attributes == null) {
                return;
            }
            // Every f_22283_ modifier amount is added to the 4.0 base, whatever its operation. For
            // example, a single -2.4 modifier gives traits[0] = 1.6 and sets traits[1] to 1.0.
            for (final AttributeModifier bonus : attributes.get(Attributes.f_22283_)) {
                traits[0] += bonus.m_22218_();
                traits[1] = 1.0D;
            }
            if (!attributes.get(Attributes.f_22281_).isEmpty()) {
                traits[2] = 1.0D;
            }
            // Items lacking either modifier group are left without a capability.
            if (traits[1] == 0.0D || traits[2] == 0.0D) {
                return;
            }

            // Vanilla items reaching this point are always AxeItem, so they skip family inference.
            final String inferred = vanilla ? "axe" : AssemblyAssignment.family(
                    key.toString(), key.m_135815_(), traits[0]);
            // Prefer the assembly weapon type when the family has an assembly profile.
            final boolean assemblyFamily = AssembledWeapons.profiles().containsKey(inferred);
            // For example, an inferred "sword" with an assembly profile becomes "assembly/sword",
            // looked up as er_animations:assembly/sword.
            final String ownType = assemblyFamily ? "assembly/" + inferred : inferred;
            final Function<Item, CapabilityItem.Builder> builder = WeaponTypeReloadListener.get(
                    new ResourceLocation("er_animations", ownType));
            // A null builder leaves the item unassigned and its stats untouched. The sword-stats
            // flag is true only for the "sword" family.
            if (builder != null) {
                CAPABILITIES.put(item, builder.apply(item).build());
                AssemblyAssignment.applySwordStats(item, "sword".equals(inferred));
            }
        });
    }
}
