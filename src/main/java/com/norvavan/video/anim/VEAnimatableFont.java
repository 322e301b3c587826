/*
 * Immutable font description (size, font name, color and optional metrics) whose implementation,
 * builder and value-based equals come from AutoValue; toBuilder copies an instance so single
 * properties can be changed.
 */
package com.norvavan.video.anim;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import rx.functions.Func1;

@AutoValue
public abstract class VEAnimatableFont {

    public abstract float size();

    public abstract String fontName();

    public abstract int color();

    /**
     * May be null; VETextAnimator passes it on unchanged when drawing the text bitmap.
     */
    @Nullable
    public abstract FontMetrics metrics();

    public abstract Builder toBuilder();

    public static Builder builder() {
        return new AutoValue_VEAnimatableFont.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder setSize(float size);

        public abstract Builder setFontName(String fontName);

        public abstract Builder setColor(@ColorInt int color);

        public abstract Builder setMetrics(@Nullable FontMetrics metrics);

        public abstract VEAnimatableFont build();
    }


    @AutoValue
    public static abstract class FontMetrics {

        public abstract float ascent();

        public abstract int descent();
    }

    /**
     * Singleton Rx function that reads a font's color, boxed as Integer.
     */
    public enum TextColor implements Func1<VEAnimatableFont, Integer> {
        Instance;

        @Override
        public Integer call(VEAnimatableFont font) {
            return font.color();
        }
    }
}
