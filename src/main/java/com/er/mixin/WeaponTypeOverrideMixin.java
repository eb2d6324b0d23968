/*
 * Runs ERWeapons.apply on Epic Fight's static weapon-type preset map right after its default
 * presets are registered, then logs a fixed message.
 */
package com.er.mixin;

import com.er.ERAnimations;
import com.er.gameasset.ERWeapons;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

@Mixin(value = WeaponTypeReloadListener.class, remap = false, priority = 2000)
public abstract class WeaponTypeOverrideMixin {
    @Shadow @Final private static Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> PRESETS;

    /**
     * Injecting at RETURN places apply after every default registration; require = 0 means a
     * missing injection point raises no error, and apply then is not run from here.
     */
    @Inject(method = "registerDefaultWeaponTypes", at = @At("RETURN"), remap = false, require = 0)
    private static void er$presetsWinLast(CallbackInfo ci) {
        ERWeapons.apply(PRESETS);
        ERAnimations.LOGGER.info("[ER] weapon presets registered: {}",
                "Armaments types only; external weapons require a datapack");
    }
}
