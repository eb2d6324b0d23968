/*
 * Pins down CameraPolicy's pure rules with fixed numbers: angle wrapping and tracking, pitch and
 * distance clamps, smoothing and friction, target retention, the stick deadzone, press edges for
 * pad buttons and flicks, and target selection. Each case builds its own inputs. Only Retention,
 * Buttons and Flick keep state between calls, so in those cases the order of the calls is part of
 * what is checked.
 */
package com.er.camera;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The rules the camera's jobs rest on. */
class CameraPolicyTest {
    @Test
    void wrapAndTrackTakeTheShortWay() {
        // The asserts fix wrap's range as (-180, 180]: 190 becomes -170, -180 becomes 180, and 540
        // and -450 come down by whole turns.
        assertEquals(-170, CameraPolicy.wrap(190), 1e-9);
        assertEquals(180, CameraPolicy.wrap(-180), 1e-9);
        assertEquals(180, CameraPolicy.wrap(540), 1e-9);
        assertEquals(-90, CameraPolicy.wrap(-450), 1e-9);
        // An unwrapped yaw of 710 (= -10) eases toward 10 upward, not back through 700 degrees.
        double next = CameraPolicy.track(710, 10, 5, 1);
        assertTrue(next > 710 && next < 730, String.valueOf(next));
    }

    @Test
    void clampsHoldTheirLimits() {
        // With all three flags off the limits are -80 and 85. All three on widen the low end to
        // -89, the third flag alone loosens it somewhat, and the first alone caps the top at 60.
        assertEquals(-80, CameraPolicy.pitch(-120, false, false, false));
        assertEquals(85, CameraPolicy.pitch(120, false, false, false));
        assertEquals(-89, CameraPolicy.pitch(-120, true, true, true));
        assertTrue(CameraPolicy.pitch(-120, false, false, true) > -80);
        assertEquals(60, CameraPolicy.pitch(80, true, false, false));
        // A distance step moves half a unit and is held between 0 and 6. Stepping out from 3.1
        // lands on 3.5 rather than 3.6, so a step ends on the half-unit grid.
        assertEquals(2.5, CameraPolicy.distance(3, -1));
        assertEquals(0, CameraPolicy.distance(0, -1));
        assertEquals(6, CameraPolicy.distance(6, 1));
        assertEquals(3.5, CameraPolicy.distance(3.1, 1));
    }

    @Test
    void smoothingEasesWithoutOvershoot() {
        // A zero time step leaves the value where it is, and a long one (10) lands on the target
        // without passing it.
        assertEquals(4, CameraPolicy.smooth(4, 10, 0.1, 0));
        double a = CameraPolicy.smooth(4, 10, 0.1, 0.05), b = CameraPolicy.smooth(a, 10, 0.1, 0.05);
        assertTrue(4 < a && a < b && b < 10);
        assertEquals(10, CameraPolicy.smooth(4, 10, 0.1, 10), 1e-9);
        // Friction is 0.5 at zero and reaches 1 when the first argument equals the second (8).
        assertEquals(0.5, CameraPolicy.friction(0, 8, 0.5), 1e-9);
        assertEquals(1, CameraPolicy.friction(8, 8, 0.5), 1e-9);
    }

    @Test
    void retentionGivesGraceThenLetsGo() {
        CameraPolicy.Retention retention = new CameraPolicy.Retention();
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        // Unseen from tick 100 with a grace of 3, the target is still kept at 103 and dropped at
        // 104.
        assertTrue(retention.keep(a, 100, true, false, 10, 50, 3, 2));
        assertTrue(retention.keep(a, 103, true, false, 10, 50, 3, 2));
        assertFalse(retention.keep(a, 104, true, false, 10, 50, 3, 2));
        // Sight back resets the timer; a new target starts its own.
        assertTrue(retention.keep(a, 105, true, true, 10, 50, 3, 2));
        assertTrue(retention.keep(a, 106, true, false, 10, 50, 3, 2));
        assertTrue(retention.keep(b, 110, true, false, 10, 50, 3, 2));
        // Out of range has its own grace; an invalid target goes at once.
        assertTrue(retention.keep(b, 111, true, true, 60, 50, 3, 2));
        assertFalse(retention.keep(b, 114, true, true, 60, 50, 3, 2));
        assertFalse(retention.keep(b, 115, false, true, 10, 50, 3, 2));
    }

