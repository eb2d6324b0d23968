/*
 * A greatsword tied to an optional UniquePower, which feeds extra main-hand modifiers and tooltip
 * lines. getAttributeModifiers starts from the parent greatsword map and strips trait damage
 * through LegendaryBalance. It then adds max-stamina, enhancement-damage and poise modifiers, each
 * under its own fixed UUID. The tooltip gives items registered in WeaponRoster only the
 * enhancement lines. Otherwise it shows the power's name, the enhancements and, when the stack has
 * no enhancement slots, the power's description.
 */
package com.er.item;

import com.er.weapon.CombatProperties;
import com.er.weapon.LegendaryBalance;
import com.er.weapon.LegendaryEnhancements;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponRoster;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/** Greatsword bound to a unique power. */
public class LegendaryGreatswordItem extends GreatswordItem {

    /**
     * Same UUID string as the legendary stamina modifier in the katana and the property
     * greatsword.
     */
    private static final UUID LEGENDARY_STAMINA_UUID = UUID.fromString("a1b2c3d4-0016-4000-8000-000000000016");

    // Stable UUIDs so re-applying a modifier never duplicates it.
    private static final UUID POWER_DMG_UUID = UUID.fromString("a1b2c3d4-0003-4000-8000-000000000003");
    private static final UUID POWER_POISE_UUID = UUID.fromString("a1b2c3d4-0004-4000-8000-000000000004");
    private static final UUID POWER_STAMINA_UUID = UUID.fromString("a1b2c3d4-0015-4000-8000-000000000015");
    private static final UUID TRAIT_STAMINA_UUID = UUID.fromString("a1b2c3d4-0014-4000-8000-000000000014");
    // The poise attribute belongs to another mod and may be absent, so its lookup can return null.
    private static final ResourceLocation POISE_ATTRIBUTE = new ResourceLocation("epicfight_poise", "poise");
    /**
     * May be null: the tooltip and modifier code check for it, and the constructor stores whatever
     * it is given.
     */
    private final UniquePower power;

    public LegendaryGreatswordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties props, UniquePower power) {
        super(tier, attackDamage, attackSpeed, props);
        this.power = power;
    }

    public UniquePower power() { return power; }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // A roster entry for this item takes precedence: only the enhancement lines are added, and
        // the power's own name and description are skipped.
        if (WeaponRoster.get(stack.m_41720_()) != null) {
            LegendaryEnhancements.appendTooltip(stack, tooltip);
            return;
        }
        // Without a power and outside the roster, no further lines are added, not even the
        // enhancement ones.
        if (power == null) return;
        tooltip.add(Component.m_237115_("unique_power.er_animations." + power.id())
                .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(power.color()))));
        // The power's description only shows while the stack has no enhancement slots.
        LegendaryEnhancements.appendTooltip(stack, tooltip);
        if (LegendaryEnhancements.slots(stack).isEmpty()) {
            tooltip.add(Component.m_237115_("unique_power.er_animations." + power.id() + ".desc").m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> base = super.getAttributeModifiers(slot, stack);
        // Other slots keep the parent map untouched.
        if (slot != EquipmentSlot.MAINHAND) return base;
        base = LegendaryBalance.withRemovedTraitDamage(stack, f_41374_, base);
        // The power's stamina bonus goes in as the third argument, zero without a power, and comes
        // back through sta.power().
        LegendaryBalance.Stamina sta = LegendaryBalance.stamina(stack, 0f, power == null ? 0f : power.staminaBonus());
        float traitSta = sta.trait();
        float powerSta = sta.power();
        float penaltySta = sta.penalty();
        // The map is kept only when there is no power, no stamina change and no enhancement
        // damage. Any power forces a rebuild, which copies base even if nothing is then added.
        if (power == null && traitSta == 0f && penaltySta == 0f && LegendaryEnhancements.damage(stack) == 0f) return base;

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(base);
        if (traitSta != 0f) builder.put(EpicFightAttributes.MAX_STAMINA.get(), new AttributeModifier(TRAIT_STAMINA_UUID, "er_trait_stamina", traitSta, AttributeModifier.Operation.ADDITION));
        if (penaltySta != 0f) builder.put(EpicFightAttributes.MAX_STAMINA.get(), new AttributeModifier(LEGENDARY_STAMINA_UUID, "er_legendary_stamina", penaltySta, AttributeModifier.Operation.ADDITION));
        // Enhancement damage is added whenever it is nonzero, with or without a power, under
        // POWER_DMG_UUID.
        if (LegendaryEnhancements.damage(stack) != 0f) {
            builder.put(Attributes.f_22281_, new AttributeModifier(POWER_DMG_UUID, "er_unique_dmg", LegendaryEnhancements.damage(stack), AttributeModifier.Operation.ADDITION));
        }
        // Poise depends on whether CombatProperties.heavy reports the stack as heavy. The
        // attribute is looked up by id in the registry, and when it is not registered the poise
        // modifier is dropped without error.
        if (power != null && power.swingPoise(CombatProperties.heavy(stack)) != 0f) {
            Attribute poise = ForgeRegistries.ATTRIBUTES.getValue(POISE_ATTRIBUTE);
            if (poise != null) {
                builder.put(poise, new AttributeModifier(POWER_POISE_UUID, "er_unique_poise", power.swingPoise(CombatProperties.heavy(stack)), AttributeModifier.Operation.ADDITION));
            }
        }
        // Power stamina has its own UUID, so it stacks with the trait and penalty modifiers on
        // MAX_STAMINA.
        if (powerSta != 0f) {
            builder.put(EpicFightAttributes.MAX_STAMINA.get(), new AttributeModifier(POWER_STAMINA_UUID, "er_unique_stamina", powerSta, AttributeModifier.Operation.ADDITION));
        }
        return builder.build();
    }
}
