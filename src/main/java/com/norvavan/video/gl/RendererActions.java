package com.norvavan.video.gl;

import android.graphics.PointF;

import com.norvavan.video.sprite.BaseSprite;

/**
 * Wraps a GlRenderer as rx callbacks. Each one forwards to a single renderer method, and every one
 * of those methods queues its work with post, so the callbacks may fire from any thread.
 */
public final class RendererActions {
    public static rx.a.b<Object> objectAction(final GlRenderer r) {
        return new ObjectAction(r);
    }

    public static rx.a.b<rx.a.h<? extends BaseSprite>> spriteSupplierAction(final GlRenderer r) {
        return new SpriteSupplierAction(r);
    }

    public static rx.a.b<TimedLayer> effectAction(final GlRenderer r) {
        return new EffectAction(r);
    }

    public static rx.a.b<PointF> touchDownAction(final GlRenderer r) {
        return new TouchDownAction(r);
    }

    public static rx.a.b<PointF> touchMoveAction(final GlRenderer r) {
        return new TouchMoveAction(r);
    }

    /**
     * A no-argument action that deselects the current layer.
     */
    public static rx.a.a_2 clearAction(final GlRenderer r) {
        return new ClearAction(r);
    }

    private static final class ClearAction implements rx.a.a_2 {
        private final GlRenderer r;
        private ClearAction(GlRenderer r) {
            this.r = r;
        }

        @Override
        public void a() {
            r.clearScene();
        }
    }

    private static final class TouchMoveAction implements rx.a.b<PointF> {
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

    private static final class TouchDownAction implements rx.a.b<PointF> {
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

    /**
     * Forwards to applyEffect, which removes the given layer from the scene.
     */
    private static final class EffectAction implements rx.a.b<TimedLayer> {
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

    private static final class SpriteSupplierAction implements rx.a.b<rx.a.h<? extends BaseSprite>> {
        private final GlRenderer r;

        private SpriteSupplierAction(GlRenderer r) {
            this.r = r;
        }

        public void supply(final rx.a.h<? extends BaseSprite> supp) {
            r.addSpriteSupplier(supp);
        }

        @Override
        public void call(rx.a.h<? extends BaseSprite> baseSpriteH) {
            supply(baseSpriteH);
        }
    }

    /**
     * Removes every scene item matching the received object.
     */
    private static final class ObjectAction implements rx.a.b<Object> {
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