    @Test
    void stickDeadzoneRescalesTheRest() {
        assertEquals(0, CameraPolicy.stick(0.06, 0.06, 0.1).magnitude());
        // Outside the deadzone the length is rescaled: (0.55 - 0.1) / (1 - 0.1) = 0.5.
        CameraPolicy.Stick half = CameraPolicy.stick(0.55, 0, 0.1);
        assertEquals(0.5, half.magnitude(), 1e-9);
        assertEquals(0.5, half.x(), 1e-9);
        assertEquals(1, CameraPolicy.stick(-1, -1, 0.1).magnitude(), 1e-9);
        assertTrue(CameraPolicy.stick(-1, -1, 0.1).x() < 0);
    }

    @Test
    void padButtonsAndFlicksFireOncePerPress() {
        CameraPolicy.Buttons buttons = new CameraPolicy.Buttons();
        // A bit that is already down on the first sample is not an edge; it must be released and
        // pressed again to count.
        assertEquals(0, buttons.sample(1 << 10), "held through a reset");
        assertEquals(0, buttons.sample(0));
        int edges = buttons.sample(1 << 10);
        assertTrue(CameraPolicy.Buttons.pressed(edges, 10));
        assertFalse(CameraPolicy.Buttons.pressed(edges, -1));
        assertEquals(0, buttons.sample(1 << 10));
        CameraPolicy.Flick flick = new CameraPolicy.Flick();
        assertEquals(0, flick.sample(0.9), "held through a reset");
        assertEquals(0, flick.sample(0));
        // Flicks follow the same rule: 0.9 from rest gives 1, holding it gives 0, 0.1 is too small
        // to count, and -0.7 gives -1.
        assertEquals(1, flick.sample(0.9));
        assertEquals(0, flick.sample(0.9));
        assertEquals(0, flick.sample(0.1));
        assertEquals(-1, flick.sample(-0.7));
    }

    @Test
    void targetsArePickedByHeadingAndCycledInOrder() {
        List<CameraPolicy.Candidate> candidates = List.of(
                new CameraPolicy.Candidate(1, 5, 0, 10, true),
                new CameraPolicy.Candidate(2, 30, 0, 5, true),
                new CameraPolicy.Candidate(3, -40, 0, 5, true),
                new CameraPolicy.Candidate(4, 1, 0, 10, false),
                new CameraPolicy.Candidate(5, 0, 0, 80, true),
                new CameraPolicy.Candidate(6, 150, 0, 5, true));
        // Candidate 4 is closest in heading but flagged false, and 5 sits at 80, past the range of
        // 50, so the fresh pick is 1.
        assertEquals(OptionalInt.of(1), CameraPolicy.select(candidates, -1, 0, 50));
        // Cycling forward from 1 goes to 2 (30), then 6 (150), then wraps to 3 (-40); cycling back
        // from 3 wraps to 6.
        assertEquals(OptionalInt.of(2), CameraPolicy.select(candidates, 1, 1, 50));
        assertEquals(OptionalInt.of(6), CameraPolicy.select(candidates, 2, 1, 50));
        assertEquals(OptionalInt.of(3), CameraPolicy.select(candidates, 6, 1, 50));
        assertEquals(OptionalInt.of(6), CameraPolicy.select(candidates, 3, -1, 50));
        // A lone candidate at 150 is not picked when nothing is held, even though cycling reaches
        // it above.
        assertEquals(OptionalInt.empty(), CameraPolicy.select(List.of(candidates.get(5)), -1, 0, 50));
    }
}
