// Stand-in for the host API type yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch: only what the mod calls.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.forgeevent.InitAnimatorEvent;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Patch of a living entity: its animator (client or server by the entity's level; the client's
 * classes are reached only on the client), living motion, entity state (read from the animator),
 * held-item capabilities and the last attack's outcome.
 */
public class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    protected final Animator animator;
    protected Armature armature;
    protected EntityState state = EntityState.DEFAULT_STATE;
    public LivingMotion currentLivingMotion = LivingMotions.IDLE;
    protected LivingEntity grapplingTarget;
    protected boolean lastAttackSuccess;

    public LivingEntityPatch(T original) {
        super(original);
        this.animator = this.isLogicalClient() ? ClientAnimator.getAnimator(this) : new ServerAnimator(this);
    }

    /** Runs once the patch is attached: fills the animator, posts InitAnimatorEvent on the Forge bus. */
    @Override
    public void onConstructed() {
        this.initAnimator(this.animator);
        MinecraftForge.EVENT_BUS.post(new InitAnimatorEvent(this, this.animator));
        if (this.isLogicalClient() && this.animator instanceof ClientAnimator clientAnimator) {
            clientAnimator.postInit();
        }
        this.updateEntityState();
    }

    /** Adds the entity's default living animations; none for a plain living entity. */
    protected void initAnimator(Animator animator) {
    }

    /** One game tick: living motion, animator, then the state the animator reports. */
    public void tick() {
        this.updateMotion(true);
        this.animator.tick();
        this.updateEntityState();
    }

    /** Works out the living motion from the entity's movement; an inaction state keeps it when considered. */
    public void updateMotion(boolean considerInaction) {
        if (considerInaction && this.state.inaction()) {
            return;
        }
        T entity = this.original;
        Vec3 motion = entity.m_20184_();
        boolean moving = motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_ > 1.0E-6D;
        if (!entity.m_6084_()) {
            this.currentLivingMotion = LivingMotions.DEATH;
        } else if (entity.m_20069_() && !entity.m_20096_()) {
            this.currentLivingMotion = LivingMotions.SWIM;
        } else if (!entity.m_20096_()) {
            this.currentLivingMotion = motion.f_82480_ < -0.55D ? LivingMotions.FALL : this.currentLivingMotion;
        } else if (moving) {
            this.currentLivingMotion = entity.m_6047_() ? LivingMotions.SNEAK
                    : entity.m_20142_() ? LivingMotions.RUN : LivingMotions.WALK;
        } else {
            this.currentLivingMotion = entity.m_6047_() ? LivingMotions.KNEEL : LivingMotions.IDLE;
        }
    }

    public Animator getAnimator() {
        return this.animator;
    }

    /** The animator when this patch is on the client side, else null. */
    public ClientAnimator getClientAnimator() {
        return this.isLogicalClient() && this.animator instanceof ClientAnimator clientAnimator ? clientAnimator : null;
    }

    /** The animator when this patch is on the server side, else null. */
    public ServerAnimator getServerAnimator() {
        return this.animator instanceof ServerAnimator serverAnimator ? serverAnimator : null;
    }

    public Armature getArmature() {
        return this.armature;
    }

    public EntityState getEntityState() {
        return this.state;
    }

    public void updateEntityState() {
        this.state = this.animator.getEntityState();
    }

    public float getYRot() {
        return this.original.f_20883_;
    }

    public float getYRotO() {
        return this.original.f_20884_;
    }

    /** Model-to-world rotation about Y from the interpolated yaw. */
    public OpenMatrix4f getModelMatrix(float partialTicks) {
        float yRotO = this.getYRotO();
        float delta = this.getYRot() - yRotO;
        delta = delta - 360.0F * (float) Math.floor((delta + 180.0F) / 360.0F);
        return new OpenMatrix4f().rotateDeg(-(yRotO + delta * partialTicks), Vec3f.Y_AXIS);
    }

    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return EpicFightCapabilities.getItemStackCapability(this.original.m_21120_(hand));
    }

    /** Like getHoldingItemCapability, but the off hand counts only when the main hand allows it. */
    public CapabilityItem getAdvancedHoldingItemCapability(InteractionHand hand) {
        if (hand == InteractionHand.MAIN_HAND) {
            return this.getHoldingItemCapability(hand);
        }
        return this.getHoldingItemCapability(InteractionHand.MAIN_HAND).checkOffhandValid(this)
                ? this.getHoldingItemCapability(hand) : CapabilityItem.EMPTY;
    }

    public Collider getColliderMatching(InteractionHand hand) {
        return this.getAdvancedHoldingItemCapability(hand).getWeaponCollider();
    }

    public Joint getParentJointOfHand(InteractionHand hand) {
        Armature armature = this.getArmature();
        return armature == null ? null : armature.searchJointByName(hand == InteractionHand.MAIN_HAND ? "Tool_R" : "Tool_L");
    }

    /** The hand of the attack phase playing now, or null when no attack animation plays. */
    public InteractionHand getAttackingHand() {
        AnimationPlayer player = this.animator.getPlayerFor(null);
        if (player == null || player.getRealAnimation() == null) {
            return null;
        }
        if (player.getRealAnimation().get() instanceof AttackAnimation attack) {
            return attack.getPhaseByTime(player.getElapsedTime()).hand;
        }
        return null;
    }

    public LivingEntity getGrapplingTarget() {
        return this.grapplingTarget;
    }

    public void setGrapplingTarget(LivingEntity grapplingTarget) {
        this.grapplingTarget = grapplingTarget;
    }

    public boolean isLastAttackSuccess() {
        return this.lastAttackSuccess;
    }

    public void setLastAttackSuccess(boolean lastAttackSuccess) {
        this.lastAttackSuccess = lastAttackSuccess;
    }

    /** The result the current state gives an incoming hit. */
    public AttackResult tryHurt(DamageSource damageSource, float amount) {
        return new AttackResult(this.getEntityState().attackResult(damageSource), amount);
    }

    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier) {
        // Plays the animation only on this side's animator and sends nothing over the network,
        // unlike Epic Fight, whose synchronized play also makes the other side play the same
        // animation.
        this.animator.playAnimation(animation, transitionTimeModifier);
    }

    public void stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        this.animator.stopPlaying(animation);
    }

    /** Plays the sound at the entity, pitch raised by a random amount between the two modifiers. */
    public void playSound(SoundEvent sound, float pitchModifierMin, float pitchModifierMax) {
        if (sound == null) {
            return;
        }
        float pitch = 1.0F + pitchModifierMin + this.original.m_217043_().m_188501_() * (pitchModifierMax - pitchModifierMin);
        this.original.m_9236_().m_6263_(null, this.original.m_20185_(), this.original.m_20186_(), this.original.m_20189_(),
                sound, this.original.m_5720_(), 1.0F, pitch);
    }
}
