/*
 * Sends RangedInput's flag set as a single byte, which decode reads back unsigned as 0 to 255.
 * handle passes the flags on the main thread to RangedServer.input for the sending player, or
 * drops them when the context has no sender.
 */
package com.er.ranged;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record RangedInputMessage(int flags) {
    public static void encode(RangedInputMessage m, FriendlyByteBuf b) { b.writeByte(m.flags); }
    public static RangedInputMessage decode(FriendlyByteBuf b) { return new RangedInputMessage(b.readUnsignedByte()); }
    public static void handle(RangedInputMessage m, Supplier<NetworkEvent.Context> supplier) {
        var c = supplier.get(); c.enqueueWork(() -> { if (c.getSender() != null) RangedServer.input(c.getSender(), m.flags); });
        c.setPacketHandled(true);
    }
}
