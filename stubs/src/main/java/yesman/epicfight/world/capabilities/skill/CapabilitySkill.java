// Stand-in for the host API type yesman.epicfight.world.capabilities.skill.CapabilitySkill: only what the mod calls.
package yesman.epicfight.world.capabilities.skill;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** A player's skill containers (one per slot, made on first use) and learned skills. */
public class CapabilitySkill {
    private final PlayerPatch<?> owner;
    private final Map<SkillSlot, SkillContainer> containers = new LinkedHashMap<>();
    private final Set<Skill> learnedSkills = new LinkedHashSet<>();

    public CapabilitySkill(PlayerPatch<?> owner) {
        this.owner = owner;
    }

    public SkillContainer getSkillContainerFor(SkillSlot slot) {
        return this.containers.computeIfAbsent(slot, s -> new SkillContainer(this.owner, s));
    }

    /** The container holding the skill, or null. */
    public SkillContainer getContainerOf(Skill skill) {
        for (SkillContainer container : this.containers.values()) {
            if (container.getSkill() == skill) {
                return container;
            }
        }
        return null;
    }

    public void addLearnedSkill(Skill skill) {
        this.learnedSkills.add(skill);
    }
}
