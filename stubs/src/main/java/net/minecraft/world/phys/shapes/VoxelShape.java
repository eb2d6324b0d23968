// Stand-in for the host API type net.minecraft.world.phys.shapes.VoxelShape: only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** A shape kept as the list of its boxes. */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** Clips a movement of {@code box} along one axis (0 x, 1 y, 2 z) against this shape. */
    double collide(int axis, AABB box, double movement) {
        for (AABB b : boxes) {
            if (Math.abs(movement) < 1.0E-7) return 0.0;
            if (!overlaps(axis == 0 ? 1 : 0, box, b) || !overlaps(axis == 2 ? 1 : 2, box, b)) continue;
            if (movement > 0.0 && min(axis, b) >= max(axis, box) - 1.0E-7) {
                movement = Math.min(movement, min(axis, b) - max(axis, box));
            } else if (movement < 0.0 && max(axis, b) <= min(axis, box) + 1.0E-7) {
                movement = Math.max(movement, max(axis, b) - min(axis, box));
            }
        }
        return movement;
    }

    private static boolean overlaps(int axis, AABB a, AABB b) {
        return max(axis, a) - 1.0E-7 > min(axis, b) && min(axis, a) + 1.0E-7 < max(axis, b);
    }

    private static double min(int axis, AABB b) {
        return axis == 0 ? b.f_82288_ : axis == 1 ? b.f_82289_ : b.f_82290_;
    }

    private static double max(int axis, AABB b) {
        return axis == 0 ? b.f_82291_ : axis == 1 ? b.f_82292_ : b.f_82293_;
    }
}
