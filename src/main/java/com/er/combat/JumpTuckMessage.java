/*
 * Carries one float from client to server, where the handler stores it as the sender's tuck on the
 * server thread.
 */
package com.er.combat;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: the sender's quantised jump foot tuck. */
public record JumpTuckMessage(float tuck) {
    public static void encode(JumpTuckMessage m, FriendlyByteBuf b) { b.writeFloat(m.tuck); }
    public static JumpTuckMessage decode(FriendlyByteBuf b) { return new JumpTuckMessage(b.readFloat()); }
    public static void handle(JumpTuckMessage m, Supplier<NetworkEvent.Context> supplier) {
        // Runs on the server thread. set quantises again, so a hostile value is clamped.
        var c = supplier.get(); c.enqueueWork(() -> { if (c.getSender() != null) JumpTuck.set(c.getSender(), m.tuck); });
        // Marks the packet handled at once; the queued work runs later, and a message with no
        // sender player is dropped.
        c.setPacketHandled(true);
    }
}
