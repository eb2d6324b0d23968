// Stand-in for the host API type yesman.epicfight.client.renderer.shader.compute.ComputeShaderSetup: only what the mod calls.
package yesman.epicfight.client.renderer.shader.compute;

import yesman.epicfight.client.renderer.shader.compute.backend.buffers.OutputSSBO;

/** The buffers of one compute-skinned mesh. destroyBuffers frees the input buffers but not the output one. */
public class ComputeShaderSetup {
    protected final OutputSSBO outVertexAttrBO = new OutputSSBO();

    public void destroyBuffers() {
    }
}
