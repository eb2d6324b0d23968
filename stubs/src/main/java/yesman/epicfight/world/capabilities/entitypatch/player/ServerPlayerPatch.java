// Stand-in for the host API type yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch: only what the mod calls.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;

/** Patch of a server-side player: the held weapon's innate skill fills its slot when the held item changes. */
public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    private ItemStack heldItem = ItemStack.f_41583_;

    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }

    /** A changed held item first puts its innate skill in the slot and tells the player's client. */
    @Override
    public void tick() {
        ItemStack held = this.original.m_21205_();
        if (held.m_41720_() != this.heldItem.m_41720_()) {
            SkillContainer innate = this.getSkill(SkillSlots.WEAPON_INNATE);
            if (innate.setSkill(this.getHoldingItemCapability(InteractionHand.MAIN_HAND).getInnateSkill(this, held))) {
                EpicFightNetworkManager.sendToPlayer(innate.createSyncPacketToLocalPlayer(), this.original);
            }
        }
        this.heldItem = held;
        super.tick();
    }

    /** Also tells the player's client, whose own patch then reports the same outcome. */
    @Override
    public void setLastAttackSuccess(boolean lastAttackSuccess) {
        super.setLastAttackSuccess(lastAttackSuccess);
        EpicFightNetworkManager.sendToPlayer(new LastAttackResult(lastAttackSuccess), this.original);
    }

    /** The player-data message that carries the outcome of the player's last attack. */
    public record LastAttackResult(boolean success) {
    }
}
