/*
 * Chooses the swing sound for an Epic Fight attack from the weapon's roster family, or falls back
 * to the sound the caller passed in. swing checks that the attack is an er_animations basic or
 * charged-heavy attack and finds the current phase. It takes the item in that phase's hand, maps
 * it to its base item and looks up its family in WeaponRoster. choice maps the family to an event
 * name, pitch and volume, and event resolves the name against the sound registry. play then emits
 * the sound locally on the client or broadcasts it from the server.
 */
package com.er.weapon;

import com.er.gameasset.ChargedHeavyAttackAnimation;
import com.er.registry.ERItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Selects a swing sound by weapon family for er_animations attacks and leaves every unresolved weapon on its
 * original Epic Fight swing.
 */
public final class ApprovedWeaponSounds {
    private ApprovedWeaponSounds() {
    }

    /**
     * Parses the name and returns the registered SoundEvent, or null when the name does not parse
     * or nothing is registered under it; every caller treats null as "play nothing new".
     */
    private static SoundEvent event(String name) {
        ResourceLocation id = ResourceLocation.m_135820_(name);
        return id != null && BuiltInRegistries.f_256894_.m_7804_(id)
                ? BuiltInRegistries.f_256894_.m_7745_(id) : null;
    }

    /** Plays the family's swing sound for the hand of the current phase, or the original sound when none applies. */
    public static void swing(AttackAnimation attack,
                             AssetAccessor<? extends DynamicAnimation> playing,
                             LivingEntityPatch<?> patch,
                             SoundEvent original, float minPitch, float maxPitch) {
        ResourceLocation id = attack.getRegistryName();
        // Anything outside the supported cases keeps the caller's sound and pitch range: a null
        // sound, one particular vanilla sound, an unregistered animation, or an animation class
        // other than the two handled here.
        if (original == null || original == SoundEvents.f_271165_ || id == null
                || !(attack instanceof BasicAttackAnimation || attack instanceof ChargedHeavyAttackAnimation)) {
            patch.playSound(original, minPitch, maxPitch);
            return;
        }

        AnimationPlayer clock = patch.getAnimator().getPlayerFor(attack.getAccessor());
        // While a link animation is playing, elapsed time is taken as 0, so the first phase
        // decides which hand is read.
        AttackAnimation.Phase phase = attack.getPhaseByTime(playing.get().isLinkAnimation()
                ? 0.0F : clock.getElapsedTime());
        ItemStack stack = patch.getOriginal().m_21120_(phase.hand);
        // If the phase's hand is empty but the main-hand item counts as a dancer in
        // ReversibleWeapons, the main-hand stack is used instead, so that weapon still gets its
        // family sound.
        if (stack.m_41619_() && ReversibleWeapons.dancer(patch.getOriginal().m_21205_().m_41720_())) {
            stack = patch.getOriginal().m_21205_();
        }
        Item item = stack.m_41720_();
        // Resolve variants to their base item before the roster lookup.
        Item base = ERItems.baseOf(item);
        if (base != null) item = base;
        WeaponRoster.Definition definition = WeaponRoster.get(item);
        String path = id.m_135815_();
        // Flags movement attacks by substrings of the animation path; for example "dash_attack"
        // contains "dash" and gives true.
        boolean moving = path.contains("auto") || path.contains("jump") || path.contains("dash")
                || path.contains("running") || path.contains("run_heavy") || path.contains("air_heavy");
        // choice returns null for any namespace other than er_animations or for an item missing
        // from the roster; with a null choice or an unregistered event, the original sound is
        // kept.
        Choice selected = choice(id.m_135827_(), definition == null ? null : definition.family(), moving);
        SoundEvent sound = selected == null ? null : event(selected.event());
        if (sound == null) {
            patch.playSound(original, minPitch, maxPitch);
            return;
        }
        // The family's fixed pitch and volume replace the caller's min/max pitch range.
        play(patch.getOriginal(), sound, selected.pitch(), selected.volume(), patch.isLogicalClient());
    }

    /**
     * On the logical client the sound plays only locally, with no distance delay. On the server,
     * the null player argument sends it to every nearby listener, the actor included.
     */
    private static void play(LivingEntity actor, SoundEvent sound, float pitch, float volume, boolean client) {
        if (client) {
            actor.m_9236_().m_7785_(actor.m_20185_(), actor.m_20186_(), actor.m_20189_(),
                    sound, actor.m_5720_(), volume, pitch, false);
        } else {
            actor.m_9236_().m_6263_(null, actor.m_20185_(), actor.m_20186_(), actor.m_20189_(),
                    sound, actor.m_5720_(), volume, pitch);
        }
    }

    /** Server side only: the server plays the sound for nearby clients. */
    public static void heavyRelease(LivingEntity actor) {
        // Returns early on the client so that only the server's broadcast is heard.
        if (actor.m_9236_().f_46443_) return;
        SoundEvent sound = event("simplyswords:slash_01");
        if (sound != null) play(actor, sound, 1.0F, 1.0F, false);
    }

    /**
     * Maps a family to its sound; for example "colossal_greatsword" gives whoosh_hard at pitch
     * 0.9775 and volume 0.6. Unknown families give null.
     */
    public static Choice choice(String namespace, String family, boolean autoRunJump) {
        if (!"er_animations".equals(namespace) || family == null) return null;
        return switch (family) {
            case "dagger", "curved_sword", "backhand_blade" -> new Choice("epicfight:entity.weapon.whoosh_small", 1.0F);
            case "sword", "twinblade", "greatsword", "banished_knight_greatsword", "tachi", "katana",
                 "great_katana", "milady", "axe", "iron_cleaver", "halberd", "swordspear", "rapier",
                 "heavy_thrusting_sword", "spear", "greatspear" ->
                    new Choice("epicfight:entity.weapon.whoosh", 1.0F);
            case "colossal_greatsword" ->
                    new Choice("epicfight:entity.weapon.whoosh_hard", 0.9775F, 0.6F);
            case "greataxe", "colossal_weapon", "glaive", "reaper" ->
                    new Choice("epicfight:entity.weapon.whoosh_hard", 0.85F, 0.6F);
            default -> null;
        };
    }

    public record Choice(String event, float pitch, float volume) {
        /**
         * The two-argument form sets volume to 1.0.
         */
        public Choice(String event, float pitch) {
            this(event, pitch, 1.0F);
        }
    }
}
