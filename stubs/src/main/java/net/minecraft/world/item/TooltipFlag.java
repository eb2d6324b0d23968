// Stand-in for the host API type net.minecraft.world.item.TooltipFlag: whether tooltips show advanced details.
package net.minecraft.world.item;

/**
 * The game's ADVANCED constant and asCreative are absent.
 */
public interface TooltipFlag {
    /** NORMAL */
    Default f_256752_ = new Default(false, false);

    /** isAdvanced */
    boolean m_7050_();

    /** isCreative */
    boolean m_257552_();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override public boolean m_7050_() { return advanced; }
        @Override public boolean m_257552_() { return creative; }
    }
}
