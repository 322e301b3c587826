/*
 * Sprite backed by an Android drawable resource id, which also acts as its own bitmap loader.
 * buildVertices asks the texture storage for the texture keyed by the resource id; on a miss, the
 * storage calls key and load here to decode the resource. The first loaded texture fixes the
 * texture size that BaseSprite.getMatrix uses. The texture is drawn with an identity matrix and
 * unit texture coordinates. buildLayers yields no layers, so its textures are drawn only through
 * callers of buildVertices such as SpriteGroup.
 */
package com.norvavan.video.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.GlTexture;
import com.norvavan.video.gl.Layer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.gl.TextureInfo;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Size;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ResourceSprite extends BaseSprite implements VETextureStorage.BitmapLoaderType {
    private final int resourceId;
    private final Resources resources;
    private final float[] vertices = GLESUtils.identityMatrix();
    private final float[] texCoords = GLESUtils.unitRect();
    private volatile Size textureSize;

    private ResourceSprite(int resourceId, Resources resources) {
        // Source size is Size.ZERO, and the resource id doubles as the tag.
        super(Size.ZERO, resourceId);
        this.resourceId = resourceId;
        this.resources = resources;
    }

    public static ResourceSprite create(int resourceId, Resources resources) {
        return new ResourceSprite(resourceId, resources);
    }

    /**
     * The loader interface is implemented as a raw type, so targets arrive as Object; any target
     * other than an Integer fails with a ClassCastException.
     */
    @Override
    public Object key(Object target) {
        return toKey((Integer) target);
    }

    @Override
    public Bitmap load(Object key, Object target) {
        return decode(key, (Integer) target);
    }

    public Object toKey(Integer integer) {
        return integer;
    }

    public Bitmap decode(Object key, Integer integer) {
        return BitmapFactory.decodeResource(resources, integer);
    }

    @Override
    protected List<? extends Layer> buildLayers(List<Texture> vertices, double time, GlResources resources) {
        return Collections.emptyList();
    }

    @Override
    public List<Texture> buildVertices(double time, GlResources resources) {
        TextureInfo info = resources.textures.getOrLoad(resourceId, this);
        if (info == null) {
            return null;
        } else {
            // The first successful load fixes the texture size; until then getTextureSize is null
            // and getMatrix returns the identity.
            if (textureSize == null) {
                textureSize = new Size(info.width, info.height);
            }
            Texture texture = new GlTexture(info.textureId, GLES20.GL_TEXTURE_2D, vertices, texCoords, 1.0f);
            return Collections.singletonList(texture);
        }
    }

    @Override
    public Collection<Object> getItems() {
        return Collections.<Object>singleton(resourceId);
    }

    @Override
    public Size getTextureSize() {
        return textureSize;
    }
}
