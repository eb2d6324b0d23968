// Stand-in for the host API type yesman.epicfight.client.renderer.shader.compute.backend.buffers.OutputSSBO: only what the mod calls.
package yesman.epicfight.client.renderer.shader.compute.backend.buffers;

/** A GPU storage buffer that compute shaders write into; the stand-in holds no GPU memory, only whether it was closed. */
public class OutputSSBO implements AutoCloseable {
    private boolean closed;

    @Override
    public void close() {
        this.closed = true;
    }

    public boolean isClosed() {
        return this.closed;
    }
}
