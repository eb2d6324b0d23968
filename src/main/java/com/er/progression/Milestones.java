/*
 * Counts a player's completed essence advancements across the server's loaded advancement set and
 * grants the all-essences milestone when every one is done.
 */
package com.er.progression;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;

/**
 * Essence discoveries: each {@code er_animations:progression/essence_*} advancement is one. Once a
 * player has made every discovery the loaded data holds, the milestone
 * {@code er_animations:progression/all_essences} is awarded. Recomputed on every login too, so
 * discoveries added to the data later are counted for players who earned the rest before.
 */
public final class Milestones {
    private Milestones() {}

    private static final ResourceLocation ALL_ESSENCES =
            new ResourceLocation("er_animations", "progression/all_essences");
    /** The criterion of the code-awarded milestone's advancement file. */
    private static final String AWARDED = "awarded";

    /** The player's discovery count; awards the milestone when none is left to make. */
    public static int discoveries(ServerPlayer player) {
        ServerAdvancementManager manager = player.m_20194_().m_129889_();
        PlayerAdvancements progress = player.m_8960_();
        int made = 0, total = 0;
        for (Advancement advancement : manager.m_136028_()) {
            ResourceLocation id = advancement.m_138327_();
            // Only er_animations advancements whose path starts with progression/essence_ count;
            // everything else, the milestone included, is skipped.
            if (!id.m_135827_().equals("er_animations") || !id.m_135815_().startsWith("progression/essence_")) continue;
            total++;
            // Counts as made only when the player's progress for that advancement reports it done.
            if (progress.m_135996_(advancement).m_8193_()) made++;
        }
        Advancement milestone = manager.m_136041_(ALL_ESSENCES);
        // total > 0 keeps the milestone from being granted when the data holds no essence
        // advancements, where 0 == 0 would otherwise pass; example: 5 of 5 awards the criterion, 4
        // of 5 returns 4 and awards nothing.
        if (milestone != null && total > 0 && made == total) progress.m_135988_(milestone, AWARDED);
        return made;
    }
}
