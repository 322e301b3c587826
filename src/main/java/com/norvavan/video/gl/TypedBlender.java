/*
 * A key that pairs a blend mode with the background and top texture types, used to build a
 * matching blending program. equals and hashCode compare and pack the three enum values, so equal
 * keys behave as one key in hashed collections. forContext turns a key into a ProgramDrawer
 * through BlenderProgram.create with a fixed Context.
 */
package com.norvavan.video.gl;

import android.content.Context;

import com.norvavan.video.func.Functions2;

import rx.functions.Func1;
import rx.functions.Func2;

public class TypedBlender {
    public final VEGLBlender blender;
    public final VEGLTextureType background;
    public final VEGLTextureType top;

    /**
     * A shared stateless function; forContext binds a Context into it through
     * Functions2.bindFunction1.
     */
    private static Func2<Context, TypedBlender, ProgramDrawer> contextBinder = new Func2<Context, TypedBlender, ProgramDrawer>() {
        @Override
        public ProgramDrawer call(Context context, TypedBlender typedBlender) {
            return typedBlender.buildProgram(context);
        }
    };

    public static Func1<TypedBlender, ProgramDrawer> forContext(Context context) {
        return Functions2.bindFunction1(contextBinder, context);
    }

    private ProgramDrawer buildProgram(Context context) {
        return BlenderProgram.create(this, context);
    }

    TypedBlender(VEGLBlender blender, VEGLTextureType background, VEGLTextureType top) {
        this.blender = blender;
        this.background = background;
        this.top = top;
    }

    /**
     * back is checked against background and front against top, so swapping the arguments can
     * change the result.
     */
    public boolean matches(Texture back, Texture front) {
        return background.intType() == back.textureType() && top.intType() == front.textureType();
    }


    @Override
    public boolean equals(Object obj) {
        return obj instanceof TypedBlender ?
                ((TypedBlender) obj).blender == blender &&
                        ((TypedBlender) obj).background == background &&
                        ((TypedBlender) obj).top == top
                : super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Packs the codes into separate bytes. Normal with a Texture2D background and an external
        // OES top gives 3<<16 | 1<<8 | 0 = 196864. Overlay and Screen both have code 0, so their
        // keys hash alike and only equals tells them apart.
        return blender.code() << 16 | background.code() << 8 | top.code();
    }

    @Override
    public String toString() {
        return "VEGLTypedBlender: "
                + blender
                + " background: " + background
                + " top: " + top;
    }
}
