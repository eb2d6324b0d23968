// Stand-in for the host API type yesman.epicfight.world.capabilities.item.CapabilityItem: only what the mod calls.
package yesman.epicfight.world.capabilities.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** What Epic Fight knows about an item: its category and per-style attributes. EMPTY is the bare hand. */
public class CapabilityItem {
    /** The fist. */
    protected static final Collider FIST = new MultiOBBCollider(3, 0.4D, 0.4D, 0.4D, 0.0D, 1.0D, 0.0D);
    public static final CapabilityItem EMPTY = CapabilityItem.builder().build();

    protected final WeaponCategory weaponCategory;
    protected final Map<Style, List<Pair<Attribute, AttributeModifier>>> attributeMap;

    protected CapabilityItem(Builder builder) {
        this.weaponCategory = builder.category;
        Map<Style, List<Pair<Attribute, AttributeModifier>>> attributes = new HashMap<>();
        builder.attributeMap.forEach((style, list) -> attributes.put(style, List.copyOf(list)));
        this.attributeMap = attributes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public WeaponCategory getWeaponCategory() {
        return this.weaponCategory;
    }

    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return this.canBePlacedOffhand() ? Styles.ONE_HAND : Styles.TWO_HAND;
    }

    public boolean canBePlacedOffhand() {
        return true;
    }

    /** Whether the off-hand item may be used along with this main-hand item. */
    public boolean checkOffhandValid(LivingEntityPatch<?> entitypatch) {
        return this.getStyle(entitypatch).canUseOffhand()
                && EpicFightCapabilities.getItemStackCapability(entitypatch.getOriginal().m_21206_()).canBePlacedOffhand();
    }

    public Collider getWeaponCollider() {
        return FIST;
    }

    /** The basic-attack combo; none for a plain item. */
    public List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        // Empty in this stub, unlike Epic Fight, where a plain item or bare hand gets the fist
        // combo as its basic attack.
        return List.of();
    }

    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        return null;
    }

    /** Living-motion animations this item replaces while held in the hand; none for a plain item. */
    public Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(
            LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        return Map.of();
    }

    public ZoomInType getZoomInType() {
        return ZoomInType.NONE;
    }

    public static class Builder {
        protected WeaponCategory category = WeaponCategories.NOT_WEAPON;
        protected final Map<Style, List<Pair<Attribute, AttributeModifier>>> attributeMap = new HashMap<>();

        public Builder category(WeaponCategory category) {
            this.category = category;
            return this;
        }

        public Builder addStyleAttibutes(Style style, Pair<Attribute, AttributeModifier> attributePair) {
            this.attributeMap.computeIfAbsent(style, s -> new ArrayList<>()).add(attributePair);
            return this;
        }

        public CapabilityItem build() {
            return new CapabilityItem(this);
        }
    }

    public enum Styles implements Style {
        COMMON(true), ONE_HAND(true), TWO_HAND(false), MOUNT(true), RANGED(false), SHEATH(false), OCELOT(false);

        private final boolean canUseOffhand;

        Styles(boolean canUseOffhand) {
            this.canUseOffhand = canUseOffhand;
        }

        @Override
        public boolean canUseOffhand() {
            return this.canUseOffhand;
        }
    }

    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON, AXE, FIST, GREATSWORD, HOE, PICKAXE, SHOVEL, SWORD, UCHIGATANA, SPEAR, TACHI, TRIDENT, LONGSWORD,
        DAGGER, SHIELD, RANGED
    }

    public enum ZoomInType {
        NONE, ALWAYS, USE_TICK, AIMING, CUSTOM
    }
}
