// Stand-in for the host API type yesman.epicfight.skill.guard.GuardSkill: only what the mod calls.
package yesman.epicfight.skill.guard;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiFunction;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/** Blocking: the motion played on a block is looked up by block type and weapon category. */
public class GuardSkill extends Skill {
    /**
     * Nothing in this stub fills the map, so every getGuardMotion lookup gives null, whereas Epic
     * Fight's guard skill holds the motions its builder registers per weapon category.
     */
    private final Map<BlockType, Map<WeaponCategory, BiFunction<CapabilityItem, PlayerPatch<?>,
            AnimationManager.AnimationAccessor<? extends StaticAnimation>>>> motions = new EnumMap<>(BlockType.class);

    public GuardSkill(SkillBuilder<? extends GuardSkill> builder) {
        super(builder);
    }

    public static SkillBuilder<GuardSkill> createGuardBuilder() {
        SkillBuilder<GuardSkill> builder = new SkillBuilder<>();
        builder.setCategory(SkillCategories.GUARD).setActivateType(ActivateType.HELD);
        return builder;
    }

    /** The motion set for the block type and the item's weapon category, or null. */
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(SkillContainer container, PlayerPatch<?> playerpatch,
                                                                                       CapabilityItem itemCapability, BlockType blockType) {
        Map<WeaponCategory, BiFunction<CapabilityItem, PlayerPatch<?>, AnimationManager.AnimationAccessor<? extends StaticAnimation>>> byCategory =
                motions.get(blockType);
        if (byCategory == null || itemCapability == null) return null;
        var motion = byCategory.get(itemCapability.getWeaponCategory());
        return motion == null ? null : motion.apply(itemCapability, playerpatch);
    }

    public enum BlockType {
        GUARD_BREAK, GUARD, ADVANCED_GUARD
    }
}
