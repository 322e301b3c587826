/*
 * A singleton layer that draws a texture unchanged into a target. It picks the program by the
 * texture's GL type from the GlResources programs.
 */
package com.norvavan.video.gl;

import com.norvavan.video.util.Preconditions;
import com.norvavan.video.util.Task;

import rx.functions.Func0;
import rx.functions.Func2;

enum VEGLIdentityLayer implements Layer {
    Instance;

    private final Func2<Texture, GlResources, ProgramDrawer> programSelector = new Func2<Texture, GlResources, ProgramDrawer>() {
        @Override
        public ProgramDrawer call(Texture texture, GlResources resources) {
            return resources.getPrograms().texturePrograms.call(VEGLTextureType.fromIntType(texture.textureType()));
        }
    };

    @Override
    public <T extends RenderTarget, Lock extends Texture & Task> T render(Func0<T> targetCreator, Lock locker, GlResources context) {
        Texture texture = Preconditions.requireNonNull(locker);
        // A null target skips both the draw and execute, and null is returned.
        final T target = targetCreator.call();
        if(null != target) {
            target.bindTarget();
            // The target is bound before drawing so the output lands there, and execute runs only
            // after the draw is issued.
            programSelector.call(texture, context).draw(texture);
            ((Task) texture).execute();
        }
        return target;
    }

    @Override
    public String toString() {
        return "Identity";
    }
}
