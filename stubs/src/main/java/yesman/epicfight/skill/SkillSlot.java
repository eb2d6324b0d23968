// Stand-in for the host API type yesman.epicfight.skill.SkillSlot: only what the mod calls.
package yesman.epicfight.skill;

/** A place in a player's skill set; each holds skills of one category. */
public interface SkillSlot {
    String name();

    int ordinal();

    SkillCategory category();
}
