/*
 * A render target that returns to a pool when its task runs. The builder makes the framebuffer up
 * front, and build wraps it in a target whose execute calls the builder's onRecycle with itself
 * and its size.
 */
package com.norvavan.video.gl;

import com.norvavan.video.util.Size;
import com.norvavan.video.util.Task;

public abstract class PooledRenderTarget extends RenderTarget2 implements Task {
    private PooledRenderTarget(RenderTarget2 template) {
        super(template.framebufferId, template.name, template.size);
    }

    public abstract static class PooledTargetBuilder {
        private final RenderTarget2 template;

        public PooledTargetBuilder(Size size) {
            this.template = RenderTarget2.create(size);
        }

        public PooledRenderTarget build() {
            // Null when the framebuffer could not be created.
            return template == null ? null : new PooledRenderTarget(template) {
                @Override
                public synchronized void execute() {
                    onRecycle(this, this.size);
                }
            };
        }

        public abstract void onRecycle(PooledRenderTarget self, Size size);
    }
}
