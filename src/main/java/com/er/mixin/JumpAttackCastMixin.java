/*
 * Server side of the jump attack timing. Basic-attack casts and greatsword heavy holds that carry
 * the TAKEOFF marker are parked with JumpAttackInput until takeoff instead of running at once, and
 * basic-attack casts refused by canUse are parked for a later chain. Each deferred callback calls
 * requestCasting or requestHold again on the same container, which passes through these injectors
 * a second time.
 */
package com.er.mixin;

import com.er.combat.JumpAttackInput;
import com.er.skill.GreatswordHeavySkill;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

@Mixin(SkillContainer.class)
public abstract class JumpAttackCastMixin {
    @Inject(method = "requestCasting", at = @At("HEAD"), cancellable = true, remap = false)
    private void er$waitForJumpLight(ServerPlayerPatch patch, FriendlyByteBuf args,
            CallbackInfoReturnable<Boolean> ci) {
        SkillContainer container = (SkillContainer) (Object) this;
        // This runs before the skill type check, so any cast on this container clears the pending
        // deferral, not only basic attacks.
        JumpAttackInput.supersedePending(patch);
        if (!((Object) container.getSkill() instanceof BasicAttack)) return;
        // Only a buffer holding exactly one int equal to TAKEOFF qualifies; longer buffers or
        // other values go through unchanged, and hasLightSlot must also hold.
        if (args.readableBytes() != Integer.BYTES
                || args.getInt(args.readerIndex()) != JumpAttackInput.TAKEOFF
                || !JumpAttackInput.hasLightSlot(patch)) return;
        // The marker is consumed before the m_20096_ check, so when that check fails the normal
        // cast continues with the marker already skipped.
        args.skipBytes(Integer.BYTES);
        // The replayed cast gets an empty buffer with no marker, so it cannot be deferred a second
        // time.
        FriendlyByteBuf deferred = new FriendlyByteBuf(Unpooled.EMPTY_BUFFER);
        if (!patch.getOriginal().m_20096_()) return;
        JumpAttackInput.deferToTakeoff(patch, () -> container.requestCasting(patch, deferred));
        // Returning true ends requestCasting without running its body; the real cast happens when
        // the deferred callback runs.
        ci.setReturnValue(true);
    }

    @Inject(method = "requestHold", at = @At("HEAD"), cancellable = true, remap = false)
    private void er$waitForJumpHeavy(ServerPlayerPatch patch, FriendlyByteBuf args,
            CallbackInfoReturnable<Boolean> ci) {
        SkillContainer container = (SkillContainer) (Object) this;
        JumpAttackInput.supersedePending(patch);
        if (!(container.getSkill() instanceof GreatswordHeavySkill)) return;
        if (args.readableBytes() != Integer.BYTES
                || args.getInt(args.readerIndex()) != JumpAttackInput.TAKEOFF) return;
        args.skipBytes(Integer.BYTES);
        FriendlyByteBuf deferred = new FriendlyByteBuf(Unpooled.EMPTY_BUFFER);
        if (!patch.getOriginal().m_20096_()) return;
        JumpAttackInput.deferToTakeoff(patch, () -> container.requestHold(patch, deferred));
        ci.setReturnValue(true);
    }

    @WrapOperation(method = "requestCasting",
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/skill/SkillContainer;canUse(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;Lyesman/epicfight/world/entity/eventlistener/SkillCastEvent;)Z"),
            remap = false)
    private boolean er$retainServerChainPress(
            SkillContainer container, PlayerPatch<?> patch, SkillCastEvent event,
            Operation<Boolean> original) {
        boolean accepted = original.call(container, patch, event);
        // A refused basic attack is parked only on the server, and only when the event is not
        // cancelled, not executable and asks to reserve the key.
        if (!accepted && container.getSkill() instanceof BasicAttack
                && patch instanceof ServerPlayerPatch server
                && !event.isCanceled() && !event.isExecutable() && event.shouldReserveKey()) {
            FriendlyByteBuf source = event.getArguments();
            // The bytes are copied by absolute reads, so the event buffer's reader index is
            // untouched and the replay uses this snapshot; a null buffer gives a zero-length copy.
            byte[] args = new byte[source == null ? 0 : source.readableBytes()];
            if (source != null) source.getBytes(source.readerIndex(), args);
            JumpAttackInput.deferToChain(server, container, () -> {
                FriendlyByteBuf copy = new FriendlyByteBuf(Unpooled.wrappedBuffer(args));
                try {
                    container.requestCasting(server, copy);
                } finally {
                    copy.release();
                }
            });
        }
        return accepted;
    }
}
