// Stand-in for the host API type yesman.epicfight.skill.SkillCategories: only what the mod calls.
package yesman.epicfight.skill;

public enum SkillCategories implements SkillCategory {
    BASIC_ATTACK, AIR_ATTACK, KNOCKDOWN_WAKEUP, DODGE, PASSIVE, WEAPON_PASSIVE, WEAPON_INNATE, GUARD, MOVER, IDENTITY
}
