/*
 * Builds a fresh list of eight filter choices for the editor each time it is called with a
 * Context. Each choice pairs a deferred sprite factory, a thumbnail binder and a display title.
 * The list and its items use double-brace initialization, so every item is an anonymous subclass
 * of VEFilterItem whose instance initializer assigns the three fields. The factories capture the
 * context and create a filter sprite only when called, so building the list constructs no sprites.
 * Thumbnails are applied through imageResourceSetter, which wraps a drawable id in an action that
 * sets it on any ImageView it receives.
 */
package com.priberex.videoeditorui.config;

import android.content.Context;
import android.widget.ImageView;

import com.norvavan.video.sprite.SpriteSource;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.filters.EarlyBirdSprite;
import com.priberex.videoeditorui.filters.KelvinSprite;
import com.priberex.videoeditorui.filters.LookupFilterSprite;
import com.priberex.videoeditorui.filters.SierraSprite;
import com.priberex.videoeditorui.filters.SutroSprite;
import com.priberex.videoeditorui.filters.ToasterFilter;
import com.priberex.videoeditorui.filters.VintageFilter;
import com.priberex.videoeditorui.pojos.VEFilterItem;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class FilterPresets {

    /**
     * This is a function rather than a constant list, so each call builds a new list of new items
     * bound to the context passed in. The order of the adds is the order of the list, with "None"
     * at index 0 and "Shine" at index 7.
     */
    public static final Func1<Context, List<VEFilterItem>> presets =
            new Func1<Context, List<VEFilterItem>>() {
                @Override
                public List<VEFilterItem> call(final Context context) {
                    return new ArrayList<VEFilterItem>() {{
                        add(new VEFilterItem() {{
                            // The factory is only stored here and not called, so no sprite or
                            // context work happens while the list is built.
                            spriteFactory = new Func0<SpriteSource>() {
                                @Override
                                public SpriteSource call() {
                                    // The "None" entry's factory returns null instead of a sprite,
                                    // so a caller that builds a sprite from this choice gets null
                                    // and must treat it as "no filter".
                                    return null;
                                }
                            };
                            imageBinder = imageResourceSetter(R.drawable.filter_none);
                            title = "None";
                        }});

                        add(new VEFilterItem() {{
                            spriteFactory = new Func0<SpriteSource>() {
                                @Override
                                public SpriteSource call() {
                                    // The title and thumbnail are what the user sees. They need
                                    // not match the sprite class name: for example, Orange uses
                                    // KelvinSprite and Shine uses ToasterFilter.
                                    return LookupFilterSprite.create(context);
                                }
                            };
                            imageBinder = imageResourceSetter(R.drawable.filter_sakura);
                            title = "Sakura";
                        }});

                        add(new VEFilterItem() {{
                            spriteFactory = new Func0<SpriteSource>() {
                                @Override
                                public SpriteSource call() {
                                    return VintageFilter.create(context);
                                }
                            };
                            imageBinder = imageResourceSetter(R.drawable.filter_vintage);
                            title = "Vintage";
                        }});

                        add(new VEFilterItem() {{
                            spriteFactory = new Func0<SpriteSource>() {
                                @Override
                                public SpriteSource call() {
                                    return EarlyBirdSprite.create(context);
                                }
                            };
                            imageBinder = imageResourceSetter(R.drawable.filter_earlybird);
                            title = "Earlybird";
                        }});

                        add(new VEFilterItem() {{
                            spriteFactory = new Func0<SpriteSource>() {
                                @Override
                                public SpriteSource call() {
                                    return KelvinSprite.create(context);
                                }
                            };
                            imageBinder = imageResourceSetter(R.drawable.filter_orange);
                            title = "Orange";
                        }});

                        add(new VEFilterItem() {{
                            spriteFactory = new Func0<SpriteSource>() {
                                @Override
                                public SpriteSource call() {
                                    return SierraSprite.create(context);
                                }
                            };
                            imageBinder = imageResourceSetter(R.drawable.filter_sierra);
                            title = "Sierra";
                        }});

                        add(new VEFilterItem() {{
                            spriteFactory = new Func0<SpriteSource>() {
                                @Override
                                public SpriteSource call() {
                                    return SutroSprite.create(context);
                                }
                            };
                            imageBinder = imageResourceSetter(R.drawable.filter_aqua);
                            title = "Sutro";
                        }});

                        add(new VEFilterItem() {{
                            spriteFactory = new Func0<SpriteSource>() {
                                @Override
                                public SpriteSource call() {
                                    return ToasterFilter.create(context);
                                }
                            };
                            imageBinder = imageResourceSetter(R.drawable.filter_shine);
                            title = "Shine";
                        }});
                    }};
                }
            };


    /**
     * Holds one drawable resource id and applies it to whatever ImageView it is called with. One
     * setter can therefore rebind the same thumbnail onto recycled or different views.
     */
    private static class ImageResourceSetter implements Action1<ImageView> {
        private final int resourceId;

        ImageResourceSetter(int resourceId) {
            this.resourceId = resourceId;
        }

        @Override
        public void call(ImageView imageView) {
            // Replaces the view's current drawable every time it is called, so a recycled view
            // never keeps a previous filter's image.
            imageView.setImageResource(resourceId);
        }
    }

    /**
     * Returns a new setter on each call, fixed to the given id. The presets above call this once
     * per item.
     */
    public static Action1<ImageView> imageResourceSetter(final int resourceId) {
        return new ImageResourceSetter(resourceId);
    }
}
