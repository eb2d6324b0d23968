/*
 * Maps an art school to the wake key its slash shows, and broadcasts a SlashMessage naming the
 * caster by entity id so that clients start that wake.
 */
package com.er.combat;

import com.er.status.ERNetwork;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;

/** Server start of an elemental slash: the caster's swing shows the school's wake for a while. */
public final class ElementalSlash {
    private ElementalSlash() {}

    /** The wake key (as WeaponCoatings names wakes) that a school's slash shows. */
    public static String wakeKey(ArtVariants.ArtSchool school) {
        // The switch expression has an arm for every school and no default, so adding a school
        // without a key fails to compile.
        return switch (school) {
            case FIRE  -> "fiery";
            case FROST -> "frosty";
            case STORM -> "lightning";
            case VOID  -> "dark";
            case HOLY  -> "holy";
            case MOON  -> "glintstone";
            case DEEP  -> "occult";
            case GALE  -> "poisonous";
            case DEATH -> "death";
        };
    }

    /**
     * Sends the override to the caster's own client and every client tracking it, which show the
     * wake for {@code ticks} from their level time.
     */
    public static void begin(LivingEntity caster, String wakeKey, int ticks) {
        // A null caster or key, or a duration of zero or less, sends nothing.
        if (caster == null || wakeKey == null || ticks <= 0 || caster.m_9236_().f_46443_) return;
        ERNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> caster),
                new SlashMessage(caster.m_19879_(), wakeKey, ticks));
    }
}
