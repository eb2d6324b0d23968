// Stand-in for the host API type net.minecraft.client.multiplayer.MultiPlayerGameMode: the local game mode and pick range.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    // setLocalMode
    public void m_105279_(GameType mode) {
        this.localPlayerMode = mode;
    }

    // getPlayerMode
    public GameType m_105295_() {
        return localPlayerMode;
    }

    // getPickRange
    public float m_105286_() {
        return localPlayerMode == GameType.CREATIVE ? 5.0F : 4.5F;
    }

    // hasFarPickRange
    public boolean m_105291_() {
        return localPlayerMode == GameType.CREATIVE;
    }

    // releaseUsingItem: the player stops using its item (no action packet in the stand-in)
    public void releaseUsingItem(Player player) {
        player.m_5810_();
    }
}
