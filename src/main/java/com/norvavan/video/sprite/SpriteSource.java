/*
 * Layer source that can also release its resources and report the set of items it uses.
 */
package com.norvavan.video.sprite;

import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.Layer;
import com.norvavan.video.gl.LayerSource;

import java.util.List;
import java.util.Set;

public interface SpriteSource extends LayerSource {
    @Override
    List<? extends Layer> createLayers(double time, GlResources resources);

    void release();

    Set<?> getItems();
}
