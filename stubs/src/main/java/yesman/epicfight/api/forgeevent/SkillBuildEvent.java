// Stand-in for the host API type yesman.epicfight.api.forgeevent.SkillBuildEvent: the skill-build mod-bus event.
package yesman.epicfight.api.forgeevent;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;

/** Mod-bus event: listeners build their skills through a registry worker for their mod id. */
public class SkillBuildEvent extends Event implements net.minecraftforge.fml.event.IModBusEvent {
    public ModRegistryWorker createRegistryWorker(String modid) {
        return new ModRegistryWorker(modid);
    }

    public static class ModRegistryWorker {
        private final String modid;

        public ModRegistryWorker(String modid) {
            this.modid = modid;
        }

        /** Names the builder {@code modid:name}, makes the skill from it and registers it. */
        public <T extends Skill, B extends SkillBuilder<? extends T>> T build(String name, Function<B, T> constructor, B builder) {
            builder.setRegistryName(new ResourceLocation(modid, name));
            T skill = constructor.apply(builder);
            SkillManager.register(skill);
            return skill;
        }
    }
}
