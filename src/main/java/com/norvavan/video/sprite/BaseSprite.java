/*
 * Holds the shared transform and timing state of a sprite and turns it into a 4x4 matrix. rotate,
 * translate and scale change that state cumulatively and clear the cached matrix. getMatrix
 * rebuilds the matrix from pivot, position, rotation, scale, offsets and the subclass's texture
 * size, and caches it only while the sprite is enabled. createLayers asks the subclass for
 * textures through buildVertices, only for times inside the time range, and turns them into layers
 * with buildLayers. isWithin hit-tests a point by transforming it with the same matrix.
 */
package com.norvavan.video.sprite;

import android.opengl.Matrix;

import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.Layer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.gl.TimedLayer;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.VETimeRange;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Func1;

public abstract class BaseSprite implements TimedLayer {
    /**
     * Last matrix built by getMatrix, or null once a transform change, release or disabling has
     * cleared it.
     */
    private final AtomicReference<float[]> matrixCache = new AtomicReference<>(null);
    private Size sourceSize;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float positionX = 0.0f;
    private float positionY = 0.0f;
    private float rotation = 0.0f;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;
    /**
     * Only controls whether getMatrix may cache; while false the matrix is rebuilt on every call.
     */
    private volatile boolean visible = true;
    private final Object tag;
    /**
     * Starts as VETimeRange.ZERO; createLayers and isWithin produce nothing for times it does not
     * contain.
     */
    private VETimeRange timeRange = VETimeRange.ZERO;

    protected BaseSprite(Size sourceSize, Object tag) {
        this.sourceSize = sourceSize;
        this.tag = tag;
    }

    @Override
    public void release() {
        matrixCache.set(null);
    }

    @Override
    public VETimeRange getTimeRange() {
        return timeRange;
    }

    public VETimeRange timeRange() {
        return timeRange;
    }

    @Override
    public List<? extends Layer> createLayers(double time, GlResources resources) {
        // Outside the time range no textures are built at all; a null texture list from the
        // subclass also yields null instead of layers.
        if (timeRange.contains(time)) {
            List<Texture> vertices = buildVertices(time, resources);
            return vertices == null ? null : buildLayers(vertices, time, resources);
        } else {
            return null;
        }
    }

    /**
     * Turns the textures from buildVertices into drawable layers; createLayers calls it only with
     * a non-null list.
     */
    protected abstract List<? extends Layer> buildLayers(List<Texture> vertices, double time, GlResources resources);

    /**
     * Each call adds to the current value: rotation drops by degrees, and translate adds to the
     * offsets.
     */
    @Override
    public void rotate(float degrees) {
        matrixCache.set(null);
        rotation -= degrees;
    }

    @Override
    public void translate(float x, float y) {
        matrixCache.set(null);
        offsetX += x;
        offsetY += y;
    }

    @Override
    public void setTimeRange(VETimeRange timeRange) {
        this.timeRange = timeRange;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.visible = enabled;
        if (!enabled) {
            matrixCache.set(null);
        }
    }

    @Override
    public boolean isWithin(double time, float x, float y) {
        // The point is mapped through getMatrix and counts as a hit when both results lie in the
        // closed range 0 to 1. For example, (0.5, 1.0) is inside and (1.01, 0.5) is not.
        if (!timeRange.contains(time)) {
            return false;
        }
        float[] pt = transformPoint(x, y);
        return pt[0] >= 0.0f && pt[0] <= 1.0f && pt[1] >= 0.0f && pt[1] <= 1.0f;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    /**
     * Returns the textures for the given time, or null when they cannot be produced. createLayers
     * checks the time range before calling it, but SpriteGroup calls it directly.
     */
    protected abstract List<Texture> buildVertices(double time, GlResources resources);

    @Override
    public void scale(float factor) {
        matrixCache.set(null);
        // Multiplies both axes, so scale(2) followed by scale(0.5) restores the previous size.
        scaleX = scaleX * factor;
        scaleY = scaleY * factor;
    }

    // the result is written to the first four entries, the input point is read from the last four
    protected float[] transformPoint(float x, float y) {
        // The input has w = 1, so the matrix's translations act on it. Reading from offset 4 and
        // writing to offset 0 keeps input and output apart within one array.
        float[] point = new float[]{0, 0, 0, 0, x, y, 0, 1};
        Matrix.multiplyMV(point, 0, CoreUtils.copyOf(getMatrix()), 0, point, 4);
        return point;
    }

    @Override
    public float[] getMatrix() {
        // A cached matrix is reused only while visible; otherwise, or when nothing is cached, it
        // is rebuilt.
        float[] matrix = matrixCache.get();
        boolean cachable = visible;
        if (!cachable || matrix == null) {
            matrix = GLESUtils.identityMatrix();
            Size textureSize = getTextureSize();
            // Without a texture size yet, the identity is returned and not cached, so a later call
            // tries again.
            if (textureSize == null) {
                return matrix;
            }
            Size sourceSize = this.sourceSize;

            // use the texture height as coordinate system to normalize
            float normalizer = (float) sourceSize.getHeight() / textureSize.getHeight();

            float pivotX = getPivotX();
            float pivotY = getPivotY();
            float positionX = getPositionX();
            float positionY = getPositionY();
            float rotation = getRotation();
            float scaleX = getScaleX();
            float scaleY = getScaleY();
            float offsetX = getOffsetX();
            float offsetY = getOffsetY();

            // Height over width of the texture: a 200x100 texture gives 0.5. Together with
            // normalizer, this measures the x axis in texture heights.
            float textureAspect = (float) textureSize.getHeight() / textureSize.getWidth();

            // Android's Matrix calls multiply on the right, so a point meets these steps in
            // reverse. The order is: aspect scale, offset, pivot shift, flipped scale, rotation,
            // width-height scale, position, and finally the translation back to the pivot.
            Matrix.translateM(matrix, 0, pivotX, pivotY, 0.0f);
            Matrix.translateM(matrix, 0, positionX / textureSize.getWidth(), positionY / textureSize.getHeight(), 0.0f);
            Matrix.scaleM(matrix, 0, textureAspect * normalizer, normalizer, 1.0f);
            Matrix.rotateM(matrix, 0, rotation, 0.0f, 0.0f, 1.0f);

            Matrix.scaleM(matrix, 0, scaleX, -scaleY, 1.0f);
            Matrix.translateM(matrix, 0, -pivotX, -pivotY, 0.0f);

            Matrix.translateM(matrix, 0, offsetX, offsetY, 0.0f);

            // correct for the aspect ratio of the source size
            Matrix.scaleM(matrix, 0, (float) sourceSize.getWidth() / sourceSize.getHeight(), 1.0f, 1.0f);

            // compareAndSet stores the matrix only if the cache is still empty, so a matrix stored
            // in the meantime by another call is kept.
            if (cachable) {
                matrixCache.compareAndSet(null, matrix);
            }
        }
        return matrix;
    }

    public Size getSourceSize() {
        return sourceSize;
    }

    public abstract Size getTextureSize();

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    /**
     * Null-safe tag lookup for mapping layers to their tags; a null layer yields a null tag.
     */
    public static final Func1<TimedLayer, Object> TAG_OF = new Func1<TimedLayer, Object>() {
        @Override
        public Object call(TimedLayer layer) {
            return layer == null ? null : layer.getTag();
        }
    };

    protected float getOffsetX() {
        return offsetX;
    }

    protected float getOffsetY() {
        return offsetY;
    }

    protected float getRotation() {
        return rotation;
    }

    protected float getScaleX() {
        return scaleX;
    }

    protected float getScaleY() {
        return scaleY;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }
}
