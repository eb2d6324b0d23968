// Stand-in for the host API type yesman.epicfight.client.renderer.shader.compute.backend.buffers.OutputSSBO: only what the mod calls.
package yesman.epicfight.client.renderer.shader.compute.backend.buffers;

/** A GPU storage buffer that compute shaders write into; the stand-in holds no GPU memory; closing is a no-op. */
public class OutputSSBO implements AutoCloseable {
    @Override
    public void close() {
    }
}
