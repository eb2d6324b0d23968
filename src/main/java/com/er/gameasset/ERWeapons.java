/*
 * Builds Epic Fight weapon capability builders for the er_animations weapon types and stores them
 * by id in a capability preset map. register passes the event's map to apply. apply stores one
 * factory for each fixed type and one for each assembly family. When a factory later runs for an
 * item, it builds a WeaponCapability builder from a base method and adds the reflected add-on
 * stance through withStance; the tachi factory also records the item in TACHI_ITEMS. At runtime
 * the builders' style providers pick TWO_HAND, POWERSTANCE, MIXED or ONE_HAND for each entity, and
 * isClaymore picks the greatsword innate skill for each stack.
 */
package com.er.gameasset;

import com.er.combat.MixedStance;
import com.er.combat.Powerstance;
import com.er.item.LegendaryGreatswordItem;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import com.er.weapon.WeaponRoster;
import com.mojang.datafixers.util.Pair;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/**
 * All members are static, and TACHI_ITEMS is the only mutable state; the tachi factory writes it
 * and isTachi reads it.
 */
public class ERWeapons {

    /**
     * Item tag in er_animations; an item carrying it passes allowsWeaponChanges even when its
     * registry key's m_135827_() is not er_animations.
     */
    private static final TagKey<Item> EXTERNAL_WEAPONS =
            TagKey.m_203882_(Registries.f_256913_,
                    new ResourceLocation("er_animations", "external_weapons"));

    /**
     * Combination predicate shared by every builder here: a pairing is accepted exactly when
     * MixedStance.isActive is true for the entity patch, the same test the style providers use to
     * choose MIXED.
     */
    private static final Function<LivingEntityPatch<?>, Boolean> MIXED_PAIR = MixedStance::isActive;

    /**
     * Items whose tachi factory has run. The ConcurrentHashMap backing lets factory adds and
     * isTachi reads happen on different threads without extra locking. Items are added and never
     * removed, and adding an item a second time changes nothing.
     */
    private static final Set<Item> TACHI_ITEMS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Stack form of the check: false for a null stack or one for which m_41619_() is true;
     * otherwise the item form decides.
     */
    public static boolean allowsWeaponChanges(ItemStack stack) {
        return stack != null && !stack.m_41619_() && allowsWeaponChanges(stack.m_41720_());
    }

    /**
     * True only for an item with a registry key whose m_135827_() equals er_animations, or which
     * passes the EXTERNAL_WEAPONS tag test. An item missing from ForgeRegistries.ITEMS yields a
     * null key and is rejected before the tag is consulted.
     */
    private static boolean allowsWeaponChanges(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return id != null
                && ("er_animations".equals(id.m_135827_())
                || item.m_204114_().m_203656_(EXTERNAL_WEAPONS));
    }

    /**
     * Event entry point; all the work happens in apply on the event's type-entry map, so the same
     * factories can be put into any map by calling apply directly.
     */
    public static void register(WeaponCapabilityPresetRegistryEvent event) {
        apply(event.getTypeEntry());
    }

    /**
     * Stores factories, not builders: each value runs only when the map's owner asks for an item's
     * capability, and put replaces any factory already stored under the same id. The assembly/
     * prefix keeps family ids apart from the fixed ids, so greataxe and assembly/greataxe are
     * separate keys.
     */
    public static void apply(Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> typeEntry) {
        // Among the fixed factories, only the tachi one has a side effect: it writes to
        // TACHI_ITEMS.
        typeEntry.put(new ResourceLocation("er_animations", "greatsword"), ERWeapons::greatsword);
        typeEntry.put(new ResourceLocation("er_animations", "sword"), ERWeapons::sword);
        typeEntry.put(new ResourceLocation("er_animations", "tachi"), ERWeapons::tachi);
        typeEntry.put(new ResourceLocation("er_animations", "katana"), ERWeapons::katana);
        typeEntry.put(new ResourceLocation("er_animations", "colossal_greatsword"), ERWeapons::colossalGreatsword);
        typeEntry.put(new ResourceLocation("er_animations", "greataxe"), ERWeapons::greataxe);
        // Families are read from AssembledWeapons.profiles() when apply runs; a family added to
        // the profiles afterwards gets no factory unless apply is called again.
        for (String family : AssembledWeapons.profiles().keySet()) {

            // The lambda captures this iteration's family string, so each stored factory keeps its
            // own family. The switch runs once for each item the factory is asked about, and each
            // run builds a fresh base builder.
            Function<Item, CapabilityItem.Builder> factory = item -> {
                // Three families reuse a fixed type's builder: colossal_weapon uses the colossal
                // greatsword, greataxe uses the greataxe, and banished_knight_greatsword uses the
                // plain greatsword, so its innate skill still goes through isClaymore. The casts
                // require those methods to return WeaponCapability.Builder objects.
                WeaponCapability.Builder b = switch (family) {
                    case "colossal_weapon" -> (WeaponCapability.Builder) colossalGreatsword(item);
                    case "greataxe" -> (WeaponCapability.Builder) greataxe(item);
                    case "banished_knight_greatsword" -> (WeaponCapability.Builder) greatsword(item);
                    // Any other family reaches configure with a null builder, so no base, style
                    // provider or stance from this class reaches it.
                    default -> null;
                };
                // The builder handed to configure already carries the stance when the add-on style
                // was found, because each reused method runs withStance first.
                return AssembledWeapons.configure(family, item, b);
            };
            typeEntry.put(new ResourceLocation("er_animations", "assembly/" + family), factory);
        }
    }

