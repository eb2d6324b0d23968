/*
 * Prepares trail edge lists before a curve is built. repairShortHistory works out how many edges
 * the build reads back, and prepends copies of the oldest edge, made by the caller's copy
 * function, until each non-empty list is that long.
 */
package com.er.client.wake;

import java.util.List;
import java.util.function.UnaryOperator;

import yesman.epicfight.client.particle.AbstractTrailParticle;

/** Pads short trail histories so the next curve always finds the edges it reads back. */
public final class TrailCurveHistory {
    private TrailCurveHistory() {}

    /**
     * The curve build reads the edge interpolateCount / 2 + 1 places from the end of the visible
     * list, or the last invisible edge for a trail's first visible curve. A list that is non-empty
     * but shorter gets copies of its oldest edge in front; an empty list is left empty.
     */
    public static void repairShortHistory(List<AbstractTrailParticle.TrailEdge> edges,
                                          List<AbstractTrailParticle.TrailEdge> invisibleEdges,
                                          int interpolateCount,
                                          UnaryOperator<AbstractTrailParticle.TrailEdge> copy) {
        // A negative count acts as 0, so the visible list always needs at least one edge. Five
        // interpolations need 5 / 2 + 1 = 3.
        int need = Math.max(0, interpolateCount) / 2 + 1;
        pad(edges, need, copy);
        pad(invisibleEdges, 1, copy);
    }

    private static void pad(List<AbstractTrailParticle.TrailEdge> list, int need,
                            UnaryOperator<AbstractTrailParticle.TrailEdge> copy) {
        if (list.isEmpty()) return;
        // With 4 interpolations the visible list needs 3 edges; [a] becomes [a', a', a].
        while (list.size() < need) list.add(0, copy.apply(list.get(0)));
    }
}
