/*
 * Turns a string and font into an Android text Layout of bounded size, splits it into fragments
 * and gives each one a start delay so the pieces can animate in turn. The constructor and refresh
 * run the same pipeline: build the layout, fragment it, wrap each piece in a TimedFragment, then
 * record the latest end time as the duration. Each frame, createFragments fetches the rendered
 * text texture, keyed by the current layout, and asks every timed fragment for its state at that
 * time. Only text and font can change afterwards, and either change rebuilds everything.
 */
package com.norvavan.video.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Layout;

import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.TextureInfo;
import com.norvavan.video.sprite.VETextureStorage;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.Size;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class VETextAnimator {
    private final Context context;
    public final DelayStrategy delayStrategy;
    private final int width;
    private final int height;

    private String text;
    private VEAnimationSet interpolator;
    private VETextFragmentation fragmentation;
    private VEAnimatableFont font;

    /**
     * Latest end time among the fragments; since the maximum starts at 0, it stays 0 with no
     * fragments and is never negative.
     */
    private double maxDuration = 0;
    private List<TimedFragment> fragments;
    private Layout layout;

    public VETextAnimator(Context context, String text, VEAnimationSet interpolator,
                          VEAnimatableFont font) {
        // Defaults: delay rule 0.1, a single Page fragment covering the whole layout, and a 600 by
        // 400 area.
        this(context, text, interpolator,
                DelayStrategy.of(0.1), VETextFragmentation.Type.Page, font, 600, 400);
    }

    public VETextAnimator(Context context, String text, VEAnimationSet interpolator,
                          DelayStrategy delayStrategy, VETextFragmentation fragmentation,
                          VEAnimatableFont font, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;

        this.text = text;
        this.interpolator = interpolator;
        this.fragmentation = fragmentation;
        this.delayStrategy = delayStrategy;
        this.font = font;

        // Order matters: fragments are cut from this layout, and the duration comes from those
        // fragments.
        layout = createLayout(context, text, font, width, height);
        List<TimedFragment> fragments = buildTimedFragments(layout, interpolator, delayStrategy, fragmentation);
        maxDuration = maxDurationOf(fragments);
        this.fragments = fragments;
    }

    private static double maxDurationOf(Iterable<TimedFragment> fragments) {
        double max = 0;
        for (TimedFragment fragment : fragments) {
            max = Math.max(max, fragment.endTime());
        }
        return max;
    }

    private static Layout createLayout(Context context, String text, final VEAnimatableFont font, int w, int h) {
        final int width = w;
        final int height = h;
        Layout layout = TypefaceLoader.buildLayout(context, new TypefaceLoader.Params() {{
            this.content = text;
            this.typeface = font.fontName();
            this.textSize = font.size();
            this.textColor = font.color();
            this.alignment = Paint.Align.CENTER;
            this.maxWidth = width;
            // Ten units of height are held back, so the default 400 gives a layout limit of 390.
            this.maxHeight = height - 10;
        }});
        return layout;
    }

    private static List<TimedFragment> buildTimedFragments(Layout layout, VEAnimationSet interpolator,
                                                           DelayStrategy delayStrategy,
                                                           VETextFragmentation fragmentation) {
        List<LayoutInfo> fragments = fragmentation.fragment(layout);

        int count = fragments.size();
        List<TimedFragment> timedFragments = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            // Each delay depends only on the index and fragment count; three line fragments ask
            // for indices 0, 1 and 2 out of 3.
            double delay = delayStrategy.delayFor(i, count);
            timedFragments.add(new TimedFragment(delay,
                    new VEAnimationSourceFragment.TextFragment(fragments.get(i))));
        }
        return timedFragments;
    }

    /**
     * Adapts the animator to the texture storage: the key is the current Layout object, and
     * loading draws that layout with the font color and optional metrics.
     */
    private enum TextAnimatorTextureType implements VETextureStorage.BitmapLoaderType<VETextAnimator> {
        Instance;

        @Override
        public Object key(VETextAnimator animator) {
            return animator.getLayout();
        }

        @Override
        public Bitmap load(Object key, VETextAnimator animator) {
            return TypefaceLoader.drawBitmap(animator.layout, animator.font.color(),
                    animator.font.metrics());
        }
    }

    /**
     * Replaces the Layout object as well, so the texture storage sees a different key on the next
     * createFragments.
     */
    private void refresh() {
        layout = createLayout(context, text, font, width, height);
        List<TimedFragment> fragments = buildTimedFragments(layout, interpolator, delayStrategy, fragmentation);
        maxDuration = maxDurationOf(fragments);
        this.fragments = fragments;
    }

    public String getText() {
        return text;
    }

    public List<AnimatedFragment> createFragments(double time, GlResources resources) {
        TextureInfo info = resources.textures.getOrLoad(this, TextAnimatorTextureType.Instance);
        // Fields are read once into locals so every fragment in this call uses the same list,
        // duration and animation set, even if a refresh swaps them meanwhile.
        List<TimedFragment> fragments = this.fragments;
        double duration = maxDuration;
        VEAnimationSet interpolator = this.interpolator;
        if (info == null) {
            // Null means the texture is not available yet, so callers get null rather than an
            // empty list.
            return null;
        } else {
            List<AnimatedFragment> textFragments = new ArrayList<>();
            for (TimedFragment fragment : fragments) {
                textFragments.add(fragment.frameAt(time, duration, info, interpolator));
            }
            return textFragments;
        }
    }

    public boolean updateFont(VEAnimatableFont font) {
        // Equal fonts, compared by the AutoValue property equality, return false and skip the
        // rebuild.
        if (CoreUtils.equalsNullSafe(font, this.font)) {
            return false;
        }

        this.font = font;
        refresh();
        return true;
    }

    public boolean updateText(String text) {
        if (CoreUtils.equalsNullSafe(text, this.text)) {
            return false;
        }

        this.text = text;
        refresh();
        return true;
    }

    public void setText(String text) {
        updateText(text);
    }

    public VEAnimatableFont getFont() {
        return font;
    }

    public Size getSize() {
        Layout layout = this.layout;
        return new Size(layout.getWidth(), layout.getHeight());
    }

    public Size getBounds() {
        Layout layout = this.layout;

        int height = layout.getHeight();
        float maxWidth = 0;
        // The widest line width is truncated, so lines of 120.7 and 98.2 give 120, while the
        // height stays the full layout height.
        for (int i=0;i<layout.getLineCount();i++) {
            maxWidth = Math.max(layout.getLineWidth(i), maxWidth);
        }
        return new Size((int) maxWidth, height);
    }

    /**
     * Typed as Object; TextAnimatorTextureType uses it only as the texture storage key.
     */
    public Object getLayout() {
        return layout;
    }

    public static final Func1<VETextAnimator, String> TEXT_GETTER
            = new Func1<VETextAnimator, String>() {
        @Override
        public String call(VETextAnimator animator) {
            return animator.getText();
        }
    };

    /**
     * Alias of the same function instance as TEXT_GETTER.
     */
    public static final Func1<VETextAnimator, String> toText = TEXT_GETTER;

    public static final Func1<VETextAnimator, VEAnimatableFont> FONT_GETTER
            = new Func1<VETextAnimator, VEAnimatableFont>() {
        @Override
        public VEAnimatableFont call(VETextAnimator animator) {
            return animator.getFont();
        }
    };

    public static final Func1<VETextAnimator, VEAnimatableFont> toFont = FONT_GETTER;
}
