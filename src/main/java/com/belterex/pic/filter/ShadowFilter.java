package com.belterex.pic.filter;

/**
 * Lifts (positive) or deepens (negative) the dark tones only: the mask is
 * pow(1 - luminance, maskPower). setShadow takes -0.5..0.5, 0 is neutral.
 */
public class ShadowFilter extends HighlightFilter {
    static final String FRAGMENT = HighlightFilter.FRAGMENT.replace("float mask = pow(l, maskPower);", "float mask = pow(1.0 - l, maskPower);");

    public ShadowFilter(float maskPower, float gain) {
        super(FRAGMENT, maskPower, gain);
    }

    public void setShadow(float shadow) {
        setAmount(shadow);
    }
}
