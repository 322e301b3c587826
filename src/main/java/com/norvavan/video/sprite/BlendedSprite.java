/*
 * Sprite whose single texture is drawn as one layer, produced by the VEGLBlender given at
 * construction.
 */
package com.norvavan.video.sprite;

import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.Layer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.gl.VEGLBlender;
import com.norvavan.video.util.Preconditions;
import com.norvavan.video.util.Size;

import java.util.Collections;
import java.util.List;

public abstract class BlendedSprite extends BaseSprite {
    private final VEGLBlender blender;

    protected BlendedSprite(Size sourceSize, VEGLBlender blender, String tag) {
        super(sourceSize, tag);
        this.blender = blender;
    }

    @Override
    protected List<? extends Layer> buildLayers(List<Texture> vertices, double time, GlResources resources) {
        return layerWith(vertices, blender, resources);
    }

    /**
     * Preconditions checks that there is exactly one texture; the blender wraps it in the only
     * layer returned.
     */
    protected List<? extends Layer> layerWith(List<Texture> vertices, VEGLBlender blender, GlResources resources) {
        Preconditions.check(vertices.size() == 1);
        return Collections.singletonList(blender.layer(vertices.get(0)));
    }
}
