package com.priberex.common.model;

/**
 * The special effects a clip can carry; SpecialEffectTags turns them into display tags.
 */
public enum SpecialEffect {
    AIArt, Blur, FastMotion, HDR, Multiplicity, Panoramic, PartialColor, Planet, SlowMotion, UnderWater
}
