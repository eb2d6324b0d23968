// Stand-in for the host API type net.minecraft.world.entity.LivingEntity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Health (capped by the MAX_HEALTH attribute), attributes, effects, equipment and item use.
 * Equipment attribute modifiers follow the stacks as they change. Hurting and healing post
 * Forge's hurt, damage and heal events. Living entities do not travel
 * on their own: motion and position are the test's to set.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> appliedEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private boolean dead;
    private boolean fallFlying;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private net.minecraft.core.BlockPos sleepingPos;

    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public int f_20916_;
    public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only Health is saved and loaded here; the game's living save also covers effects,
        // attributes, hurt and death timers, absorption and sleeping position.
        tag.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
    }

    // ---- health and damage ----

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** heal: Forge's heal event may change or cancel the amount. */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) return;
        if (health > 0.0F) m_21153_(health + event.getAmount());
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    /**
     * hurt: refused on the client, when dying, or inside the invulnerability window unless the
     * amount beats the last hit (then only the difference lands).
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No Forge attack event, invulnerability check, shield blocking, waking, knockback or
        // totem handling happens here, unlike the game's hurt.
        if (m_9236_().f_46443_ || m_21224_() || amount <= 0.0F) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
        } else {
            f_19802_ = 20;
            f_20916_ = 10;
            actuallyHurt(source, amount);
        }
        lastHurt = amount;
        f_19864_ = true;
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt: Forge's hurt event may change or cancel the amount; its damage event sees what lands. */
    private void actuallyHurt(DamageSource source, float amount) {
        // The game's armor, magic and absorption reductions, applied between these two events, are
        // skipped here.
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) return;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0.0F) return;
        m_21153_(health - damage.getAmount());
    }

    /** die */
    public void m_6667_(DamageSource source) {
        // The game posts Forge's death event, which may cancel, and drops loot; here dying only
        // sets the flag and the pose.
        if (dead) return;
        dead = true;
        m_20124_(Pose.DYING);
    }

    /** canAttack: no harming anyone in peaceful or anyone who cannot be seen as an enemy. */
    public boolean m_6779_(LivingEntity target) {
        if (target instanceof Player && m_9236_().m_46791_() == Difficulty.PEACEFUL) return false;
        // The game also refuses invulnerable targets; this one does not.
        return target.m_6084_() && !target.m_5833_();
    }

    // ---- attributes ----

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    // ---- effects ----

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    /** addEffect: a new effect is stored; an existing one is updated by the stronger or longer. */
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        // No canBeAffected check, Forge effect events or effect attribute modifiers happen here,
        // unlike the game's addEffect.
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            return true;
        }
        return old.m_19558_(instance);
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        // Modifiers change at once here; the game applies equipment changes on its next tick and
        // posts Forge's change event then.
        equipment.put(slot, stack);
        refreshEquipmentModifiers();
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return m_21120_(hand);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack getMainHandItem() {
        return m_21205_();
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /**
     * Moves attribute modifiers from a copy of the stack last seen in each slot to the stack there
     * now, when the two differ by item, count or tag.
     */
    protected void refreshEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            ItemStack before = appliedEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (ItemStack.m_150942_(now, before) && now.m_41613_() == before.m_41613_()) continue;
            if (!before.m_41619_()) attributes.m_22161_(before.m_41638_(slot));
            if (!now.m_41619_()) attributes.m_22178_(now.m_41638_(slot));
            appliedEquipment.put(slot, now.m_41777_());
        }
        if (health > m_21233_()) m_21153_(health);
    }

    // ---- using items ----

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // Forge's use-start event, which in the game may change or cancel the duration, is not
        // posted here.
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.m_41779_();
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    /** Mixin target. */
    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    /** Mixin target. */
    public int getTicksUsingItem() {
        return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0;
    }

    /** releaseUsingItem: the item's release runs with the remaining ticks, then use stops. */
    public void m_21253_() {
        if (!useItem.m_41619_()) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        m_5810_();
    }

    /** stopUsingItem */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    // ---- other state ----

    public boolean m_21255_() {
        return fallFlying;
    }

    /** onClimbable: there are no ladders in a level without blocks. */
    public boolean m_6147_() {
        return false;
    }

    public boolean m_5803_() {
        return sleepingPos != null;
    }

    public void m_5802_(net.minecraft.core.BlockPos pos) {
        sleepingPos = pos;
        // The game also moves the entity onto the bed and zeroes its motion.
        m_20124_(Pose.SLEEPING);
    }

    // ---- tick ----

    @Override
    public void tickInLevel() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.tickInLevel();
    }

    /** tick: hurt and invulnerability timers, death, effects, item use, equipment. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (m_21224_() && ++f_20919_ >= 20 && !m_9236_().f_46443_) m_142687_(RemovalReason.KILLED);
        tickEffects();
        if (m_6117_()) {
            // A finished countdown only stops use here; on the server the game completes it
            // through the item's finish-use instead.
            if (m_21120_(usedHand) != useItem) m_5810_();
            else if (--useItemRemaining <= 0) m_5810_();
        }
        refreshEquipmentModifiers();
    }

    private void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (!instance.m_19552_(this, () -> { })) activeEffects.remove(instance.m_19544_(), instance);
        }
    }
}
