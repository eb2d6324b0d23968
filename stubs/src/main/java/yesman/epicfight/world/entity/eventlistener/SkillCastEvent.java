// Stand-in for the host API type yesman.epicfight.world.entity.eventlistener.SkillCastEvent: only what the mod calls.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * A skill cast request: executable when resource, state and arguments all allow it; the key is
 * reserved when only the state refused it.
 */
public class SkillCastEvent extends PlayerEvent<PlayerPatch<?>> {
    private final SkillContainer skillContainer;
    private final FriendlyByteBuf arguments;
    private boolean hasEnoughResource = true;
    private boolean stateExecutable = true;
    private boolean paramsValid = true;

    public SkillCastEvent(PlayerPatch<?> playerpatch, SkillContainer skillContainer, FriendlyByteBuf arguments) {
        super(playerpatch);
        this.skillContainer = skillContainer;
        this.arguments = arguments;
    }

    public SkillContainer getSkillContainer() {
        return this.skillContainer;
    }

    public FriendlyByteBuf getArguments() {
        return this.arguments;
    }

    public void setResourcePredicate(boolean hasEnoughResource) {
        this.hasEnoughResource = hasEnoughResource;
    }

    public void setStateExecutable(boolean stateExecutable) {
        this.stateExecutable = stateExecutable;
    }

    public boolean isExecutable() {
        return this.hasEnoughResource && this.stateExecutable && this.paramsValid;
    }

    public boolean shouldReserveKey() {
        return !this.isCanceled() && !this.stateExecutable && this.hasEnoughResource && this.paramsValid;
    }
}
