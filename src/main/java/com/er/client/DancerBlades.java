/*
 * Holds a flag, set around each held-item render, so other code can tell the off-hand copy from
 * the main-hand pass, and picks the stack that copy shows from the main hand.
 */
package com.er.client;

import com.er.weapon.ReversibleWeapons;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The dancer's paired blade: the main-hand weapon drawn a second time in the empty off hand. */
public final class DancerBlades {
    /** Set while the off-hand copy of a dancer weapon is being rendered. */
    private static boolean secondary;

    private DancerBlades() {}

    /** Called around each held-item render; true only for the off-hand pass of a dancer weapon. */
    public static void hand(boolean offHandPass) {
        // The flag is static and never resets itself; it keeps whatever value was passed last.
        secondary = offHandPass;
    }

    public static boolean secondaryPass() {
        return secondary;
    }

    /** The stack the empty off hand shows: the main-hand dancer weapon, else nothing. */
    public static ItemStack secondary(Player player) {
        if (player == null) return ItemStack.f_41583_;
        ItemStack main = player.m_21205_();
        // Returns the main-hand stack itself, not a copy.
        return !main.m_41619_() && ReversibleWeapons.dancer(main.m_41720_()) ? main : ItemStack.f_41583_;
    }
}
