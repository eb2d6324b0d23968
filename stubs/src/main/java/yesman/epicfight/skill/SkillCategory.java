// Stand-in for the host API type yesman.epicfight.skill.SkillCategory: a kind of skill.
package yesman.epicfight.skill;

/**
 * Only the name is declared in this stub, whereas Epic Fight's category also tells whether skills
 * of it are saved, synchronized and learnable.
 */
public interface SkillCategory {
    String name();
}
