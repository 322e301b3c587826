/*
 * Chains the given textures, with null treated as an empty list, through the ProgramDrawer from
 * the supplier as adapted by Functions.supplierBinary.
 */
package com.norvavan.video.sprite;

import com.norvavan.video.func.Functions;
import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.LayerChain;
import com.norvavan.video.gl.ProgramDrawer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.util.Lists2;

import java.util.List;

public class SpriteLayer extends LayerChain {
    SpriteLayer(rx.functions.Func0<? extends ProgramDrawer> textures, List<Texture> vertices) {
        super(Lists2.orEmpty(vertices), Functions.<Texture, GlResources, ProgramDrawer>supplierBinary(textures));
    }
}
