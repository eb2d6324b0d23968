// Stand-in for the host API type net.minecraft.advancements.AdvancementProgress: the criteria one player was granted.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> granted = new LinkedHashSet<>();

    /** grantProgress: true when the criterion was not yet granted. */
    public boolean m_8196_(String criterion) {
        // Any criterion name is accepted here. The game's AdvancementProgress returns false for a
        // criterion the advancement doesn't have.
        return granted.add(criterion);
    }

    /** isDone: the stand-in's advancements complete on their first criterion. */
    public boolean m_8193_() {
        return !granted.isEmpty();
    }
}
