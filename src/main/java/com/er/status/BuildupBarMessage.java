/*
 * Carries one status-buildup bar from the server to the receiving client. encode and decode define
 * its wire form, and handle passes the four values to BuildupBarOverlay on the client's main
 * thread.
 */
package com.er.status;

import com.er.client.BuildupBarOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: one status-buildup bar of the receiving player, its type as a StatusType ordinal. */
public record BuildupBarMessage(int type, int stacks, int threshold, boolean procced) {
    public static void encode(BuildupBarMessage m, FriendlyByteBuf b) {
        // Three ints then a boolean; decode must read them in exactly this order.
        b.m_130130_(m.type); b.m_130130_(m.stacks); b.m_130130_(m.threshold); b.writeBoolean(m.procced);
    }

    public static BuildupBarMessage decode(FriendlyByteBuf b) {
        // Java evaluates arguments left to right, so the reads come back in write order: type,
        // stacks, threshold, procced.
        return new BuildupBarMessage(b.m_130242_(), b.m_130242_(), b.m_130242_(), b.readBoolean());
    }

    public static void handle(BuildupBarMessage m, Supplier<NetworkEvent.Context> s) {
        // Handled on the client's main thread, where the HUD keeps its bars.
        var c = s.get();
        c.enqueueWork(() -> BuildupBarOverlay.update(m.type, m.stacks, m.threshold, m.procced));
        // Marked handled at once; the overlay update itself runs later from the queued work.
        c.setPacketHandled(true);
    }
}
