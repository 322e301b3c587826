/*
 * Adapts GlRenderer's input methods to Rx actions that streams can subscribe to; each action keeps
 * the renderer and forwards its argument to one method. Every action ends in a task posted to the
 * renderer, so the scene is only changed during onDrawFrame on the GL thread.
 */
package com.norvavan.video.gl;

import android.graphics.PointF;

import com.norvavan.video.sprite.BaseSprite;

public final class RendererActions {
    /**
     * Each incoming object removes matching scene items.
     */
    public static rx.functions.Action1<Object> objectAction(final GlRenderer r) {
        return new ObjectAction(r);
    }

    /**
     * Each emitted supplier is called on the GL thread, and the sprite it returns, if any, is
     * added.
     */
    public static rx.functions.Action1<rx.functions.Func0<? extends BaseSprite>> spriteSupplierAction(final GlRenderer r) {
        return new SpriteSupplierAction(r);
    }

    /**
     * Each emitted layer is removed from the scene, and textures no longer used are freed.
     */
    public static rx.functions.Action1<TimedLayer> effectAction(final GlRenderer r) {
        return new EffectAction(r);
    }

    /**
     * Each point focuses the scene at the current time.
     */
    public static rx.functions.Action1<PointF> touchDownAction(final GlRenderer r) {
        return new TouchDownAction(r);
    }

    /**
     * Each point selects in the scene at the current time.
     */
    public static rx.functions.Action1<PointF> touchMoveAction(final GlRenderer r) {
        return new TouchMoveAction(r);
    }

    /**
     * Deselects the current layer.
     */
    public static rx.functions.Action0 clearAction(final GlRenderer r) {
        return new ClearAction(r);
    }

    /**
     * Selects the layer again on the GL thread, so the panels that follow the selection (the text
     * editor for a caption) show for it.
     */
    public static rx.functions.Action1<TimedLayer> openTextEditor(final GlRenderer r) {
        return new rx.functions.Action1<TimedLayer>() {
            @Override
            public void call(final TimedLayer layer) {
                r.post(new Runnable() {
                    @Override
                    public void run() {
                        r.scene.selectLayer(layer);
                    }
                });
            }
        };
    }

    private static final class ClearAction implements rx.functions.Action0 {
        private final GlRenderer r;
        private ClearAction(GlRenderer r) {
            this.r = r;
        }

        @Override
        public void call() {
            r.clearScene();
        }
    }

    /**
     * The named method only forwards to the renderer; call delegates to it, as in the other action
     * classes.
     */
    private static final class TouchMoveAction implements rx.functions.Action1<PointF> {
        private final GlRenderer r;

        private TouchMoveAction(GlRenderer r) {
            this.r = r;
        }

        public void moveTo(PointF point) {
            r.onTouchMove(point);
        }

        @Override
        public void call(PointF pointF) {
            moveTo(pointF);
        }
    }

    private static final class TouchDownAction implements rx.functions.Action1<PointF> {
        private final GlRenderer r;

        private TouchDownAction(GlRenderer r) {
            this.r = r;
        }

        public void touchDown(PointF point) {
            r.onTouchDown(point);
        }

        @Override
        public void call(PointF pointF) {
            touchDown(pointF);
        }
    }

    private static final class EffectAction implements rx.functions.Action1<TimedLayer> {
        private final GlRenderer r;

        private EffectAction(GlRenderer r) {
            this.r = r;
        }

        public void apply(TimedLayer effect) {
            r.applyEffect(effect);
        }

        @Override
        public void call(TimedLayer effect) {
            apply(effect);
        }
    }

    private static final class SpriteSupplierAction implements rx.functions.Action1<rx.functions.Func0<? extends BaseSprite>> {
        private final GlRenderer r;

        private SpriteSupplierAction(GlRenderer r) {
            this.r = r;
        }

        public void supply(final rx.functions.Func0<? extends BaseSprite> supplier) {
            r.addSpriteSupplier(supplier);
        }

        @Override
        public void call(rx.functions.Func0<? extends BaseSprite> supplier) {
            supply(supplier);
        }
    }

    private static final class ObjectAction implements rx.functions.Action1<Object> {
        private final GlRenderer r;

        private ObjectAction(GlRenderer r) {
            this.r = r;
        }

        @Override
        public void call(Object o) {
            r.sendToScene(o);
        }
    }
}
