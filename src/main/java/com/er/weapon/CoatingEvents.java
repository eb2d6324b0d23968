/*
 * Forge event handlers for weapon coatings and enhancements. The living tick advances coatings on
 * both held items on the server. The attribute event turns enhancement and coating values on the
 * main-hand stack into additive modifiers. The anvil and tooltip events delegate to the
 * enhancement classes, and a permission-gated /ercoat command applies a coating kind to the
 * main-hand weapon using the current game time.
 */
package com.er.weapon;

import com.er.item.LegendaryGreatswordItem;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/** Forge event handlers that tick coatings and apply coating and enhancement bonuses. */
public final class CoatingEvents {
    private CoatingEvents() {}

    /** Modifier id for a coating's flat attack damage bonus. */
    private static final UUID DAMAGE_ID = UUID.fromString("a41baf46-40b2-4c6e-a002-840cf2f2d781");

    /**
     * Runs at highest priority and only on the server. Both hands are advanced with the level's
     * game time.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        long now = entity.m_9236_().m_46467_();
        WeaponCoatings.tick(entity.m_21205_(), now);
        // The offhand item is ticked as well.
        WeaponCoatings.tick(entity.m_21206_(), now);
    }

    @SubscribeEvent
    public static void attributes(ItemAttributeModifierEvent event) {
        // Only the main-hand slot receives bonuses, so a stack held in the offhand contributes
        // none of these modifiers.
        if (event.getSlotType() != EquipmentSlot.MAINHAND) return;
        // Enhancement bonuses: attack damage and maximum stamina.
        add(event, Attributes.f_22281_, SIMPLE_ID, "simple", WeaponEnhancements.damage(event.getItemStack()));
        add(event, EpicFightAttributes.MAX_STAMINA.get(), REFINED_ID, "refined",
                WeaponEnhancements.stamina(event.getItemStack()));
        // The coating's flat damage is added on top of the enhancement bonus under its own id, and
        // only when it is positive.
        float damage = WeaponCoatings.flatDamage(event.getItemStack());
        if (damage > 0.0F) {
            event.addModifier(Attributes.f_22281_,
                    new AttributeModifier(DAMAGE_ID, "er_coating_damage", damage, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Fixed ids for the two enhancement modifiers, keeping each modifier's identity the same every
     * time the event fires.
     */
    private static final UUID SIMPLE_ID = UUID.fromString("43ad624c-8b46-4159-accf-10e40ed36836");
    private static final UUID REFINED_ID = UUID.fromString("274fa18a-6883-49eb-a58e-4300e417adde");

    /**
     * Skips zero or negative amounts. The name becomes part of the modifier name, for example
     * "er_enhancement_simple".
     */
    private static void add(ItemAttributeModifierEvent event, Attribute attribute, UUID id,
                            String name, float amount) {
        if (amount > 0.0F) {
            event.addModifier(attribute,
                    new AttributeModifier(id, "er_enhancement_" + name, amount, AttributeModifier.Operation.ADDITION));
        }
    }

    @SubscribeEvent
    public static void enchantmentAnvil(AnvilUpdateEvent event) {
        EnhancementAnvil.combine(event);
    }

    /** Appends enhancement tooltips to every item except legendary greatswords. */
    @SubscribeEvent
    public static void innateTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Legendary greatswords get no tooltip lines from here.
        if (stack.m_41720_() instanceof LegendaryGreatswordItem) return;
        LegendaryEnhancements.appendTooltip(stack, event.getToolTip());
    }

    /** Registers /ercoat with one subcommand per coating kind, applied to the main-hand weapon. */
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // Requires permission level 2.
        LiteralArgumentBuilder<CommandSourceStack> command = Commands
                .m_82127_("ercoat").requires(source -> source.m_6761_(2));
        for (WeaponCoatings.Kind kind : WeaponCoatings.Kind.values()) {
            // Each Kind becomes a subcommand lower-cased with Locale.ROOT, so the name does not
            // depend on the server's locale.
            command.then(Commands.m_82127_(kind.name().toLowerCase(Locale.ROOT)).executes(context -> {
                // Resolving the player fails when the command is run by a non-player source.
                ServerPlayer player = context.getSource().m_81375_();
                boolean applied = WeaponCoatings.apply(
                        player.m_21205_(), kind.name(), player.m_9236_().m_46467_());
                if (!applied) context.getSource().m_81352_(
                        Component.m_237113_("This weapon cannot be coated."));
                // Returns 1 when the coating was applied and 0 when it was refused.
                return applied ? 1 : 0;
            }));
        }
        event.getDispatcher().register(command);
    }
}
