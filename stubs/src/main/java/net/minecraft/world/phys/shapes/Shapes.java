// Stand-in for the host API type net.minecraft.world.phys.shapes.Shapes: only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {
    }

    public static VoxelShape m_83064_(AABB box) {
        return new VoxelShape(List.of(box));
    }

    /** collide: how far {@code box} may move along {@code axis} before touching any shape. */
    public static double m_193135_(Direction.Axis axis, AABB box, Iterable<VoxelShape> shapes, double movement) {
        return collide(axis == Direction.Axis.X ? 0 : axis == Direction.Axis.Z ? 2 : 1, box, shapes, movement);
    }

    /** The same on an axis index: 0 x, 1 y, 2 z. */
    public static double collide(int axis, AABB box, Iterable<VoxelShape> shapes, double movement) {
        for (VoxelShape shape : shapes) {
            if (Math.abs(movement) < 1.0E-7) return 0.0;
            movement = shape.collide(axis, box, movement);
        }
        return movement;
    }
}
