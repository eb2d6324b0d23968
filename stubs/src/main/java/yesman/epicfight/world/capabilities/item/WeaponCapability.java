// Stand-in for the host API type yesman.epicfight.world.capabilities.item.WeaponCapability: only what the mod calls.
package yesman.epicfight.world.capabilities.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * A weapon: per style, its combo, innate skill and living-motion animations; the style is chosen
 * per entity by the style provider.
 */
public class WeaponCapability extends CapabilityItem {
    protected final Function<LivingEntityPatch<?>, Style> styleProvider;
    protected final Function<LivingEntityPatch<?>, Boolean> weaponCombinationPredicator;
    protected final Collider collider;
    protected final boolean canBePlacedOffhand;
    protected final Map<Style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions;
    protected final Map<Style, Function<ItemStack, Skill>> innateSkills;
    protected final Map<Style, Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers;

    protected WeaponCapability(Builder builder) {
        super(builder);
        this.styleProvider = builder.styleProvider;
        this.weaponCombinationPredicator = builder.weaponCombinationPredicator;
        this.collider = builder.collider;
        this.canBePlacedOffhand = builder.canBePlacedOffhand;
        this.autoAttackMotions = new HashMap<>();
        builder.autoAttackMotions.forEach((style, combo) -> this.autoAttackMotions.put(style, List.copyOf(combo)));
        this.innateSkills = new HashMap<>(builder.innateSkills);
        this.livingMotionModifiers = new HashMap<>();
        builder.livingMotionModifiers.forEach((style, motions) -> this.livingMotionModifiers.put(style, Map.copyOf(motions)));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return this.styleProvider.apply(entitypatch);
    }

    @Override
    public boolean canBePlacedOffhand() {
        return this.canBePlacedOffhand;
    }

    @Override
    public boolean checkOffhandValid(LivingEntityPatch<?> entitypatch) {
        return super.checkOffhandValid(entitypatch) || Boolean.TRUE.equals(this.weaponCombinationPredicator.apply(entitypatch));
    }

    @Override
    public Collider getWeaponCollider() {
        return this.collider != null ? this.collider : super.getWeaponCollider();
    }

    /** The combo of the entity's current style, or null when that style has none. */
    @Override
    public List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return this.autoAttackMotions.get(this.getStyle(playerpatch));
    }

    /** The innate skill of the current style, else of COMMON; null when neither has one. */
    @Override
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        Function<ItemStack, Skill> skill = this.innateSkills.get(this.getStyle(playerpatch));
        if (skill == null) {
            skill = this.innateSkills.get(Styles.COMMON);
        }
        return skill == null ? null : skill.apply(itemstack);
    }

    /** The current style's living-motion animations; the off hand only counts when this weapon allows it there. */
    @Override
    public Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(
            LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        if (hand == InteractionHand.OFF_HAND && !this.canBePlacedOffhand) {
            return Map.of();
        }
        return this.livingMotionModifiers.getOrDefault(this.getStyle(entitypatch), Map.of());
    }

    public static class Builder extends CapabilityItem.Builder {
        protected Function<LivingEntityPatch<?>, Style> styleProvider = entitypatch -> Styles.ONE_HAND;
        protected Function<LivingEntityPatch<?>, Boolean> weaponCombinationPredicator = entitypatch -> false;
        protected Collider collider;
        protected boolean canBePlacedOffhand = true;
        protected final Map<Style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions = new HashMap<>();
        protected final Map<Style, Function<ItemStack, Skill>> innateSkills = new HashMap<>();
        protected final Map<Style, Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers = new HashMap<>();

        @Override
        public Builder category(WeaponCategory category) {
            super.category(category);
            return this;
        }

        @Override
        public Builder addStyleAttibutes(Style style, Pair<Attribute, AttributeModifier> attributePair) {
            super.addStyleAttibutes(style, attributePair);
            return this;
        }

        public Builder styleProvider(Function<LivingEntityPatch<?>, Style> styleProvider) {
            this.styleProvider = styleProvider;
            return this;
        }

        public Builder weaponCombinationPredicator(Function<LivingEntityPatch<?>, Boolean> predicator) {
            this.weaponCombinationPredicator = predicator;
            return this;
        }

        public Builder collider(Collider collider) {
            this.collider = collider;
            return this;
        }

        public Builder canBePlacedOffhand(boolean canBePlacedOffhand) {
            this.canBePlacedOffhand = canBePlacedOffhand;
            return this;
        }

        /** Sets (replaces) the style's combo. */
        @SafeVarargs
        public final Builder newStyleCombo(Style style, AnimationManager.AnimationAccessor<? extends AttackAnimation>... animations) {
            this.autoAttackMotions.put(style, new ArrayList<>(Arrays.asList(animations)));
            return this;
        }

        public Builder innateSkill(Style style, Function<ItemStack, Skill> innateSkill) {
            this.innateSkills.put(style, innateSkill);
            return this;
        }

        public Builder livingMotionModifier(Style style, LivingMotion livingMotion,
                AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
            this.livingMotionModifiers.computeIfAbsent(style, s -> new HashMap<>()).put(livingMotion, animation);
            return this;
        }

        /** The combos set so far, by style. */
        public Map<Style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> getComboAnimations() {
            return this.autoAttackMotions;
        }

        @Override
        public CapabilityItem build() {
            return new WeaponCapability(this);
        }
    }
}
