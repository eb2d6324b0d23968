/*
 * A sword item that never wears past its last point of durability, never breaks blocks, and
 * reshapes its main-hand attribute modifiers. Modifiers start from the parent sword's map and pass
 * through ERConfig.withConfiguredDamage and LegendaryBalance.withRemovedTraitDamage. Trait and
 * legendary max-stamina modifiers from LegendaryBalance.stamina are then added. The tooltip reads
 * the stack's weapon property and trait, and the inventory hook hands the stack to
 * WeaponEnhancements.migrate.
 */
package com.er.item;

import com.er.config.ERConfig;
import com.er.weapon.LegendaryBalance;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponEnhancements;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponTrait;
import com.er.weapon.WeaponTraits;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/** Katana carrying a weapon property and trait. */
public class KatanaItem extends SwordItem implements PropertyWeapon {

    /**
     * Passes tier, damage, speed and properties straight to SwordItem; the class keeps no
     * per-instance state.
     */
    public KatanaItem(Tier tier, int dmg, float spd, Item.Properties props) { super(tier, dmg, spd, props); }

    // Wear is capped so the katana never breaks.
    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity,
            Consumer<T> onBroken) {
        // The allowed wear is the headroom m_41776_() - 1 - m_41773_(), clamped to at least 0, so
        // the stack stops one short of its limit: with 100 and 97 a request of 5 becomes 2, and
        // with 100 and 99 it becomes 0.
        return Math.max(0, Math.min(amount, stack.m_41776_() - 1 - stack.m_41773_()));
    }

    /**
     * The same UUID string names the legendary stamina modifier in both greatsword classes, giving
     * it one identity across all three items.
     */
    private static final UUID LEGENDARY_STAMINA_UUID = UUID.fromString("a1b2c3d4-0016-4000-8000-000000000016");

    // Stable UUIDs so re-applying never duplicates a modifier.
    private static final UUID PROP_DMG_UUID = UUID.fromString("a1b2c3d4-0011-4000-8000-000000000011");
    private static final UUID PROP_STAMINA_UUID = UUID.fromString("a1b2c3d4-0012-4000-8000-000000000012");
    private static final UUID TRAIT_STAMINA_UUID = UUID.fromString("a1b2c3d4-0013-4000-8000-000000000013");

    /**
     * Runs the parent behaviour first, then lets WeaponEnhancements.migrate update the stack, with
     * the level, each time this hook runs.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        WeaponEnhancements.migrate(stack, level);
    }

    /**
     * Only the main hand gets a changed map, and the steps run in a fixed order: configured damage
     * first, then trait-damage removal, each taking the previous result.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> base = super.getAttributeModifiers(slot, stack);
        if (slot != EquipmentSlot.MAINHAND) return base;
        base = ERConfig.withConfiguredDamage(this, f_41374_, base);
        base = LegendaryBalance.withRemovedTraitDamage(stack, f_41374_, base);
        WeaponProperties.get(stack);
        // Both extra arguments are zero here; the legendary greatsword passes its power's stamina
        // bonus as the third.
        LegendaryBalance.Stamina sta = LegendaryBalance.stamina(stack, 0f, 0f);
        float traitSta = sta.trait();
        float penaltySta = sta.penalty();
        if (traitSta == 0f && penaltySta == 0f) return base;

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(base); // base already is ERConfig.withConfiguredDamage(this, …)
        // Trait and penalty each get their own UUID and name, so both can sit on MAX_STAMINA
        // together as additions: a trait of 2 and a penalty of -3 give two entries netting -1.
        if (traitSta != 0f) builder.put(EpicFightAttributes.MAX_STAMINA.get(), new AttributeModifier(TRAIT_STAMINA_UUID, "er_trait_stamina", traitSta, AttributeModifier.Operation.ADDITION));
        if (penaltySta != 0f) builder.put(EpicFightAttributes.MAX_STAMINA.get(), new AttributeModifier(LEGENDARY_STAMINA_UUID, "er_legendary_stamina", penaltySta, AttributeModifier.Operation.ADDITION));
        return builder.build();
    }

    // Swinging the katana never breaks blocks.
    @Override public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) { return false; }

    /**
     * The property's name and gray description appear only for a set, non-PLAIN property; a trait
     * adds just its colored name, with no description line.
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
        WeaponTrait trait = WeaponTraits.get(stack);
        if (trait != null) {
            tooltip.add(Component.m_237115_("weapon_trait.er_animations." + trait.id())
                    .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(trait.color()))));
        }
    }
}
