/*
 * Entry point of the mod: its constructor wires everything during mod construction. It registers
 * config files, hands the mod event bus to the content registries, and adds lifecycle listeners to
 * that bus. It registers event handler classes on the Forge game bus. Listeners that touch
 * client-only classes are added only on the client. Setup work that must not run during parallel
 * dispatch is deferred through enqueueWork, and two game-bus listeners feed each player tick and
 * each start of tracking into the body-collision and ranged code.
 */
package com.er;

import com.er.client.CoatingModelProperty;
import com.er.client.ColossusModelProperty;
import com.er.client.ERClientEvents;
import com.er.client.EREntityRenderers;
import com.er.client.EmissiveItemModels;
import com.er.client.SharedBladeCoatings;
import com.er.client.ShieldBlockingProperty;
import com.er.client.wake.WakeConfig;
import com.er.combat.DashComboLink;
import com.er.combat.LongStaggers;
import com.er.combat.PlayerBodyCollision;
import com.er.combat.PoiseStanceIntegration;
import com.er.combat.PowerstanceCombat;
import com.er.combat.VortexCharge;
import com.er.compat.BksDefaultArts;
import com.er.config.ERConfig;
import com.er.config.ERRecipeConfig;
import com.er.config.GroundShatterConfig;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreatswordAnimations;
import com.er.particle.ERParticles;
import com.er.progression.ProgressionEvents;
import com.er.ranged.RangedServer;
import com.er.registry.ERCreativeTabs;
import com.er.registry.EREnchantments;
import com.er.registry.EREntities;
import com.er.registry.ERItems;
import com.er.registry.ERRecipes;
import com.er.skill.ERSkills;
import com.er.status.ERMobEffects;
import com.er.status.ERNetwork;
import com.er.status.StatusEvents;
import com.er.status.StatusReactions;
import com.er.steed.SteedConfig;
import com.er.weapon.CoatingEvents;
import com.er.weapon.SlashFiring;
import com.er.weapon.TachiStats;
import com.er.weapon.WeaponPropertyEvents;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * The annotation value and MOD_ID carry the same literal. Changing one without the other splits
 * the mod id from the constant the rest of the code uses.
 */
@Mod("er_animations")
public class ERAnimations {
    public static final String MOD_ID = "er_animations";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ERAnimations(FMLJavaModLoadingContext ctx) {
        IEventBus modBus = ctx.getModEventBus();

        // The steed settings are the only SERVER-type config here. The ground-shatter, recipe and
        // general configs are COMMON, and each named file keeps its settings separate from the
        // others.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SteedConfig.SPEC, "er_animations-steed.toml");

        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                GroundShatterConfig.CONFIG,
                "er_animations-ground-shatter.toml"
        );

        // These registries receive the mod bus now, during construction, so their entries are
        // attached before the registration events fire. ERNetwork.register takes no bus and runs
        // immediately.
        ERItems.register(modBus);
        ERCreativeTabs.register(modBus);
        ERRecipes.register(modBus);
        EREnchantments.register(modBus);
        ERMobEffects.register(modBus);
        ERParticles.register(modBus);
        EREntities.register(modBus);
        ERNetwork.register();
        // RangedPackets registration is attached as a listener, so it runs when its mod-bus event
        // fires rather than at this point.
        modBus.addListener(com.er.ranged.RangedPackets::register);
        // Instance-method listeners go on the Forge game bus, so playerTick and startTracking
        // receive every player tick and tracking event for this mod instance.
        MinecraftForge.EVENT_BUS.addListener(this::playerTick);
        MinecraftForge.EVENT_BUS.addListener(this::startTracking);

        modBus.addListener(this::addCreative);
        modBus.addListener(this::commonSetup);

        modBus.addListener(GreatswordAnimations::register);
        modBus.addListener(ERWeapons::register);
        modBus.addListener(ERSkills::buildSkills);

        // Passing a Class registers its static @SubscribeEvent methods, which is why every handler
        // in ERGameplayEvents is static.
        MinecraftForge.EVENT_BUS.register(ERGameplayEvents.class);

        MinecraftForge.EVENT_BUS.register(PowerstanceCombat.class);
        MinecraftForge.EVENT_BUS.register(LongStaggers.class);
        MinecraftForge.EVENT_BUS.register(DashComboLink.class);

        MinecraftForge.EVENT_BUS.register(StatusEvents.class);
        MinecraftForge.EVENT_BUS.register(ProgressionEvents.class);
        MinecraftForge.EVENT_BUS.register(StatusReactions.class);

