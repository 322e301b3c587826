/*
 * Closed set of animation sources, image or text, with two visitor interfaces so callers branch on
 * the kind without instanceof. One visitor returns a result, and the other also carries a
 * parameter. Bounds is the shared visitor that yields each fragment's four-float box.
 */
package com.norvavan.video.anim;

public abstract class VEAnimationSourceFragment {
    /**
     * Private, so only the nested classes can extend it and every visitor's two cases stay
     * complete.
     */
    private VEAnimationSourceFragment() {

    }


    public static class ImageFragment extends VEAnimationSourceFragment {
        /**
         * Returned directly as this fragment's bounds by the Bounds visitor.
         */
        private final float[] pixels;

        @Override
        public <R> R accept(Visitor<R> visitor) {
            return visitor.visitImage(this);
        }

        @Override
        public <P, R> R accept(ParamVisitor<P, R> visitor, P param) {
            return visitor.visitImage(this, param);
        }

        public float[] getPixels() {
            return pixels;
        }

        protected ImageFragment(float[] pixels) {
            this.pixels = pixels;
        }
    }

    public static class TextFragment extends VEAnimationSourceFragment {
        private final LayoutInfo layoutInfo;

        public TextFragment(LayoutInfo layoutInfo) {
            this.layoutInfo = layoutInfo;
        }

        public LayoutInfo getLayoutInfo() {
            return layoutInfo;
        }

        @Override
        public <R> R accept(Visitor<R> visitor) {
            return visitor.visitText(this);
        }

        @Override
        public <P, R> R accept(ParamVisitor<P, R> visitor, P param) {
            // Routes to visitText2, the parameterised counterpart of visitText.
            return visitor.visitText2(this, param);
        }
    }

    public interface Visitor<R> {
        R visitImage(ImageFragment image);

        R visitText(TextFragment text);
    }

    public interface ParamVisitor<P, R> {
        R visitText2(VEAnimationSourceFragment.TextFragment text, P param);

        R visitImage(VEAnimationSourceFragment.ImageFragment image, P param);
    }


    public abstract <R> R accept(Visitor<R> visitor);

    public abstract <P, R> R accept(ParamVisitor<P, R> visitor, P param);

    public enum Bounds implements Visitor<float[]> {
        Instance;

        @Override
        public float[] visitImage(ImageFragment image) {
            return image.getPixels();
        }

        @Override
        public float[] visitText(TextFragment text) {
            // Uses the layout's overall bounds, not the line bounds that Text.Line reads.
            return text.getLayoutInfo().bounds();
        }
    }
}
