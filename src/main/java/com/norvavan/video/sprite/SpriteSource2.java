package com.norvavan.video.sprite;

import android.widget.ImageView;

import rx.functions.Action1;

/**
 * Extends SpriteLoader with a base name and an optional ImageView action.
 */
public interface SpriteSource2 extends SpriteLoader {
    String getBaseName();
    /**
     * May return null, as FileSpriteSource does, so check before calling it.
     */
    Action1<ImageView> getImageView();
}
