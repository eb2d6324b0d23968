// Stand-in for the host API type yesman.epicfight.skill.guard.ParryingSkill: only what the mod calls.
package yesman.epicfight.skill.guard;

import yesman.epicfight.skill.SkillBuilder;

/** A guard whose well-timed blocks parry. */
public class ParryingSkill extends GuardSkill {
    public ParryingSkill(SkillBuilder<? extends ParryingSkill> builder) {
        super(builder);
    }
}
