// Stand-in for the host API type net.minecraft.client.player.AbstractClientPlayer: a player on the client side.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    // The host's FOV factor: flying widens it, a drawn bow narrows it, a first-person spyglass zooms in.
    // The movement-speed term and the FOV-effect scale option are left out.
    public float getFieldOfViewModifier() {
        float f = 1.0F;
        if (m_150110_().f_35935_) f *= 1.1F;
        if (m_6117_()) {
            if (m_21211_().m_150930_(Items.f_42411_)) {
                float drawn = getTicksUsingItem() / 20.0F;
                drawn = drawn > 1.0F ? 1.0F : drawn * drawn;
                f *= 1.0F - drawn * 0.15F;
            } else if (Minecraft.m_91087_().f_91066_.m_92176_().m_90612_() && m_150108_()) {
                return 0.1F;
            }
        }
        return f;
    }
}
