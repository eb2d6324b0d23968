/*
 * Reads two JSON resources when the class initializes: a catalog of weapon families, attack moves,
 * idles and gaits, and a table of ground-impact events per move. build registers an animation
 * accessor for every move, charge hold, idle, instant jump and gait through the EpicFight
 * AnimationBuilder, and fills the static maps. configure then records which family an item belongs
 * to and fills its WeaponCapability builder with a collider, styles, combos, idle and gaits. At
 * run time, select turns an input name such as "Auto 1" or "Heavy 2 (Charged)" into an attack,
 * using the grip style that style() reads from both hands. The link, charge and poise helpers work
 * together with the AssemblyAttack, AssemblyPhase and AssemblyCharge overrides. configure, select
 * and the combo helpers read what build registered, so build must run before them.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;
import com.er.item.PerfumerBottleItem;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import com.er.weapon.ReversibleWeapons;
import com.er.weapon.WeaponRoster;
import com.google.gson.Gson;
import com.mojang.datafixers.util.Pair;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.SynchedAnimationVariableKey.SynchedIndependentAnimationVariableKey;
import yesman.epicfight.api.animation.SynchedAnimationVariableKeys;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.MoveCoordFunctions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/**
 * Builds EpicFight attacks, stances and locomotion for the assembled weapons
 * described by {@code /assets/er_animations/weapon_assembly.json}.
 */
public final class AssembledWeapons {
    /**
     * Default blend time in seconds for attacks that are neither jumps nor heavies. AssemblyPhase
     * also adds it to chain[0] to get a recovery time, and AssemblyCharge uses it both as its
     * convert time and in place of a zero link modifier.
     */
    private static final float ATTACK_BLEND_SECONDS = .15F;
    /**
     * Length of one game tick at 20 ticks per second. The transition and link code rounds blends
     * to multiples of this value and keeps them one tick clear of the first contact.
     */
    private static final float TICK_SECONDS = .05F;

    /**
     * Collider for leg and hand contacts, and for every contact of a hand_to_hand move. It has
     * three boxes of 0.375 on each size axis, with the centre offset by -0.3 on the second axis
     * relative to the joint.
     */
    private static final MultiOBBCollider LIMB_CONTACT = new MultiOBBCollider(3, .375, .375, .375, 0, -.3, 0);
    /**
     * Loaded once during class initialization. A missing or unreadable resource throws
     * IllegalStateException, so class initialization itself fails.
     */
    private static final Catalog CATALOG = read();
    /**
     * Index of catalog moves by their full namespaced id. Collectors.toUnmodifiableMap throws on a
     * duplicate key, so each move id may appear only once in the catalog.
     */
    private static final Map<String, Move> MOVES_BY_ID = CATALOG.attacks.stream().collect(
            Collectors.toUnmodifiableMap(Move::id, Function.identity()));
    /**
     * Per move id, the shatter events that the AssemblyAttack constructor attaches as server-side
     * time events.
     */
    private static final Map<String, List<GroundImpact>> GROUND_IMPACTS = readGroundImpacts();
    /**
     * Maps an item to its catalog family id. Only configure writes it. profile, style, poiseTier,
     * select and the halberd link check read it, so an item that never went through configure has
     * no family.
     */
    private static final Map<Item, String> ITEMS = new ConcurrentHashMap<>();
    /**
     * Attack accessors that build registered, keyed by full move id. motion looks here first and
     * only then asks AnimationManager.
     */
    private static final Map<String, AnimationAccessor<? extends AttackAnimation>> ADDED = new ConcurrentHashMap<>();
    /**
     * Charge-hold accessors, keyed by the id of the move they lead into. Only moves with a hold
     * path get an entry. isChargeHold also tests membership by value.
     */
    private static final Map<String, AnimationAccessor<StaticAnimation>> CHARGE_HOLDS = new ConcurrentHashMap<>();
    /**
     * Idle accessors keyed by idle path. computeIfAbsent registers a path only once, even when
     * several families or styles share it.
     */
    private static final Map<String, AnimationAccessor<StaticAnimation>> HOLDS = new ConcurrentHashMap<>();
    /**
     * Gaits from the catalog's locomotion section, keyed as family plus "/" plus style name, for
     * example "spear/Two-handed". locomotionFor reads it, and so does rangedBaseGait.
     */
    private static final Map<String, GripLocomotion> LIVING = new ConcurrentHashMap<>();
    // Instant living-jump variants, keyed by the path of the original jump animation.
    private static final Map<String, AnimationAccessor<StaticAnimation>> INSTANT_JUMPS = new ConcurrentHashMap<>();
    /**
     * Empty until build calls fallbackCombo. unarmedCombo hands these lists out unchanged.
     */
    private static List<AnimationAccessor<? extends AttackAnimation>> bareHandCombo = List.of();
    private static List<AnimationAccessor<? extends AttackAnimation>> fistCombo = List.of();

