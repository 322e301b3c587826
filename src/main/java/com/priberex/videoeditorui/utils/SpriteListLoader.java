package com.priberex.videoeditorui.utils;

import com.norvavan.video.sprite.SpriteSource2;

import java.util.List;

/**
 * Loads the stickers of one catalogue group; called with the callback that receives the list.
 */
public interface SpriteListLoader extends AsyncResult<List<SpriteSource2>, Exception> {
}
