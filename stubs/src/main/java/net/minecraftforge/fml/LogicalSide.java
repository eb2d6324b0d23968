// Stand-in for Forge's LogicalSide: the logical client or server a tick runs on.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER;
}
