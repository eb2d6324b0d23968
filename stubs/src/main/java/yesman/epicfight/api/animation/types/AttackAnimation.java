// Stand-in for the host API type yesman.epicfight.api.animation.types.AttackAnimation: only what the mod calls.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty.ActionAnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.AttackPhaseProperty;
import yesman.epicfight.api.animation.property.MoveCoordFunctions;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;

/**
 * An action with attack phases. Each phase binds the entity states of its timings; on the server,
 * while a phase is attacking, the phase's colliders select entities and each is hurt once per strike.
 * Without a clip, the length is the last finite phase bound (end, else recovery).
 */
public class AttackAnimation extends ActionAnimation {
    private static final Map<LivingEntityPatch<?>, Set<Entity>> TRIED = new WeakHashMap<>();

    public final Phase[] phases;

    public AttackAnimation(float transitionTime, float antic, float preDelay, float contact, float recovery, Collider collider,
                           Joint colliderJoint, AnimationAccessor<? extends AttackAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        this(transitionTime, accessor, armature,
                new Phase(0.0F, antic, preDelay, contact, recovery, Float.MAX_VALUE, InteractionHand.MAIN_HAND, colliderJoint, collider));
    }

    public AttackAnimation(float transitionTime, AnimationAccessor<? extends AttackAnimation> accessor,
                           AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(transitionTime, accessor, armature);
        addProperty(ActionAnimationProperty.COORD_SET_BEGIN, MoveCoordFunctions.TRACE_TARGET_DISTANCE);
        addProperty(ActionAnimationProperty.COORD_SET_TICK, MoveCoordFunctions.TRACE_TARGET_DISTANCE);
        addProperty(ActionAnimationProperty.STOP_MOVEMENT, true);
        this.phases = phases;
        stateSpectrumBlueprint.clear();
        float length = 0.0F;
        for (Phase phase : phases) {
            bindPhaseState(phase);
            length = Math.max(length, phase.end < Float.MAX_VALUE ? phase.end : phase.recovery);
        }
        setTotalTime(length);
    }

