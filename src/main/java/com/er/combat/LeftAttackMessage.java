/*
 * Sends an empty packet for each off-hand press; the server handler queues LeftHandCombat.attack
 * for the sending player.
 */
package com.er.combat;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: one off-hand attack press in the mixed stance. It carries no data. */
public record LeftAttackMessage() {
    /**
     * Nothing is written or read, so the packet's type alone signals the press.
     */
    public static void encode(LeftAttackMessage m, FriendlyByteBuf b) {}
    public static LeftAttackMessage decode(FriendlyByteBuf b) { return new LeftAttackMessage(); }
    public static void handle(LeftAttackMessage m, Supplier<NetworkEvent.Context> supplier) {
        // Runs on the server thread; LeftHandCombat checks the stance, state and stamina itself.
        var c = supplier.get(); c.enqueueWork(() -> { if (c.getSender() != null) LeftHandCombat.attack(c.getSender()); });
        // The packet is marked handled before the queued attack runs.
        c.setPacketHandled(true);
    }
}
