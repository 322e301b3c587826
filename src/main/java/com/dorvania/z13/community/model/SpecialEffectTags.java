/*
 * Turns a list of special effects into display tags. convert walks the list in order and adds one
 * TagModel per effect. Every tag is built with the same first and last arguments and a text name.
 */
package com.dorvania.z13.community.model;

import com.priberex.common.model.SpecialEffect;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffectTags {
    /**
     * Order and duplicates carry over, so [Blur, Panoramic, Blur] gives tags named Blur, Panorama
     * and Blur. A constant with no case adds nothing. A null list or a null element throws
     * NullPointerException.
     */
    public static List<TagModel> convert(List<SpecialEffect> list) {
        List<TagModel> tags = new ArrayList<TagModel>();
        for (SpecialEffect e : list) {
            switch (e) {
                case AIArt:
                    tags.add(new TagModel(0, "AIArt", 3));
                    break;
                case Blur:
                    tags.add(new TagModel(0, "Blur", 3));
                    break;
                case FastMotion:
                    tags.add(new TagModel(0, "FastMotion", 3));
                    break;
                case HDR:
                    tags.add(new TagModel(0, "HDR", 3));
                    break;
                case Multiplicity:
                    tags.add(new TagModel(0, "Multiplicity", 3));
                    break;
                // The tag text here is "Panorama", not the constant's name.
                case Panoramic:
                    tags.add(new TagModel(0, "Panorama", 3));
                    break;
                case PartialColor:
                    tags.add(new TagModel(0, "PartialColor", 3));
                    break;
                case Planet:
                    tags.add(new TagModel(0, "Planet", 3));
                    break;
                case SlowMotion:
                    tags.add(new TagModel(0, "SlowMotion", 3));
                    break;
                case UnderWater:
                    tags.add(new TagModel(0, "UnderWater", 3));
                    break;
            }
        }
        return tags;
    }
}
