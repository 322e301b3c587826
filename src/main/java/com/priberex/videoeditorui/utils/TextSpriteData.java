/*
 * Holds a final text value, which fromSprite fills from the sprite's spriteId field.
 */
package com.priberex.videoeditorui.utils;

import com.norvavan.video.sprite.TextSprite;

public class TextSpriteData {
    public final String text;

    public TextSpriteData(String text) {
        this.text = text;
    }

    public static TextSpriteData fromSprite(TextSprite sprite){
        return new TextSpriteData(sprite.spriteId);
    }
}
