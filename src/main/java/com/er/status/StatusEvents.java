package com.er.status;

import com.er.compat.DamageBonusLink;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Forge hooks for status effects:
 * <ul>
 *   <li><b>{@link #onLivingHurt}</b> — adds the incoming-damage bonus of Frostbite/Sleep stacks and
 *       the Vulnerable and Cursed effects to each hit.</li>
 *   <li><b>{@link #onLivingHeal}</b> — heal reduction from Dark/Death stacks, Death Wound and
 *       Bleed Wound.</li>
 *   <li><b>{@link #onLivingTick}</b> — dodge tracking for Fire burnout, Destined Death visuals and
 *       dodging out of Burn.</li>
 * </ul>
 */
public final class StatusEvents
{
    private StatusEvents() {}

    /** Runs at LOW priority. All bonuses are summed and passed on as one additive bonus. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event)
    {
        LivingEntity target = event.getEntity();
        // The multiplier starts at 1.0 plus the Frostbite/Sleep bonus, and every later effect adds
        // to it rather than multiplying. For example, two Frostbite stacks and one Sleep stack
        // give 1 + 0.2 + 0.5 = 1.7.
        float mult = 1.0f + WeaponStatusEffects.incomingBonus(target); // Frostbite, Sleep

        MobEffectInstance vulnerable = target.m_21124_(ERMobEffects.VULNERABLE.get());
        // Each level adds 0.15: amplifier 0 adds 0.15 and amplifier 1 adds 0.30. Vulnerable and
        // Cursed stack additively with each other and with the buildup bonus.
        if (vulnerable != null) mult += 0.15f * (vulnerable.m_19564_() + 1);
        MobEffectInstance cursed = target.m_21124_(ERMobEffects.CURSED.get());
        if (cursed != null) mult += 0.15f * (cursed.m_19564_() + 1);

        // Hits with no bonus are left untouched. Otherwise only the extra part (mult - 1, for
        // example 0.7 for 1.7) is passed on.
        if (mult != 1.0f)
            event.setAmount(DamageBonusLink.apply(event, event.getAmount(), 2,
                    mult - 1.0));
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event)
    {
        // A factor of 0 comes from Death stacks. The heal is zeroed, cancelled and returned early,
        // so the wound checks below never run for it.
        float healFactor = WeaponStatusEffects.healFactor(event.getEntity());
        if (healFactor == 0f)
        {
            event.setAmount(0f);
            event.setCanceled(true);
            return;
        }
        // Dark gives 0.75, which Bleed Wound then halves. For example, a heal of 4 becomes 3 and
        // then 1.5.
        if (healFactor != 1f)
            event.setAmount(event.getAmount() * healFactor);

        // Death Wound blocks healing; Bleed Wound halves it.
        if (event.getEntity().m_21023_(ERMobEffects.DEATH_WOUND.get()))
        {
            // Death Wound cancels the heal even after the Dark reduction has already been applied.
            event.setAmount(0f);
            event.setCanceled(true);
        }
        else if (event.getEntity().m_21023_(ERMobEffects.BLEED_WOUND.get()))
        {
            event.setAmount(event.getAmount() * 0.5f);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event)
    {
        // The server tick event fires in two phases. All status state advances only once per tick,
        // at END.
        if (event.phase != TickEvent.Phase.END) return;
        StatusBuildup.tick();
        WeaponStatusEffects.tick();
        ForeignBleedGuard.flushClears();
        LightningBurst.tick();
    }

    /** Clears the static per-server status state when the server stops. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event)
    {
        LightningBurst.clear();
        StatusBuildup.clear();
        WeaponStatusEffects.clear();
        ForeignBleedGuard.clear();
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event)
    {
        LivingEntity entity = event.getEntity();
        if (!entity.m_9236_().f_46443_)
            WeaponStatusEffects.checkDodge(entity, isDodging(entity));

        // This has no side check, so the visuals run on both sides.
        if (entity.m_21023_(ERMobEffects.DESTINED_DEATH.get())) DeathVisuals.tick(entity);

        // Dodging while burning puts the burn out (server side).
        if (!entity.m_9236_().f_46443_ && entity.m_21023_(ERMobEffects.BURN.get()))
        {
            // The Burn effect is removed only on a tick where a dodge animation is playing.
            // Otherwise it stays.
            if (isDodging(entity))
            {
                entity.m_21195_(ERMobEffects.BURN.get());
                entity.m_20095_();
            }
            return;
        }
    }

    /** True while the entity's server animator is playing a DodgeAnimation. */
    private static boolean isDodging(LivingEntity entity)
    {
        // Entities without an Epic Fight patch, or whose animator is not a ServerAnimator, count
        // as not dodging.
        var patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch != null && patch.getAnimator() instanceof ServerAnimator sa)
        {
            var accessor = sa.animationPlayer.getAnimation();
            // The accessor is null when nothing is playing.
            return accessor != null && accessor.get()
                    instanceof DodgeAnimation;
        }
        return false;
    }

    /** Admin/test command: {@code /erstatus <type> <amount> <targets>}. Adds status buildup to the
     *  targets; the command source's entity, if living, is the source. */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event)
    {
        // The amount argument rejects negatives; 0 is accepted.
        event.getDispatcher().register(Commands.m_82127_("erstatus")
                .requires(source -> source.m_6761_(2)) // op level 2
                .then(Commands.m_82129_("type", StringArgumentType.word())
                .then(Commands.m_82129_("amount", FloatArgumentType.floatArg(0f))
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                .executes(ctx ->
                {
                    // Uppercasing with Locale.ROOT lets "bleeding" match BLEEDING whatever the
                    // default locale is.
                    String name = StringArgumentType.getString(ctx, "type").toUpperCase(Locale.ROOT);
                    // When the command runs from the console or a command block, there is no
                    // living entity, so the buildup has no source.
                    LivingEntity src =
                            ctx.getSource().m_81373_() instanceof LivingEntity le ? le : null;
                    StatusType type;
                    try
                    {
                        type = StatusType.valueOf(name);
                    }
                    catch (IllegalArgumentException ex)
                    {
                        ctx.getSource().m_81352_(Component.m_237113_(
                                "Unknown status '" + name + "': " + Arrays.toString(StatusType.values())));
                        // Returning 0 reports that the command did nothing. The error message
                        // lists every valid name.
                        return 0;
                    }
                    float multiplier = FloatArgumentType.getFloat(ctx, "amount");
                    int applied = 0;
                    for (Entity entity
                            : EntityArgument.m_91461_(ctx, "targets"))
                    {
                        // Non-living selected entities are skipped and not counted.
                        if (entity instanceof LivingEntity target)
                        {
                            StatusBuildup.add(target, src, type, multiplier, false);
                            applied++;
                        }
                    }
                    // The command result is the number of living targets that received buildup.
                    return applied;
                })))));
    }
}
