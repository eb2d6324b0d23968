// Stand-in for Epic Fight's mod class: the host mod's own start-up (attributes, patch ticking, key handling, its registry events, its data).
package yesman.epicfight.main;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.data.reloader.ItemCapabilityReloadListener;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.events.EntityEvents;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

@Mod("epicfight")
public class EpicFightMod {
    public EpicFightMod(FMLJavaModLoadingContext ctx) {
        IEventBus bus = ctx.getModEventBus();
        EpicFightAttributes.ATTRIBUTES.register(bus);
        MinecraftForge.EVENT_BUS.register(EntityEvents.class);
        MinecraftForge.EVENT_BUS.addListener(this::addReloadListeners);
        if (FMLEnvironment.dist.isClient()) {
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class,
                    ControlEngine.Events::clientTickEvent);
        }
        bus.addListener(this::commonSetup);
    }

    /** Players get Epic Fight's attributes; then the animation, skill and weapon-type events go to every mod. */
    private void commonSetup(FMLCommonSetupEvent event) {
        AttributeSupplier.Builder player = Player.m_36340_();
        EpicFightAttributes.ATTRIBUTES.getEntries().forEach(attribute -> player.m_22266_(attribute.get()));
        DefaultAttributes.put(EntityType.f_20532_, player.m_22265_());
        ModLoader.get().postEvent(new AnimationManager.AnimationRegistryEvent());
        ModLoader.get().postEvent(new SkillBuildEvent());
        WeaponTypeReloadListener.registerDefaultWeaponTypes();
    }

    /** The server's data brings the per-item weapon data (item capabilities). */
    private void addReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new ItemCapabilityReloadListener());
    }
}
