/*
 * Lets an active unarmed block keep interaction key presses by cutting off Epic Fight's static
 * interaction event handler.
 */
package com.er.mixin;

import com.er.client.UnarmedBlockInteraction;

import net.minecraftforge.client.event.InputEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "yesman.epicfight.client.events.engine.ControlEngine$Events", remap = false)
public abstract class UnarmedBlockEventMixin {
    /**
     * Cancelling at HEAD skips the handler's whole body for that event; with no active block it
     * runs unchanged.
     */
    @Inject(method = "interactionEvent", at = @At("HEAD"), cancellable = true, require = 1)
    private static void er$allowBlockInput(InputEvent.InteractionKeyMappingTriggered event,
                                           CallbackInfo callback) {
        // Skips Epic Fight's interaction handling while an unarmed block is active.
        if (UnarmedBlockInteraction.active()) callback.cancel();
    }
}
