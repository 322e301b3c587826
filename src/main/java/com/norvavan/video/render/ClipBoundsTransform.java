/*
 * Pairs a clip rectangle with an animated transform and applies both to a texture. The result is a
 * new GlTexture with the same GL name and type, a combined transform matrix, the intersected clip
 * bounds and multiplied alpha. ClipBoundsFunction binds a target size so the transform can be
 * mapped over textures as an Rx Func1.
 */
package com.norvavan.video.render;

import android.opengl.Matrix;

import com.norvavan.video.anim.AnimatedTransform;
import com.norvavan.video.gl.GlTexture;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Size;

import rx.functions.Func1;

public class ClipBoundsTransform {
    private static final ClipBoundsTransform IDENTITY = new ClipBoundsTransform(GLESUtils.unitRect(), AnimatedTransform.identity());
    /**
     * Four floats in the same order as a texture's clipBounds; toString reads all four.
     */
    public final float[] clipBounds;
    public final AnimatedTransform animatedTransform;

    public ClipBoundsTransform(float[] clipBounds, AnimatedTransform animatedTransform) {
        this.clipBounds = clipBounds;
        this.animatedTransform = animatedTransform;
    }

    /**
     * Holds the parts until build, as Size.cropTransform hands them out.
     */
    public static final class Builder {
        private final float[] clipBounds;
        private final AnimatedTransform animatedTransform;

        public Builder(float[] clipBounds, AnimatedTransform animatedTransform) {
            this.clipBounds = clipBounds;
            this.animatedTransform = animatedTransform;
        }

        public ClipBoundsTransform build() {
            return new ClipBoundsTransform(clipBounds, animatedTransform);
        }
    }

    private static class ClipBoundsFunction implements Func1<Texture, Texture> {
        private final ClipBoundsTransform transform;
        private final Size size;

        private ClipBoundsFunction(ClipBoundsTransform transform, Size size) {
            this.transform = transform;
            this.size = size;
        }

        @Override
        public Texture call(Texture texture) {
            return transform.transform(texture, size);
        }
    }

    public Texture transform(Texture texture, Size size) {
        // Aspect ratio by float division: 1920 by 1080 gives about 1.78, while a zero height gives
        // infinity or NaN and spoils the matrix.
        float t = (float) size.width() / size.height();

        // Rotate and scale around the pivot, compensating for the aspect ratio, then apply the offset.
        float[] matrix = GLESUtils.identityMatrix();
        // translateM, scaleM and rotateM post-multiply, so these steps act on coordinates in
        // reverse order: offset first, pivot translation last.
        Matrix.translateM(matrix, 0, animatedTransform.pivot[0], animatedTransform.pivot[1], 0);
        // Undoing the y stretch by t after rotation keeps non-square frames from skewing.
        Matrix.scaleM(matrix, 0, 1, 1 / t, 1);
        Matrix.rotateM(matrix, 0, animatedTransform.rotation, 0, 0, 1);
        Matrix.scaleM(matrix, 0, animatedTransform.scale[0], animatedTransform.scale[1], 1);
        Matrix.scaleM(matrix, 0, 1, t, 1);
        Matrix.translateM(matrix, 0, -animatedTransform.pivot[0], -animatedTransform.pivot[1], 0);
        Matrix.translateM(matrix, 0, -animatedTransform.offset[0], -animatedTransform.offset[1], 0);

        float[] local = matrix;
        matrix = new float[16];
        // The texture matrix times local means local acts on coordinates first, then the texture's
        // own transform.
        Matrix.multiplyMM(matrix, 0, texture.transformMatrix(), 0, local, 0);
        int name = texture.textureName();
        int type = texture.textureType();
        // The clip shrinks to the overlap of this rectangle and the texture's.
        float[] bounds = GLESUtils.intersect(clipBounds, texture.clipBounds());
        // Alpha compounds: 0.5 from the animation on a 0.8 texture gives 0.4.
        float alpha = animatedTransform.alpha * texture.alpha();
        return new GlTexture(name, type, matrix, bounds, alpha);
    }

    public Func1<Texture, Texture> clipBoundsFunction(Size size) {
        return new ClipBoundsFunction(this, size);
    }

    @Override
    public String toString() {
        return "clipBounds " + clipBounds[0] + "," + clipBounds[1] + "," + clipBounds[2] + "," + clipBounds[3] + " " + animatedTransform;
    }
}
