/*
 * Holds a keyed group of sprite sources loaded asynchronously, plus a binder for its thumbnail.
 * Two groups count as equal when their keys match.
 */
package com.priberex.videoeditorui.pojos;

import android.widget.ImageView;

import com.norvavan.video.sprite.SpriteSource2;
import com.google.common.base.Objects;
import com.priberex.videoeditorui.utils.AsyncResult;

import java.util.List;

import rx.functions.Action1;

public class SpriteGroup {

    public String key;
    public AsyncResult<List<SpriteSource2>, Exception> spritesResult;
    public Action1<ImageView> thumbnailBinder;

    @Override
    public boolean equals(Object obj) {
        // Equality uses the key alone, so the receiver's key must be non-null. hashCode combines
        // the class with the key, so equal groups of the same class hash alike.
        boolean result = false;
        if (obj instanceof SpriteGroup) {
            result = key.equals(((SpriteGroup) obj).key);
        } else {
            result = super.equals(obj);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getClass(), key);
    }
}
