/*
 * Resolves a stored pair of numbers into a position for an animation source fragment in two steps.
 * A Unit maps the values into the fragment's coordinates, then a Type re-expresses that result as
 * Absolute or Relative. Bounds come from the Bounds visitor as four floats, read as x at indices 0
 * and 2 and y at 1 and 3. The Func1 form lets a position go wherever a fragment-to-point function
 * is expected.
 */
package com.norvavan.video.anim;

import com.norvavan.video.util.CoreUtils;

import rx.functions.Func1;
import rx.functions.Func2;

public class VEAnimationPosition implements Func1<VEAnimationSourceFragment, float[]> {
    private final Type type;
    private final Unit unit;
    /**
     * Needs at least two entries and is not copied; the Unit plus Relative path returns this same
     * array, so callers must not change a result.
     */
    private final float[] values;

    public VEAnimationPosition(Type type, Unit unit, float[] values) {
        this.type = type;
        this.unit = unit;
        this.values = values;
    }

    public static VEAnimationPosition center() {
        // Fraction 0.5 on each axis of the fragment's own bounds, then left as computed by
        // Type.Relative.
        return new VEAnimationPosition(Type.Relative, Unit.General.Self, new float[]{0.5f, 0.5f});
    }

    public static VEAnimationPosition defaultPosition() {
        return center();
    }

    public float[] resolve(VEAnimationSourceFragment source) {
        // Unit runs first and Type second, so Absolute adjusts the unit's output, not the raw
        // values.
        float[] resolved = unit.call(source, values);
        return type.call(source, resolved);
    }

    @Override
    public float[] call(VEAnimationSourceFragment source) {
        return resolve(source);
    }

    public interface Unit extends Func2<VEAnimationSourceFragment, float[], float[]> {
        enum General implements Unit {
            Self {
                @Override
                public float[] call(VEAnimationSourceFragment source, float[] v) {
                    float[] base = source.accept(VEAnimationSourceFragment.Bounds.Instance);
                    return new float[]{
                            CoreUtils.lerp(base[0], base[2], v[0]),
                            CoreUtils.lerp(base[1], base[3], v[1])
                    };
                }
            },
            Unit {
                @Override
                public float[] call(VEAnimationSourceFragment source, float[] v) {
                    return v;
                }
            }
        }

        /**
         * Text units dispatch through the fragment's ParamVisitor accept, so only text fragments
         * are valid; an image fragment raises AssertionError.
         */
        enum Text implements Unit, VEAnimationSourceFragment.ParamVisitor<float[], float[]> {
            Line {
                @Override
                public float[] visitText2(VEAnimationSourceFragment.TextFragment text, float[] param) {
                    LayoutInfo layoutInfo = text.getLayoutInfo();
                    float[] pixels = layoutInfo.lineBounds();
                    // When the layout info has no line bounds, the values pass through unchanged,
                    // as with Page.
                    if (pixels == null) {
                        return param;
                    } else {
                        return new float[]{
                                CoreUtils.lerp(pixels[0], pixels[2], param[0]),
                                CoreUtils.lerp(pixels[1], pixels[3], param[1])
                        };
                    }
                }
            },
            Page {
                @Override
                public float[] visitText2(VEAnimationSourceFragment.TextFragment text, float[] param) {
                    return param;
                }
            };

            @Override
            public float[] call(VEAnimationSourceFragment source, float[] v) {
                return source.accept(this, v);
            }

            @Override
            public float[] visitImage(VEAnimationSourceFragment.ImageFragment image, float[] param) {
                throw new AssertionError("Expecting text, got " + image + ".");
            }
        }
    }

    public enum Type implements Func2<VEAnimationSourceFragment, float[], float[]> {
        Absolute {
            @Override
            public float[] call(VEAnimationSourceFragment source, float[] v) {
                // The result is v minus CoreUtils.lerp of the bounds at 0.5 on both axes; under
                // plain linear interpolation, bounds 0,0,100,50 give 50,25, so v 60,25 becomes
                // 10,0.
                float[] base = source.accept(VEAnimationSourceFragment.Bounds.Instance);
                return new float[]{
                        v[0] - CoreUtils.lerp(base[0], base[2], 0.5f),
                        v[1] - CoreUtils.lerp(base[1], base[3], 0.5f)
                };
            }
        },
        Relative {
            @Override
            public float[] call(VEAnimationSourceFragment source, float[] v) {
                return v;
            }
        }
    }
}
