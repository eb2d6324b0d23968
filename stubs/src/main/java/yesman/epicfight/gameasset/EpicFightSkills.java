// Stand-in for the host API type yesman.epicfight.gameasset.EpicFightSkills: only what the mod calls.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.guard.GuardSkill;

/** The host's own skills, built and registered when this class loads. */
public class EpicFightSkills {
    public static final BasicAttack BASIC_ATTACK = register(new BasicAttack(
            BasicAttack.createBasicAttackBuilder().setRegistryName(new ResourceLocation("epicfight", "basic_attack"))));
    public static final Skill ROLL = register(new Skill(Skill.createBuilder()
            .setRegistryName(new ResourceLocation("epicfight", "roll")).setCategory(SkillCategories.DODGE)
            .setResource(Skill.Resource.STAMINA)));
    public static final GuardSkill GUARD = register(new GuardSkill(GuardSkill.createGuardBuilder()
            .setRegistryName(new ResourceLocation("epicfight", "guard"))));

    private static <T extends Skill> T register(T skill) {
        SkillManager.register(skill);
        return skill;
    }
}
