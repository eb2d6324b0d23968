// Stand-in for Forge's IQuadTransformer: edits the packed vertex data of baked quads.
package net.minecraftforge.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;

@FunctionalInterface
public interface IQuadTransformer {
    /** Ints per vertex, and the light's place in a vertex. */
    int STRIDE = 8;
    int UV2 = 6;

    void processInPlace(BakedQuad quad);

    /** A copy of the quad with the change applied; the original is left as it was. */
    default BakedQuad process(BakedQuad quad) {
        BakedQuad copy = new BakedQuad(quad.m_111303_().clone(), quad.m_111305_(), quad.m_111306_(),
                quad.m_173410_(), quad.m_111307_());
        processInPlace(copy);
        return copy;
    }

    default List<BakedQuad> processMany(List<BakedQuad> quads) {
        List<BakedQuad> out = new ArrayList<>(quads.size());
        for (BakedQuad quad : quads) out.add(process(quad));
        return out;
    }
}
