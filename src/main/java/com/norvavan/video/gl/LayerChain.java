/*
 * Draws a list of textures in one pass. render obtains a target, binds it and puts the background,
 * if any, at the front of the list. It then asks the combiner for a drawer for that background and
 * draws every texture through it. Afterwards the list is restored and the background's task runs.
 * Static helpers give the identity layer and a combiner that folds two layers into a
 * CompositeProgram sized to the viewport.
 */
package com.norvavan.video.gl;

import com.norvavan.video.util.Size;
import com.norvavan.video.util.Task;

import java.util.LinkedList;
import java.util.List;

/**
 * every layer in the list is seen as a Texture
 */
public class LayerChain implements Layer {
    public final List<Texture> layers;
    protected final rx.functions.Func2<Texture, GlResources, ProgramDrawer> combiner;
    /**
     * Reused between renders and reallocated only when the layer count, background included,
     * changes.
     */
    private Texture[] layerTargets;

    public LayerChain(List<Texture> layers, rx.functions.Func2<Texture, GlResources, ProgramDrawer> combiner) {
        this.layers = new LinkedList<>(layers);
        this.combiner = combiner;
    }

    public static Layer identity() {
        return VEGLIdentityLayer.Instance;
    }

    public static rx.functions.Func2<Layer, Layer, Layer> createCombiner(final Size viewport) {
        return new CombinerFunc(viewport);
    }

    // null when failed
    @Override
    public <T extends RenderTarget, Lock extends Texture & Task> T render(rx.functions.Func0<T> targetSupplier, Lock background, GlResources resources) {
        T target = targetSupplier.call();
        if (target == null) {
            return null;
        }
        target.bindTarget();

        // The background is in front only for this call and is removed on both exit paths below,
        // so the list keeps only its own layers.
        if (background != null) {
            layers.add(0, background);
        }
        if (layerTargets == null || layerTargets.length != layers.size()) {
            layerTargets = new Texture[layers.size()];
        }
        // Fills the cached array, which has exactly the list's size, so no new array is made.
        layers.toArray(layerTargets);

        ProgramDrawer combined = combiner.call(background, resources);
        if (combined == null) {
            if (background != null) {
                layers.remove(0);
            }
            return null;
        }

        combined.draw(layerTargets);
        if (background != null) {
            layers.remove(0);
            // The background's task runs only after a successful draw.
            background.execute();
        }

        return target;
    }

    @Override
    public String toString() {
        return "Layer" + layers;
    }

    private static class CombinerFunc implements rx.functions.Func2<Layer, Layer, Layer> {
        private final Size viewport;

        private CombinerFunc(Size viewport) {
            this.viewport = viewport;
        }

        public CompositeProgram combine(Layer first, Layer second) {
            return new CompositeProgram(viewport, first, second);
        }

        @Override
        public Layer call(Layer first, Layer second) {
            return combine(first, second);
        }
    }
}
