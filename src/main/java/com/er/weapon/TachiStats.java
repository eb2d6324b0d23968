package com.er.weapon;

import com.er.config.ERConfig;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ERWeapons;
import com.er.item.GreatswordItem;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Overrides the main-hand base attack damage and speed of tachi items and of weapons with
 * assembled or sword stats.
 */
public final class TachiStats {

    // Fixed ids for the tachi modifiers.
    private static final UUID DAMAGE_ID = UUID.fromString("6f1d3a2e-4c7b-4b1e-9c4a-2f5e8d1a7b01");
    /**
     * Fixed ids give every tachi stack the same modifiers.
     */
    private static final UUID SPEED_ID = UUID.fromString("6f1d3a2e-4c7b-4b1e-9c4a-2f5e8d1a7b02");
    private static final double TACHI_ATTACK_SPEED = 1.0D; // tachi attack speed
    private static final double VANILLA_ATTACK_SPEED_BASE = 4.0D; // player base attack speed

    // Vanilla's weapon base attack damage and attack speed modifier ids.
    private static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("cb3f55d3-645c-4f38-a497-9c13a33db5cf");
    private static final UUID BASE_ATTACK_SPEED_UUID = UUID.fromString("fa233e1c-4180-4865-b01b-bcce9785aca3");
    @SubscribeEvent
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        // Only main-hand stats change; other slots keep theirs.
        if (event.getSlotType() != EquipmentSlot.MAINHAND) return;
        Item item = event.getItemStack().m_41720_();
        // Items of the animations mod keep their own stats.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        // This check comes before every other branch, so even assembled or sword-stat items from
        // that namespace are left alone.
        if (key != null && "er_animations".equals(key.m_135827_())) return;
        AssembledWeapons.Weapon assembled = AssembledWeapons.profile(item);
        // Items with neither assembled nor sword stats can only take the tachi path.
        if (assembled == null && !AssemblyAssignment.usesSwordStats(item)) {
            if (!ERWeapons.isTachi(event.getItemStack().m_41720_())) return;
            // Replace the base stats of tachi items; greatswords keep theirs.
            if (event.getItemStack().m_41720_() instanceof GreatswordItem) return;
            // This drops every main-hand modifier of both attributes, not just the base ones.
            event.removeAttribute(Attributes.f_22281_);
            event.removeAttribute(Attributes.f_22283_);
            // Configurable tachi base damage.
            event.addModifier(Attributes.f_22281_, new AttributeModifier(DAMAGE_ID,
                    "Tachi damage", ERConfig.tachiAttackDamage(), AttributeModifier.Operation.ADDITION));
            // With the player base speed of 4 this leaves 4 - 3 = 1.0.
            event.addModifier(Attributes.f_22283_, new AttributeModifier(SPEED_ID,
                    "Tachi speed", -3.0D, AttributeModifier.Operation.ADDITION));
            return;
        }
        // Sword-stat items without an assembled profile use 8 damage and 1.6 speed.
        float authoredDamage = assembled == null ? 8.0F : assembled.damage();
        float authoredSpeed = assembled == null ? 1.6F : assembled.speed();

        // Swap the weapon-base damage and speed for the authored values.
        Multimap<Attribute, AttributeModifier> originals = event.getOriginalModifiers();
        // Only the base-id modifiers are removed; any others on these attributes stay.
        for (AttributeModifier modifier : originals.get(Attributes.f_22281_)) {
            if (modifier.m_22209_().equals(BASE_ATTACK_DAMAGE_UUID)) {
                event.removeModifier(Attributes.f_22281_, modifier);
            }
        }
        for (AttributeModifier modifier : originals.get(Attributes.f_22283_)) {
            if (modifier.m_22209_().equals(BASE_ATTACK_SPEED_UUID)) {
                event.removeModifier(Attributes.f_22283_, modifier);
            }
        }
        // The player's base attack damage (1) and speed (4) are added on top of these.
        event.addModifier(Attributes.f_22281_, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID,
                "Armaments damage", authoredDamage - 1.0F, AttributeModifier.Operation.ADDITION));
        event.addModifier(Attributes.f_22283_, new AttributeModifier(BASE_ATTACK_SPEED_UUID,
                "Armaments speed", authoredSpeed - (float) VANILLA_ATTACK_SPEED_BASE,
                AttributeModifier.Operation.ADDITION));
    }

}
