// Stand-in for the host API type net.minecraft.client.multiplayer.MultiPlayerGameMode: the local game mode and pick range.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    // getPickRange
    public float m_105286_() {
        return localPlayerMode == GameType.CREATIVE ? 5.0F : 4.5F;
    }

    // hasFarPickRange
    public boolean m_105291_() {
        return localPlayerMode == GameType.CREATIVE;
    }

    // useItem: the held item's use on the player's level (no use packet in the stand-in)
    public net.minecraft.world.InteractionResult useItem(Player player, net.minecraft.world.InteractionHand hand) {
        if (localPlayerMode == GameType.SPECTATOR) return net.minecraft.world.InteractionResult.PASS;
        // Unlike the game, there is no cooldown check, no Forge right-click event, and the held
        // item is not replaced with the returned stack.
        return player.m_21120_(hand).m_41720_().m_7203_(player.m_9236_(), player, hand).m_19089_();
    }

    // releaseUsingItem: the player stops using its item (no action packet in the stand-in)
    public void releaseUsingItem(Player player) {
        player.m_21253_();
    }
}
