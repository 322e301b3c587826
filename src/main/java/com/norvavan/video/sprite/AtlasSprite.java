/*
 * Draws one frame of a packed texture atlas as a sprite. On each buildVertices call, the
 * SpriteConfig resolves a frame index for the time. VESpriteInfo maps that index to an atlas image
 * and subimage. resources.textures then loads the atlas file from the directory given by
 * FileSpriteSource. A single GlTexture is returned, whose matrix places the subimage rectangle
 * inside the sprite, and BlendedSprite wraps it in the config's blender layer. Scale, rotation and
 * offsets come from BaseSprite, and getTextureSize derives the sprite's size from the first frame
 * and caches it.
 */
package com.norvavan.video.sprite;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.v4.util.Pair;

import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.GlTexture;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.gl.TextureInfo;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Lists2;
import com.norvavan.video.util.Logger;
import com.norvavan.video.util.Size;

import java.util.Collection;
import java.util.List;

import rx.functions.Func1;

public class AtlasSprite extends BlendedSprite {
    /**
     * Frame table of the atlas: getImage maps a global frame index to an atlas image and its
     * subimage.
     */
    public final VESpriteInfo info;
    public final SpriteConfig spriteSource;
    /**
     * Supplies the atlas directory that each image path is resolved against.
     */
    public final FileSpriteSource textureLookup;

    /**
     * Texture size derived from frame 0 by getTextureSize; stays null until frame 0 exists.
     */
    private Size cachedSize = null;

    protected AtlasSprite(Size screenSize, VESpriteInfo info, SpriteConfig spriteSource, FileSpriteSource textureLookup, String tag) {
        super(screenSize, spriteSource.getBlender(), tag);
        this.info = info;
        this.spriteSource = spriteSource;
        this.textureLookup = textureLookup;
    }

