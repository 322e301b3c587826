package com.norvavan.video.gl;

import com.norvavan.video.util.Task;

/**
 * Renders over a background into a target from the supplier, returning that target.
 */
public interface Layer {

    <T extends RenderTarget,  Lock extends Texture & Task> T render(rx.functions.Func0<T> targetSupplier, Lock background, GlResources resources);
}
