// Stand-in for the host API type yesman.epicfight.skill.weaponinnate.WeaponInnateSkill: only what the mod calls.
package yesman.epicfight.skill.weaponinnate;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;

/** A weapon's own skill (the weapon-innate slot). */
public class WeaponInnateSkill extends Skill {
    public WeaponInnateSkill(SkillBuilder<? extends WeaponInnateSkill> builder) {
        super(builder);
    }
}
