/*
 * Holds a font's size, name, colour and optional metrics in an immutable value, filled in through
 * the nested Builder. The Builder accepts properties one at a time, rejects a null name at once,
 * and checks that required properties are present only in build. toBuilder copies an instance back
 * into a Builder so a changed copy can be made.
 */
package com.norvavan.video.anim;

import android.support.annotation.Nullable;

/**
 * VEAnimatableFont's value class as AutoValue would generate it: equals and hashCode over all
 * properties.
 */
final class AutoValue_VEAnimatableFont extends VEAnimatableFont {
    private final float size;
    private final String fontName;
    private final int color;
    /**
     * The only property allowed to be null; equals and hashCode handle it separately.
     */
    private final FontMetrics metrics;

    private AutoValue_VEAnimatableFont(float size, String fontName, int color, @Nullable FontMetrics metrics) {
        this.size = size;
        this.fontName = fontName;
        this.color = color;
        this.metrics = metrics;
    }

    @Override
    public float size() {
        return size;
    }

    @Override
    public String fontName() {
        return fontName;
    }

    @Override
    public int color() {
        return color;
    }

    @Nullable
    @Override
    public FontMetrics metrics() {
        return metrics;
    }

    @Override
    public String toString() {
        return "VEAnimatableFont{size=" + size + ", fontName=" + fontName + ", color=" + color
                + ", metrics=" + metrics + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof VEAnimatableFont) {
            VEAnimatableFont that = (VEAnimatableFont) o;
            // floatToIntBits makes NaN equal NaN and tells 0.0 apart from -0.0. fontName can be
            // dereferenced directly because the builder never stores null there.
            return Float.floatToIntBits(size) == Float.floatToIntBits(that.size())
                    && fontName.equals(that.fontName())
                    && color == that.color()
                    && (metrics == null ? that.metrics() == null : metrics.equals(that.metrics()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each property is XORed into the running value, which is then multiplied by 1000003, so
        // property order changes the hash; null metrics adds 0.
        int h = 1000003;
        h ^= Float.floatToIntBits(size);
        h *= 1000003;
        h ^= fontName.hashCode();
        h *= 1000003;
        h ^= color;
        h *= 1000003;
        h ^= (metrics == null) ? 0 : metrics.hashCode();
        return h;
    }

    @Override
    public VEAnimatableFont.Builder toBuilder() {
        return new Builder(this);
    }

    static final class Builder extends VEAnimatableFont.Builder {
        /**
         * Boxed types let null mean "not yet set" for size and color, which build checks.
         */
        private Float size;
        private String fontName;
        private Integer color;
        private FontMetrics metrics;

        Builder() {
        }

        private Builder(VEAnimatableFont source) {
            this.size = source.size();
            this.fontName = source.fontName();
            this.color = source.color();
            this.metrics = source.metrics();
        }

        @Override
        public VEAnimatableFont.Builder setSize(float size) {
            this.size = size;
            return this;
        }

        @Override
        public VEAnimatableFont.Builder setFontName(String fontName) {
            // A null name fails here rather than in build, so the message names the call that
            // passed it.
            if (fontName == null) {
                throw new NullPointerException("Null fontName");
            }
            this.fontName = fontName;
            return this;
        }

        @Override
        public VEAnimatableFont.Builder setColor(int color) {
            this.color = color;
            return this;
        }

        @Override
        public VEAnimatableFont.Builder setMetrics(@Nullable FontMetrics metrics) {
            this.metrics = metrics;
            return this;
        }

        @Override
        public VEAnimatableFont build() {
            // Collects every unset required name before throwing: with neither size nor color set,
            // the message reads "Missing required properties: size color".
            String missing = "";
            if (size == null) {
                missing += " size";
            }
            if (fontName == null) {
                missing += " fontName";
            }
            if (color == null) {
                missing += " color";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing size and color cannot fail here, because build has just checked that both
            // are set.
            return new AutoValue_VEAnimatableFont(size, fontName, color, metrics);
        }
    }
}
