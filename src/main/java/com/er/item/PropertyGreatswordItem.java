/*
 * A greatsword that carries a weapon property, shown in its tooltip. Its main-hand modifiers drop
 * trait damage and gain max-stamina adjustments. getAttributeModifiers takes the parent greatsword
 * map, passes it through LegendaryBalance.withRemovedTraitDamage, then adds trait and legendary
 * stamina from LegendaryBalance.stamina.
 */
package com.er.item;

import com.er.weapon.LegendaryBalance;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/** Greatsword carrying a weapon property. */
public class PropertyGreatswordItem extends GreatswordItem implements PropertyWeapon {

    /**
     * Passes everything to GreatswordItem; no per-instance state is kept.
     */
    public PropertyGreatswordItem(Tier tier, int dmg, float spd, Item.Properties props) { super(tier, dmg, spd, props); }

    /**
     * Shares its UUID string with the legendary stamina modifier of the katana and the legendary
     * greatsword.
     */
    private static final UUID LEGENDARY_STAMINA_UUID = UUID.fromString("a1b2c3d4-0016-4000-8000-000000000016");

    // Stable UUIDs so re-applying never duplicates a modifier.
    private static final UUID PROP_DMG_UUID = UUID.fromString("a1b2c3d4-0001-4000-8000-000000000001");
    private static final UUID PROP_STAMINA_UUID = UUID.fromString("a1b2c3d4-0002-4000-8000-000000000002");
    private static final UUID TRAIT_STAMINA_UUID = UUID.fromString("a1b2c3d4-0004-4000-8000-000000000004");

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> base = super.getAttributeModifiers(slot, stack);
        // Other slots get the parent map unchanged.
        if (slot != EquipmentSlot.MAINHAND) return base;
        base = LegendaryBalance.withRemovedTraitDamage(stack, f_41374_, base);
        // No unique power here, so only trait and legendary stamina apply.
        LegendaryBalance.Stamina sta = LegendaryBalance.stamina(stack, 0f, 0f);
        float traitSta = sta.trait();
        float penaltySta = sta.penalty();
        // When neither stamina value is set, the trait-stripped map is returned without building a
        // new one.
        if (traitSta == 0f && penaltySta == 0f) return base;

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(base);
        // Each modifier adds its amount to max stamina under its own UUID: a trait of 1.5 alone
        // yields one entry of +1.5, and a zero penalty adds none.
        if (traitSta != 0f) builder.put(EpicFightAttributes.MAX_STAMINA.get(), new AttributeModifier(TRAIT_STAMINA_UUID, "er_trait_stamina", traitSta, AttributeModifier.Operation.ADDITION));
        if (penaltySta != 0f) builder.put(EpicFightAttributes.MAX_STAMINA.get(), new AttributeModifier(LEGENDARY_STAMINA_UUID, "er_legendary_stamina", penaltySta, AttributeModifier.Operation.ADDITION));
        return builder.build();
    }

    /**
     * Only a set property other than PLAIN adds lines: its name in the property's color, then its
     * description in gray. Unlike the katana, no trait line is shown.
     */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        WeaponProperty property = WeaponProperties.get(stack);
        if (property != null && property != WeaponProperty.PLAIN) {
            tooltip.add(Component.m_237115_("weapon_property.er_animations." + property.id())
                    .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(property.color()))));
            tooltip.add(Component.m_237115_("weapon_property.er_animations." + property.id() + ".desc")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