    // Continues the combo at Auto 2 when the current style defines one; paired
    // attacks in Powerstance restart at Auto 1.
    private static final AnimationEvent.E0 AUTO_TWO_ENTRY = (patch, accessor, modifier) -> {
        // Runs as a server-side event at the chain start of jump, running, dash and first-heavy
        // attacks. The profile comes from the item held at that moment, not from when the attack
        // started.
        Weapon weapon = profile(((LivingEntity) patch.getOriginal()).m_21205_().m_41720_());
        if (weapon == null) {
            // Greataxe items have no assembled profile; outside Powerstance they continue at Auto
            // 2. Any other item without a profile leaves the combo as it is.
            if (ERWeapons.isGreataxe(((LivingEntity) patch.getOriginal()).m_21205_().m_41720_())
                    && patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch) != ERStyles.POWERSTANCE)
                GreatswordAnimations.ENTER_AT_AUTO2.fire(patch, accessor, modifier);
            return;
        }
        // The style is worked out again from the current hands, so a change of off-hand item
        // during the attack changes which entry is used.
        String style = style(patch, weapon);
        Map<String, String> moves = weapon.styles.get(style);
        // Whether the move is paired is read from the animation that fired the event. Other
        // animation types count as unpaired.
        boolean paired = accessor.get() instanceof AssemblyAttack attack && attack.move.paired;
        // Because && binds tighter than ||, this reads (paired and Powerstance) or no moves or no
        // Auto 2. For example, a paired Two-handed move whose style has Auto 2 continues at Auto
        // 2.
        if (paired && "Powerstance".equals(style) || moves == null || !moves.containsKey("Auto 2"))
            GreatswordAnimations.ENTER_AT_AUTO1.fire(patch, accessor, modifier);
        else GreatswordAnimations.ENTER_AT_AUTO2.fire(patch, accessor, modifier);
    };
    /**
     * Fallback spear gaits that build creates. locomotionFor uses them for polearm families that
     * have no gait of their own in the catalog.
     */
    private static GripLocomotion spearOneHanded;
    private static GripLocomotion spearTwoHanded;

    /**
     * Holds only static state and is never instantiated.
     */
    private AssembledWeapons() {
    }

    /** Whether the attack id belongs to a fist, claw, pata or hand-to-hand family. */
    private static boolean closeQuarters(String id) {
        // Compares full namespaced ids, so an id without the er_animations prefix never matches.
        return id.startsWith("er_animations:biped/bk_assembly/fist/")
                || id.startsWith("er_animations:biped/bk_assembly/claw/")
                || id.startsWith("er_animations:biped/bk_assembly/pata/")
                || id.startsWith("er_animations:biped/bk_assembly/hand_to_hand/");
    }

    /// Returns the instant living-jump variant registered for the accessor, or the accessor itself.
    public static AnimationAccessor<? extends StaticAnimation> instantLivingJump(AnimationAccessor<? extends StaticAnimation> accessor) {
        // A null accessor passes straight through, so callers can use the result without a
        // separate null check.
        if (accessor == null) return null;
        ResourceLocation id = accessor.registryName();
        // Ids without a registry name, or outside the er_animations namespace, are returned
        // unchanged. Only er_animations paths are swapped.
        if (id == null || !id.m_135827_().equals("er_animations")) return accessor;
        // The greatsword living jump maps to a fixed accessor defined elsewhere instead of going
        // through INSTANT_JUMPS.
        if (id.m_135815_().equals("biped/greatsword/jump")) return GreatswordAnimations.JUMP_LIVING_INSTANT;
        // INSTANT_JUMPS is keyed by path without namespace, matching the keys written in build. An
        // unknown path keeps the original accessor.
        AnimationAccessor<StaticAnimation> replacement = INSTANT_JUMPS.get(id.m_135815_());
        return replacement == null ? accessor : replacement;
    }

    private static Catalog read() {
        // Resolves the resource from the class path. try-with-resources closes the stream on both
        // the success and the failure path.
        try (var stream = AssembledWeapons.class.getResourceAsStream("/assets/er_animations/weapon_assembly.json")) {
            if (stream == null) throw new IllegalStateException("Missing Armaments weapon assembly catalog");
            // Gson fills the records by component name. Absent JSON fields become null for object
            // types and zero or false for primitives, which is why Move.recovery is a boxed Float
            // and chain, r2Chain and hold are checked for null.
            return new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), Catalog.class);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read Armaments weapon assembly catalog", exception);
        }
    }

    /**
     * Loaded during class initialization right after CATALOG, with the same failure rule: a
     * missing or unreadable resource throws IllegalStateException.
     */
    private static Map<String, List<GroundImpact>> readGroundImpacts() {
        try (var stream = AssembledWeapons.class.getResourceAsStream(
                "/assets/er_animations/assembly_ground_impacts.json")) {
            if (stream == null) throw new IllegalStateException("Missing assembled ground-impact events");
            var data = new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), GroundImpacts.class);
            // Map.copyOf gives an immutable map and throws NullPointerException on a null map, key
            // or value, so the resource must contain an attacks object.
            return Map.copyOf(data.attacks);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read assembled ground-impact events", exception);
        }
    }

    /// Release timing for a projectile fired by a heavy (or charged) assembled attack, or null.
    public static ProjectileRelease projectileRelease(String id, boolean charged) {
        // Returns null for unknown ids, for light moves unless charged is passed, and for moves
        // with no contacts. The release time is the first contact's start, in seconds.
        Move move = MOVES_BY_ID.get(id);
        if (move == null || (!move.heavy && !charged) || move.contacts.isEmpty()) return null;
        // Grounded heavies of the thrusting families count as thrusts.
        boolean thrust = move.heavy && !move.jump && (
                id.startsWith("er_animations:biped/bk_assembly/rapier/")
                || id.startsWith("er_animations:biped/bk_assembly/heavy_thrusting_sword/")
                || id.startsWith("er_animations:biped/bk_assembly/spear/")
                || id.startsWith("er_animations:biped/bk_assembly/greatspear/"));
        // The charged component reports the move's chargeScaled flag, not the charged argument.
        return new ProjectileRelease(move.contacts.get(0).start, move.chargeScaled, thrust);
    }

    /**
     * Only paired assembled attacks give a result. It finds the attack's player in the animator of
     * the entity passed as target, and returns null when that entity has no patch or is not
     * playing the attack.
     */
    public static WeaponContact pairedContact(LivingEntity target, EpicFightDamageSource damage) {
        if (damage.getAnimation() == null || !(damage.getAnimation().get() instanceof AssemblyAttack attack) || !attack.move.paired) return null;
        LivingEntityPatch<?> targetPatch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
        if (targetPatch == null) return null;
        Optional<AnimationPlayer> player = targetPatch.getAnimator().getPlayer(attack.getAccessor());
        if (player.isEmpty()) return null;
        // make builds every phase of an AssemblyAttack as an AssemblyPhase, so the phase at the
        // elapsed time can be cast.
        AssemblyPhase phase = (AssemblyPhase) attack.getPhaseByTime(player.get().getElapsedTime());
        // Note the argument order: the record takes the right share first, then the left.
        return new WeaponContact(phase.hit.right, phase.hit.left);
    }

    /**
     * True only for catalog moves whose damage and poise scale with charging ticks. Unknown ids
     * give false.
     */
    public static boolean isChargeableHeavy(String id) {
        Move move = MOVES_BY_ID.get(id);
        return move != null && move.chargeScaled;
    }

    /**
     * Unknown ids give false, just as in isChargeableHeavy.
     */
    public static boolean isHeavy(String id) {
        Move move = MOVES_BY_ID.get(id);
        return move != null && move.heavy;
    }

    /**
     * Returns the catalog's map itself, keyed by family id.
     */
    public static Map<String, Weapon> profiles() {
        return CATALOG.weapons;
    }

    /**
     * Looks the family up through ITEMS, so the result is null for items that configure never
     * handled unless the catalog has a matching fallback key.
     */
    public static Weapon profile(Item item) {
        return CATALOG.weapons.get(ITEMS.getOrDefault(item, ""));
    }

    /**
     * Tests the item in the first hand slot of the patch's entity.
     */
    public static boolean has(LivingEntityPatch<?> patch) {
        return profile(((LivingEntity) patch.getOriginal()).m_21205_().m_41720_()) != null;
    }

    /// Poise tier key for the item's assembled weapon family, or null.
    public static String poiseTier(Item item) {
        // Several families share a tier. For example, both rapier and curved_sword give
        // ASSEMBLY_LIGHT, and family ids not listed, such as greataxe, give null.
        return switch (ITEMS.getOrDefault(item, "")) {
            case "dagger" -> "ASSEMBLY_DAGGER";
            case "rapier", "curved_sword" -> "ASSEMBLY_LIGHT";
            case "milady", "spear" -> "LIGHT_GREATSWORD";
            case "mace", "heavy_thrusting_sword" -> "ASSEMBLY_MEDIUM";
            case "halberd", "greatspear", "great_katana", "reaper", "glaive", "swordspear" -> "ASSEMBLY_POLEARM";
            case "axe", "iron_cleaver" -> "AXE";
            case "colossal_weapon" -> "COLOSSAL";
            default -> null;
        };
    }

    /**
     * Call once per animation registration pass, before configure or select. INSTANT_JUMPS is
     * cleared first so a new pass replaces its accessors; the other maps are filled with put or
     * computeIfAbsent.
     */
    public static void build(AnimationBuilder builder, HumanoidArmature armature) {
        INSTANT_JUMPS.clear();
        // Each instant jump is a non-looping StaticAnimation with a 0.1 s convert time, registered
        // under the original path plus "_instant" and keyed by the original path for
        // instantLivingJump.
        INSTANT_JUMPS.put("biped/bk_assembly/backhand_blade/onehanded/living_jump", builder.nextAccessor(
                "biped/bk_assembly/backhand_blade/onehanded/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/backhand_blade/powerstance/living_jump", builder.nextAccessor(
                "biped/bk_assembly/backhand_blade/powerstance/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/claw/onehanded/living_jump", builder.nextAccessor(
                "biped/bk_assembly/claw/onehanded/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/claw/powerstance/living_jump", builder.nextAccessor(
                "biped/bk_assembly/claw/powerstance/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/fist/onehanded/living_jump", builder.nextAccessor(
                "biped/bk_assembly/fist/onehanded/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/fist/powerstance/living_jump", builder.nextAccessor(
                "biped/bk_assembly/fist/powerstance/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/hand_to_hand/onehanded/living_jump", builder.nextAccessor(
                "biped/bk_assembly/hand_to_hand/onehanded/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/hand_to_hand/powerstance/living_jump", builder.nextAccessor(
                "biped/bk_assembly/hand_to_hand/powerstance/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/pata/onehanded/living_jump", builder.nextAccessor(
                "biped/bk_assembly/pata/onehanded/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/pata/powerstance/living_jump", builder.nextAccessor(
                "biped/bk_assembly/pata/powerstance/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/perfumer_bottle/onehanded/living_jump", builder.nextAccessor(
                "biped/bk_assembly/perfumer_bottle/onehanded/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/bk_assembly/perfumer_bottle/powerstance/living_jump", builder.nextAccessor(
                "biped/bk_assembly/perfumer_bottle/powerstance/living_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/greatsword/greatsword_jump", builder.nextAccessor(
                "biped/greatsword/greatsword_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/greatsword/greatsword_onehanded_jump", builder.nextAccessor(
                "biped/greatsword/greatsword_onehanded_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/katana/katana_onehanded_jump", builder.nextAccessor(
                "biped/katana/katana_onehanded_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/katana/katana_twohanded_jump", builder.nextAccessor(
                "biped/katana/katana_twohanded_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/spear/biped_spear_onehanded_jump", builder.nextAccessor(
                "biped/spear/biped_spear_onehanded_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));
        INSTANT_JUMPS.put("biped/spear/biped_spear_twohanded_jump", builder.nextAccessor(
                "biped/spear/biped_spear_twohanded_jump_instant",
                id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)));

        // The one-handed and two-handed spear clip sets name their crouch clips differently, so
        // the suffixes are passed in.
        spearOneHanded = registerSpearLocomotion(builder, "onehanded", "sneak", "sneak_idle");
        spearTwoHanded = registerSpearLocomotion(builder, "twohanded", "crouch_walk", "crouch_idle");
        // Registers every idle of every family and style before configure reads HOLDS.
        for (Map<String, String> stances : CATALOG.idles.values()) for (String id : stances.values()) HOLDS.computeIfAbsent(id,
                key -> builder.nextAccessor(key, k -> new StaticAnimation(true, k, Armatures.BIPED)));
        // The locomotion section is optional. Each gait map supplies seven clip paths, walk, run,
        // jump, fall, landing, sneak and kneel, which are registered in the order GripLocomotion
        // expects.
        if (CATALOG.locomotion != null) CATALOG.locomotion.forEach((weapon, stances) -> stances.forEach((style, gait) ->
                LIVING.put(weapon + "/" + style, new GripLocomotion(
                        builder.nextAccessor(gait.get("walk"), id -> new MovementAnimation(true, id, Armatures.BIPED)),
                        builder.nextAccessor(gait.get("run"), id -> new MovementAnimation(true, id, Armatures.BIPED)),
                        builder.nextAccessor(gait.get("jump"), id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)),
                        builder.nextAccessor(gait.get("fall"), id -> new StaticAnimation(.1F, true, id, Armatures.BIPED)),
                        builder.nextAccessor(gait.get("landing"), id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)),
                        builder.nextAccessor(gait.get("sneak"), id -> new MovementAnimation(true, id, Armatures.BIPED)),
                        builder.nextAccessor(gait.get("kneel"), id -> new StaticAnimation(.15F, true, id, Armatures.BIPED))))));
        // Charge holds are registered next to their move, so CHARGE_HOLDS and ADDED share the same
        // move id keys.
        for (Move move : CATALOG.attacks) {
            if (move.hold != null) CHARGE_HOLDS.put(move.id,
                    builder.nextAccessor(move.hold, id -> assemblyCharge(id)));
            // Drops the namespace. For example,
            // "er_animations:biped/bk_assembly/backhand_blade/powerstance/heavy_1_charged" becomes
            // "biped/bk_assembly/backhand_blade/powerstance/heavy_1_charged".
            String local = move.id.substring(move.id.indexOf(':') + 1);
            // The lambda captures the loop's move and the given armature, so each accessor builds
            // the animation for its own catalog entry.
            ADDED.put(move.id, builder.nextAccessor(local, id -> make(id, move, armature)));
        }
        // Has to run after the loop so that motion finds the new accessors in ADDED. The catalog
        // needs hand_to_hand and fist families, each with a One-handed style.
        bareHandCombo = fallbackCombo("hand_to_hand");
        fistCombo = fallbackCombo("fist");
    }

    /**
     * Collects consecutive autos from Auto 1, then adds the running and jump lights.
     */
    private static List<AnimationAccessor<? extends AttackAnimation>> fallbackCombo(String fighting) {
        Map<String, String> moves = CATALOG.weapons.get(fighting).styles.get("One-handed");
        List<AnimationAccessor<? extends AttackAnimation>> combo = new ArrayList<>();
        // Counting stops at the first missing number. With Auto 1 to Auto 4 the combo has four
        // autos; with only Auto 1, Auto 2 and Auto 4 it stops after Auto 2.
        for (int i = 1; moves.containsKey("Auto " + i); i++) combo.add(motion(moves, "Auto " + i));
        combo.add(motion(moves, "Running Light"));
        combo.add(motion(moves, "Jump Light"));
        // List.copyOf returns an immutable list and rejects null elements, so the family's Running
        // Light and Jump Light entries must resolve.
        return List.copyOf(combo);
    }

    /// Autos followed by the running and jump light attacks, for bare hands or fists.
    public static List<AnimationAccessor<? extends AttackAnimation>> unarmedCombo(boolean bareHand) {
        // Returns the lists that build created; before build they are empty.
        return bareHand ? bareHandCombo : fistCombo;
    }

    /**
     * Turns one catalog move into an attack with one phase per contact, and adds the chain,
     * combo-entry and basic-attack state windows.
     */
    private static AssemblyAttack make(AnimationAccessor<? extends BasicAttackAnimation> id, Move move, HumanoidArmature armature) {
        AssemblyPhase[] phases = new AssemblyPhase[move.contacts.size()];
        for (int i = 0; i < phases.length; i++) {
            Contact c = move.contacts.get(i);
            // Phase boundaries fall halfway between neighbouring contacts. With contacts 0.3–0.5
            // and 0.9–1.1 and an end of 1.6, phase 0 covers 0 to 0.7 and phase 1 covers 0.7 to
            // 1.6.
            float lower = i == 0 ? 0 : (move.contacts.get(i - 1).end + c.start) * .5F;
            float upper = i + 1 == phases.length ? move.end : (c.end + move.contacts.get(i + 1).start) * .5F;
            phases[i] = new AssemblyPhase(move, c, armature, lower, upper);
            // Overlapping light-greatsword powerstance contacts get their own swing sound.
            if (i > 0 && move.id.contains("/light_greatsword/powerstance/") && c.start <= move.contacts.get(i - 1).end)
                phases[i].addProperty(AnimationProperty.AttackPhaseProperty.SWING_SOUND,
                        SoundEvents.f_271165_);
        }
        AssemblyAttack attack = new AssemblyAttack(id, move, phases);
        // Jump moves are handed to GreatswordAnimations.airborne before any chain events are
        // added.
        if (move.jump) GreatswordAnimations.airborne(attack);
        // Moves without a chain window get no combo-entry events and no basic-attack state changes
        // here.
        if (move.chain != null) {
            float chainStart = move.chain[0];
            float chainEnd = move.chain[1];
            if (chainEnd > chainStart) {
                // Jump, running, dash and first heavy attacks continue into the
                // combo; a second heavy restarts it at Auto 1.
                if (move.jump || move.id.contains("/running_") || move.id.endsWith("/dash")
                        || move.id.contains("/heavy_1_"))
                    attack.addEvents(AnimationEvent.InTimeEvent.create(
                            chainStart, AUTO_TWO_ENTRY, AnimationEvent.Side.SERVER));
                else if (move.id.contains("/heavy_2_"))
                    attack.addEvents(AnimationEvent.InTimeEvent.create(
                            chainStart, GreatswordAnimations.ENTER_AT_AUTO1, AnimationEvent.Side.SERVER));
            }
            // Basic attacks are blocked until the chain window opens.
            if (chainStart > 0)
                attack.newTimePair(0, chainStart).addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
            // Basic attacks are allowed inside the chain window itself.
            if (chainEnd > chainStart)
                attack.newTimePair(chainStart, chainEnd).addState(EntityState.CAN_BASIC_ATTACK, true);
            // Example with chain 0.6–0.9 and end 1.4: basic attacks are blocked from 0 to 0.6 and
            // allowed from 0.6 to 0.9 and from 0.9 to 1.4, and at 0.9 the combo resets to Auto 1.
            if (move.end > chainEnd) {
                attack.newTimePair(chainEnd, move.end).addState(EntityState.CAN_BASIC_ATTACK, true);
                attack.addEvents(AnimationEvent.InTimeEvent.create(
                        chainEnd, GreatswordAnimations.ENTER_AT_AUTO1, AnimationEvent.Side.SERVER));
            }
        }
        return attack;
    }

    public static String explicitLongReaction(LivingEntity attacker, StaticAnimation animation) {
        // Only assembled moves flagged longStagger give "long"; everything else gives null. The
        // attacker is not read.
        return animation instanceof AssemblyAttack attack && attack.move.longStagger ? "long" : null;
    }

    /// Returns the poise (or stance, when guarded) multiplier of the phase currently playing.
    public static double poiseMultiplier(LivingEntity attacker, DynamicAnimation animation, boolean guarded) {
        // Animations that are not assembled, and attackers without a patch or without a running
        // player for the attack, give a neutral 1.
        if (!(animation instanceof AssemblyAttack attack)) return 1;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
        if (patch == null) return 1;
        Optional<AnimationPlayer> player = patch.getAnimator().getPlayer(attack.getAccessor());
        if (player.isEmpty()) return 1;
        // The phase is found from the attacker's own elapsed time in this attack.
        AssemblyPhase phase = (AssemblyPhase) attack.getPhaseByTime(player.get().getElapsedTime());
        // Example: a phase share of 0.5, a move poise of 2 and 10 charging ticks give 0.5 × 2 ×
        // 1.8 = 1.8. A guarded hit uses the move's stance value instead of poise.
        return phase.hit.share * (guarded ? attack.move.stance : attack.move.poise)
                * (attack.charge(patch) >= 8 ? 1.8 : 1);
    }

    /**
     * Used by paired attacks to weigh each hand's weapon.
     */
    private static double weaponDamage(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        // Base attack damage of 1.0 plus the stack's main-hand attack damage modifiers.
        double damage = 1;
        // Adds every modifier amount of that attribute, whatever its operation. For example,
        // amounts of 6 and 1.5 give 8.5.
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_))
            damage += modifier.m_22218_();
        return damage;
    }

    /**
     * Returns null for a null map or a missing key. Ids that build did not register are resolved
     * through AnimationManager.byKey, so catalog entries can name animations registered elsewhere.
     */
    private static AnimationAccessor<? extends AttackAnimation> motion(Map<String, String> moves, String key) {
        if (moves == null || !moves.containsKey(key)) return null;
        String id = moves.get(key);
        AnimationAccessor<? extends AttackAnimation> accessor = ADDED.get(id);
        return accessor != null ? accessor : AnimationManager.byKey(id);
    }

    /**
     * Works out the catalog style name from both hands. The first rule that applies wins.
     */
    private static String style(LivingEntityPatch<?> patch, Weapon weapon) {
        var attacker = (LivingEntity) patch.getOriginal();
        ItemStack offhand = attacker.m_21206_();
        // A dancer weapon with an empty off-hand prefers Powerstance when the family has one, even
        // before Two-handed.
        if (offhand.m_41619_() && ReversibleWeapons.dancer(attacker.m_21205_().m_41720_()) && weapon.styles.containsKey("Powerstance"))
            return "Powerstance";
        // An empty off-hand selects the two-handed style when the weapon has one.
        if (offhand.m_41619_() && weapon.styles.containsKey("Two-handed")) return "Two-handed";
        // Powerstance needs both hands' families to match; otherwise the result is One-handed.
        String main = ITEMS.get(attacker.m_21205_().m_41720_());
        String off = ITEMS.get(offhand.m_41720_());
        return weapon.styles.containsKey("Powerstance") && matches(main, off) ? "Powerstance" : "One-handed";
    }

    // Powerstance pairs: the same family, or two members of the polearm or
    // axe/mace/cleaver groups.
    private static boolean matches(String main, String off) {
        // Unconfigured items give a null family, which never matches. Examples: axe with
        // iron_cleaver matches through the second group, and glaive with halberd through the
        // first.
        return main != null && off != null
                && (main.equals(off)
                || Set.of("halberd", "glaive", "swordspear").contains(main)
                && Set.of("halberd", "glaive", "swordspear").contains(off)
                || Set.of("axe", "mace", "iron_cleaver").contains(main)
                && Set.of("axe", "mace", "iron_cleaver").contains(off)
                || ("axe".equals(main) || "mace".equals(main))
                && ("axe".equals(off) || "mace".equals(off)));
    }

    /**
     * Resolves a catalog input name to the attack for the current hands, or returns null when no
     * entry applies.
     */
    public static AnimationAccessor<? extends AttackAnimation> select(LivingEntityPatch<?> patch, String input) {
        // With no weapon capability in the main hand, the unarmed families are used: hand_to_hand
        // when the main stack is empty, fist otherwise.
        if (patch.getHoldingItemCapability(net.minecraft.world.InteractionHand.MAIN_HAND) == yesman.epicfight.world.capabilities.item.CapabilityItem.EMPTY) {
            String fighting = ((LivingEntity) patch.getOriginal()).m_21205_().m_41619_() ? "hand_to_hand" : "fist";
            Map<String, String> moves = CATALOG.weapons.get(fighting).styles.get("One-handed");
            AnimationAccessor<? extends AttackAnimation> motion = motion(moves, input);
            // Unarmed families that lack a second heavy reuse the first heavy with the same
            // suffix, such as "(Charged)".
            if (motion == null && input.startsWith("Heavy 2 "))
                motion = motion(moves, "Heavy 1 " + input.substring("Heavy 2 ".length()));
            return motion;
        }
        // From here on the main-hand item decides.
        Item item = ((LivingEntity) patch.getOriginal()).m_21205_().m_41720_();
        // These weapons get no heavy attack from the assembly.
        if (WeaponRoster.usesLeontielHeavies(item) && input.startsWith("Heavy ")) return null;
        // The greataxe family uses fixed greatsword heavies. TWO_HAND picks the two-handed pair
        // and any other style picks the one-handed pair, with Heavy 2 choosing the second heavy.
        if ("greataxe".equals(ITEMS.get(item)) && (input.startsWith("Heavy 1 ") || input.startsWith("Heavy 2 "))) {
            boolean second = input.startsWith("Heavy 2 ");
            boolean two = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch)
                    == CapabilityItem.Styles.TWO_HAND;
            return two ? (second ? GreatswordAnimations.SECOND_HEAVY_ATTACK : GreatswordAnimations.HEAVY_ATTACK)
                    : (second ? GreatswordAnimations.OH_SECOND_HEAVY_ATTACK : GreatswordAnimations.OH_HEAVY_ATTACK);
        }
        // Other greataxes borrow the colossal two-handed or greataxe one-handed heavies.
        if (input.startsWith("Heavy ") && ERWeapons.isGreataxe(item)) {
            // Two-handed uses the colossal_weapon two-handed heavies; any other style uses the
            // greataxe one-handed heavies. Both families must be in the catalog.
            if (patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch) == CapabilityItem.Styles.TWO_HAND)
                return motion(CATALOG.weapons.get("colossal_weapon").styles.get("Two-handed"), input);
            return motion(CATALOG.weapons.get("greataxe").styles.get("One-handed"), input);
        }
        // Everything below needs an assembled profile for the item.
        Weapon weapon = profile(item);
        if (weapon == null) return null;
        String style = style(patch, weapon);
        // May be null when the family has no entry for that style; motion then returns null.
        Map<String, String> moves = weapon.styles.get(style);
        // Powerstance running and jump lights prefer the one-handed versions.
        if ("Powerstance".equals(style)
                && ("Running Light".equals(input) || "Jump Light".equals(input))) {
            // Powerstance running and jump lights use the One-handed versions first, and fall back
            // to Powerstance entries only when those are absent.
            AnimationAccessor<? extends AttackAnimation> base = motion(weapon.styles.get("One-handed"), input);
            if (base != null) return base;
        }
        AnimationAccessor<? extends AttackAnimation> motion = moveForInput(moves, style, input);
        // Powerstance heavies fall back to the one-handed heavies.
        if (motion == null && "Powerstance".equals(style)) {
            // Only heavy inputs fall back here; Powerstance lights and autos do not.
            if (input.startsWith("Heavy ")) motion = motion(weapon.styles.get("One-handed"), input);
        }
        // A missing Heavy 2 falls back to the matching Heavy 1.
        if (motion == null && input.startsWith("Heavy 2 ")) {
            // Keeps the suffix. For example, "Heavy 2 (Charged)" becomes "Heavy 1 (Charged)".
            String firstHeavy = "Heavy 1 " + input.substring("Heavy 2 ".length());
            motion = motion(moves, firstHeavy);
            // In Powerstance the first heavy is also looked up in the One-handed style.
            if (motion == null && "Powerstance".equals(style))
                motion = motion(weapon.styles.get("One-handed"), firstHeavy);
        }
        // May be null, which callers such as chargeHold and isInstant treat as no move.
        return motion;
    }

    /** Resolves an input, falling back to related dash and jump entries in Powerstance. */
    private static AnimationAccessor<? extends AttackAnimation> moveForInput(
            Map<String, String> moves, String style, String input) {
        // An exact match is used as is. Styles other than Powerstance never fall back.
        AnimationAccessor<? extends AttackAnimation> exact = motion(moves, input);
        if (exact != null || !"Powerstance".equals(style)) return exact;
        // Powerstance fallbacks trade between dash and running attacks and between the two jump
        // attacks. Inputs not listed give null.
        return switch (input) {
            case "Running Light" -> motion(moves, "Dash");
            case "Running Heavy" -> {
                AnimationAccessor<? extends AttackAnimation> heavy = motion(moves, "Dash");
                yield heavy != null ? heavy : motion(moves, "Running Light");
            }
            case "Dash" -> motion(moves, "Running Light");
            case "Jump Light" -> {
                AnimationAccessor<? extends AttackAnimation> light = motion(moves, "Jump");
                yield light != null ? light : motion(moves, "Jump Heavy");
            }
            case "Jump Heavy" -> motion(moves, "Jump");
            default -> null;
        };
    }

    /**
     * Picks the charge-hold class for a hold path registered in build.
     */
    private static StaticAnimation assemblyCharge(AnimationAccessor<? extends StaticAnimation> id) {
        String key = id.toString();
        // Iron cleaver charged holds use their own charge animation.
        return key.startsWith("er_animations:biped/bk_assembly/iron_cleaver/") && key.endsWith("_charged_hold")
                ? new CleaverChargeAnimation(id)
                : new AssemblyCharge(id);
    }

    /**
     * Finds the charged heavy for the current hands through select, then its registered hold.
     * Returns null when the selected move is not assembled or has no hold.
     */
    public static AnimationAccessor<StaticAnimation> chargeHold(LivingEntityPatch<?> patch, boolean heavy2) {
        AnimationAccessor<? extends AttackAnimation> motion = select(
                patch, heavy2 ? "Heavy 2 (Charged)" : "Heavy 1 (Charged)");
        if (motion == null || !(motion.get() instanceof AssemblyAttack attack)) return null;
        return CHARGE_HOLDS.get(attack.move.id);
    }

    /// Start of the attack's chain window, or NaN when it has none.
    public static float jumpRecoveryStart(StaticAnimation animation) {
        // Moves without a chain, or whose window has zero or negative length, give NaN, so callers
        // must test with Float.isNaN rather than compare.
        if (!(animation instanceof AssemblyAttack attack) || attack.move.chain == null
                || attack.move.chain[1] <= attack.move.chain[0]) return Float.NaN;
        return attack.move.chain[0];
    }

    /** Whether the accessor is one of the registered charge-hold animations. */
    public static boolean isChargeHold(yesman.epicfight.api.asset.AssetAccessor<?> id) {
        // containsValue scans every registered hold, so the cost grows with the number of charge
        // holds.
        return id != null && CHARGE_HOLDS.containsValue(id);
    }

    /**
     * Returns the heavy follow-up window [start, end) of an assembled attack,
     * or null when the accessor is not one or has no window.
     */
    public static float[] sourceHeavyChain(yesman.epicfight.api.asset.AssetAccessor<?> id) {
        // Returns the move's own r2Chain array, not a copy, so callers must not change it.
        return id != null && id.get() instanceof AssemblyAttack attack ? attack.move.r2Chain : null;
    }

    /** Elapsed time of the playing animation, measured in the target animation while linking. */
    public static float sourceAnimationTime(AnimationPlayer player) {
        // While a link plays, the time is shifted into the target animation and clamped at zero.
        // Example: link total 0.2, next start 0.1, elapsed 0.15 gives 0.05; elapsed 0.05 gives 0.
        if (player.getAnimation().get() instanceof yesman.epicfight.api.animation.types.LinkAnimation link)
            return Math.max(0F, player.getElapsedTime() - link.getTotalTime() + link.getNextStartTime());
        return player.getElapsedTime();
    }

    /**
     * Whether a heavy input falls inside the playing attack's heavy window,
     * or null when nothing is playing or the attack has no such window.
     */
    public static Boolean sourceHeavyInputAllowed(LivingEntityPatch<?> patch) {
        // Uses the animator's player for a null argument and gives null if that player is missing,
        // empty or finished.
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        if (player == null || player.isEmpty() || player.isEnd()) return null;
        float[] window = sourceHeavyChain(player.getRealAnimation());
        if (window == null) return null;
        float time = sourceAnimationTime(player);
        // The window is half-open. With a window of 0.4 to 0.7, a time of 0.7 is outside it.
        return time >= window[0] && time < window[1];
    }

    /** Start time of a release linked from its own charge hold, or NaN when the link does not match. */
    public static float chargedReleaseStart(
            yesman.epicfight.api.asset.AssetAccessor<? extends StaticAnimation> next,
            float modifier, LinkAnimation link) {
        // Matches only a negative modifier, an assembled move with a hold, a link heading to next,
        // and a link that comes from that move's own charge hold.
        if (modifier >= 0 || !(next.get() instanceof AssemblyAttack attack)
                || attack.move.hold == null || link.getNextAnimation() != next
                || link.getFromAnimation() != CHARGE_HOLDS.get(attack.move.id)) return Float.NaN;
        // The link's lead and the negated modifier must both equal heldLead within 1e-5. For
        // example, heldLead 0.3 needs a modifier of -0.3 and a next start 0.3 beyond the link
        // total.
        float linkLead = link.getNextStartTime() - link.getTotalTime();
        return Float.isFinite(linkLead) && Math.abs(linkLead - attack.move.heldLead) <= 1.0e-5F
                && Math.abs(-modifier - attack.move.heldLead) <= 1.0e-5F
                ? attack.move.heldLead : Float.NaN;
    }

    /**
     * Puts a charged release directly on the player at its start time,
     * skipping the link. Returns false when the link is not a charged release.
     */
    public static boolean continueChargedRelease(
            yesman.epicfight.api.asset.AssetAccessor<? extends StaticAnimation> next,
            float modifier, LinkAnimation link, AnimationPlayer player, LivingEntityPatch<?> patch) {
        // Does nothing and returns false unless chargedReleaseStart finds a matching charged link.
        float resume = chargedReleaseStart(next, modifier, link);
        if (!Float.isFinite(resume)) return false;
        // The elapsed time is set before putOnPlayer, and markDoNotResetTime keeps it, so the
        // release starts at heldLead instead of zero.
        player.setElapsedTime(resume);
        player.markDoNotResetTime();
        ((StaticAnimation) next.get()).putOnPlayer(player, patch);
        // Refreshes the entity state so the release's state windows take effect at once.
        patch.updateEntityState();
        return true;
    }

    /** Link modifier for a release held at least 16 ticks; 0 otherwise. */
    public static float releaseLink(AnimationAccessor<? extends AttackAnimation> next, int held) {
        // Example: with heldLead 0.25, a hold of 20 ticks gives -0.25 and a hold of 10 ticks gives
        // 0. Animations that are not assembled give 0.
        return held >= 16 && next.get() instanceof AssemblyAttack attack ? -attack.move.heldLead : 0F;
    }

    /** Whether the jump heavy or running heavy for the current weapon is still playing. */
    public static boolean isInstant(LivingEntityPatch<?> patch) {
        // Checks both inputs through select, so the check follows the current hands, and a
        // finished player does not count.
        for (String input : List.of("Jump Heavy", "Running Heavy")) {
            AnimationAccessor<? extends AttackAnimation> motion = select(patch, input);
            if (motion == null || patch.getAnimator().getPlayer(motion).filter(p -> !p.isEnd()).isEmpty())
                continue;
            return true;
        }
        return false;
    }

    /**
     * Records the item's family and returns a builder. A null builder gets a full set-up; a given
     * builder only has its combos replaced, with the One-handed combo copied to MIXED.
     */
    public static WeaponCapability.Builder configure(String id, Item item, WeaponCapability.Builder builder) {
        Weapon weapon = CATALOG.weapons.get(id);
        // Written before anything else, so style and matches can resolve this item afterwards.
        ITEMS.put(item, id);
        WeaponCapability.Builder capability = builder != null ? builder : WeaponCapability.builder();
        // The roster's reach takes precedence over the catalog's family length.
        WeaponRoster.Definition rosterWeapon = WeaponRoster.get(item);
        // Example: a roster reach of 2.4 gives a half-length of 1.2. Items outside the roster use
        // the family's halfLength from the catalog.
        double halfLength = rosterWeapon == null ? weapon.halfLength : rosterWeapon.reach() / 2.0;
        // The short spear has its own length when it is not in the roster.
        if (rosterWeapon == null && "spear".equals(id) && item == ERItems.SHORT_SPEAR.get())
            halfLength = 0.928078;
        // Three boxes of 0.1 by 0.2 by halfLength. The centre is at -halfLength on the length
        // axis, or +halfLength for the backhand blade, which flips its box to the other side of
        // the joint.
        capability.collider(new MultiOBBCollider(3, .1, .2, halfLength, 0, 0,
                "backhand_blade".equals(id) ? halfLength : -halfLength));
        if (builder == null) {
            // Enum valueOf throws IllegalArgumentException when the catalog category is not a
            // WeaponCategories constant.
            capability.category(CapabilityItem.WeaponCategories.valueOf(weapon.category));
            if ("perfumer_bottle".equals(id))
                capability.addStyleAttibutes(CapabilityItem.Styles.COMMON,
                        Pair.of(EpicFightAttributes.IMPACT.get(), EpicFightAttributes.getImpactModifier(1.0)));
            capability.canBePlacedOffhand(true);
            // Translates the catalog style names into EpicFight styles each time the style is
            // queried, following the same hand rules as select.
            capability.styleProvider(p -> {
                String mapped = style(p, weapon);
                return "Powerstance".equals(mapped) ? ERStyles.POWERSTANCE
                        : "Two-handed".equals(mapped) ? CapabilityItem.Styles.TWO_HAND
                        : CapabilityItem.Styles.ONE_HAND;
            });
            // Dual wielding is allowed only when the off-hand family matches this family by the
            // Powerstance pairing rules.
            capability.weaponCombinationPredicator(p -> matches(id, ITEMS.get(
                    ((LivingEntity) p.getOriginal()).m_21206_().m_41720_())));
        }
        // Each catalog style becomes one EpicFight style; names other than Powerstance and
        // Two-handed map to ONE_HAND.
        weapon.styles.forEach((key, moves) -> {
            Style style = "Powerstance".equals(key) ? ERStyles.POWERSTANCE
                    : "Two-handed".equals(key) ? CapabilityItem.Styles.TWO_HAND : CapabilityItem.Styles.ONE_HAND;
            // Combos already on the builder are the fallback for missing running or jump lights.
            List<AnimationAccessor<? extends AttackAnimation>> existing = capability.getComboAnimations().get(style);
            List<AnimationAccessor<? extends AttackAnimation>> combo = new ArrayList<>();
            // Collects Auto 1, Auto 2 and so on until the first missing number.
            for (int i = 1; ; i++) {
                AnimationAccessor<? extends AttackAnimation> next = motion(moves, "Auto " + i);
                if (next == null) break;
                combo.add(next);
            }
            // Styles without any auto keep their old combo.
            if (!combo.isEmpty()) {
                // Powerstance looks up its running and jump lights in One-handed first; then
                // moveForInput tries the style's own entries and its Powerstance fallbacks.
                Map<String, String> baseMoves = "Powerstance".equals(key) ? weapon.styles.get("One-handed") : moves;
                AnimationAccessor<? extends AttackAnimation> running = motion(baseMoves, "Running Light");
                AnimationAccessor<? extends AttackAnimation> jump = motion(baseMoves, "Jump Light");
                if (running == null) running = moveForInput(moves, key, "Running Light");
                if (jump == null) jump = moveForInput(moves, key, "Jump Light");
                // Combos end with the running light, then the jump light, so the existing combo's
                // second-last and last entries are reused. With neither available, Auto 1 fills
                // the slot.
                combo.add(running != null ? running : existing != null
                        ? existing.get(existing.size() - 2) : combo.get(0));
                combo.add(jump != null ? jump : existing != null
                        ? existing.get(existing.size() - 1) : combo.get(0));
                setCombo(capability, style, combo);
                // An external builder also has its one-handed combo copied to MIXED, so both
                // styles use the same attacks.
                if (builder != null && style == CapabilityItem.Styles.ONE_HAND)
                    setCombo(capability, ERStyles.MIXED, combo);
            }
            // For an external builder the skill, idle, gait and guard bindings are left as they
            // were.
            if (builder != null) return;
            // Every style gets the greatsword heavy skill, except the two-handed great katana,
            // which gets the claymore thrust.
            capability.innateSkill(style, s -> "great_katana".equals(id) && style == CapabilityItem.Styles.TWO_HAND
                    ? ERSkills.CLAYMORE_THRUST : ERSkills.GREATSWORD_HEAVY);
            // Default idle by family group and grip, used when the catalog has no idle for this
            // family and style.
            AnimationAccessor<? extends StaticAnimation> hold = switch (id) {
                case "spear", "halberd", "reaper", "greatspear" ->
                        style == CapabilityItem.Styles.TWO_HAND
                                ? Animations.BIPED_HOLD_SPEAR : GreatswordAnimations.OH_HOLD;
                case "great_katana" -> style == CapabilityItem.Styles.TWO_HAND
                        ? GreatswordAnimations.HOLD : GreatswordAnimations.OH_HOLD;
                default -> style == CapabilityItem.Styles.TWO_HAND ? Animations.BIPED_HOLD_LONGSWORD : Animations.BIPED_IDLE;
            };
            // An idle from the catalog replaces the default; it must have been registered in HOLDS
            // by build.
            String imported = CATALOG.idles.getOrDefault(id, Map.of()).get(key);
            if (imported != null) hold = HOLDS.get(imported);
            // Stops configuration when an idle from the catalog was never registered.
            if (hold == null) throw new IllegalStateException("Missing assembled stance: " + id + " / " + key);
            capability.livingMotionModifier(style, LivingMotions.IDLE, hold);
            // Binds walk, run, jump, fall, landing and crouch motions for the style.
            locomotionFor(id, style).bind(capability, style);
            // Every style guards with the greatsword guard animation.
            capability.livingMotionModifier(style, LivingMotions.BLOCK, GreatswordAnimations.GUARD);
        });
        return capability;
    }

    /**
     * Registers the seven spear gait clips for one grip under a shared path prefix.
     */
    private static GripLocomotion registerSpearLocomotion(AnimationBuilder builder, String grip,
                                                          String crouchWalk, String crouchIdle) {
        // For example, the two-handed grip gives paths like
        // "biped/spear/biped_spear_twohanded_crouch_walk".
        String prefix = "biped/spear/biped_spear_" + grip + "_";
        return new GripLocomotion(
                builder.nextAccessor(prefix + "walk",
                        id -> new MovementAnimation(true, id, Armatures.BIPED)),
                builder.nextAccessor(prefix + "run",
                        id -> new MovementAnimation(true, id, Armatures.BIPED)),
                builder.nextAccessor(prefix + "jump",
                        id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)),
                builder.nextAccessor(prefix + "fall",
                        id -> new StaticAnimation(.1F, true, id, Armatures.BIPED)),
                builder.nextAccessor(prefix + "landing",
                        id -> new StaticAnimation(.1F, false, id, Armatures.BIPED)),
                builder.nextAccessor(prefix + crouchWalk,
                        id -> new MovementAnimation(true, id, Armatures.BIPED)),
                builder.nextAccessor(prefix + crouchIdle,
                        id -> new StaticAnimation(.15F, true, id, Armatures.BIPED)));
    }

    /** Run or walk of the bare-hand one-handed locomotion, or null when it is not registered. */
    public static AnimationAccessor<? extends StaticAnimation> rangedBaseGait(boolean running) {
        // Reads only the hand_to_hand One-handed gaits from the catalog's locomotion section.
        GripLocomotion locomotion = LIVING.get("hand_to_hand/One-handed");
        return locomotion == null ? null : running ? locomotion.run() : locomotion.walk();
    }

    /**
     * Gaits from the catalog win. Otherwise polearm families share the spear gaits,
     * greatsword-like families use greatsword gaits, and all others use katana gaits.
     */
    private static GripLocomotion locomotionFor(String id, Style style) {
        boolean twoHand = style == CapabilityItem.Styles.TWO_HAND;
        // Any style other than Powerstance and TWO_HAND is treated as One-handed.
        String styleName = style == ERStyles.POWERSTANCE ? "Powerstance"
                : twoHand ? "Two-handed" : "One-handed";
        GripLocomotion sourceSpecific = LIVING.get(id + "/" + styleName);
        if (sourceSpecific != null) return sourceSpecific;
        // The greatsword and katana branches build a new record on each call; only the spear
        // records are shared.
        return switch (id) {
            case "spear", "greatspear", "halberd", "reaper", "glaive", "swordspear", "twinblade" ->
                    twoHand ? spearTwoHanded : spearOneHanded;
            case "great_katana", "banished_knight_greatsword", "greataxe", "colossal_weapon" -> twoHand
                    ? new GripLocomotion(GreatswordAnimations.WALK, GreatswordAnimations.RUN, GreatswordAnimations.GREATSWORD_JUMP,
                    GreatswordAnimations.GREATSWORD_FALL, GreatswordAnimations.GREATSWORD_LANDING, GreatswordAnimations.GREATSWORD_SNEAK_WALK,
                    GreatswordAnimations.GREATSWORD_SNEAK_IDLE)
                    : new GripLocomotion(GreatswordAnimations.OH_WALK, GreatswordAnimations.OH_RUN, GreatswordAnimations.OH_JUMP_MOTION,
                    GreatswordAnimations.OH_FALL, GreatswordAnimations.OH_LANDING, GreatswordAnimations.OH_SNEAK_WALK,
                    GreatswordAnimations.OH_SNEAK_IDLE);
            default -> twoHand
                    ? new GripLocomotion(KatanaAnimations.WALK, KatanaAnimations.RUN, KatanaAnimations.JUMP_MOTION,
                    KatanaAnimations.FALL, KatanaAnimations.LANDING, KatanaAnimations.SNEAK_WALK, KatanaAnimations.SNEAK_IDLE)
                    : new GripLocomotion(KatanaAnimations.OH_WALK, KatanaAnimations.OH_RUN, KatanaAnimations.OH_JUMP_MOTION,
                    KatanaAnimations.OH_FALL, KatanaAnimations.OH_LANDING, KatanaAnimations.OH_SNEAK_WALK,
                    KatanaAnimations.OH_SNEAK_IDLE);
        };
    }

    /**
     * Turns the list into the array form that newStyleCombo takes.
     */
    private static void setCombo(
            WeaponCapability.Builder capability, Style style,
            List<AnimationAccessor<? extends AttackAnimation>> combo) {
        capability.newStyleCombo(style, combo.toArray(AnimationAccessor[]::new));
    }

    /// Idle for bare hands, or the fist's imported one-handed idle.
    public static AnimationAccessor<? extends StaticAnimation> unarmedIdle(boolean bareHand) {
        // Bare hands use a fixed idle. The fist uses its One-handed idle from the catalog, or null
        // when there is none.
        if (bareHand) return NightreignAnimations.UNARMED_IDLE;
        String id = CATALOG.idles.getOrDefault("fist", Map.of()).get("One-handed");
        return id == null ? null : HOLDS.get(id);
    }

    /**
     * One contact of a move, in seconds. contacts holds entries of [from, to, bone code]; right
     * and left are the hand shares for paired damage, and share scales damage and poise.
     */
    private record Contact(float start, float end, List<float[]> contacts, float right, float left, float share) {
    }

    /**
     * One catalog attack. chain and r2Chain are [start, end] windows; heldLead is the
     * charged-release start; recovery, when present, overrides the derived recovery time.
     */
    private record Move(String id, List<Contact> contacts, float[] chain, float[] r2Chain, float end, float blend, boolean paired,
                        float damage, float poise, float stance, boolean longStagger, boolean chargeScaled, boolean heavy,
                        boolean jump, String hold, float heldLead, Float recovery) {
    }

    /**
     * One weapon family. styles maps a style name to its input-to-move-id table.
     */
    public record Weapon(String category, float speed, float damage, double halfLength, Map<String, Map<String, String>> styles) {
    }

    /**
     * The whole weapon_assembly.json document. locomotion may be absent.
     */
    private record Catalog(Map<String, Weapon> weapons, List<Move> attacks, Map<String, Map<String, String>> idles,
                           Map<String, Map<String, Map<String, String>>> locomotion) {
    }

    /**
     * One ground impact: its time in seconds and the sideways and forward offsets passed to
     * shatterFromWielder.
     */
    private record GroundImpact(float time, double right, double ahead) {
    }

    private record GroundImpacts(Map<String, List<GroundImpact>> attacks) {
    }

    /** Walk, run, jump, fall, landing and crouch motions bound to one grip style. */
    private record GripLocomotion(
            AnimationAccessor<? extends StaticAnimation> walk,
            AnimationAccessor<? extends StaticAnimation> run,
            AnimationAccessor<? extends StaticAnimation> jump,
            AnimationAccessor<? extends StaticAnimation> fall,
            AnimationAccessor<? extends StaticAnimation> land,
            AnimationAccessor<? extends StaticAnimation> crouchWalk,
            AnimationAccessor<? extends StaticAnimation> crouchIdle) {
        /**
         * WALK and CHASE share the walk clip, and SNEAK and KNEEL take the crouch walk and crouch
         * idle.
         */
        void bind(WeaponCapability.Builder capability, Style style) {
            capability.livingMotionModifier(style, LivingMotions.WALK, walk);
            capability.livingMotionModifier(style, LivingMotions.CHASE, walk);
            capability.livingMotionModifier(style, LivingMotions.RUN, run);
            capability.livingMotionModifier(style, LivingMotions.JUMP, jump);
            capability.livingMotionModifier(style, LivingMotions.FALL, fall);
            capability.livingMotionModifier(style, LivingMotions.LANDING_RECOVERY, land);
            capability.livingMotionModifier(style, LivingMotions.SNEAK, crouchWalk);
            capability.livingMotionModifier(style, LivingMotions.KNEEL, crouchIdle);
        }
    }

    /// One contact of an assembled attack; each contact window names the tool or limb that hits.
    private static final class AssemblyPhase extends AttackAnimation.Phase {
        /**
         * The catalog contact this phase plays; getCollidingEntities and the damage code read its
         * entries and shares.
         */
        private final Contact hit;
        private final HumanoidArmature arm;
        /**
         * Set for hand_to_hand moves so their tool codes use the limb collider.
         */
        private final boolean unarmed;

        /// Enlarged colliders for the backhand blade's charged powerstance heavy, keyed by the original collider.
        private final Map<Collider, Collider> backhandContactCache;

        /**
         * Hit timing comes from the contact. Recovery is the move's recovery when given, else
         * chain[0] plus 0.15, else the move end, kept between the contact end and the phase end;
         * for example contact end 0.5, chain start 0.6 and phase end 0.9 give 0.75.
         */
        AssemblyPhase(Move move, Contact hit, HumanoidArmature arm, float start, float end) {
            super(start, hit.start, hit.start, hit.end,
                    Math.min(end, Math.max(hit.end,
                            move.recovery != null ? move.recovery :
                            move.chain == null ? move.end : move.chain[0] + ATTACK_BLEND_SECONDS)), end,
                    hit.right > 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND,
                    hit.right > 0 ? arm.toolR : arm.toolL, null);
            this.arm = arm;
            this.hit = hit;
            this.unarmed = move.id.startsWith("er_animations:biped/bk_assembly/hand_to_hand/");
            // Only the backhand blade's charged Powerstance heavy builds enlarged colliders.
            this.backhandContactCache = move.id.equals(
                            "er_animations:biped/bk_assembly/backhand_blade/powerstance/heavy_1_charged")
                    ? new WeakHashMap<>() : null;
            addProperty(AnimationProperty.AttackPhaseProperty.STUN_TYPE,
                    move.longStagger ? StunType.LONG : StunType.SHORT);
            // Paired moves get no damage multiplier here, because getEpicFightDamageSource sets
            // their damage directly.
            if (!move.paired)
                addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER,
                        ValueModifier.multiplier(move.damage * hit.share));
        }

        /**
         * Tests every contact entry whose window overlaps [from, to]. The LinkedHashSet drops
         * entities hit by more than one entry and keeps the order of first hits.
         */
        public List<Entity> getCollidingEntities(
                LivingEntityPatch<?> patch, AttackAnimation animation, float from, float to, float tick) {
            LinkedHashSet<Entity> hits = new LinkedHashSet<>();
            for (float[] contact : hit.contacts) if (!(to < contact[0]) && !(from > contact[1])) {
                // contact[2]: 0/1 tool, 2/3 leg, 4/5 hand; even is right, odd is left.
                int bone = (int) contact[2];
                // Even codes are right side and odd codes are left, so code 3 is the left leg.
                boolean rightSide = (bone & 1) == 0;
                InteractionHand hand = rightSide ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                Joint joint = switch (bone) {
                    case 2 -> arm.legR;
                    case 3 -> arm.legL;
                    case 4 -> arm.handR;
                    case 5 -> arm.handL;
                    default -> rightSide ? arm.toolR : arm.toolL;
                };
                // A dancer weapon with an empty off-hand hits with the main-hand collider on both sides.
                if (!rightSide && ((LivingEntity) patch.getOriginal()).m_21206_().m_41619_()
                        && ReversibleWeapons.dancer(((LivingEntity) patch.getOriginal()).m_21205_().m_41720_()))
                    hand = InteractionHand.MAIN_HAND;
                // Tool codes use the collider of the held item in that hand, unless the move is
                // hand_to_hand; limb codes always use LIMB_CONTACT.
                Collider collider = bone < 2 && !unarmed ? patch.getColliderMatching(hand) : LIMB_CONTACT;
                ItemStack stack = ((LivingEntity) patch.getOriginal()).m_21120_(hand);
                // An off-hand roster weapon hits with its own collider.
                if (bone < 2 && !unarmed && hand == InteractionHand.OFF_HAND && !stack.m_41619_()
                        && WeaponRoster.get(stack.m_41720_()) != null)
                    collider = EpicFightCapabilities.getItemStackCapability(stack).getWeaponCollider();
                // For the enlarged-collider move, this replaces whichever collider was picked
                // above, including the limb collider.
                if (backhandContactCache != null)
                    collider = backhandContact(collider);
                // The sweep is limited to the overlap of the tick's range and the entry's window.
                hits.addAll(collider.updateAndSelectCollideEntity(patch, animation,
                        Math.max(from, contact[0]), Math.min(to, contact[1]), joint, tick));
            }
            return new ArrayList<>(hits);
        }

        /// Enlarges the collider by 0.4 in each size axis (at least two boxes), caching the result.
        private Collider backhandContact(Collider source) {
            // The lock covers the WeakHashMap, which is not thread-safe. Its weak keys let entries
            // go once a source collider is no longer referenced.
            synchronized (backhandContactCache) {
                Collider cached = backhandContactCache.get(source);
                if (cached != null) return cached;
                var tag = source.serialize(new net.minecraft.nbt.CompoundTag());
                var size = tag.m_128437_("size", 6);
                var center = tag.m_128437_("center", 6);
                // A collider whose serialized size or center is not three values is returned
                // unchanged and is not cached.
                if (size.size() != 3 || center.size() != 3) return source;
                // Example: number 1 and size 0.1, 0.2, 1.0 become 2 boxes of 0.4, 0.4, 1.4 with
                // the same centre.
                Collider adjusted = new MultiOBBCollider(Math.max(2, tag.m_128451_("number")),
                        Math.max(0.4D, size.m_128772_(0)), Math.max(0.4D, size.m_128772_(1)),
                        size.m_128772_(2) + 0.4D, center.m_128772_(0), center.m_128772_(1),
                        center.m_128772_(2));
                backhandContactCache.put(source, adjusted);
                return adjusted;
            }
        }
    }

    private static final class AssemblyAttack extends BasicAttackAnimation {
        /**
         * The catalog move that drives timing, damage, poise and links for this attack.
         */
        private final Move move;
        /**
         * Per-instance flag, so contact windows are added to the trails at most once per attack.
         */
        private boolean contactTrailsBound;

        /**
         * Runs each time the attack starts; only the first client-side start of a weapon move adds
         * trail windows.
         */
        @Override public void begin(LivingEntityPatch<?> patch) {
            // Weapon trails are registered once on the client; fist and hand-to-hand attacks get none.
            if (!patch.isLogicalClient() || contactTrailsBound || move.id.contains("/bk_assembly/fist/")
                    || move.id.contains("/bk_assembly/hand_to_hand/")) {
                super.begin(patch);
                return;
            }
            var windows = new ArrayList<float[]>();
            for (Contact contact : move.contacts) for (float[] entry : contact.contacts)
                // Only tool contacts (codes 0 and 1) leave trails.
                if (entry[2] < 2) windows.add(entry);
            GreatswordTrails.addContactWindows(this, windows);
            contactTrailsBound = true;
            super.begin(patch);
        }

        /**
         * Blend time into the attack: the move's blend for jumps (at least one tick), 0.2 s for
         * heavies, 0.15 s otherwise, then limited by the first contact.
         */
        private static float transition(Move move) {
            float seconds = move.jump ? Math.max(TICK_SECONDS, move.blend)
                    : move.heavy ? .2F : ATTACK_BLEND_SECONDS;
            // Some jump attacks blend in one tick longer.
            if (move.jump && (move.id.startsWith("er_animations:biped/bk_assembly/axe/onehanded/jump_")
                    || move.id.startsWith("er_animations:biped/bk_assembly/axe/twohanded/jump_")))
                seconds += TICK_SECONDS;
            // Together with the prefix rule above, this id gets two extra ticks.
            if (move.id.equals("er_animations:biped/bk_assembly/axe/twohanded/jump_light"))
                seconds += TICK_SECONDS;
            if (move.id.startsWith("er_animations:biped/bk_assembly/halberd/onehanded/jump_heavy"))
                seconds += TICK_SECONDS;
            // The blend must end at least one tick before the first contact, when there is one.
            float gap = move.contacts.isEmpty() ? Float.MAX_VALUE
                    : Math.max(.001F, move.contacts.get(0).start - TICK_SECONDS);
            // Example: a jump with blend 0.02 and first contact at 0.3 has a gap of 0.25; the tick
            // count is min(1, 5), so the blend is 0.05.
            if (move.jump) {
                // Jump attacks snap the blend to whole ticks.
                int blendTicks = Math.min(
                        Math.max(1, (int) Math.ceil(seconds / TICK_SECONDS - 1.0E-5F)),
                        Math.max(1, (int) Math.floor(gap / TICK_SECONDS + 1.0E-5F)));
                return Math.min(gap, blendTicks * TICK_SECONDS);
            }
            // Example: a non-jump heavy with its first contact at 0.15 has a gap of 0.1, so its
            // 0.2 s blend drops to 0.1.
            return Math.min(seconds, gap);
        }

        @Override public float getPlaySpeed(LivingEntityPatch<?> patch, DynamicAnimation animation) {
            // Play speed stays at 1 whatever the entity's attack speed.
            return 1;
        }

        /**
         * Recomputes non-positive link modifiers so the link finishes before the first contact.
         * Positive modifiers go through unchanged.
         */
        @Override public void setLinkAnimation(
                yesman.epicfight.api.asset.AssetAccessor<? extends DynamicAnimation> animation,
                yesman.epicfight.api.animation.Pose pose, boolean loop, float modifier,
                LivingEntityPatch<?> patch, LinkAnimation link) {
            // A release linked from its own charge hold.
            boolean charge = modifier < 0 && move.hold != null && isChargeHold(animation);
            // The squeezed link length for a charged release. It stays one tick unless the desired
            // entry does not fit.
            float hold = TICK_SECONDS;
            if (modifier <= 0) {
                // Clamp the link so it ends at least one tick before the first contact.
                float duration = transition(move);
                // Time left before the next whole tick after the blend; it is zero when the blend
                // is already a whole number of ticks.
                float originalHold = Math.max(0, (float) Math.ceil(duration / TICK_SECONDS) * TICK_SECONDS
                        - duration);
                float adjustableHold = move.contacts.isEmpty() ? Float.MAX_VALUE
                        : Math.max(0, move.contacts.get(0).start - TICK_SECONDS - originalHold);
                float desiredEntry = -modifier + ATTACK_BLEND_SECONDS;
                if (!move.jump && move.id.startsWith("er_animations:biped/bk_assembly/great_katana/twohanded/"))
                    desiredEntry += .1F;

                // Example: with a modifier of -0.3 the desired entry is 0.45; if the adjustable
                // hold is 0.35, the charged link lasts 0.15 s instead of one tick.
                if (charge && desiredEntry > adjustableHold + 1.0E-6F) hold = ATTACK_BLEND_SECONDS;

                // Releases from a hold lead by the held amount, plus the hold when linked from
                // their own charge hold; other links lead by the blend minus the modifier.
                float lead = modifier < 0 && move.hold != null
                        ? -modifier + (charge ? hold : 0)
                        : duration - modifier;
                if (!move.jump && move.id.startsWith("er_animations:biped/bk_assembly/great_katana/twohanded/"))
                    lead += .1F;
                // Example: blend 0.15, modifier 0 and first contact 0.4 give an adjustable hold of
                // 0.35 and a modifier of -0.15.
                modifier = -Math.min(lead, adjustableHold);
            }
            super.setLinkAnimation(animation, pose, loop, modifier, patch, link);
            // A charged release squeezes the whole link into `hold` seconds.
            if (charge) {
                var clip = link.getAnimationClip();
                float oldTotal = link.getTotalTime();
                // Scales every keyframe by hold over the old total; with an old total of 0.3 and a
                // hold of 0.15, a key at 0.2 moves to 0.1.
                for (var timeline : clip.getJointTransforms().values())
                    for (var frame : timeline.getKeyframes())
                        frame.setTime(frame.time() * hold / oldTotal);
                link.setTotalTime(hold);
            }
            // Halberd and reaper jump heavies stretch the link clip by 0.1 s.
            if (move.id.startsWith("er_animations:biped/bk_assembly/halberd/onehanded/jump_heavy")
                    && ("halberd".equals(ITEMS.get(
                        ((LivingEntity) patch.getOriginal()).m_21205_().m_41720_()))
                        || "reaper".equals(ITEMS.get(
                        ((LivingEntity) patch.getOriginal()).m_21205_().m_41720_())))) {
                // Applies only when the main-hand item belongs to the halberd or reaper family.
                var clip = link.getAnimationClip();
                float previousTotal = clip.getClipTime();
                float requiredTotal = previousTotal + .1F;
                for (var timeline : clip.getJointTransforms().values())
                    for (var frame : timeline.getKeyframes())
                        frame.setTime(frame.time() * requiredTotal / previousTotal);
                clip.setClipTime(requiredTotal);
            }
        }

        @Override public yesman.epicfight.world.damagesource.EpicFightDamageSource getEpicFightDamageSource(
                DamageSource source, LivingEntityPatch<?> patch, Entity target,
                AttackAnimation.Phase phase) {
            // The incoming source first goes through PerfumerBottleItem.magical with the stack in
            // the phase's hand.
            var damage = super.getEpicFightDamageSource(PerfumerBottleItem.magical(source, (LivingEntity) patch.getOriginal(),
                            ((LivingEntity) patch.getOriginal()).m_21120_(phase.hand)), patch, target, phase);
            Contact contact = ((AssemblyPhase) phase).hit;
            int charge = charge(patch);
            // Impact scales with move poise and phase share, times 1.8 from 8 charging ticks
            // onward.
            damage.attachImpactModifier(ValueModifier.multiplier(
                    move.poise * contact.share * (charge >= 8 ? 1.8F : 1F)));
            // Unpaired charged hits deal 1.15 times damage from 8 to 11 ticks and 1.3 times from
            // 12 ticks.
            if (charge >= 8 && !move.paired)
                damage.attachDamageModifier(ValueModifier.multiplier(charge >= 12 ? 1.3F : 1.15F));
            // Paired attacks set their damage to
            // 0.75 * move damage * (right share * main-hand damage + left share * off-hand damage).
            if (move.paired) {
                var attacker = (LivingEntity) patch.getOriginal();
                var main = attacker.m_21205_();
                var off = attacker.m_21206_();
                // A dancer weapon with an empty off-hand counts as being in both hands.
                if (off.m_41619_() && ReversibleWeapons.dancer(main.m_41720_())) off = main;
                // Example: move damage 1.2, shares 0.5 and 0.5, main 8 and off 6 give 0.75 × 1.2 ×
                // (4 + 3) = 6.3.
                damage.attachDamageModifier(ValueModifier.setter((float) (move.damage * .75
                        * (contact.right * weaponDamage(main) + contact.left * weaponDamage(off)))));
            }
            return damage;
        }

        /**
         * Charging ticks for this attack, read from the synched animation variable; 0 for moves
         * without charge scaling or when no value is set.
         */
        int charge(LivingEntityPatch<?> patch) {
            if (!move.chargeScaled) return 0;
            var key = (SynchedIndependentAnimationVariableKey) SynchedAnimationVariableKeys.CHARGING_TICKS.get();
            return (Integer) patch.getAnimator().getVariables().get(key, getAccessor()).orElse(0);
        }

        /**
         * The blend time passed to super comes from transition, so it follows the move's jump,
         * heavy and contact data.
         */
        AssemblyAttack(AnimationAccessor<? extends BasicAttackAnimation> id, Move move, AssemblyPhase[] phases) {
            super(transition(move), id, Armatures.BIPED, phases);
            this.move = move;
            // Moves without ground impacts get no shatter events.
            for (GroundImpact impact : GROUND_IMPACTS.getOrDefault(move.id, List.of()))
                addEvents(AnimationEvent.InTimeEvent.create(impact.time,
                        GreatswordAnimations.shatterFromWielder(impact.right, impact.ahead),
                        AnimationEvent.Side.SERVER));
            // Movement input may cancel the attack.
            addProperty(AnimationProperty.ActionAnimationProperty.CANCELABLE_MOVE, true);
            // Backhand blade attacks use raw animation coordinates.
            if (move.id.startsWith("er_animations:biped/bk_assembly/backhand_blade/")) {
                addProperty(AnimationProperty.ActionAnimationProperty.COORD_SET_BEGIN,
                        MoveCoordFunctions.RAW_COORD);
                addProperty(AnimationProperty.ActionAnimationProperty.COORD_SET_TICK,
                        MoveCoordFunctions.RAW_COORD);
            }
        }
    }

    /**
     * A projectile release: contact is the first contact start in seconds, charged mirrors the
     * move's chargeScaled flag, and thrust marks grounded heavies of thrusting families.
     */
    public record ProjectileRelease(float contact, boolean charged, boolean thrust) {
    }

    /**
     * Right and left hand shares of the phase playing in a paired attack.
     */
    public record WeaponContact(float right, float left) {
    }

    /**
     * Looping hold with a 0.15 s convert time, played before a charged release.
     */
    private static final class AssemblyCharge extends StaticAnimation {
        AssemblyCharge(AnimationAccessor<? extends StaticAnimation> id) {
            super(ATTACK_BLEND_SECONDS, true, id, Armatures.BIPED);
            // Movement and basic attacks are locked while the charge is held.
            newTimePair(0, 1.05F)
                    .addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true)
                    .addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false)
                    .addStateRemoveOld(EntityState.INACTION, true)
                    .addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
            GreatswordAnimations.aimThenCommit(this);
        }

        /**
         * Negative and positive modifiers pass through unchanged.
         */
        @Override public void setLinkAnimation(
                yesman.epicfight.api.asset.AssetAccessor<? extends DynamicAnimation> animation,
                yesman.epicfight.api.animation.Pose pose, boolean loop, float modifier,
                LivingEntityPatch<?> patch, LinkAnimation link) {
            // A zero modifier is replaced by -0.15.
            super.setLinkAnimation(animation, pose, loop,
                    modifier == 0 ? -ATTACK_BLEND_SECONDS : modifier, patch, link);
        }
    }
}
