// Stand-in for the host API type yesman.epicfight.skill.SkillCategories: only what the mod calls.
package yesman.epicfight.skill;

public enum SkillCategories implements SkillCategory {
    BASIC_ATTACK(false), AIR_ATTACK(false), KNOCKDOWN_WAKEUP(false), DODGE(true), PASSIVE(true), WEAPON_PASSIVE(false),
    WEAPON_INNATE(false), GUARD(true), MOVER(true), IDENTITY(true);

    private final boolean learnable;

    SkillCategories(boolean learnable) {
        this.learnable = learnable;
    }

    @Override
    public boolean learnable() {
        return learnable;
    }
}
