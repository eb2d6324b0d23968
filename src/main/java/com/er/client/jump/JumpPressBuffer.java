/*
 * Turns sampled up/down states of one key into a single buffered press. sample stamps the tick of
 * each rising edge, and pending tells whether that stamp is still within the window ERConfig
 * returns. consume or clear empties the buffer, so one press is used once.
 */
package com.er.client.jump;

import com.er.config.ERConfig;

/** Edge buffer for one physical key: a press is kept for a few ticks until consumed. */
final class JumpPressBuffer {
    /** Sentinel for "no press buffered". */
    private static final long NONE = Long.MIN_VALUE;

    /**
     * The last sampled state. A key held down across samples never re-buffers, because no edge is
     * seen.
     */
    private boolean down;
    private long pressedAt = NONE;

    /** Takes the live key state without an edge and forgets any buffered press. */
    void reset(boolean physicalDown) {
        down = physicalDown;
        pressedAt = NONE;
    }

    /** Only an up-to-down change buffers a press; a release keeps a press already buffered. */
    void sample(long gameTime, boolean physicalDown) {
        if (physicalDown && !down) pressedAt = gameTime;
        down = physicalDown;
    }

    /** A buffered press stays pending through the input buffer window, inclusive. */
    boolean pending(long gameTime) {
        // A press stamped at 100 with an 8-tick window is pending from 100 to 108.
        return pressedAt != NONE && gameTime >= pressedAt
                && gameTime - pressedAt <= ERConfig.inputBufferTicks(8);
    }

    void clear() {
        pressedAt = NONE;
    }

    /** Takes the pending press, if any; the buffer is empty afterwards either way. */
    boolean consume(long gameTime) {
        // pending is read before the stamp is cleared, so an expired or future press also empties
        // the buffer and returns false.
        boolean pending = pending(gameTime);
        pressedAt = NONE;
        return pending;
    }
}
