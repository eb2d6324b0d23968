// Stand-in for the host API type net.minecraft.world.level.GameType: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    /** updatePlayerAbilities */
    public void m_46398_(Abilities abilities) {
        boolean creative = this == CREATIVE, spectator = this == SPECTATOR;
        abilities.f_35936_ = creative || spectator;
        abilities.f_35937_ = creative;
        abilities.f_35935_ = spectator || creative && abilities.f_35935_;
    }
}
