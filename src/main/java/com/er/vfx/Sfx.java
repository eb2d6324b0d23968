/*
 * Picks and plays elemental sound cues. family maps an element or wake key to a Family, which
 * holds a cast sound and a landing sound. A Moment chooses which of the two to play and at what
 * pitch. moment plays on a server level for nearby players, and Client.moment plays on a client
 * level for the local player.
 */
package com.er.vfx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Elemental sound cues, built from vanilla sounds: each family has a cast sound (also used, at
 * a pitch per swing speed, for swings and thrusts) and a landing sound.
 */
public final class Sfx {
    private Sfx() {}

    /**
     * Each member names two vanilla sound keys; NONE has neither and so is always silent.
     */
    public enum Family {
        NONE(null, null),
        FIRE("entity.blaze.shoot", "item.firecharge.use"),
        HOLY("block.beacon.power_select", "block.beacon.activate"),
        DARK("entity.evoker.cast_spell", "entity.wither.shoot"),
        BLOOD("entity.player.attack.crit", "entity.slime.squish"),
        POISON("entity.witch.throw", "entity.splash_potion.break"),
        LIGHTNING("entity.lightning_bolt.impact", "entity.lightning_bolt.thunder"),
        GLINT("block.amethyst_block.chime", "block.amethyst_cluster.break");

        private final SoundEvent cast;
        private final SoundEvent land;

        Family(String cast, String land) {
            // Each key becomes a sound event once, when the enum is first used. A key without a
            // namespace resolves in the minecraft namespace.
            this.cast = cast == null ? null : SoundEvent.m_262824_(new ResourceLocation(cast));
            this.land = land == null ? null : SoundEvent.m_262824_(new ResourceLocation(land));
        }
    }

    /** When in a move the cue plays, with the pitch it plays at. */
    public enum Moment {
        /**
         * Only LAND uses the landing sound; the swing and thrust moments reuse the cast sound,
         * with its pitch raised or lowered from the normal 1.0.
         */
        CAST(1.0F), LAND(1.0F), SWING_FAST(1.3F), SWING_MEDIUM(1.1F), SWING_SLOW(0.85F), THRUST(1.2F);

        private final float pitch;

        Moment(float pitch) { this.pitch = pitch; }
    }

    /** The family of a wake or element key ("fiery", "holy", ...); NONE for silent ones such as "frosty". */
    public static Family family(String key) {
        // Needed because switching on a null String throws.
        if (key == null) return Family.NONE;
        // The keys are matched exactly and case-sensitively; any unlisted key, such as "frosty",
        // falls to NONE.
        return switch (key) {
            case "fiery", "fire", "frenzy" -> Family.FIRE;
            case "holy" -> Family.HOLY;
            case "dark", "death", "destined_death", "occult", "gravity" -> Family.DARK;
            case "bloody", "blood" -> Family.BLOOD;
            case "poisonous", "poison" -> Family.POISON;
            case "lightning" -> Family.LIGHTNING;
            case "glintstone", "magic", "velvet" -> Family.GLINT;
            default -> Family.NONE;
        };
    }

    private static SoundEvent event(Family family, Moment moment) {
        // A null family, and NONE for any moment, both give null, which callers treat as "play
        // nothing".
        return family == null ? null : moment == Moment.LAND ? family.land : family.cast;
    }

    /** Plays the family's cue for the moment at a point, heard by every nearby player. */
    public static void moment(ServerLevel level, Vec3 at, Family family, Moment moment, float volume) {
        SoundEvent event = event(family, moment);
        // A SWING_SLOW cue of the fire family plays the blaze shoot sound at pitch 0.85.
        if (event != null) play(level, at.f_82479_, at.f_82480_, at.f_82481_, event, SoundSource.PLAYERS,
                volume, moment.pitch);
    }

    /** Plays a sound at a point for every nearby player. */
    public static void play(ServerLevel level, double x, double y, double z, SoundEvent event,
                            SoundSource source, float volume, float pitch) {
        // The null first argument means no player is excluded from hearing it.
        level.m_6263_(null, x, y, z, event, source, volume, pitch);
    }

    /** Client-only cues, heard by the local player alone. */
    public static final class Client {
        private Client() {}

        public static void moment(ClientLevel level, double x, double y, double z, Family family,
                                  Moment moment, float volume) {
            SoundEvent event = event(family, moment);
            // Uses the same selection as the server method, so both sides pick the same sound and
            // pitch for a family and moment.
            if (event != null) level.m_7785_(x, y, z, event, SoundSource.PLAYERS, volume, moment.pitch, false);
        }
    }
}
