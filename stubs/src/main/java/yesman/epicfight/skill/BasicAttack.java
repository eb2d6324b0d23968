// Stand-in for the host API type yesman.epicfight.skill.BasicAttack: only what the mod calls.
package yesman.epicfight.skill;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.ComboCounterHandleEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * The light-attack combo. The held item's combo list ends with the dash and the jump attack; a
 * sprinting player plays the dash, an airborne one (not falling) the jump attack, otherwise the
 * combo counter picks the next auto attack. The counter resets 16 ticks after the last action has
 * let the player attack again.
 */
public class BasicAttack extends Skill {
    private static final int COMBO_RESET_TICKS = 16;

    /**
     * Epic Fight keeps the combo counter in the container's skill data, while this stub keeps it,
     * together with its own count of ticks since the last attack, in a weak map keyed by
     * container.
     */
    private final Map<SkillContainer, int[]> combos = new WeakHashMap<>();
    private float airAttackConsumption;
    private float dashAttackConsumption;

    public BasicAttack(SkillBuilder<? extends BasicAttack> builder) {
        super(builder);
    }

    public static SkillBuilder<BasicAttack> createBasicAttackBuilder() {
        SkillBuilder<BasicAttack> builder = new SkillBuilder<>();
        builder.setCategory(SkillCategories.BASIC_ATTACK).setResource(Resource.STAMINA);
        return builder;
    }

    /** {combo counter, ticks since the last attack} of the container. */
    private synchronized int[] combo(SkillContainer container) {
        return combos.computeIfAbsent(container, c -> new int[2]);
    }

    public int getComboCounter(SkillContainer container) {
        return combo(container)[0];
    }

    /** Sets the container's combo counter to {@code value}, after the combo-counter listeners had their say. */
    public static void setComboCounterWithEvent(ComboCounterHandleEvent.Causal causal, ServerPlayerPatch playerpatch,
            SkillContainer container, AnimationAccessor<? extends StaticAnimation> causalAnimation, int value) {
        if (!(container.getSkill() instanceof BasicAttack basicAttack)) return;
        int[] state = basicAttack.combo(container);
        ComboCounterHandleEvent event = new ComboCounterHandleEvent(causal, playerpatch, causalAnimation, state[0], value);
        playerpatch.getEventListener().triggerEvents(PlayerEventListener.EventType.COMBO_COUNTER_HANDLE_EVENT, event);
        state[0] = event.getNextValue();
    }

    /** Not a spectator, not in the air, and the state allows basic attacks. */
    @Override
    public boolean isExecutableState(PlayerPatch<?> playerpatch) {
        return !((net.minecraft.world.entity.player.Player) playerpatch.getOriginal()).m_5833_()
                && !playerpatch.isInAir() && playerpatch.getEntityState().canBasicAttack();
    }

    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        ServerPlayerPatch executor = container.getServerExecutor();
        if (executor == null) return;
        ServerPlayer player = executor.getOriginal();
        CapabilityItem cap = executor.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        List<AnimationAccessor<? extends AttackAnimation>> combo = cap.getAutoAttackMotion(executor);
        if (combo == null || combo.isEmpty()) return;
        int[] state = combo(container);
        int comboSize = combo.size();
        int counter = state[0];
        boolean dashAttack = player.m_20142_();
        double vertical = player.m_20184_().m_7098_();
        boolean jumpAttack = !player.m_20096_() && vertical >= 0.0D;
        int index;
        float extra = 0.0F;
        if (dashAttack && comboSize >= 2) {
            index = comboSize - 2;
            extra = dashAttackConsumption;
        } else if (jumpAttack) {
            index = comboSize - 1;
            extra = airAttackConsumption;
        } else {
            int autos = Math.max(1, comboSize - 2);
            index = counter % autos;
        }
        AnimationAccessor<? extends AttackAnimation> attackMotion = combo.get(index);
        int next = dashAttack || jumpAttack ? 0 : index + 1;
        ComboCounterHandleEvent event = new ComboCounterHandleEvent(ComboCounterHandleEvent.Causal.BASIC_ATTACK_COUNT,
                executor, attackMotion, counter, next);
        executor.getEventListener().triggerEvents(PlayerEventListener.EventType.COMBO_COUNTER_HANDLE_EVENT, event);
        state[0] = event.getNextValue();
        state[1] = 0;
        if (extra > 0.0F) executor.setStamina(executor.getStamina() - executor.getModifiedStaminaConsume(extra));
        else consume(container);
        if (attackMotion != null) executor.playAnimationSynchronized(attackMotion, 0.0F);
        executor.updateEntityState();
    }

    /**
     * Counts ticks since the last action once the player may attack again (an action playing
     * restarts them); after 16 the combo counter goes back to 0.
     */
    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);
        int[] state = combo(container);
        PlayerPatch<?> executor = container.getExecutor();
        if (!executor.getEntityState().canBasicAttack()) {
            state[1] = 0;
        } else if (++state[1] > COMBO_RESET_TICKS && state[0] > 0) {
            ComboCounterHandleEvent event = new ComboCounterHandleEvent(ComboCounterHandleEvent.Causal.TIME_EXPIRED,
                    executor, null, state[0], 0);
            executor.getEventListener().triggerEvents(PlayerEventListener.EventType.COMBO_COUNTER_HANDLE_EVENT, event);
            state[0] = event.getNextValue();
        }
    }
}
