/*
 * A SpriteSource2 that builds a TextureSprite once its pluggable sourceLoader delivers a texture
 * key and size. loadSprite gives the callback a factory rather than a finished sprite, so the
 * sprite is created only when the receiver invokes that factory.
 */
package com.priberex.videoeditorui.pojos;

import android.content.Context;
import android.widget.ImageView;

import com.norvavan.video.sprite.BaseSprite;
import com.norvavan.video.sprite.SpriteSource2;
import com.norvavan.video.sprite.TextureSprite;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.VETimeRange;

import rx.functions.Action1;
import rx.functions.Func0;

public class SpriteTemplate implements SpriteSource2 {
  public String name;
  public rx.functions.Action2<Context, rx.functions.Action2<String,Size>> sourceLoader;

  public Action1<ImageView> thumbnailBinder;

  @Override
  public String getBaseName() {
    return name;
  }

  @Override
  public void loadSprite(final Size videoSize, final Context context, final Action1<Func0<BaseSprite>> callback) {
    // The id is fixed when loadSprite is called, so every sprite made by the resulting factory
    // shares it. Calls in different milliseconds get different ids, for example "Star:" followed
    // by the current millis.
    final String spriteId = name + ":" + System.currentTimeMillis();

    // Whether the loader answers at once or later, and how many times, depends on sourceLoader.
    // Each answer produces one callback.
    sourceLoader.call(context, new rx.functions.Action2<String,Size>() {
      @Override
      public void call(final String textureKey, final Size textureSize) {
        callback.call(new Func0<BaseSprite>() {
          public BaseSprite createSprite() {
            // The sprite starts with VETimeRange.ZERO. videoSize comes from the loadSprite call
            // and textureSize from the loader.
            return TextureSprite.create(name, textureKey,
              videoSize, textureSize, VETimeRange.ZERO, spriteId);
          }

          @Override
          public BaseSprite call() {
            return createSprite();
          }
        });
      }
    });
  }

  @Override
  public Action1<ImageView> getImageView() {
    return thumbnailBinder;
  }
}
