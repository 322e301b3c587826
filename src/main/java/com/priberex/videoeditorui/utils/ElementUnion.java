/*
 * Three-way union of text data, ElementInfo or image data, built from the layers of a
 * LayerManager. fromGroup keeps layer order and turns each text or texture sprite into an element.
 * Any other layer type is skipped.
 */
package com.priberex.videoeditorui.utils;

import com.norvavan.video.gl.TimedLayer;
import com.norvavan.video.sprite.LayerManager;
import com.norvavan.video.sprite.TextSprite;
import com.norvavan.video.sprite.TextureSprite;
import com.norvavan.video.util.VEUnion3;

import java.util.ArrayList;
import java.util.List;

public class ElementUnion extends VEUnion3<TextSpriteData, ElementInfo, ImageSpriteData> {

    public static ElementUnion ofFirst(TextSpriteData data) {
        return VEUnion3.ofFirst(ElementUnion.class, data);
    }

    /**
     * Despite its name, this stores the image data in the union's third slot.
     */
    public static ElementUnion ofSecond(ImageSpriteData data) {
        return VEUnion3.ofThird(ElementUnion.class, data);
    }

    /**
     * Text elements give their text and ElementInfo gives its label. Any other case, including
     * image elements, gives null.
     */
    public String getText(){
        switch (getType()) {
            case Type1: return getFirst().text;
            case Type2: return getSecond().label;
            default: return null;
        }
    }

    public static List<ElementUnion> fromGroup(final LayerManager layerGroup) {
        List<ElementUnion> result = new ArrayList<>();
        for (TimedLayer layer : layerGroup.getLayers()) {
            // TextSprite is tested first, so a layer matching both types becomes a text element.
            if (layer instanceof TextSprite) {
                TextSprite sprite = (TextSprite) layer;
                result.add(ofFirst(TextSpriteData.fromSprite(sprite)));
            } else if (layer instanceof TextureSprite) {
                TextureSprite sprite = (TextureSprite) layer;
                result.add(ofSecond(ImageSpriteData.fromSprite(sprite)));
            }
        }
        return result;
    }

}
