/*
 * Stateless camera math shared by the other classes: clamping, angle wrapping, exponential
 * smoothing, pitch limits, lock tracking, zoom steps, lock target selection, stick deadzone and
 * aim friction. It also holds three small trackers, each comparing a sample with what it kept from
 * the previous one. Retention holds one lock target's hidden and out-of-range timers, Flick turns
 * the stick's x axis into single left or right steps, and Buttons turns a button bit mask into
 * press edges.
 */
package com.er.camera;

import java.util.Comparator;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

/** The camera's rules: limits, angle wrapping, smoothing, lock targeting, lock retention and pad sampling. */
public final class CameraPolicy {
    private CameraPolicy() {}

    /** Zoom moves in half-block steps within 0..6. */
    private static final double ZOOM_STEP = 0.5, ZOOM_MAX = 6;
    /** Picking from scratch only considers targets within 90 degrees of the view's heading. */
    private static final double PICK_CONE = 90;

    /**
     * When min exceeds max the result is min, because the max is applied last.
     */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Wraps an angle into (-180, 180]: 190 gives -170 and -180 gives 180. */
    public static double wrap(double degrees) {
        // Java's % keeps the sign of the dividend, so the remainder lies in (-360, 360) and one
        // correction is enough: -190 % 360 is -190, which becomes 170.
        double wrapped = degrees % 360;
        if (wrapped > 180) wrapped -= 360;
        else if (wrapped <= -180) wrapped += 360;
        return wrapped;
    }

    /**
     * Pitch limits per state (negative looks up). Aiming gets almost the full range; a lock keeps
     * the view from tipping far over or under the target; a low pose keeps the orbit from dipping
     * under the floor.
     */
    public static double pitch(double pitch, boolean locked, boolean aiming, boolean lowPose) {
        if (aiming) return clamp(pitch, -89, 89);
        // The upward limit is -50 in a low pose, otherwise -60 when locked or -80 when free, so a
        // low pose limits upward tilt even under a lock.
        double up = lowPose ? -50 : locked ? -60 : -80;
        double down = locked ? 60 : 85;
        return clamp(pitch, up, down);
    }

    /**
     * One step of the lock view toward the target angle, the short way round, so an unwrapped
     * current yaw stays unwrapped. Near targets are followed faster than far ones, and the rate
     * eases in over the first 5 ticks of a lock (entered runs from 0 to 1 over them).
     */
    public static double track(double current, double target, double distance, double entered) {
        // The follow rate falls with distance: 2 blocks give 1.2, capped to 0.6; 10 blocks give
        // 0.4; 20 blocks give 0.3; and farther targets approach 0.2. Distances below 1 count as 1,
        // which also avoids dividing by zero.
        double rate = clamp(0.2 + 2.0 / Math.max(1, distance), 0.2, 0.6);
        double ease = clamp(entered, 0, 1);
        // A smoothstep of entered scales the step from 30% at the start of a lock to 100% once
        // entered reaches 1. A 20 degree error at rate 0.4 first moves 2.4 degrees and later 8.
        return current + wrap(target - current) * rate * (0.3 + 0.7 * ease * ease * (3 - 2 * ease));
    }

    /** The zoom offset one half-block step nearer (-1) or farther (+1), on the half-block grid. */
    public static double distance(double current, int direction) {
        // Snaps to the nearest half block before stepping: 1.3 rounds to 1.5, so +1 gives 2.0 and
        // -1 gives 1.0. Results stay within 0..6.
        return clamp((Math.round(current / ZOOM_STEP) + direction) * ZOOM_STEP, 0, ZOOM_MAX);
    }

    /**
     * Only visible candidates within range count. Direction 0 picks the one nearest the view's
     * heading within the pick cone; +1/-1 step to the nearest one right/left of the current target
     * by yaw offset, wrapping round to the far side. Empty when nothing else qualifies.
     */
    public static OptionalInt select(List<Candidate> candidates, int currentId, int direction, int range) {
        // A candidate's yaw and pitch are offsets from the view in degrees, as the cone test and
        // hypot use them. Distance is compared with range inclusively.
        List<Candidate> usable = candidates.stream()
                .filter(c -> c.visible() && c.distance() <= range).toList();
        if (direction == 0) {
            // The pick is the candidate nearest the crosshair by combined yaw and pitch offset; a
            // tie goes to the closer candidate.
            return usable.stream().filter(c -> Math.abs(c.yaw()) <= PICK_CONE)
                    .min(Comparator.comparingDouble((Candidate c) -> Math.hypot(c.yaw(), c.pitch()))
                            .thenComparingDouble(Candidate::distance))
                    .map(c -> OptionalInt.of(c.id())).orElse(OptionalInt.empty());
        }
        // If the current target is not among the usable candidates, stepping measures from
        // straight ahead (yaw 0).
        double anchor = usable.stream().filter(c -> c.id() == currentId).mapToDouble(Candidate::yaw).findFirst().orElse(0);
        List<Candidate> others = usable.stream().filter(c -> c.id() != currentId)
                .sorted(Comparator.comparingDouble(Candidate::yaw)).toList();
        if (others.isEmpty()) return OptionalInt.empty();
        // Wrap-around example: with the others at yaw -30 and 10 and the anchor at 25, a right
        // step finds nothing greater and returns the -30 one, while a left step returns the 10
        // one.
        if (direction > 0) {
            for (Candidate c : others) if (c.yaw() > anchor) return OptionalInt.of(c.id());
            return OptionalInt.of(others.get(0).id());
        }
        for (int i = others.size() - 1; i >= 0; i--) if (others.get(i).yaw() < anchor) return OptionalInt.of(others.get(i).id());
        return OptionalInt.of(others.get(others.size() - 1).id());
    }

