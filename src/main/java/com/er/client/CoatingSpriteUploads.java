/*
 * Each wrapped ticker runs one animation step inside a window opened and closed on its gate.
 * Inside that window it asks the gate whether to skip, and only calls the wrapped ticker's upload
 * when the answer is no. The counters are static, shared by every tracked ticker and updated
 * without synchronisation. They change only when DIAGNOSTICS is set, so with diagnostics off the
 * wrapper just gates uploads. markVisible forwards to the gate, and snapshot returns the counters'
 * current values.
 */
package com.er.client;

import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.texture.SpriteTicker;

import org.slf4j.Logger;

/**
 * Wraps coating sprite animation tickers so their texture uploads can be skipped through a
 * {@link CoatingUploadGate}, and optionally counts ticks, upload attempts and suppressions.
 *
 * <p>Culling can be turned off with {@code -Der.coatingSpriteUploadCulling=false}. Diagnostics
 * are opt-in with {@code -Der.coatingSpriteUploadDiagnostics=true} and log the counters
 * periodically.
 */
public final class CoatingSpriteUploads {
    private CoatingSpriteUploads() {}

    public static final boolean ENABLED = Boolean.parseBoolean(
            System.getProperty("er.coatingSpriteUploadCulling", "true"));
    public static final boolean DIAGNOSTICS = Boolean.getBoolean(
            "er.coatingSpriteUploadDiagnostics");
    public static final boolean TRACK_USAGE = ENABLED || DIAGNOSTICS;

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Thirty seconds, expressed in nanoseconds.
     */
    private static final long REPORT_INTERVAL_NANOS = 30_000_000_000L;

    private static long ticks;
    private static long attempts;
    private static long suppressed;
    private static long visibleMarks;
    private static long reportStart = System.nanoTime();
    private static int liveTickers;

    public static SpriteTicker wrap(CoatingUploadGate gate, SpriteTicker delegate) {
        // liveTickers goes up once per wrap and down once per close, so it tracks open tickers
        // only if diagnostics were on for their whole life.
        if (DIAGNOSTICS) liveTickers++;
        return new TrackedTicker(gate, delegate);
    }

    public static void markVisible(CoatingUploadGate gate) {
        gate.markVisible();
        if (DIAGNOSTICS) visibleMarks++;
    }

    public static boolean suppressUpload(CoatingUploadGate gate) {
        boolean skip = gate.suppressUpload();
        // Only calls made inside an animation window are counted, so a call from outside a tick
        // returns the gate's answer without touching the counters.
        if (DIAGNOSTICS && gate.insideAnimationTick()) {
            attempts++;
            if (skip) suppressed++;
        }
        return skip;
    }

    public static Snapshot snapshot() {
        return new Snapshot(ENABLED, liveTickers, ticks, attempts, suppressed, visibleMarks);
    }

    // Checks the clock every 1024 ticks and logs and resets the counters once the interval has passed.
    private static void tickFinished() {
        // The mask lets through only every 1024th tick; for example, the clock is read at ticks
        // 1024 and 2048 but not at 1025.
        if (!DIAGNOSTICS || (++ticks & 1023L) != 0L) return;
        long now = System.nanoTime();
        if (now - reportStart < REPORT_INTERVAL_NANOS) return;
        LOGGER.info("ER_COATING_UPLOADS enabled={} liveTickers={} elapsedMs={} ticks={} attempts={} suppressed={} drawnQuadMarks={}",
                ENABLED, liveTickers, (now - reportStart) / 1_000_000L, ticks, attempts, suppressed, visibleMarks);
        reportStart = now;
        // liveTickers is not reset, because it counts open tickers rather than events per
        // interval.
        visibleMarks = suppressed = attempts = ticks = 0L;
    }

    public record Snapshot(boolean enabled, int liveTickers, long ticks,
                           long uploadAttempts, long suppressedUploads,
                           long visibleMarks) {}

    private static final class TrackedTicker implements SpriteTicker {
        private final CoatingUploadGate gate;
        private final SpriteTicker delegate;
        private boolean closed;

        private TrackedTicker(CoatingUploadGate gate, SpriteTicker delegate) {
            this.gate = gate;
            this.delegate = delegate;
        }

        @Override
        public void close() {
            // The flag makes close idempotent: a second call neither closes the wrapped ticker
            // again nor decrements liveTickers twice.
            if (closed) return;
            closed = true;
            try {
                delegate.close();
            } finally {
                // The decrement sits in finally so the count still drops if the wrapped close
                // throws.
                if (DIAGNOSTICS) liveTickers--;
            }
        }

        @Override
        public void m_247697_(int width, int height) {
            // The window must open before suppressUpload so the gate and the counters treat the
            // call as part of a tick. Closing the window and tickFinished sit in finally, so both
            // still run when the upload throws.
            gate.beginAnimationTick();
            try {
                if (!suppressUpload(gate)) delegate.m_247697_(width, height);
            } finally {
                gate.endAnimationTick();
                tickFinished();
            }
        }
    }
}
