// Stand-in for the host API type yesman.epicfight.network.EpicFightNetworkManager: only what the mod calls.
package yesman.epicfight.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.loading.FMLEnvironment;

import standin.LocalClient;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Epic Fight's packets, delivered in-process as {@code SimpleChannel} delivers: a skill request of
 * this process's client runs on its server player's container (its arguments copied, as a packet
 * carries them), and a skill change or the last attack's outcome sent to that player reaches the
 * client's own patch. Other packets have no receiver here.
 */
public class EpicFightNetworkManager {
    public static void sendToServer(Object message) {
        ServerPlayer sender = LocalClient.getPlayer();
        if (!(message instanceof SkillContainer.SkillRequest request) || sender == null) {
            return;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(sender, ServerPlayerPatch.class);
        SkillContainer container = patch == null ? null : patch.getSkill(request.slot());
        if (container == null || container.getSkill() == null) {
            return;
        }
        FriendlyByteBuf args = new FriendlyByteBuf(request.args() == null ? Unpooled.buffer() : Unpooled.copiedBuffer(request.args()));
        switch (request.type()) {
            case CAST -> container.requestCasting(patch, args);
            case HOLD -> container.requestHold(patch, args);
            case CANCEL -> container.getSkill().cancelOnServer(container, args);
        }
    }

    public static void sendToPlayer(Object message, ServerPlayer player, Object... extra) {
        if (player != LocalClient.getPlayer() || !FMLEnvironment.dist.isClient()) {
            return;
        }
        if (message instanceof SkillContainer.SkillSync sync && !sync.remote()) {
            ClientReceiver.skillSync(sync);
        } else if (message instanceof ServerPlayerPatch.LastAttackResult result) {
            ClientReceiver.lastAttackResult(result);
        }
    }

    /**
     * Empty in this stub, so the message reaches no player, whereas Epic Fight's own manager sends
     * it to every player tracking the entity.
     */
    public static void sendToAllPlayerTrackingThisEntity(Object message, Entity entity, Object... extra) {
    }

    /** The client's side of the packets, in a class of its own so that only the client dist links the client's classes. */
    private static class ClientReceiver {
        static void skillSync(SkillContainer.SkillSync sync) {
            LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
            if (patch != null) {
                patch.getSkill(sync.slot()).setSkill(sync.skill() == null ? null : SkillManager.getSkill(sync.skill()));
            }
        }

        static void lastAttackResult(ServerPlayerPatch.LastAttackResult result) {
            LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
            if (patch != null) {
                patch.setLastAttackSuccess(result.success());
            }
        }
    }
}
