// Stand-in for the host API type net.minecraft.sounds.SoundEvents: the vanilla sounds the mod names, registered under their ids.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** EMPTY */
    public static final SoundEvent f_271165_ = register("intentionally_empty");
    /** CROSSBOW_LOADING_END */
    public static final SoundEvent f_11841_ = register("item.crossbow.loading_end");
    /** CROSSBOW_LOADING_MIDDLE */
    public static final SoundEvent f_11842_ = register("item.crossbow.loading_middle");
    /** CROSSBOW_LOADING_START */
    public static final SoundEvent f_11843_ = register("item.crossbow.loading_start");
    /** PLAYER_ATTACK_SWEEP */
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    /** AMETHYST_BLOCK_RESONATE */
    public static final SoundEvent f_276532_ = register("block.amethyst_block.resonate");
    /** AMETHYST_BLOCK_CHIME */
    public static final SoundEvent f_144050_ = register("block.amethyst_block.chime");
    /** AMETHYST_CLUSTER_BREAK */
    public static final SoundEvent f_144243_ = register("block.amethyst_cluster.break");
    /** ENDER_DRAGON_FLAP */
    public static final SoundEvent f_11893_ = register("entity.ender_dragon.flap");
    /** PHANTOM_SWOOP */
    public static final SoundEvent f_12230_ = register("entity.phantom.swoop");
    /** WARDEN_SONIC_CHARGE */
    public static final SoundEvent f_215771_ = register("entity.warden.sonic_charge");
    /** WARDEN_HEARTBEAT */
    public static final SoundEvent f_215772_ = register("entity.warden.heartbeat");

    private SoundEvents() {
    }

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation(id);
        return Registry.m_122965_(BuiltInRegistries.f_256894_, location, SoundEvent.m_262824_(location));
    }
}
