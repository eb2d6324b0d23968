// Stand-in for the host API type yesman.epicfight.api.data.reloader.SkillManager: the skill registry.
package yesman.epicfight.api.data.reloader;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.Skill;

/** Skills by registry name. */
public class SkillManager {
    private static final Map<ResourceLocation, Skill> SKILLS = new LinkedHashMap<>();

    public static synchronized void register(Skill skill) {
        SKILLS.put(skill.getRegistryName(), skill);
    }

    /** The skill of that name, or null. */
    public static synchronized Skill getSkill(ResourceLocation name) {
        return SKILLS.get(name);
    }
}