    protected void bindPhaseState(Phase phase) {
        newTimePair(phase.start, phase.preDelay).addState(EntityState.PHASE_LEVEL, 1)
                .newTimePair(phase.start, phase.contact).addState(EntityState.CAN_SKILL_EXECUTION, false)
                .newTimePair(phase.start, phase.recovery)
                .addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.UPDATE_LIVING_MOTION, false)
                .addState(EntityState.CAN_BASIC_ATTACK, false)
                .newTimePair(phase.start, phase.end).addState(EntityState.INACTION, true)
                .newTimePair(phase.antic, phase.end).addState(EntityState.TURNING_LOCKED, true)
                .newTimePair(phase.preDelay, phase.contact)
                .addState(EntityState.ATTACKING, true)
                .addState(EntityState.PHASE_LEVEL, 2)
                .newTimePair(phase.contact, phase.end).addState(EntityState.PHASE_LEVEL, 3);
    }

    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        super.begin(entitypatch);
        triedEntities(entitypatch).clear();
        entitypatch.setLastAttackSuccess(false);
        entitypatch.setGrapplingTarget(null);
    }

    /** The entity last hit is no longer grappled once the attack ends. */
    @Override
    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
        super.end(entitypatch, nextAnimation, isEnd);
        entitypatch.setGrapplingTarget(null);
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        super.tick(entitypatch);
        if (!entitypatch.isLogicalClient()) attackTick(entitypatch, getAccessor());
    }

    /** Entities this patch has tried to hit in the current strike. */
    public static synchronized Set<Entity> triedEntities(LivingEntityPatch<?> entitypatch) {
        return TRIED.computeIfAbsent(entitypatch, p -> new LinkedHashSet<>());
    }

    protected void attackTick(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation) {
        AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(animation);
        if (player == null) return;
        float prevElapsedTime = player.getPrevElapsedTime();
        float elapsedTime = player.getElapsedTime();
        EntityState prevState = getState(entitypatch, prevElapsedTime);
        EntityState state = getState(entitypatch, elapsedTime);
        Phase phase = getPhaseByTime(elapsedTime);
        if (phase == null) return;
        if (prevState.attacking() || state.attacking() || (prevState.getLevel() < 2 && state.getLevel() > 2)) {
            if (!prevState.attacking() || phase != getPhaseByTime(prevElapsedTime)) {
                triedEntities(entitypatch).clear();
                entitypatch.setLastAttackSuccess(false);
                SoundEvent swing = phase.getProperty(AttackPhaseProperty.SWING_SOUND).orElse(null);
                if (swing != null) entitypatch.playSound(swing, 0.0F, 0.0F);
            }
            hurtCollidingEntities(entitypatch, prevElapsedTime, elapsedTime, prevState, state, phase);
        }
    }

    /**
     * Hurts, nearest first, each living entity the phase selects that this strike has not tried yet:
     * the attacker's attack damage, changed by the source's damage modifiers. A hit that lands makes
     * the strike a success and its target the one grappled.
     */
    protected void hurtCollidingEntities(LivingEntityPatch<?> entitypatch, float prevElapsedTime, float elapsedTime,
                                         EntityState prevState, EntityState state, Phase phase) {
        LivingEntity entity = entitypatch.getOriginal();
        float prevPoseTime = prevState.attacking() ? prevElapsedTime : phase.preDelay;
        float poseTime = state.attacking() ? elapsedTime : phase.contact;
        List<Entity> list = new ArrayList<>(phase.getCollidingEntities(entitypatch, this, prevPoseTime, poseTime,
                getPlaySpeed(entitypatch, this)));
        list.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82554_(entity.m_20182_())));
        Set<Entity> tried = triedEntities(entitypatch);
        // Every entity the phase selects is tried, however many there are. In Epic Fight's own
        // attack animation, a strike stops once it has hit the phase's maximum number of targets.
        for (Entity target : list) {
            if (target == entity || tried.contains(target) || !(target instanceof LivingEntity living) || !living.m_6084_()) continue;
            DamageSource base = entity.m_269291_().m_269333_(entity);
            EpicFightDamageSource source = getEpicFightDamageSource(base, entitypatch, target, phase);
            float damage = source.getDamageModifier().getTotalValue((float) entity.m_21133_(Attributes.f_22281_));
            int prevInvulnerableTime = target.f_19802_;
            target.f_19802_ = 0;
            if (target.m_6469_(source, damage)) {
                entitypatch.setLastAttackSuccess(true);
                entitypatch.setGrapplingTarget(living);
            }
            target.f_19802_ = prevInvulnerableTime;
            tried.add(target);
        }
    }

    public EpicFightDamageSource getEpicFightDamageSource(LivingEntityPatch<?> entitypatch, Entity target, Phase phase) {
        LivingEntity entity = entitypatch.getOriginal();
        return getEpicFightDamageSource(entity.m_269291_().m_269333_(entity), entitypatch, target, phase);
    }

    /** The source of a hit by {@code phase}: this animation, the hand's item, and the phase's stun and modifiers. */
    public EpicFightDamageSource getEpicFightDamageSource(DamageSource source, LivingEntityPatch<?> entitypatch, Entity target, Phase phase) {
        EpicFightDamageSource epic = source instanceof EpicFightDamageSource existing ? existing : new EpicFightDamageSource(source);
        epic.setAnimation(getAccessor());
        epic.setUsedItem(entitypatch.getOriginal().m_21120_(phase.hand));
        epic.setStunType(phase.getProperty(AttackPhaseProperty.STUN_TYPE).orElse(StunType.SHORT));
        phase.getProperty(AttackPhaseProperty.DAMAGE_MODIFIER).ifPresent(epic::attachDamageModifier);
        phase.getProperty(AttackPhaseProperty.IMPACT_MODIFIER).ifPresent(epic::attachImpactModifier);
        return epic;
    }

    /** The phase whose [start, end) holds {@code elapsedTime}; the last phase past the end. */
    public Phase getPhaseByTime(float elapsedTime) {
        if (phases.length == 0) return null;
        for (Phase phase : phases) if (elapsedTime < phase.end) return phase;
        return phases[phases.length - 1];
    }

    /** One strike: its timings, hand, and the colliders on their joints. */
    public static class Phase {
        public final float start;
        public final float antic;
        public final float preDelay;
        public final float contact;
        public final float recovery;
        public final float end;
        public final InteractionHand hand;
        public final JointColliderPair[] colliders;
        protected final Map<AttackPhaseProperty<?>, Object> properties = new HashMap<>();

        public Phase(float start, float antic, float preDelay, float contact, float recovery, float end,
                     InteractionHand hand, Joint joint, Collider collider) {
            this(start, antic, preDelay, contact, recovery, end, hand, new JointColliderPair(joint, collider));
        }

        public Phase(float start, float antic, float preDelay, float contact, float recovery, float end,
                     InteractionHand hand, JointColliderPair... colliders) {
            this.start = start;
            this.antic = antic;
            this.preDelay = preDelay;
            this.contact = contact;
            this.recovery = recovery;
            this.end = end;
            this.hand = hand;
            this.colliders = colliders;
        }

        public <V> Phase addProperty(AttackPhaseProperty<V> propertyType, V value) {
            properties.put(propertyType, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <V> Optional<V> getProperty(AttackPhaseProperty<V> propertyType) {
            return Optional.ofNullable((V) properties.get(propertyType));
        }

        /** Entities the colliders select over [prevElapsedTime, elapsedTime]; a null collider means the hand's weapon collider. */
        public List<Entity> getCollidingEntities(LivingEntityPatch<?> entitypatch, AttackAnimation animation, float prevElapsedTime,
                                                 float elapsedTime, float attackSpeed) {
            Set<Entity> entities = new LinkedHashSet<>();
            for (JointColliderPair pair : colliders) {
                Collider collider = pair.collider() != null ? pair.collider() : entitypatch.getColliderMatching(hand);
                if (collider == null) continue;
                entities.addAll(collider.updateAndSelectCollideEntity(entitypatch, animation, prevElapsedTime, elapsedTime,
                        pair.joint(), attackSpeed));
            }
            return new ArrayList<>(entities);
        }
    }

    public record JointColliderPair(Joint joint, Collider collider) {
    }
}
