/*
 * Builds the mod's held weapon-innate skills when Epic Fight fires its skill build event, storing
 * each one in a static field. Every skill is a GreatswordHeavySkill built from HeavyClips: a
 * charge, its attack, a second charge, its attack, a running heavy and an airborne heavy, with one
 * set each for the two-hand, one-hand and powerstance grips. The small helpers compose those clip
 * sets so weapons can share charged clips and differ only in their instant heavies.
 */
package com.er.skill;

import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.skill.GreatswordHeavySkill.HeavyClips;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;

/**
 * The mod's weapon-innate skills: one charged heavy skill per weapon kind, each with its own
 * clips for the two-hand, one-hand and powerstance grips. Built once Epic Fight's animations are
 * registered; null until then.
 */
public class ERSkills {
    /**
     * Not final, because they are assigned inside the build event; if that event fires again, each
     * field is replaced by the new build.
     */
    public static GreatswordHeavySkill GREATSWORD_HEAVY;
    public static GreatswordHeavySkill CLAYMORE_THRUST;
    public static GreatswordHeavySkill COLOSSAL_THRUST;
    public static GreatswordHeavySkill GREATAXE_HEAVY;
    public static GreatswordHeavySkill KATANA_THRUST;
    public static GreatswordHeavySkill SWORD_THRUST;
    public static GreatswordHeavySkill TACHI_HEAVY;

    /** Mod-bus listener for Epic Fight's skill build event. */
    public static void buildSkills(SkillBuildEvent event) {
        // All skills below are registered through this one worker, under the er_animations
        // namespace, with the first argument to build as the name.
        SkillBuildEvent.ModRegistryWorker worker = event.createRegistryWorker("er_animations");
        // Built from the builder alone, with no clip sets passed in, unlike every skill after it.
        GREATSWORD_HEAVY = worker.build("greatsword_heavy", GreatswordHeavySkill::new, heavy());
        // The claymore thrusts instead of cutting with both hands; held in one hand it cuts.
        CLAYMORE_THRUST = worker.build("claymore_thrust", b -> new GreatswordHeavySkill(b,
                new HeavyClips(ThrustAnimations.CHARGE, ThrustAnimations.CLAYMORE,
                        ThrustAnimations.SECOND_CHARGE, ThrustAnimations.CLAYMORE_SECOND,
                        GreatswordAnimations.RUN_HEAVY, GreatswordAnimations.AIR_HEAVY),
                GreatswordHeavySkill.greatswordOneHand(), GreatswordHeavySkill.greatswordPowerstance()), heavy());
        // Colossal weapons need a longer minimum charge.
        COLOSSAL_THRUST = worker.build("colossal_thrust", b -> new GreatswordHeavySkill(b,
                new HeavyClips(ThrustAnimations.CHARGE, ColossalGreatswordAnimations.THRUST,
                        ThrustAnimations.SECOND_CHARGE, ColossalGreatswordAnimations.CARIAN_PIERCER,
                        ColossalGreatswordAnimations.RUN_HEAVY, ColossalGreatswordAnimations.AIR_HEAVY),
                new HeavyClips(ThrustAnimations.OH_CHARGE, ColossalGreatswordAnimations.OH_THRUST,
                        ThrustAnimations.OH_SECOND_CHARGE, ColossalGreatswordAnimations.OH_THRUST,
                        ColossalGreatswordAnimations.OH_RUN_HEAVY, ColossalGreatswordAnimations.OH_AIR_HEAVY),
                new HeavyClips(ThrustAnimations.OH_CHARGE, ColossalGreatswordAnimations.OH_THRUST,
                        ThrustAnimations.OH_SECOND_CHARGE, ColossalGreatswordAnimations.OH_THRUST,
                        ColossalGreatswordAnimations.PS_RUN_HEAVY, ColossalGreatswordAnimations.PS_AIR_HEAVY),
                GreatswordHeavySkill.COLOSSAL_MIN_CHARGE_TICKS), heavy());
        // The greataxe borrows the greatsword's charge clips and swaps in its own attacks. Its
        // one-hand and powerstance sets differ only in the running and airborne heavies.
        GREATAXE_HEAVY = worker.build("greataxe_heavy", b -> new GreatswordHeavySkill(b,
                new HeavyClips(GreatswordAnimations.HEAVY_CHARGE, GreataxeAnimations.HEAVY_ATTACK,
                        GreatswordAnimations.SECOND_CHARGE, GreataxeAnimations.SECOND_HEAVY_ATTACK,
                        GreataxeAnimations.RUN_HEAVY, GreataxeAnimations.AIR_HEAVY),
                new HeavyClips(GreatswordAnimations.OH_HEAVY_CHARGE, GreataxeAnimations.OH_HEAVY_ATTACK,
                        GreatswordAnimations.OH_SECOND_CHARGE, GreataxeAnimations.OH_SECOND_HEAVY_ATTACK,
                        GreataxeAnimations.OH_RUN_HEAVY, GreataxeAnimations.OH_AIR_HEAVY),
                new HeavyClips(GreatswordAnimations.OH_HEAVY_CHARGE, GreataxeAnimations.OH_HEAVY_ATTACK,
                        GreatswordAnimations.OH_SECOND_CHARGE, GreataxeAnimations.OH_SECOND_HEAVY_ATTACK,
                        GreataxeAnimations.PS_RUN_HEAVY, GreataxeAnimations.PS_AIR_HEAVY)), heavy());
        // The same thrust charges serve all three grips. The one-hand and powerstance grips share
        // the one-hand thrusts and differ only in their instant heavies.
        KATANA_THRUST = worker.build("katana_thrust", b -> new GreatswordHeavySkill(b,
                katanaThrusts(KatanaAnimations.RUN_HEAVY, KatanaAnimations.AIR_HEAVY),
                katanaOneHandThrusts(KatanaAnimations.OH_RUN_HEAVY, KatanaAnimations.OH_AIR_HEAVY),
                katanaOneHandThrusts(KatanaAnimations.PS_RUN_HEAVY, KatanaAnimations.PS_AIR_HEAVY)), heavy());
        // Swords thrust like katanas but run and jump with their own heavies.
        SWORD_THRUST = worker.build("sword_thrust", b -> new GreatswordHeavySkill(b,
                katanaThrusts(SwordAnimations.RUN_HEAVY, SwordAnimations.AIR_HEAVY),
                katanaOneHandThrusts(SwordAnimations.OH_RUN_HEAVY, SwordAnimations.OH_AIR_HEAVY),
                katanaOneHandThrusts(SwordAnimations.PS_RUN_HEAVY, SwordAnimations.PS_AIR_HEAVY)), heavy());
        // The tachi charges the greatsword heavies and has its own running and airborne ones.
        TACHI_HEAVY = worker.build("tachi_heavy", b -> new GreatswordHeavySkill(b,
                withInstants(GreatswordHeavySkill.greatswordTwoHand(), TachiAnimations.RUN_HEAVY, TachiAnimations.AIR_HEAVY),
                withInstants(GreatswordHeavySkill.greatswordOneHand(), TachiAnimations.OH_RUN_HEAVY, TachiAnimations.OH_AIR_HEAVY),
                GreatswordHeavySkill.greatswordPowerstance()), heavy());
    }

