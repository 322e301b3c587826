/*
 * Holds a final image path; fromSprite copies it from a TextureSprite's image path.
 */
package com.priberex.videoeditorui.utils;

import com.norvavan.video.sprite.TextureSprite;

public class ImageSpriteData {
    public final String path;

    public ImageSpriteData(String path) {
        this.path = path;
    }

    public static ImageSpriteData fromSprite(TextureSprite sprite){
        return new ImageSpriteData(sprite.getImagePath());
    }
}
