package com.er.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.HitResult;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Whether the bare-handed local player in Epic Fight mode is free to
 *  interact with the block under the crosshair. */
public final class UnarmedBlockInteraction {
    private UnarmedBlockInteraction() {
    }

    public static boolean active() {
        Minecraft mc = Minecraft.m_91087_();
        // Any failed precondition, including a crosshair hit that is not a block, means the player
        // is not free to interact.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null
                || mc.f_91077_ == null || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK
                || !mc.f_91074_.m_6084_()) return false;
        // Only a main hand without an Epic Fight item capability counts as bare.
        if (EpicFightCapabilities.getItemStackCapability(mc.f_91074_.m_21205_())
                != CapabilityItem.EMPTY) return false;
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(
                mc.f_91074_, LocalPlayerPatch.class);
        // Also requires Epic Fight mode, a state that is not inaction, nothing held according to
        // the patch, and no active lock-on. A missing patch counts as not free.
        return patch != null && patch.isEpicFightMode()
                && !patch.getEntityState().inaction() && !patch.isHoldingAny()
                && !EpicFightCameraAPI.getInstance().isLockingOnTarget();
    }
}
