/*
 * Draws a single stored texture as a blended sprite, looking it up by key on each frame. create
 * sets a time range and a display size, which getTextureSize reports. buildVertices yields one
 * GlTexture once the texture is loaded and none before that.
 */
package com.norvavan.video.sprite;

import android.opengl.GLES30;

import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.GlTexture;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.gl.TextureInfo;
import com.norvavan.video.gl.VEGLBlender;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Lists2;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.VETimeRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class TextureSprite extends BlendedSprite {
  public final String spriteId;
  final String key;
  final Func1<VETextureStorage, TextureInfo> textureLookup;


  /**
   * The key the texture is stored under: the image file it was loaded from.
   */
  public String getImagePath() {
    return key;
  }

  private TextureSprite(String spriteId, String key, Size size, VEGLBlender blender, String tag){
    super(size, blender, tag);
    this.spriteId = spriteId;
    this.key = key;
    // The lookup runs on every buildVertices call, against the storage the resources carry.
    this.textureLookup = new Func1<VETextureStorage, TextureInfo>() {
      @Override
      public TextureInfo call(final VETextureStorage textureStorage) {
        return textureStorage.loadTexture(key);
      }
    };
  }

  public static TextureSprite create(final String spriteId, final String key,
                                     final Size size, final Size displaySize,
                                     final VETimeRange timeRange, String tag){
    // The initializer runs after the super constructor, so the time range and display size are set
    // once the base sprite exists. size goes to BlendedSprite and displaySize to the size field.
    TextureSprite ts = new TextureSprite(spriteId, key, size, VEGLBlender.Normal, tag){
      {
        setTimeRange(timeRange);
        this.size = displaySize;
      }
    };
    return ts;
  }

  private final float[] transform = GLESUtils.unitRect();

  @Override
  public List<Texture> buildVertices(double time, GlResources resources) {

    TextureInfo textureInfo = textureLookup.call(resources.textures);
    // The listener stays registered until a texture is available.
    if(sizeListener != null && textureInfo != null){
      // The listener gets the texture's pixel size once; clearing it stops any further calls.
      sizeListener.call(new Size(textureInfo.width, textureInfo.height));
      sizeListener = null;
    }
    if(textureInfo == null){
      // Until the texture is available the sprite yields no textures.
      return new ArrayList<Texture>();
    }
    return Lists2.singletonList((Texture)new GlTexture(textureInfo.textureId,
            GLES30.GL_TEXTURE_2D, getMatrix(), transform, 1.0F));
  }

  @Override
  public Collection<String> getItems() {
    return Collections.singleton(key);
  }

  protected Size size;

  @Override
  public Size getTextureSize() {
    return size;
  }

  protected Action1<Size> sizeListener;

}