    @Override
    public List<Texture> buildVertices(final double time, final GlResources resources) {
        // The SpriteConfig turns the time, the sprite's duration and the total frame count into a
        // frame index. A null return from this method makes BaseSprite.createLayers return null,
        // so no layer is drawn for this time.
        int frame = spriteSource.resolveFrame(time, getTimeRange().duration, info.countFrames());
        Pair<VESpriteImage, VESpriteSubImage> pair = info.getImage(frame);
        if (pair == null) {
            Logger.logError("sprite", "null image pair");
            return null;
        }
        // From here on, the local name info is the loaded TextureInfo, which hides the frame table
        // field; its textureId is used below. The path is the atlas directory joined with the
        // image path, cached by VESpriteImage.resolvePath.
        TextureInfo info = resources.textures.loadTexture(pair.first.resolvePath(textureLookup.getAtlasPath()));
        if (info == null) {
            Logger.logError("sprite", "null textureInfo");
            return null;
        }
        Size pivotSize = getSourceSize();
        Size subImageSourceSize = pair.second.spriteSourceSize;
        Size fullImageSize = pair.first.dimensions;

        // Scales atlas units to the sprite's coordinate system: with a source height of 1080 and
        // an atlas image height of 2048 it is about 0.527.
        float normalizer = (float) pivotSize.getHeight() / fullImageSize.getHeight();

        float imageAspect = (float) fullImageSize.getWidth() / fullImageSize.getHeight();
        float aspect = (float) pivotSize.getWidth() / pivotSize.getHeight();

        float rotation = getRotation();
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        float offsetX = getOffsetX();
        float offsetY = getOffsetY();

        // inset the texture rect by one pixel on each side where it is wide enough
        Rect texRect = new Rect();
        // A rect is inset only when it spans more than two pixels: left 10 and right 20 become 11
        // and 19, while left 10 and right 12 stay as they are. The vertical test below works the
        // same way.
        if (pair.second.textureRect.left < pair.second.textureRect.right - 2) {
            texRect.left = pair.second.textureRect.left + 1;
            texRect.right = pair.second.textureRect.right - 1;
        } else {
            texRect.left = pair.second.textureRect.left;
            texRect.right = pair.second.textureRect.right;
        }
        if (pair.second.textureRect.top < pair.second.textureRect.bottom - 2) {
            texRect.top = pair.second.textureRect.top + 1;
            texRect.bottom = pair.second.textureRect.bottom - 1;
        } else {
            texRect.top = pair.second.textureRect.top;
            texRect.bottom = pair.second.textureRect.bottom;
        }

        // Texture coordinates of the inset rect, normalized against the atlas image size;
        // texCenter is their midpoint.
        float[] texCoords = GLESUtils.normalizeRect(texRect, fullImageSize);
        float[] texCenter = GLESUtils.center(texCoords);

        float[] spriteOffset;
        float[] spriteSize;
        float[] declaredSize;
        // Rotated frames are turned by 90 degrees in the atlas. Their offset and declared size are
        // therefore normalized against the transposed atlas size, and the extent texCoords[2] -
        // texCoords[0] stands in for texCoords[3] - texCoords[1], which unrotated frames use.
        if (pair.second.isTextureRotated()) {
            spriteOffset = GLESUtils.normalizePoint(pair.second.spriteOffset, fullImageSize.transposed());
            declaredSize = GLESUtils.normalizeRect(subImageSourceSize.rectAt(fullImageSize.transposed().center()), fullImageSize.transposed());
            spriteSize = new float[]{-spriteOffset[0], spriteOffset[1] + texCoords[2] - texCoords[0] - declaredSize[3] + declaredSize[1]};
        } else {
            spriteOffset = GLESUtils.normalizePoint(pair.second.spriteOffset, fullImageSize);
            declaredSize = GLESUtils.normalizeRect(subImageSourceSize.rectAt(fullImageSize.center()), fullImageSize);
            spriteSize = new float[]{-spriteOffset[0], spriteOffset[1] + texCoords[3] - texCoords[1] - declaredSize[3] + declaredSize[1]};
        }
        float[] declaredCenter = GLESUtils.center(declaredSize);

        // Android's Matrix calls multiply on the right, so the operations below reach a vertex in
        // reverse order. The aspect scale acts first, then the offset, the -0.5 centering,
        // rotation and scale, the subimage placement, and last the move to the texture center.
        float[] matrix = GLESUtils.identityMatrix();
        Matrix.translateM(matrix, 0, texCenter[0], texCenter[1], 0.0f); // move to center

        if (pair.second.isTextureRotated()) {
            // Turns rotated frames by 90 degrees around the texture center, matching how they lie
            // in the atlas.
            Matrix.rotateM(matrix, 0, 90.0f, 0, 0, 1);
        }

        // Shifts by the declared frame's center-to-corner distance and then by spriteSize.
        // spriteSize combines the negated x offset with the y offset plus the packed extent minus
        // the declared height.
        Matrix.translateM(matrix, 0, declaredCenter[0] - declaredSize[0], declaredCenter[1] - declaredSize[1], 0.0f);

        Matrix.translateM(matrix, 0, spriteSize[0], spriteSize[1], 0);

        // For rotated frames, the corner offset and the two axis scales swap x and y, matching the
        // 90 degree turn above. For example, a 2048x1024 atlas (imageAspect 2) scales the
        // unrotated x axis by normalizer / 2.
        if (pair.second.isTextureRotated()) {
            Matrix.translateM(matrix, 0, texCoords[1] - texCenter[1], texCoords[0] - texCenter[0], 0.0f);
            Matrix.scaleM(matrix, 0, normalizer, 1.0f / imageAspect * normalizer, 1.0f);
        } else {
            Matrix.translateM(matrix, 0, texCoords[0] - texCenter[0], texCoords[1] - texCenter[1], 0.0f);
            Matrix.scaleM(matrix, 0, 1.0f / imageAspect * normalizer, normalizer, 1.0f);
        }

        // Negating scaleY flips the vertical axis. Scale and rotation act about the unit square's
        // center, because the -0.5 shift that follows reaches each vertex before them.
        Matrix.scaleM(matrix, 0, scaleX, -scaleY, 1.0f);
        Matrix.rotateM(matrix, 0, rotation, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0.0f);
        Matrix.translateM(matrix, 0, offsetX, offsetY, 0.0f);
        // correct for the aspect ratio of the source size
        Matrix.scaleM(matrix, 0, aspect, 1.0f, 1.0f);

        // One texture per frame, which is the single-texture list BlendedSprite.layerWith
        // requires.
        Texture texture = new GlTexture(info.textureId, GLES20.GL_TEXTURE_2D, matrix, texCoords, 1.0f);
        return Lists2.singletonList(texture);
    }

    @Override
    public Collection<String> getItems() {
        // One resolved atlas file path per image, or null when the frame table has no images.
        return info.getImages() == null ? null : CoreUtils.map(info.getImages(), new Func1<VESpriteImage, String>() {
            @Override
            public String call(VESpriteImage image) {
                return image.resolvePath(textureLookup.getAtlasPath());
            }
        });
    }

    @Override
    public Size getTextureSize() {
        // Computed once from frame 0 and cached; while frame 0 is missing, null is returned each
        // time and nothing is cached.
        if (cachedSize == null) {
            Pair<VESpriteImage, VESpriteSubImage> pair = info.getImage(0);
            if (pair == null) {
                return null;
            } else {
                // Two pixels are taken off each dimension, one per side as in the inset above: a
                // declared 66x34 frame gives 64x32.
                cachedSize = new Size(pair.second.spriteSourceSize.getWidth() - 2, pair.second.spriteSourceSize.getHeight() - 2);
            }
        }
        return cachedSize;
    }
}
