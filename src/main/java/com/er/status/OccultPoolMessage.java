/*
 * Sends the receiving player's Occult pool to the client: a float value and an int max. handle
 * gives both to OccultRestoreOverlay on the client's main thread.
 */
package com.er.status;

import com.er.client.OccultRestoreOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the receiving player's Occult pool, its restorable value and the ticks it has left. */
public record OccultPoolMessage(float value, int max) {
    public static void encode(OccultPoolMessage m, FriendlyByteBuf b) {
        // A float then an int; decode reads them back in the same order.
        b.writeFloat(m.value); b.m_130130_(m.max);
    }

    public static OccultPoolMessage decode(FriendlyByteBuf b) {
        // The arguments are evaluated left to right, so the float is read before the int.
        return new OccultPoolMessage(b.readFloat(), b.m_130242_());
    }

    public static void handle(OccultPoolMessage m, Supplier<NetworkEvent.Context> s) {
        // Handled on the client's main thread, where the HUD keeps the pool.
        var c = s.get(); c.enqueueWork(() -> OccultRestoreOverlay.update(m.value, m.max)); c.setPacketHandled(true);
    }
}
