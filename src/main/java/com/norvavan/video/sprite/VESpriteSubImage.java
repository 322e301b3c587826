/*
 * One frame within an atlas image: where it lies in the atlas (textureRect), whether it is stored
 * rotated, its declared size and its offset. Each setter keeps the text it received and stores the
 * value parsed by ParserRegistry, while each getter returns the text.
 */
package com.norvavan.video.sprite;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Keep;

import com.norvavan.video.util.Size;

public class VESpriteSubImage {
    /**
     * Set only by the setters, which parse the matching text fields; assigning a text field
     * directly leaves the parsed value unchanged.
     */
    public Size spriteSourceSize;
    public String spriteSourceSizeText;
    public Point spriteOffset;
    public String spriteOffsetText;
    public Rect textureRect;
    public String textureRectText;
    public boolean textureRotated;

    @Keep
    public String getSpriteOffset() {
        return spriteOffsetText;
    }

    @Keep
    public String getSpriteSourceSize() {
        return spriteSourceSizeText;
    }

    @Keep
    public String getTextureRect() {
        return textureRectText;
    }

    @Keep
    public boolean isTextureRotated() {
        return textureRotated;
    }

    @Keep
    public void setSpriteOffset(String spriteOffsetText) {
        this.spriteOffsetText = spriteOffsetText;
        this.spriteOffset = ParserRegistry.parse(Point.class, spriteOffsetText);
    }

    @Keep
    public void setSpriteSourceSize(String spriteSourceSizeText) {
        this.spriteSourceSizeText = spriteSourceSizeText;
        this.spriteSourceSize = ParserRegistry.parse(Size.class, spriteSourceSizeText);
    }

    @Keep
    public void setTextureRect(String textureRectText) {
        this.textureRectText = textureRectText;
        this.textureRect = ParserRegistry.parse(Rect.class, textureRectText);
    }

    @Keep
    public void setTextureRotated(boolean textureRotated) {
        this.textureRotated = textureRotated;
    }

    @Override
    public String toString() {
        return "VESpriteSubImage" + " spriteSourceSize=" + spriteSourceSize + " textureRect=" + textureRect + " spriteOffset=" + spriteOffset + " textureRotated=" + textureRotated;
    }
}
