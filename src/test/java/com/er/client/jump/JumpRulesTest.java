/*
 * Pins two input timing rules used for jumping: JumpPressBuffer keeps one rising edge of the key
 * per press, lets it lapse after the buffer window and hands it out once, and
 * JumpTiming.withinRiseGrace counts a grace period only from a real liftoff tick.
 */
package com.er.client.jump;

import static org.junit.jupiter.api.Assertions.*;

import com.er.config.ERConfig;

import org.junit.jupiter.api.Test;

/** The rules the jump input and timing rest on. */
class JumpRulesTest {
    @Test
    void pressBufferTakesOneEdgePerPressWithinItsWindow() {
        JumpPressBuffer buffer = new JumpPressBuffer();
        // Resetting with the key held records it as already down, so the held sample at tick 10 is
        // no rising edge.
        buffer.reset(true);
        buffer.sample(10, true);
        assertFalse(buffer.pending(10), "a key already held when buffering starts is no press");
        buffer.sample(11, false);
        // A down sample and an up sample on the same tick still record one press.
        buffer.sample(12, true);
        buffer.sample(12, false);
        assertTrue(buffer.pending(13), "a tap between two samples is kept");
        assertFalse(buffer.pending(13 + ERConfig.inputBufferTicks(8)), "a press expires");
        assertTrue(buffer.consume(14));
        assertFalse(buffer.consume(14), "a press is consumed once");
        buffer.sample(15, true);
        buffer.reset(true);
        assertFalse(buffer.pending(15), "a reset drops the press");
    }

    @Test
    void riseGraceCountsFromLiftoffAndNeverFromTheSentinel() {
        // Liftoff at 100 with grace 7: tick 106 is 6 ticks in and inside, 107 is outside, and 99
        // comes before liftoff.
        assertTrue(JumpTiming.withinRiseGrace(106, 100, 7));
        assertFalse(JumpTiming.withinRiseGrace(107, 100, 7));
        assertFalse(JumpTiming.withinRiseGrace(99, 100, 7));
        // 5 - Long.MIN_VALUE overflows a long, so the sentinel case cannot rest on that
        // difference.
        assertFalse(JumpTiming.withinRiseGrace(5, Long.MIN_VALUE, 7));
    }
}