    /** Radial deadzone: inside it the stick reads zero, outside it the rest rescales to 0..1. */
    public static Stick stick(double rawX, double rawY, double deadzone) {
        double magnitude = Math.hypot(rawX, rawY);
        // The 1e-9 check also prevents dividing by a zero magnitude when the deadzone is 0.
        if (magnitude <= deadzone || magnitude < 1e-9) return new Stick(0, 0, 0);
        // Example: deadzone 0.2 and magnitude 0.6 give (0.6 - 0.2) / 0.8 = 0.5. The direction is
        // kept, and magnitudes past 1 are capped at 1.
        double scaled = Math.min(1, (magnitude - deadzone) / (1 - deadzone));
        return new Stick(rawX / magnitude * scaled, rawY / magnitude * scaled, scaled);
    }

    /** Input multiplier near a target: 1 - friction on it, rising linearly to 1 at the limit. */
    public static double friction(double angle, double limit, double friction) {
        // Example: friction 0.4, limit 10 and an angle of 5 give 1 - 0.4 * 0.5 = 0.8.
        return 1 - friction * (1 - clamp(angle / limit, 0, 1));
    }

    /** Exponential approach with the given time constant in seconds; dt 0 keeps the current value. */
    public static double smooth(double current, double target, double timeConstant, double dt) {
        if (dt <= 0) return current;
        if (timeConstant <= 0) return target;
        // After one time constant about 63% of the gap is closed: going from 0 toward 1 with dt
        // equal to the constant gives about 0.63.
        return target + (current - target) * Math.exp(-dt / timeConstant);
    }

    public record Candidate(int id, double yaw, double pitch, double distance, boolean visible) {}

    public record Stick(double x, double y, double magnitude) {}

    /**
     * Keeps a lock through brief trouble: out of sight for up to obstructionGrace ticks and beyond
     * releaseRange for up to rangeGrace ticks. Losing validity drops it at once. The timers belong
     * to one target and restart when the target changes.
     */
    public static final class Retention {
        private UUID target;
        /**
         * The tick at which the target was first seen hidden or far, or -1 while it is not.
         */
        private int hiddenSince = -1, farSince = -1;

        public void clear() {
            target = null;
            hiddenSince = farSince = -1;
        }

        public boolean keep(UUID id, int tick, boolean valid, boolean visible, double distance,
                int releaseRange, int obstructionGrace, int rangeGrace) {
            if (!valid) {
                clear();
                return false;
            }
            // A new id restarts both timers; the first keep after a clear also records the target.
            if (!id.equals(target)) {
                clear();
                target = id;
            }
            if (visible) hiddenSince = -1;
            else if (hiddenSince < 0) hiddenSince = tick;
            if (distance <= releaseRange) farSince = -1;
            else if (farSince < 0) farSince = tick;
            // The grace is inclusive: hidden since tick 100 with a grace of 20, the target is
            // still kept at tick 120 and dropped at 121.
            return (hiddenSince < 0 || tick - hiddenSince <= obstructionGrace)
                    && (farSince < 0 || tick - farSince <= rangeGrace);
        }
    }

    /**
     * A stick flick: fires once when the x axis passes 0.6 either way, then waits for the stick to
     * come back inside 0.3 before it can fire again. A reset also waits for the centre, so a flick
     * still held does not fire again.
     */
    public static final class Flick {
        /**
         * Starts unarmed, so the stick must visit the centre once before the first flick.
         */
        private boolean armed;

        public void reset() {
            armed = false;
        }

        public int sample(double rawX) {
            if (Math.abs(rawX) < 0.3) {
                armed = true;
                return 0;
            }
            // Between 0.3 and 0.6 nothing changes, so a stick hovering near the threshold does not
            // fire repeatedly.
            if (!armed || Math.abs(rawX) < 0.6) return 0;
            armed = false;
            return rawX > 0 ? 1 : -1;
        }
    }

    /**
     * Press edges of the pad buttons (bit b = button b). After a reset every button counts as
     * already held, so a button held through a screen or a pad change does not fire.
     */
    public static final class Buttons {
        /**
         * All bits set marks every button as held, so the first sample after construction or a
         * reset reports no edges for buttons already down.
         */
        private int held = ~0;

        public void reset() {
            held = ~0;
        }

        public int sample(int pressed) {
            // Edges are bits that are set now and were clear in the previous sample: previous
            // 0b0101 and now 0b0110 give 0b0010.
            int edges = pressed & ~held;
            held = pressed;
            return edges;
        }

        public static boolean pressed(int edges, int button) {
            // The bounds check keeps the shift within an int's 32 bits; otherwise Java would mask
            // the shift count.
            return button >= 0 && button < 32 && (edges & 1 << button) != 0;
        }
    }
}
