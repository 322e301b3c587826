package com.norvavan.video.sprite;

import android.content.Context;

import com.norvavan.video.util.Size;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Gives the handler a factory instead of a ready sprite.
 */
public interface SpriteLoader {
  void loadSprite(Size size, Context context, Action1<Func0<BaseSprite>> handler);
}
