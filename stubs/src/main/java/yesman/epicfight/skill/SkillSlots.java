// Stand-in for the host API type yesman.epicfight.skill.SkillSlots: only what the mod calls.
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    BASIC_ATTACK(SkillCategories.BASIC_ATTACK), AIR_ATTACK(SkillCategories.AIR_ATTACK),
    DODGE(SkillCategories.DODGE), PASSIVE1(SkillCategories.PASSIVE), PASSIVE2(SkillCategories.PASSIVE),
    PASSIVE3(SkillCategories.PASSIVE), GUARD(SkillCategories.GUARD), KNOCKDOWN_WAKEUP(SkillCategories.KNOCKDOWN_WAKEUP),
    WEAPON_PASSIVE(SkillCategories.WEAPON_PASSIVE), WEAPON_INNATE(SkillCategories.WEAPON_INNATE),
    MOVER(SkillCategories.MOVER), IDENTITY(SkillCategories.IDENTITY);

    private final SkillCategory category;

    SkillSlots(SkillCategory category) {
        this.category = category;
    }

    @Override
    public SkillCategory category() {
        return category;
    }
}
