// Stand-in for Forge's FMLClientSetupEvent (mod bus, client dist only).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
