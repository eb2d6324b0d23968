// Stand-in for Forge's FMLCommonSetupEvent (mod bus, both dists).
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