        MinecraftForge.EVENT_BUS.register(WeaponPropertyEvents.class);

        MinecraftForge.EVENT_BUS.register(CoatingEvents.class);
        MinecraftForge.EVENT_BUS.register(TachiStats.class);
        MinecraftForge.EVENT_BUS.register(SlashFiring.class);
        MinecraftForge.EVENT_BUS.register(VortexCharge.class);

        com.er.vfx.registry.WAEntities.register(modBus);
        com.er.vfx.registry.VfxParticles.register(modBus);

        MinecraftForge.EVENT_BUS.register(com.er.combat.ArtEffects.class);
        MinecraftForge.EVENT_BUS.register(com.er.combat.BladeGather.class);
        MinecraftForge.EVENT_BUS.register(com.er.vfx.effect.AimLock.class);
        MinecraftForge.EVENT_BUS.register(com.er.combat.StanceArtFiring.class);
        MinecraftForge.EVENT_BUS.register(com.er.weapon.ColossusStormEvents.class);
        MinecraftForge.EVENT_BUS.register(com.er.item.WeaponCareEvents.class);

        // Registered without a file name, so Forge derives the file name from the mod id.
        // onModConfig on the mod bus receives the config loading and reloading events.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ERConfig.SPEC);
        modBus.addListener(ERConfig::onModConfig);

        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                ERRecipeConfig.SPEC,
                "er_animations-recipes.toml"
        );

        // Everything inside this block names client-only classes such as overlays, renderers, key
        // mappings and model properties. It is skipped on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.register(ERClientEvents.class);
            MinecraftForge.EVENT_BUS.register(com.er.ranged.RangedClientEvents.class);
			modBus.addListener(com.er.client.BuildupBarOverlay::onRegisterOverlays);
			modBus.addListener(com.er.client.OccultRestoreOverlay::onRegisterOverlays);
			modBus.addListener(com.er.client.ERParticleProviders::onRegisterProviders);
			modBus.addListener(WakeConfig::onRegisterReloadListeners);
			modBus.addListener(EREntityRenderers::onRegisterRenderers);
			modBus.addListener(EmissiveItemModels::onModifyBakingResult);
			modBus.addListener(CoatingModelProperty::setup);
			modBus.addListener(SharedBladeCoatings::registerReload);
			// clientSetup and registerKeys are therefore only reachable on the client, never on a
			// dedicated server.
			modBus.addListener(this::clientSetup);
			modBus.addListener(this::registerKeys);
        }

        LOGGER.info("Epic Fight: ER Animations loaded.");
    }

    /**
     * Both model-property registrations are queued with enqueueWork, so they run on the main
     * thread after parallel client setup instead of inside it.
     */
    private void clientSetup(net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent event) {
        event.enqueueWork(ColossusModelProperty::register);
        event.enqueueWork(ShieldBlockingProperty::register);
    }

    /**
     * The poise multipliers and the default arts are also registered through enqueueWork, on the
     * main thread after parallel common setup.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        event.enqueueWork(PoiseStanceIntegration::registerFlatMultipliers);
        event.enqueueWork(BksDefaultArts::register);
    }

    /**
     * At the end of each player tick, bodies pushed into each other separate and the bow and
     * crossbow mode runs.
     */
    private void playerTick(TickEvent.PlayerTickEvent event) {
        // The tick event fires in both START and END phases. Filtering to END runs this once per
        // tick, after the player's own update.
        if (event.phase != TickEvent.Phase.END) return;
        PlayerBodyCollision.separate(event.player);
        // Body separation runs for every player on both sides, while the ranged tick runs only for
        // server-side players.
        if (event.player instanceof ServerPlayer player) RangedServer.tick(player);
    }

    /** A player coming into view gets the archer's pose. */
    private void startTracking(PlayerEvent.StartTracking event) {
        // Both the watcher and the watched entity must be server players. Tracking any other
        // entity does nothing here.
        if (event.getEntity() instanceof ServerPlayer tracker && event.getTarget() instanceof ServerPlayer target) {
            RangedServer.tracking(tracker, target);
        }
    }

    private void registerKeys(net.minecraftforge.client.event.RegisterKeyMappingsEvent event) {
        // A single key mapping is registered, the jump mode toggle.
        event.register(com.er.client.jump.JumpMode.TOGGLE);
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the tab matching this key receives the weapons. They are added in ALL_WEAPONS
        // order, and item.get() resolves each registry object, which needs registration to have
        // finished.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            ERItems.ALL_WEAPONS.forEach(item -> event.m_246326_(item.get()));
        }
    }
}
