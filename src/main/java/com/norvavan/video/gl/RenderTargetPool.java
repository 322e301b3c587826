/*
 * Hands out framebuffer render targets by size and takes them back for reuse. cache holds idle
 * targets per size, and pooled holds those handed out. obtain moves a target from cache to pooled
 * or builds a new one, and a target's execute moves it back. For example, two obtains of 720x1280
 * on an empty pool build two targets; after one executes, the next obtain of that size reuses it.
 */
package com.norvavan.video.gl;

import com.norvavan.video.func.Seq;
import com.norvavan.video.util.Lists2;
import com.norvavan.video.util.GLThreadFlag;
import com.norvavan.video.util.MultiValueSource;
import com.norvavan.video.util.Releasable;
import com.norvavan.video.util.Actions;
import com.norvavan.video.util.Size;

import java.util.Collection;

public class RenderTargetPool implements Releasable {
    private final MultiValueSource<Size, PooledRenderTarget> cache = MultiValueSource.create();
    private final Collection<PooledRenderTarget> pooled = Lists2.newSet();

    public PooledRenderTarget obtain(Size size) {
        GLThreadFlag.checkOnGlThread();
        PooledRenderTarget obtain = Lists2.first(cache.getOrCreate(size));
        if (obtain == null) {
            obtain = new PooledRenderTarget.PooledTargetBuilder(size) {
                @Override
                public void onRecycle(PooledRenderTarget self, Size size) {
                    // Only a target still handed out goes back, so a second execute on the same
                    // target does not cache it twice.
                    if (pooled.remove(self)) {
                        cache.add(size, self);
                    }
                }
            }.build();
            // A failed build returns null and is not tracked.
            if (obtain != null) {
                pooled.add(obtain);
            }
        } else {
            cache.remove(size, obtain);
            pooled.add(obtain);
        }
        return obtain;
    }

    public rx.functions.Func0<PooledRenderTarget> supplier(Size size) {
        return new RenderTargetSupplier(this, size);
    }

    @Override
    public void release() {
        // Releases idle and handed-out targets alike.
        cache.subscribe(Actions.releaseAction);
        Seq.of(pooled).forEachItem(Actions.releaseAction);
    }

    private static class RenderTargetSupplier implements rx.functions.Func0<PooledRenderTarget> {
        private final RenderTargetPool owner;
        private final Size size;

        RenderTargetSupplier(RenderTargetPool owner, Size size) {
            this.owner = owner;
            this.size = size;
        }

        public PooledRenderTarget obtain() {
            return owner.obtain(size);
        }

        @Override
        public PooledRenderTarget call() {
            return obtain();
        }
    }
}
