/*
 * Describes a font by file path and label and turns it into sprite previews. toSpriteSource wraps
 * a spec in a SpriteLoader whose loadSprite hands back a factory building a black, size-48
 * animated text sprite in that font, and catalog lists the nine built-in fonts as FontSelection
 * entries. Equality is by name and label, so specs rebuilt from the same names compare equal.
 */
package com.priberex.videoeditorui.font;

import android.content.Context;

import com.norvavan.video.anim.VEAnimatableFont;
import com.norvavan.video.anim.VETextAnimator;
import com.norvavan.video.sprite.BaseSprite;
import com.norvavan.video.sprite.SpriteLoader;
import com.norvavan.video.sprite.TextSprite;
import com.norvavan.video.util.Size;
import com.google.common.collect.ImmutableList;
import com.priberex.videoeditorui.test.DefaultAnimations;
import com.priberex.videoeditorui.widgets.VESpriteHandle;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class FontSpec {
    public final String name, label;
    /**
     * Package-private, so outside this package specs are obtained through FontSelection.fromNames
     * or catalog.
     */
    FontSpec(String name, String label) {
        this.name = name;
        this.label = label;
    }
    private static class TextSpriteFactory implements SpriteLoader {
        private final FontSpec spec;
        TextSpriteFactory(FontSpec spec) {
            this.spec = spec;
        }
        @Override public void loadSprite(final Size size, final Context context, Action1<Func0<BaseSprite>> callback) {
            // The id is fixed when loadSprite runs, so every sprite the returned factory creates
            // shares it, while each loadSprite call gets a new one, e.g. "CIFRABold:" followed by
            // the current milliseconds.
            final String id = spec.label + ":" + System.currentTimeMillis();
            callback.call(new Func0<BaseSprite>() {
                @Override public BaseSprite call() {
                    // A new font and sprite are built on each invocation of the factory, not once
                    // per load.
                    return createSprite();
                }
                public BaseSprite createSprite() {
                    VEAnimatableFont font = VEAnimatableFont.builder()
                            .setMetrics(null)
                            .setFontName(spec.name)
                            .setSize(48)
                            .setColor(VESpriteHandle.VETextColor.Black.color())
                            .build();
                    return TextSprite.create(
                            new VETextAnimator(context, "YI", DefaultAnimations.createRepeatAnimation(), font),
                            size, id);
                }
            });
        }
    }
    public static final Func1<FontSpec, SpriteLoader> toSpriteSource = new Func1<FontSpec, SpriteLoader>() {
        @Override public SpriteLoader call(FontSpec spec) {
            return new TextSpriteFactory(spec);
        }
    };
    @Override public boolean equals(Object o) {
        if (o instanceof FontSpec) {
            // Both fields are dereferenced, so a spec built with a null name or label throws here.
            return this.name.equals(((FontSpec) o).name)
                    && this.label.equals(((FontSpec) o).label);
        }
        return super.equals(o);
    }
    public static ImmutableList<FontSelection> catalog() {
        return ImmutableList.<FontSelection>builder()
                .add(FontSelection.fromNames("fonts/CIFRABold.ttf", "CIFRABold"))
                .add(FontSelection.fromNames("fonts/CIFRALight.ttf", "CIFRALight"))
                .add(FontSelection.fromNames("fonts/DINCond-Light.otf", "DINCond-Light"))
                .add(FontSelection.fromNames("fonts/DINCond-Regular.otf", "DINCond-Regular"))
                .add(FontSelection.fromNames("fonts/exmouth_.ttf", "exmouth"))
                .add(FontSelection.fromNames("fonts/KBFunHouse.ttf", "KBFunHouse"))
                .add(FontSelection.fromNames("fonts/ostrich-sans-bold.ttf", "ostrich"))
                .add(FontSelection.fromNames("fonts/RECHTMAN.TTF", "RECHTMAN"))
                .add(FontSelection.fromNames("fonts/Thirsty for Souls.ttf", "Thirsty for Souls"))
                .build();
    }
}
