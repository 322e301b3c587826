package com.norvavan.video.gl;

import java.util.List;

/**
 * Produces the layers to draw at a given time.
 */
public interface LayerSource {
    List<? extends Layer> createLayers(double time, GlResources resources);
}
