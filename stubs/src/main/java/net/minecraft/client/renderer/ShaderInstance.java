// Stand-in for the host API type net.minecraft.client.renderer.ShaderInstance: a shader's program id; applying it is a no-op.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final int programId;

    /**
     * The game builds this from shader resources, not from a program id.
     */
    public ShaderInstance(int programId) {
        this.programId = programId;
    }

    // getId
    public int m_108943_() {
        return programId;
    }

    // apply: binds nothing in the stand-in (mixin target)
    public void apply() {
    }
}
