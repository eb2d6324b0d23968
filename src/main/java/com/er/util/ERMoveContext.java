/*
 * Holds flags a move sets around one entity movement call. Each thread has its own value, so a
 * flag set on one thread is never seen on another and stays set until that thread changes it.
 */
package com.er.util;

/** Per-thread flags that a move sets around one entity movement call. */
public final class ERMoveContext {
    private ERMoveContext() {}

    /**
     * True while the current movement may walk off a sneak edge. It starts false, so a read on any
     * thread unboxes safely.
     */
    public static final ThreadLocal<Boolean> BYPASS_SNEAK_EDGE = ThreadLocal.withInitial(() -> Boolean.FALSE);
}