    // Stance style of an optional add-on, looked up reflectively; null when it is not installed.
    private static Style bksStanceStyle() {
        // This lookup runs on every withStance call and is not cached, so when the add-on is
        // absent each factory run repeats one failed Class.forName. ReflectiveOperationException
        // covers a missing class, a missing field or refused access. LinkageError covers a failure
        // while loading or initializing the add-on's class. In every one of these cases the weapon
        // is built without the stance.
        try {
            java.lang.reflect.Field field =
                    Class.forName("com.bk.arts.art.ArtStyles").getField("STANCE");
            // get(null) reads STANCE as a static field; a null stored there is returned as well,
            // and withStance treats it the same as an absent add-on.
            return (Style) field.get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /**
     * Adds the add-on stance style to a builder when possible, and either way returns the same
     * builder object, so any base method's result can be wrapped. The stance combo is attack1
     * three times. Nine living motions are mapped: IDLE, JUMP, FALL, LANDING_RECOVERY and KNEEL to
     * hold, and WALK, CHASE, RUN and SNEAK to walk. BLOCK, SWIM and the flying motions get no
     * stance entry. The unchecked warning comes from passing a raw AnimationAccessor array.
     */
    @SuppressWarnings("unchecked")
    private static CapabilityItem.Builder withStance(CapabilityItem.Builder b,
                                                     AnimationManager.AnimationAccessor<? extends BasicAttackAnimation> attack1,
                                                     AnimationManager.AnimationAccessor<? extends StaticAnimation> hold,
                                                     AnimationManager.AnimationAccessor<? extends StaticAnimation> walk) {
        Style stance = bksStanceStyle();
        // The pattern binds wb only for a WeaponCapability.Builder; any other
        // CapabilityItem.Builder passes through untouched, as every builder does when the add-on
        // style is missing.
        if (stance == null || !(b instanceof WeaponCapability.Builder wb)) {
            return b;
        }
        // Repeating attack1 gives a three-step combo in which every step plays the same attack.
        wb.newStyleCombo(stance, new AnimationManager.AnimationAccessor[]{attack1, attack1, attack1});
        wb.livingMotionModifier(stance, LivingMotions.IDLE, hold);
        wb.livingMotionModifier(stance, LivingMotions.WALK, walk);
        wb.livingMotionModifier(stance, LivingMotions.CHASE, walk);
        wb.livingMotionModifier(stance, LivingMotions.RUN, walk);
        wb.livingMotionModifier(stance, LivingMotions.JUMP, hold);
        wb.livingMotionModifier(stance, LivingMotions.FALL, hold);
        wb.livingMotionModifier(stance, LivingMotions.LANDING_RECOVERY, hold);
        wb.livingMotionModifier(stance, LivingMotions.KNEEL, hold);
        wb.livingMotionModifier(stance, LivingMotions.SNEAK, walk);
        return wb;
    }

    /**
     * Katana capability: the katana base plus the stance, using the KATANA_STANCE animations;
     * every other factory here uses the GS_STANCE set instead.
     */
    private static CapabilityItem.Builder katana(Item item) {
        return withStance(katanaBase(item),
                WeaponArtAnimations.KATANA_STANCE_ATTACK1,
                WeaponArtAnimations.KATANA_STANCE_HOLD,
                WeaponArtAnimations.KATANA_STANCE_WALK);
    }

    /**
     * Katana base builder: tachi category, katanaStyle as the style provider, KATANA_THRUST as the
     * innate skill under COMMON, and impact from getImpactModifier(2.0). TWO_HAND, ONE_HAND and
     * MIXED each get a seven-entry combo of five autos followed by a dash and a jump accessor.
     * MIXED repeats the one-handed OH combo exactly, and POWERSTANCE replaces the five autos with
     * four PS autos. All four styles map the same fourteen living motions, with swimming and
     * flying set to BIPED_HOLD_TACHI.
     */
    private static CapabilityItem.Builder katanaBase(Item item) {
        return WeaponCapability.builder()
                .category(CapabilityItem.WeaponCategories.TACHI)
                .collider(KatanaAnimations.COLLIDER)
                .styleProvider(ERWeapons::katanaStyle)
                .weaponCombinationPredicator(MIXED_PAIR)
                .innateSkill(CapabilityItem.Styles.COMMON, (itemstack) -> ERSkills.KATANA_THRUST)
                .addStyleAttibutes(CapabilityItem.Styles.COMMON,
                        Pair.of(EpicFightAttributes.IMPACT.get(), EpicFightAttributes.getImpactModifier(2.0)))
                .newStyleCombo(CapabilityItem.Styles.TWO_HAND,
                        KatanaAnimations.AUTO1,
                        KatanaAnimations.AUTO2,
                        KatanaAnimations.AUTO3,
                        KatanaAnimations.AUTO4,
                        KatanaAnimations.AUTO5,
                        KatanaAnimations.DASH,
                        KatanaAnimations.JUMP)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.IDLE, KatanaAnimations.HOLD)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.WALK, KatanaAnimations.WALK)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CHASE, KatanaAnimations.WALK)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.RUN, KatanaAnimations.RUN)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.JUMP, KatanaAnimations.JUMP_MOTION)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FALL, KatanaAnimations.FALL)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.LANDING_RECOVERY, KatanaAnimations.LANDING)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.KNEEL, KatanaAnimations.SNEAK_IDLE)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SNEAK, KatanaAnimations.SNEAK_WALK)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.BLOCK, KatanaAnimations.GUARD)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SWIM, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FLY, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_TACHI)
                .newStyleCombo(CapabilityItem.Styles.ONE_HAND,
                        KatanaAnimations.OH_AUTO1,
                        KatanaAnimations.OH_AUTO2,
                        KatanaAnimations.OH_AUTO3,
                        KatanaAnimations.OH_AUTO4,
                        KatanaAnimations.OH_AUTO5,
                        KatanaAnimations.OH_DASH,
                        KatanaAnimations.OH_JUMP)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.WALK, KatanaAnimations.OH_WALK)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.RUN, KatanaAnimations.OH_RUN)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.JUMP, KatanaAnimations.OH_JUMP_MOTION)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.FALL, KatanaAnimations.OH_FALL)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.LANDING_RECOVERY, KatanaAnimations.OH_LANDING)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.KNEEL, KatanaAnimations.OH_SNEAK_IDLE)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.SNEAK, KatanaAnimations.OH_SNEAK_WALK)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.BLOCK, KatanaAnimations.GUARD)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.SWIM, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.FLY, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_TACHI)
                .newStyleCombo(ERStyles.MIXED,
                        KatanaAnimations.OH_AUTO1,
                        KatanaAnimations.OH_AUTO2,
                        KatanaAnimations.OH_AUTO3,
                        KatanaAnimations.OH_AUTO4,
                        KatanaAnimations.OH_AUTO5,
                        KatanaAnimations.OH_DASH,
                        KatanaAnimations.OH_JUMP)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.WALK, KatanaAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.RUN, KatanaAnimations.OH_RUN)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.JUMP, KatanaAnimations.OH_JUMP_MOTION)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.FALL, KatanaAnimations.OH_FALL)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.LANDING_RECOVERY, KatanaAnimations.OH_LANDING)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.KNEEL, KatanaAnimations.OH_SNEAK_IDLE)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.SNEAK, KatanaAnimations.OH_SNEAK_WALK)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.BLOCK, KatanaAnimations.GUARD)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.SWIM, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.FLY, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_TACHI)
                .newStyleCombo(ERStyles.POWERSTANCE,
                        KatanaAnimations.PS_AUTO1,
                        KatanaAnimations.PS_AUTO2,
                        KatanaAnimations.PS_AUTO3,
                        KatanaAnimations.PS_AUTO4,
                        KatanaAnimations.OH_DASH,
                        KatanaAnimations.OH_JUMP)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.WALK, KatanaAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.RUN, KatanaAnimations.OH_RUN)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.JUMP, KatanaAnimations.OH_JUMP_MOTION)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.FALL, KatanaAnimations.OH_FALL)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.LANDING_RECOVERY, KatanaAnimations.OH_LANDING)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.KNEEL, KatanaAnimations.OH_SNEAK_IDLE)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.SNEAK, KatanaAnimations.OH_SNEAK_WALK)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.BLOCK, KatanaAnimations.GUARD)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.SWIM, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.FLY, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_TACHI)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_TACHI);
    }


    /**
     * Chooses the active style in a fixed order. If m_21206_() of the entity returns a stack for
     * which m_41619_() is true, the result is TWO_HAND. Otherwise it is POWERSTANCE if
     * Powerstance.isDualWielding holds, then MIXED if MixedStance.isActive holds, and ONE_HAND in
     * all other cases. The body is the same as katanaStyle and styleFor, so a change to this
     * choice has to be made in all three.
     */
    private static Style swordStyle(LivingEntityPatch<?> entitypatch) {
        if(((LivingEntity) entitypatch.getOriginal()).m_21206_().m_41619_()) {
            return CapabilityItem.Styles.TWO_HAND;
        }
        // Example: an entity with a non-empty stack from m_21206_() for which both
        // Powerstance.isDualWielding and MixedStance.isActive are true stops here with POWERSTANCE
        // and never reaches the MIXED check.
        if(Powerstance.isDualWielding(entitypatch)) {
            return ERStyles.POWERSTANCE;
        }
        if(MixedStance.isActive(entitypatch)) {
            return ERStyles.MIXED;
        }
        return(CapabilityItem.Styles.ONE_HAND);
    }

    /**
     * Sword capability: the sword base plus the stance, using the greatsword GS_STANCE animations
     * rather than the katana ones.
     */
    private static CapabilityItem.Builder sword(Item item) {
        return withStance(swordBase(item),
                WeaponArtAnimations.GS_STANCE_ATTACK1,
                WeaponArtAnimations.GS_STANCE_HOLD,
                WeaponArtAnimations.GS_STANCE_WALK);
    }

    /**
     * Sword base builder: sword category, SWORD_THRUST under COMMON, and impact from
     * getImpactModifier(1.0), half the katana's argument and a quarter of the greatsword family's.
     * TWO_HAND, ONE_HAND and MIXED get three autos plus dash and jump; POWERSTANCE gets four PS
     * autos. Living motions come from KatanaAnimations. TWO_HAND maps ten motions, but the other
     * three styles map only IDLE, WALK, CHASE, RUN and BLOCK. Their jumping, falling, sneaking,
     * swimming and flying are left to whatever the builder does for unmapped motions.
     */
    private static CapabilityItem.Builder swordBase(Item item) {
        return WeaponCapability.builder()
                .category(CapabilityItem.WeaponCategories.SWORD)
                .collider(SwordAnimations.COLLIDER)
                .styleProvider(ERWeapons::swordStyle)
                .weaponCombinationPredicator(MIXED_PAIR)
                .innateSkill(CapabilityItem.Styles.COMMON, (itemstack) -> ERSkills.SWORD_THRUST)
                .addStyleAttibutes(CapabilityItem.Styles.COMMON,
                        Pair.of(EpicFightAttributes.IMPACT.get(), EpicFightAttributes.getImpactModifier(1.0)))
                .newStyleCombo(CapabilityItem.Styles.TWO_HAND,
                        SwordAnimations.AUTO1,
                        SwordAnimations.AUTO2,
                        SwordAnimations.AUTO3,
                        SwordAnimations.DASH,
                        SwordAnimations.JUMP)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.IDLE, KatanaAnimations.HOLD)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.WALK, KatanaAnimations.WALK)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CHASE, KatanaAnimations.WALK)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.RUN, KatanaAnimations.RUN)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.JUMP, KatanaAnimations.JUMP_MOTION)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FALL, KatanaAnimations.FALL)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.LANDING_RECOVERY, KatanaAnimations.LANDING)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.KNEEL, KatanaAnimations.SNEAK_IDLE)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SNEAK, KatanaAnimations.SNEAK_WALK)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.BLOCK, KatanaAnimations.GUARD)
                .newStyleCombo(CapabilityItem.Styles.ONE_HAND,
                        SwordAnimations.OH_AUTO1,
                        SwordAnimations.OH_AUTO2,
                        SwordAnimations.OH_AUTO3,
                        SwordAnimations.OH_DASH,
                        SwordAnimations.OH_JUMP)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.WALK, KatanaAnimations.OH_WALK)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.RUN, KatanaAnimations.OH_RUN)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.BLOCK, KatanaAnimations.GUARD)
                .newStyleCombo(ERStyles.MIXED,
                        SwordAnimations.OH_AUTO1,
                        SwordAnimations.OH_AUTO2,
                        SwordAnimations.OH_AUTO3,
                        SwordAnimations.OH_DASH,
                        SwordAnimations.OH_JUMP)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.WALK, KatanaAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.RUN, KatanaAnimations.OH_RUN)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.BLOCK, KatanaAnimations.GUARD)
                .newStyleCombo(ERStyles.POWERSTANCE,
                        SwordAnimations.PS_AUTO1,
                        SwordAnimations.PS_AUTO2,
                        SwordAnimations.PS_AUTO3,
                        SwordAnimations.PS_AUTO4,
                        SwordAnimations.OH_DASH,
                        SwordAnimations.OH_JUMP)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.WALK, KatanaAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.RUN, KatanaAnimations.OH_RUN)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.BLOCK, KatanaAnimations.GUARD);
    }

    /**
     * Same decision order and results as swordStyle; the katana reaches its POWERSTANCE combo,
     * which differs from MIXED by its four PS autos, only through the dual-wield check here.
     */
    private static Style katanaStyle(LivingEntityPatch<?> entitypatch) {
        if(((LivingEntity) entitypatch.getOriginal()).m_21206_().m_41619_()) {
            return CapabilityItem.Styles.TWO_HAND;
        }
        if(Powerstance.isDualWielding(entitypatch)) {
            return ERStyles.POWERSTANCE;
        }
        if(MixedStance.isActive(entitypatch)) {
            return ERStyles.MIXED;
        }
        return(CapabilityItem.Styles.ONE_HAND);
    }

    /**
     * Plain greatsword capability, also built for the banished_knight_greatsword assembly family:
     * the shared greatsword base filled with GREATSWORD_COMBOS plus the GS_STANCE stance.
     */
    private static CapabilityItem.Builder greatsword(Item item) {
        return withStance(greatswordBase(item, GREATSWORD_COMBOS),
                WeaponArtAnimations.GS_STANCE_ATTACK1,
                WeaponArtAnimations.GS_STANCE_HOLD,
                WeaponArtAnimations.GS_STANCE_WALK);
    }

    /**
     * True only after the tachi factory has run for this exact item, and only while the item
     * passes allowsWeaponChanges; before any capability is built it returns false. Null is
     * rejected first because the ConcurrentHashMap-backed set does not accept null in contains.
     */
    public static boolean isTachi(Item item) {
        return item != null && allowsWeaponChanges(item) && TACHI_ITEMS.contains(item);
    }

    /**
     * Records the item as a tachi while building, before any builder step, so isTachi is true only
     * for items whose capability was requested through the tachi id. The item stays recorded even
     * if a later step throws.
     */
    private static CapabilityItem.Builder tachi(Item item) {
        TACHI_ITEMS.add(item);
        // Because tachi uses the greatsword base, its category, collider, 4.0 impact argument and
        // all living motions are the greatsword ones; only the combos and TACHI_HEAVY differ.
        return withStance(greatswordBase(item, TACHI_COMBOS),
                WeaponArtAnimations.GS_STANCE_ATTACK1,
                WeaponArtAnimations.GS_STANCE_HOLD,
                WeaponArtAnimations.GS_STANCE_WALK);
    }

    /**
     * Colossal greatsword capability, also built for the colossal_weapon assembly family: the
     * greatsword base with COLOSSAL_COMBOS plus the GS_STANCE stance.
     */
    private static CapabilityItem.Builder colossalGreatsword(Item item) {
        return withStance(greatswordBase(item, COLOSSAL_COMBOS),
                WeaponArtAnimations.GS_STANCE_ATTACK1,
                WeaponArtAnimations.GS_STANCE_HOLD,
                WeaponArtAnimations.GS_STANCE_WALK);
    }

    @SafeVarargs
    private static AnimationManager.AnimationAccessor<? extends AttackAnimation>[] combo(
            AnimationManager.AnimationAccessor<? extends AttackAnimation>... accessors) {
        return accessors;
    }

    /**
     * Greatsword combos: four autos plus dash and jump for each hand style, and three PS autos
     * with the one-handed dash and jump for powerstance. The suppliers mean the animation classes'
     * fields are read only when greatswordBase calls get(), not when ERWeapons is initialized. The
     * skill function checks each stack as it is asked: a stack whose item passes isClaymore gets
     * CLAYMORE_THRUST, and any other stack gets GREATSWORD_HEAVY.
     */
    private static final GreatswordCombos GREATSWORD_COMBOS = new GreatswordCombos(
            () -> combo(GreatswordAnimations.AUTO1,
                    GreatswordAnimations.AUTO2, GreatswordAnimations.AUTO3, GreatswordAnimations.AUTO4,
                    GreatswordAnimations.DASH, GreatswordAnimations.JUMP),
            () -> combo(GreatswordAnimations.OH_AUTO1,
                    GreatswordAnimations.OH_AUTO2, GreatswordAnimations.OH_AUTO3, GreatswordAnimations.OH_AUTO4,
                    GreatswordAnimations.OH_DASH, GreatswordAnimations.OH_JUMP),
            () -> combo(GreatswordAnimations.PS_AUTO1,
                    GreatswordAnimations.PS_AUTO2, GreatswordAnimations.PS_AUTO3,
                    GreatswordAnimations.OH_DASH, GreatswordAnimations.OH_JUMP),
            itemstack -> isClaymore(itemstack.m_41720_())
                    ? ERSkills.CLAYMORE_THRUST : ERSkills.GREATSWORD_HEAVY);

    /**
     * Tachi combos have three autos in both hand styles; powerstance uses the greatsword PS autos
     * and ends with the tachi one-handed dash and jump. Every tachi stack gets TACHI_HEAVY.
     */
    private static final GreatswordCombos TACHI_COMBOS = new GreatswordCombos(
            () -> combo(TachiAnimations.AUTO1,
                    TachiAnimations.AUTO2, TachiAnimations.AUTO3,
                    TachiAnimations.DASH, TachiAnimations.JUMP),
            () -> combo(TachiAnimations.OH_AUTO1,
                    TachiAnimations.OH_AUTO2, TachiAnimations.OH_AUTO3,
                    TachiAnimations.OH_DASH, TachiAnimations.OH_JUMP),
            () -> combo(GreatswordAnimations.PS_AUTO1,
                    GreatswordAnimations.PS_AUTO2, GreatswordAnimations.PS_AUTO3,
                    TachiAnimations.OH_DASH, TachiAnimations.OH_JUMP),
            itemstack -> ERSkills.TACHI_HEAVY);

    /**
     * Colossal combos have three autos plus dash and jump in every style, all taken from
     * ColossalGreatswordAnimations, and every stack gets COLOSSAL_THRUST.
     */
    private static final GreatswordCombos COLOSSAL_COMBOS = new GreatswordCombos(
            () -> combo(ColossalGreatswordAnimations.AUTO1,
                    ColossalGreatswordAnimations.AUTO2, ColossalGreatswordAnimations.AUTO3,
                    ColossalGreatswordAnimations.DASH, ColossalGreatswordAnimations.JUMP),
            () -> combo(ColossalGreatswordAnimations.OH_AUTO1,
                    ColossalGreatswordAnimations.OH_AUTO2, ColossalGreatswordAnimations.OH_AUTO3,
                    ColossalGreatswordAnimations.OH_DASH, ColossalGreatswordAnimations.OH_JUMP),
            () -> combo(ColossalGreatswordAnimations.PS_AUTO1,
                    ColossalGreatswordAnimations.PS_AUTO2, ColossalGreatswordAnimations.PS_AUTO3,
                    ColossalGreatswordAnimations.OH_DASH, ColossalGreatswordAnimations.OH_JUMP),
            itemstack -> ERSkills.COLOSSAL_THRUST);

    /**
     * Null gives false. Otherwise the item is replaced by ERItems.baseOf when that is non-null, so
     * a variant whose base is GREATAXE or BRICK_HAMMER counts. The result is an identity
     * comparison with those two registered items.
     */
    public static boolean isGreataxe(Item item) {
        if (item == null) {
            return false;
        }

        Item base = ERItems.baseOf(item);
        if (base != null) {
            item = base;
        }
        return item == ERItems.GREATAXE.get() || item == ERItems.BRICK_HAMMER.get();
    }

    private static CapabilityItem.Builder greataxe(Item item) {

        // Greataxe capability, also built for the greataxe assembly family: the greatsword base
        // with GREATAXE_COMBOS plus the GS_STANCE stance.
        return withStance(greatswordBase(item, GREATAXE_COMBOS),
                WeaponArtAnimations.GS_STANCE_ATTACK1,
                WeaponArtAnimations.GS_STANCE_HOLD,
                WeaponArtAnimations.GS_STANCE_WALK);
    }

    /**
     * Greataxe combos: three autos plus dash and jump in each hand style. Its powerstance is the
     * only set in the greatsword family with its own PS_DASH; its jump reuses OH_JUMP.
     */
    private static final GreatswordCombos GREATAXE_COMBOS = new GreatswordCombos(
            () -> combo(GreataxeAnimations.AUTO1,
                    GreataxeAnimations.AUTO2, GreataxeAnimations.AUTO3,
                    GreataxeAnimations.DASH, GreataxeAnimations.JUMP),
            () -> combo(GreataxeAnimations.OH_AUTO1,
                    GreataxeAnimations.OH_AUTO2, GreataxeAnimations.OH_AUTO3,
                    GreataxeAnimations.OH_DASH, GreataxeAnimations.OH_JUMP),
            () -> combo(GreataxeAnimations.PS_AUTO1,
                    GreataxeAnimations.PS_AUTO2, GreataxeAnimations.PS_AUTO3,
                    GreataxeAnimations.PS_DASH, GreataxeAnimations.OH_JUMP),
            stack -> ERSkills.GREATAXE_HEAVY);

    /**
     * Shared base for the greatsword, tachi, colossal greatsword and greataxe types: greatsword
     * category and collider, styleFor as the style provider, the combos' innate skill under
     * COMMON, and impact from getImpactModifier(4.0). Only the combo arrays and the skill come
     * from combos. Every style maps the same fourteen GreatswordAnimations motions, with swimming
     * and flying set to BIPED_HOLD_GREATSWORD, so outside its attacks a tachi or greataxe moves
     * like a greatsword.
     */
    private static CapabilityItem.Builder greatswordBase(Item item, GreatswordCombos combos) {
        // The combo suppliers are called here while the builder is assembled. MIXED calls
        // oneHand().get() a second time and so gets a separate array holding the same attacks as
        // ONE_HAND.
        return WeaponCapability.builder()
                .category(CapabilityItem.WeaponCategories.GREATSWORD)
                .collider(GreatswordAnimations.COLLIDER)
                .styleProvider(ERWeapons::styleFor)
                .weaponCombinationPredicator(MIXED_PAIR)
                .innateSkill(CapabilityItem.Styles.COMMON, combos.innateSkill())
                .addStyleAttibutes(CapabilityItem.Styles.COMMON,
                        Pair.of(EpicFightAttributes.IMPACT.get(), EpicFightAttributes.getImpactModifier(4.0)))
                .newStyleCombo(CapabilityItem.Styles.TWO_HAND, combos.twoHand().get())
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.IDLE, GreatswordAnimations.HOLD)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.WALK, GreatswordAnimations.WALK)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CHASE, GreatswordAnimations.WALK)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.RUN, GreatswordAnimations.RUN)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.JUMP, GreatswordAnimations.GREATSWORD_JUMP)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FALL, GreatswordAnimations.GREATSWORD_FALL)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.LANDING_RECOVERY, GreatswordAnimations.GREATSWORD_LANDING)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.KNEEL, GreatswordAnimations.GREATSWORD_SNEAK_IDLE)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SNEAK, GreatswordAnimations.GREATSWORD_SNEAK_WALK)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.BLOCK, GreatswordAnimations.GUARD)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SWIM, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FLY, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_GREATSWORD)
                .newStyleCombo(CapabilityItem.Styles.ONE_HAND, combos.oneHand().get())
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.IDLE, GreatswordAnimations.OH_HOLD)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.WALK, GreatswordAnimations.OH_WALK)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CHASE, GreatswordAnimations.OH_WALK)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.RUN, GreatswordAnimations.OH_RUN)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.JUMP, GreatswordAnimations.OH_JUMP_MOTION)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.FALL, GreatswordAnimations.OH_FALL)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.LANDING_RECOVERY, GreatswordAnimations.OH_LANDING)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.KNEEL, GreatswordAnimations.OH_SNEAK_IDLE)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.SNEAK, GreatswordAnimations.OH_SNEAK_WALK)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.BLOCK, GreatswordAnimations.GUARD)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.SWIM, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.FLY, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_GREATSWORD)
                .newStyleCombo(ERStyles.MIXED, combos.oneHand().get())
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.IDLE, GreatswordAnimations.OH_HOLD)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.WALK, GreatswordAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.CHASE, GreatswordAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.RUN, GreatswordAnimations.OH_RUN)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.JUMP, GreatswordAnimations.OH_JUMP_MOTION)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.FALL, GreatswordAnimations.OH_FALL)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.LANDING_RECOVERY, GreatswordAnimations.OH_LANDING)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.KNEEL, GreatswordAnimations.OH_SNEAK_IDLE)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.SNEAK, GreatswordAnimations.OH_SNEAK_WALK)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.BLOCK, GreatswordAnimations.GUARD)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.SWIM, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.FLY, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(ERStyles.MIXED, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_GREATSWORD)
                .newStyleCombo(ERStyles.POWERSTANCE, combos.powerstance().get())
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.IDLE, GreatswordAnimations.OH_HOLD)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.WALK, GreatswordAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CHASE, GreatswordAnimations.OH_WALK)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.RUN, GreatswordAnimations.OH_RUN)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.JUMP, GreatswordAnimations.OH_JUMP_MOTION)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.FALL, GreatswordAnimations.OH_FALL)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.LANDING_RECOVERY, GreatswordAnimations.OH_LANDING)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.KNEEL, GreatswordAnimations.OH_SNEAK_IDLE)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.SNEAK, GreatswordAnimations.OH_SNEAK_WALK)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.BLOCK, GreatswordAnimations.GUARD)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.SWIM, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.FLY, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_GREATSWORD);
    }

    /**
     * Style provider for the greatsword family, with the same order and results as swordStyle and
     * katanaStyle. Example: with a non-empty stack from m_21206_(), no dual wielding and
     * MixedStance active, the result is MIXED, which here plays the one-handed combo.
     */
    private static Style styleFor(LivingEntityPatch<?> entitypatch) {
        if (((LivingEntity) entitypatch.getOriginal()).m_21206_().m_41619_()) {
            return CapabilityItem.Styles.TWO_HAND;
        }
        if (Powerstance.isDualWielding(entitypatch)) {
            return ERStyles.POWERSTANCE;
        }
        if (MixedStance.isActive(entitypatch)) {
            return ERStyles.MIXED;
        }
        return CapabilityItem.Styles.ONE_HAND;
    }

    /**
     * Picks the greatsword innate skill for each stack. The WeaponRoster assignment for the item
     * decides when it is one of four known values. Only for any other value, including null, does
     * the method fall back to fixed items, a name match and a legendary power flag.
     */
    private static boolean isClaymore(Item item) {

        // A variant is judged by its base item, so the roster lookup, the identity checks and the
        // name test all use the base whenever ERItems.baseOf returns one.
        Item base = ERItems.baseOf(item);
        Item weapon = base != null ? base : item;
        String assigned = WeaponRoster.greatswordType(weapon);
        // An assignment of claymore or leontiel forces the claymore thrust, even for an item the
        // later checks would reject.
        if ("claymore".equals(assigned) || "leontiel".equals(assigned)) {
            return true;
        }
        // An assignment of greatsword or banished_knight forces the heavy skill, even for an item
        // named like a claymore or a legendary with the claymore flag.
        if ("greatsword".equals(assigned) || "banished_knight".equals(assigned)) {
            return false;
        }
        // Fallback order: the CLAYMORE and LEONTIELS_GREATSWORD items; then an item whose key's
        // m_135827_() is not er_animations and whose m_135815_() contains claymore; then
        // FLAMBERGE; then a LegendaryGreatswordItem whose power is non-null and reports
        // claymoreHeavies. An er_animations item, or one with no registry key, skips the name test
        // and counts only through the named items or the legendary flag.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(weapon);
        return weapon == ERItems.CLAYMORE.get()
                || weapon == ERItems.LEONTIELS_GREATSWORD.get()
                || (id != null
                && !"er_animations".equals(id.m_135827_())
                && id.m_135815_().contains("claymore"))
                || weapon == ERItems.FLAMBERGE.get()
                || (weapon instanceof LegendaryGreatswordItem legendary
                && legendary.power() != null
                && legendary.power().claymoreHeavies());
    }

    /**
     * Per-type inputs to greatswordBase: suppliers for the two-hand, one-hand and powerstance
     * combo arrays, and the function that picks the innate skill from a stack. The one-hand
     * supplier feeds both ONE_HAND and MIXED.
     */
    private record GreatswordCombos(
            Supplier<AnimationManager.AnimationAccessor<? extends AttackAnimation>[]> twoHand,
            Supplier<AnimationManager.AnimationAccessor<? extends AttackAnimation>[]> oneHand,
            Supplier<AnimationManager.AnimationAccessor<? extends AttackAnimation>[]> powerstance,
            Function<ItemStack, Skill> innateSkill) {
    }
}
