/*
 * Declares the steed server config spec, built with no options. Other code registers it as a file.
 */
package com.er.steed;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server config {@code er_animations-steed.toml}, read per world. It holds no options yet: only
 * its file is registered.
 */
public final class SteedConfig {

    /**
     * Built from a fresh builder with nothing defined, so the spec holds no values.
     */
    public static final ForgeConfigSpec SPEC = new ForgeConfigSpec.Builder().build();

    private SteedConfig() {}
}