    /** Every skill here is a held weapon-innate skill; its stamina is checked and spent by the skill itself. */
    private static SkillBuilder<GreatswordHeavySkill> heavy() {
        // A fresh builder each call, so no two skills share one builder's state.
        return new SkillBuilder<GreatswordHeavySkill>().setCategory(SkillCategories.WEAPON_INNATE)
                .setActivateType(Skill.ActivateType.HELD);
    }

    /**
     * The two-hand thrust charges with the katana's first and second thrusts; the caller supplies
     * only the running and airborne heavies.
     */
    private static HeavyClips katanaThrusts(AnimationAccessor<? extends AttackAnimation> running,
                                            AnimationAccessor<? extends AttackAnimation> air) {
        return new HeavyClips(ThrustAnimations.CHARGE, ThrustAnimations.KATANA,
                ThrustAnimations.SECOND_CHARGE, ThrustAnimations.KATANA_SECOND, running, air);
    }

    /**
     * The one-hand counterpart of katanaThrusts, using the one-hand charge clips and the katana's
     * one-hand thrusts.
     */
    private static HeavyClips katanaOneHandThrusts(AnimationAccessor<? extends AttackAnimation> running,
                                                   AnimationAccessor<? extends AttackAnimation> air) {
        return new HeavyClips(ThrustAnimations.OH_CHARGE, ThrustAnimations.KATANA_OH,
                ThrustAnimations.OH_SECOND_CHARGE, ThrustAnimations.KATANA_OH_SECOND, running, air);
    }

    /** The charged clips of {@code clips} with other running and airborne heavies. */
    private static HeavyClips withInstants(HeavyClips clips, AnimationAccessor<? extends AttackAnimation> running,
                                           AnimationAccessor<? extends AttackAnimation> air) {
        // Keeps the first four clips of clips and replaces only the last two.
        return new HeavyClips(clips.charge(), clips.attack(), clips.secondCharge(), clips.second(), running, air);
    }
}
