/*
 * Turns Epic Fight weapon trails into elemental wake particles and matching swing sounds on the
 * client. shed is called per trail with its edges; it tracks the swing through SWINGS, picks the
 * wake parts, plays element cues and scatters particles through spawn. Whether a trail sheds is
 * decided in a fixed order: Death Flame, then an active art, then a slash override, then the
 * weapon's coating wakes. ribbonWaits and inContact gate trail display against the animation
 * clock, and elemental decides whether a stack carries an element at all.
 */
package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.client.TrailBand;
import com.er.client.TrailOwnership;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.VisualWindow;
import com.er.item.LegendaryGreatswordItem;
import com.er.item.PerfumerBottleItem;
import com.er.particle.BladeWakeOptions;
import com.er.particle.ERParticles;
import com.er.vfx.Sfx;
import com.er.wake.WakeSpec;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class BladeWake {

    /**
     * Multiplies every part's rate in shed, so doubling it roughly doubles the particles per edge
     * sample.
     */
    public static final double DENSITY = 2.0;
    /**
     * Scales drift, rise, wind push and carry in spawn; quick attacks pass 0.15 instead.
     */
    public static final double REACH = 0.3;

    /**
     * One current swing per owner patch; weak keys let an entry drop once nothing else holds the
     * patch.
     */
    private static final Map<LivingEntityPatch<?>, Swing> SWINGS = new WeakHashMap<>();

    private BladeWake() {}

    /**
     * Gives the owner's current swing, opening a new one when this trail belongs to none. A new
     * swing replaces the previous one in SWINGS, so each owner keeps only its latest swing.
     */
    private static Swing swingOf(LivingEntityPatch<?> owner, AbstractTrailParticle<?> trail,
                                 AssetAccessor<? extends StaticAnimation> animation, int tick, RandomSource rnd) {
        Swing swing = SWINGS.get(owner);
        // Animation is compared by identity, so two accessors for the same clip count as different
        // swings.
        if (swing != null && (swing.trails.containsKey(trail)
                || (swing.animation == animation && swing.tick == tick))) {
            swing.trails.put(trail, Boolean.TRUE);
            return swing;
        }
        // Trails of the same animation opened on the same tick share one swing; a repeated
        // attack on a later tick opens a fresh swing with its own MoveClass and wind angle.
        swing = new Swing(animation, tick,
                MoveClass.of(owner, animation), rnd.m_188500_() * Math.PI * 2, new WeakHashMap<>());
        // The trails map is used as a weak set; its size lets shed tell a lone opening trail from
        // later ones.
        swing.trails.put(trail, Boolean.TRUE);
        SWINGS.put(owner, swing);
        return swing;
    }

    // True while the animation is inside a contact window; unknown or unresolved
    // animations count as in contact.
    public static boolean inContact(LivingEntityPatch<?> owner,
                                    AssetAccessor<? extends StaticAnimation> animation) {
        // Missing animator or player data falls through to true so trails are not hidden by lack
        // of information.
        if (animation == null || owner == null || owner.getAnimator() == null) return true;
        AttackAnimation attack = attackOf(animation);
        if (attack == null) return true;
        AnimationPlayer play = owner.getAnimator().getPlayerFor(animation);
        if (play == null) return true;
        float t = play.getElapsedTime();
        // A pinned visual window overrides the attack phases entirely.
        float[] pinned = VisualWindow.of(animation);
        if (pinned != null) {
            return VisualWindow.covers(pinned, t);
        }
        // Contact is any phase whose preDelay..contact range holds the elapsed time, both ends
        // inclusive.
        for (AttackAnimation.Phase phase : attack.phases) {
            if (t >= phase.preDelay && t <= phase.contact) return true;
        }
        return false;
    }

    // Resolve the accessor without assuming it is registered; unresolved content simply
    // has no attack contact to gate.
    private static yesman.epicfight.api.animation.types.AttackAnimation attackOf(
            AssetAccessor<? extends StaticAnimation> animation) {
        if (animation == null) return null;
        // A failing lookup is swallowed and read as no attack animation.
        try {
            return animation.get() instanceof yesman.epicfight.api.animation.types.AttackAnimation api
                    ? api : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Long.MIN_VALUE is passed through as the time argument to the coating checks.
     */
    public static boolean elemental(ItemStack stack) {
        return elemental(stack, Long.MIN_VALUE);
    }

    public static boolean elemental(ItemStack stack, long now) {
        if (stack == null || stack.m_41619_()) return false;
        // Natural visual wakes are checked before the active test, so they count even when
        // coatings are inactive.
        if (!WeaponCoatings.naturalVisualWakes(stack).isEmpty()) return true;
        // From here on an inactive coating ends the check, including for conjured, property and
        // legendary blades.
        if (!WeaponCoatings.active(stack, now)) return false;
        if (WeaponCoatings.kind(stack, now) != null) return true;
        // A conjured blade shows a wake even when WeaponProperties has no entry for it.
        if (ConjuredBlades.wakeOf(stack) != null) return true;
        // A property entry decides alone; the legendary fallback runs only when there is none.
        WeaponProperty property = WeaponProperties.get(stack);
        if (property != null) return property.elemental();
        // Legendary greatswords carry their element without a weapon property.
        return legendaryKey(stack) != null;
    }

    // The Greatsword of Serpent Hunting always wakes as wind; other legendary greatswords
    // take the wake key of their power.
    private static String legendaryKey(ItemStack stack) {
        // Only the registry path is compared, so the match ignores the namespace.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id != null && "greatsword_of_serpent_hunting".equals(id.m_135815_())) return "wind";
        return stack.m_41720_() instanceof LegendaryGreatswordItem legendary && legendary.power() != null
                ? legendary.power().wakeKey() : null;
    }

    private static void elementSound(ClientLevel lv, net.minecraft.world.entity.LivingEntity e,
                                     String key, MoveClass mv) {
        elementSound(lv, e, key, mv, null);
    }

    // Plays the element's swing cue for this move. Clip names that read as a thrust use the
    // thrust moment; everything else follows the move class.
    public static void elementSound(ClientLevel lv, net.minecraft.world.entity.LivingEntity e,
                                    String key, MoveClass mv, String sound) {
        Sfx.Family family = Sfx.family(key);
        if (family == Sfx.Family.NONE) return;
        // The regex matches anywhere in the clip name, so a name containing impale or impaled also
        // reads as a thrust.
        boolean thrust = sound != null
                && sound.matches(".*(thrust|stab|pierce|lunge|impal).*");
        Sfx.Moment moment = thrust ? Sfx.Moment.THRUST
                : mv == MoveClass.HEAVY ? Sfx.Moment.SWING_SLOW
                : mv == MoveClass.ATTACK ? Sfx.Moment.SWING_FAST : Sfx.Moment.SWING_MEDIUM;
        // Heavier moves get slower cues but not louder ones: SLASH is loudest at 0.325, HEAVY
        // plays at 0.25, and ATTACK or any other class at 0.2.
        float volume = mv == MoveClass.SLASH ? 0.325F
                : mv == MoveClass.SKILL ? 0.275F : mv == MoveClass.HEAVY ? 0.25F : 0.2F;
        // Fall back to the synthetic cue when no reviewed swing sound plays.
        if (!ReviewedSwingSounds.moment(lv, e.m_20185_(), e.m_20186_() + 1, e.m_20189_(),
                family, moment, volume)) {
            Sfx.Client.moment(lv, e.m_20185_(), e.m_20186_() + 1, e.m_20189_(),
                    family, moment, volume);
        }
    }

    /** True while an owned elemental attack has not yet reached its trail start, so the
     * ribbon should hold back. */
    public static boolean ribbonWaits(EntityPatch<?> patch, TrailInfo info,
                                      AssetAccessor<? extends StaticAnimation> accessor) {
        // Unowned trails and Death Flame trails never hold back; only owned elemental attacks can
        // wait.
        if (!TrailOwnership.owns(accessor)) return false;
        // Death Flame trails never wait.
        if (DeathFireWake.matches(accessor)) return false;
        if (!(patch instanceof LivingEntityPatch<?> owner) || owner.getOriginal() == null
                || accessor == null) return false;
        StaticAnimation clip;
        try {
            clip = accessor.get();
        } catch (RuntimeException e) {
            return false;
        }
        if (!(clip instanceof AttackAnimation attack) || attack.phases.length == 0) return false;

        // Basic attacks wait regardless of move class; any other clip waits only when classed as
        // SKILL.
        boolean basicAttack = clip instanceof BasicAttackAnimation;
        MoveClass mv = basicAttack ? null : MoveClass.of(owner, accessor);
        // For a basic attack mv stays null and MoveClass.of is not called.
        if (!basicAttack && mv != MoveClass.SKILL) return false;

        InteractionHand hand = TrailBand.renderedHand(info, owner);
        ItemStack stack = WeaponCoatings.artHandStack(owner.getOriginal(), hand);
        if (!elemental(stack, owner.getOriginal().m_9236_().m_46467_())) return false;

        AnimationPlayer player = owner.getAnimator() == null
                ? null : owner.getAnimator().getPlayerFor(accessor);
        float[] visual = VisualWindow.of(accessor);
        // The start comes from the trail info when set to zero or more, else the visual window's
        // opening, else the first phase's preDelay.
        float min = info != null && info.startTime() >= 0 ? info.startTime()
                : visual != null ? visual[0] : attack.phases[0].preDelay;
        // Without an animation player the ribbon never waits.
        return player != null && player.getElapsedTime() < min;
    }

    public static void shed(AbstractTrailParticle<?> trail, EntityPatch<?> patch, TrailInfo info,
                            AssetAccessor<? extends StaticAnimation> accessor,
                            List<AbstractTrailParticle.TrailEdge> edges, int len, boolean windowOpen) {
        // Nothing sheds outside the open trail window, before any swing is recorded.
        if (!windowOpen) return;
        // At least two edges are required because a sample reads edges at and at - 1.
        if (!(patch instanceof LivingEntityPatch<?> owner) || info == null || len <= 0 || edges.size() < 2) return;
        LivingEntity e = owner.getOriginal();
        if (e == null) return;
        if (!(e.m_9236_() instanceof ClientLevel lv)) return;

        InteractionHand hand = TrailBand.renderedHand(info, owner);
        ItemStack stack = WeaponCoatings.artHandStack(e, hand);

        // A weapon-art clip sheds only where its reviewed sprite allows this hand.
        if (MagicalArtWake.isWeaponArt(accessor)
                && !ReviewedArtSprites.allows(accessor.registryName().toString(), e, hand.name()))
            return;

        MagicalArtWake.Profile art = MagicalArtWake.active(owner, accessor, hand);
        // Only owned trails, active arts and Death Flame shed a wake.
        if (!TrailOwnership.owns(accessor) && art == null
                && !DeathFireWake.matches(accessor)) return;

        RandomSource rnd = e.m_217043_();
        // Registers this trail with the owner's swing so all trails of one swing share its move
        // class and wind angle.
        Swing swing = swingOf(owner, trail, accessor, e.f_19797_, rnd);
        SlashOverride.Entry slash = SlashOverride.get(e);
        List<String> wakes = null;
        List<WakeSpec.Part> parts;
        String wakeKey;
        List<String> partKeys = null; // per-part wake key; only set for a combined multi-effect

        // The swing's only trail, on the tick the swing opened.
        boolean sharedSwing = swing.trails.size() == 1 && swing.tick == e.f_19797_;

        // Death Flame takes its parts from the swing's move class, while arts always resolve as
        // SKILL.
        if (DeathFireWake.matches(accessor)) {
            parts = DeathFireWake.parts(swing.move);
            wakeKey = "destined_death";
        } else if (art != null) {
            wakeKey = art.key();
            parts = "destined_death".equals(wakeKey)
                    ? DeathFireWake.parts(MoveClass.SKILL)
                    : WakeConfig.resolve(wakeKey, MoveClass.SKILL, null);
        } else if (slash != null) {
            // A slash override takes the whole swing instead of the equipped weapon wake.
            wakeKey = slash.wakeKey();
            parts = WakeConfig.resolve(slash.wakeKey(), MoveClass.SLASH, null);
            String registered = accessor == null || accessor.registryName() == null
                    ? "" : accessor.registryName().toString();
            // These skill clips get no element sound from a slash override.
            boolean recordedWhiff = registered.endsWith("/biped_weapon_skill_giant_hunt_attack1")
                    || registered.endsWith(":biped_weapon_skill_giant_hunt_attack1")
                    || registered.endsWith("/biped_weapon_skill_glintstone_pebble_attack2")
                    || registered.endsWith(":biped_weapon_skill_glintstone_pebble_attack2");
            if (sharedSwing && !recordedWhiff) elementSound(lv, e, slash.wakeKey(), MoveClass.SLASH);
        } else {
            long now = lv.m_46467_();
            // Coating wakes come first; the perfume wake is appended after them only if not
            // already listed.
            wakes = WeaponCoatings.swingWakes(stack, e.m_20148_(), now, hand);
            if (stack.m_41720_() instanceof PerfumerBottleItem perfume) {
                // A perfumer bottle adds its own perfume's wake to the coating wakes.
                String scent = perfume.perfume() == WeaponProperty.DESTINED_DEATH
                        ? "death" : perfume.perfume().id();
                if (!wakes.contains(scent)) {
                    wakes = new ArrayList<>(wakes);
                    wakes.add(scent);
                }
            }
            // With no wake key at all the trail sheds nothing and plays no sound.
            if (wakes.isEmpty()) return;
            wakeKey = wakes.get(0);
            if (wakes.size() == 1) {
                parts = WakeConfig.resolve(wakeKey, swing.move, accessor == null ? null : accessor.registryName());
            } else {
                // Parts from several wakes are concatenated and keys records each part's source,
                // e.g. wakes fire and frost with 2 and 1 parts give keys fire, fire, frost.
                List<WakeSpec.Part> combined = new ArrayList<>();
                List<String> keys = new ArrayList<>();
                for (String k : wakes) {
                    List<WakeSpec.Part> kp = WakeConfig.resolve(k, swing.move, accessor == null ? null : accessor.registryName());
                    combined.addAll(kp);
                    for (int p = 0; p < kp.size(); p++) keys.add(k);
                }
                parts = List.copyOf(combined);
                partKeys = keys;
            }
            // Each wake key with parts can play its own element sound, but
            // ElementalSwingSounds.claim decides whether this trail is the one to play it.
            for (String k : wakes) {
                if (!WakeConfig.resolve(k, swing.move, accessor == null ? null : accessor.registryName())
                        .isEmpty() && ElementalSwingSounds.claim(owner, accessor, info, k)) {
                    elementSound(lv, e, k, swing.move,
                            accessor == null ? null : String.valueOf(accessor.registryName()));
                }
            }
        }

        if (parts.isEmpty()) return;
        // Weapon trails scale with the trail's own length; a perfume bottle uses a fixed
        // stroke length and particle scale.
        boolean sized = stack.m_41720_() instanceof PerfumerBottleItem;
        double stroke = sized ? PERFUME_WAKE_UNIT : info.end().m_82553_();
        double particleScale = sized ? PERFUME_PARTICLE_SCALE : 1.0;
        if (stroke <= 0.001) return;
        // A zero-strength art plays no trail audio.
        if (art == null || art.strength() > 0) TrailAudio.touch(e, wakeKey);

        Vec3 wind = new Vec3(Math.cos(swing.windAngle), 0, Math.sin(swing.windAngle));
        // Sampling is limited to the newest len segments: 10 edges with len 4 give base 6 and
        // stride 4; base is at least 1 so at - 1 stays a valid index.
        int base = Math.max(1, edges.size() - len);
        int stride = edges.size() - base;
        MoveClass density = slash != null ? MoveClass.SLASH : swing.move;
        // Intensity trace for a quick attack's lone opening trail that missed with a bloody wake:
        // 0.9, halved to 0.45, halved to 0.225, then times 1.4 is 0.315.
        double intensity = density == MoveClass.ATTACK ? 0.9 : 0.7;
        // A quick attack's lone opening trail spawns at half density.
        if (density == MoveClass.ATTACK && sharedSwing) intensity *= 0.5;
        // Arts scale by their profile strength; an ordinary swing that missed is halved.
        if (art != null) {
            intensity *= 0.5 * art.strength();
        } else if (!owner.isLastAttackSuccess()) {
            intensity *= 0.5;
        }
        if (density == MoveClass.ATTACK && "bloody".equals(wakeKey)) intensity *= 1.4;

        boolean separateSwingStream = MagicalArtWake.isWeaponArt(accessor)
                || TrailOwnership.owns(accessor);
        // Weapon arts and owned trails tag each particle with the wake key of its source part;
        // other trails pass no key.
        for (int j = 0; j < parts.size(); j++) {
            WakeSpec.Part part = parts.get(j);
            String originKey = partKeys != null ? partKeys.get(j) : wakeKey;
            RegistryObject<ParticleType<BladeWakeOptions>> type = ERParticles.WAKES.get(part.family());
            boolean cloud = "cloud".equals(part.family());
            if (type == null && !cloud) continue;
            // Death flame spew parts are cut to 65 percent of their rate on the next line.
            double rate = part.rate() * DENSITY * intensity;
            if ("death_fire_spew".equals(part.family())) rate *= 0.65;
            // Each whole unit of rate is one random test, so a rate of 2.3 makes tests against
            // 2.3, 1.3 and 0.3.
            while (rate > 0) {
                if (rnd.m_188500_() < rate) {
                    int at = base + rnd.m_188503_(stride);
                    spawn(lv, cloud ? null : type.get(), part,
                            edges.get(at - 1),
                            edges.get(at),
                            rnd, wind, stride, stroke, particleScale,
                            density == MoveClass.ATTACK ? 0.15 : REACH,
                            separateSwingStream ? originKey : null);
                }
                rate -= 1.0;
            }
        }
    }

    private static void spawn(ClientLevel lv, ParticleType<BladeWakeOptions> type,
                              WakeSpec.Part part,
                              AbstractTrailParticle.TrailEdge a, AbstractTrailParticle.TrailEdge b,
                              RandomSource rnd, Vec3 wind, int stride, double stroke,
                              double particleScale, double reach, String hitKey) {
        // t is a fraction along the blade limited by the part's band; tip-biased parts use the
        // square-root form, which skews the draw instead of spreading it evenly.
        double t = (part.tipBiased() ? 1.0 - Math.sqrt(rnd.m_188500_()) : rnd.m_188500_()) * part.band();
        double u = rnd.m_188500_();
        // Pick a point on the blade band between the two edges; the carry follows the edge motion.
        Vec3 near = a.end.m_165921_(a.start, t);
        Vec3 far = b.end.m_165921_(b.start, t);
        Vec3 center = near.m_165921_(far, u);
        // The carry scales with stride, so sampling over more segments gives particles a stronger
        // pull along the edge motion.
        Vec3 carry = far.m_82546_(near).m_82490_(stride * part.carry() * reach);

        double azimuth = rnd.m_188500_() * Math.PI * 2;
        // Drift goes in a random horizontal direction with a signed random strength, while the
        // wind push always follows the swing's fixed wind angle.
        double drift = (rnd.m_188500_() * 2 - 1) * part.drift() * stroke * reach;
        double ward = part.wind() * stroke * reach;
        float vx = (float) (Math.cos(azimuth) * drift + wind.f_82479_ * ward);
        float vy = (float) ((part.riseMin()
                + (part.riseMax() - part.riseMin()) * rnd.m_188500_()) * stroke * reach);
        float vz = (float) (Math.sin(azimuth) * drift + wind.f_82481_ * ward);

        float size = (float) (part.size() * stroke * particleScale
                * (1.0 + part.sizeVar() * (rnd.m_188500_() * 2 - 1)));
        // The bound lifeMax - lifeMin + 1 lets life reach lifeMax; equal or inverted bounds give
        // lifeMin.
        int life = part.lifeMin()
                + (part.lifeMax() > part.lifeMin() ? rnd.m_188503_(part.lifeMax() - part.lifeMin() + 1) : 0);
        // A part's ignition value is the chance of one extra tick of delay.
        int delay = part.delay() + (rnd.m_188500_() < part.ignition() ? 1 : 0);

        float gravity = (float) (part.gravity() * stroke);
        // The cloud family has no custom type and spawns a vanilla particle; its velocity folds
        // carry and the drift vector together because that particle has no separate carry.
        if (type == null) {
            lv.m_6493_(ParticleTypes.f_123796_, false,
                    center.f_82479_, center.f_82480_, center.f_82481_,
                    carry.f_82479_ + vx, carry.f_82480_ + vy, carry.f_82481_ + vz);
            return;
        }
        // Custom wake particles get the drift vector inside the options and carry as the spawn
        // speed, keeping the two motions apart.
        lv.m_6493_(new BladeWakeOptions(type, part, size, life, vx, vy, vz, gravity, delay, hitKey),
            false, center.f_82479_, center.f_82480_, center.f_82481_,
            carry.f_82479_, carry.f_82480_, carry.f_82481_);
    }

    /**
     * animation and tick identify the swing in swingOf; move and windAngle are fixed when it
     * opens.
     */
    private record Swing(AssetAccessor<? extends StaticAnimation> animation, int tick, MoveClass move, double windAngle,
                         Map<AbstractTrailParticle<?>, Boolean> trails) {}

    /**
     * Fixed stroke length for perfumer bottles, taken as the hypotenuse of two constant lengths,
     * used in place of the trail's end-vector length.
     */
    private static final double PERFUME_WAKE_UNIT = Math.hypot(1.521875, 0.20648399283546115);
    private static final double PERFUME_PARTICLE_SCALE = 1.33;
}
