// Stand-in for the host API type yesman.epicfight.world.damagesource.EpicFightDamageSource: only what the mod calls.
package yesman.epicfight.world.damagesource;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;

/** A damage source carrying Epic Fight attack data: animation, item, stun, impact, armor negation. */
public class EpicFightDamageSource extends DamageSource {
    private AnimationManager.AnimationAccessor<? extends StaticAnimation> animation;
    private ItemStack usedItem = ItemStack.f_41583_;
    private boolean basicAttack;
    private StunType stunType = StunType.SHORT;
    private float baseImpact;
    private float baseArmorNegation;
    private Vec3 initialPosition;
    private final ValueModifier damageModifier = ValueModifier.empty();
    private final ValueModifier impactModifier = ValueModifier.empty();

    /** Same type, direct and causing entity as the given source. */
    public EpicFightDamageSource(DamageSource origin) {
        super(origin.m_269150_(), origin.m_7640_(), origin.m_7639_());
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAnimation() {
        return this.animation;
    }

    public EpicFightDamageSource setAnimation(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        this.animation = animation;
        return this;
    }

    public ItemStack getUsedItem() {
        return this.usedItem;
    }

    public EpicFightDamageSource setUsedItem(ItemStack usedItem) {
        this.usedItem = usedItem;
        return this;
    }

    public boolean isBasicAttack() {
        return this.basicAttack;
    }

    public EpicFightDamageSource setBasicAttack(boolean basicAttack) {
        this.basicAttack = basicAttack;
        return this;
    }

    public StunType getStunType() {
        return this.stunType;
    }

    public EpicFightDamageSource setStunType(StunType stunType) {
        this.stunType = stunType;
        return this;
    }

    public float getBaseImpact() {
        return this.baseImpact;
    }

    public EpicFightDamageSource setBaseImpact(float baseImpact) {
        this.baseImpact = baseImpact;
        return this;
    }

    public float getBaseArmorNegation() {
        return this.baseArmorNegation;
    }

    public EpicFightDamageSource setBaseArmorNegation(float baseArmorNegation) {
        this.baseArmorNegation = baseArmorNegation;
        return this;
    }

    public Vec3 getInitialPosition() {
        return this.initialPosition;
    }

    public EpicFightDamageSource setInitialPosition(Vec3 initialPosition) {
        this.initialPosition = initialPosition;
        return this;
    }

    public void attachDamageModifier(ValueModifier modifier) {
        this.damageModifier.merge(modifier);
    }

    public void attachImpactModifier(ValueModifier modifier) {
        this.impactModifier.merge(modifier);
    }

    public ValueModifier getDamageModifier() {
        return this.damageModifier;
    }
}
