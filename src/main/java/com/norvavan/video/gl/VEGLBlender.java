/*
 * Blend modes, each tied to a shader file name (base name plus ".stg") and a raw resource id.
 * parse maps lower-case names to modes, with Normal as the fallback. code gives a small number for
 * TypedBlender hashing. layer wraps a default texture in a LayerChain whose program factory looks
 * up the blending program for the two textures' types among the GlResources programs.
 */
package com.norvavan.video.gl;

import android.content.Context;
import android.util.Log;

import com.norvavan.video.R;
import com.norvavan.video.func.Functions2;
import com.norvavan.video.util.Preconditions;

import java.util.Collections;

import rx.functions.Func1;
import rx.functions.Func3;

public enum VEGLBlender {
    Add("blender_add", R.raw.blender_add),
    Multiply("blender_multiply", R.raw.blender_multiply),
    Normal("blender_normal", R.raw.blender_normal),
    Overlay("blender_overlay", R.raw.blender_overlay),
    Screen("blender_screen", R.raw.blender_screen);

    public final String fileName;
    final int resourceId;

    public static VEGLBlender parse(String string) {
        Log.e("parseBlender", "string = " + string);
        VEGLBlender blender = Normal;
        // Matching is exact and case-sensitive. Any unlisted string, such as "Add", gives Normal,
        // and a null string throws NullPointerException at the switch.
        switch (string) {
            case "add":
                blender = Add;
                break;
            case "multiply":
                blender = Multiply;
                break;
            case "screen":
                blender = Screen;
                break;
            case "overlay":
                blender = Overlay;
                break;
            case "normal":
            default: 
                blender = Normal;
                break;
        }
        
        return blender;
    }

    VEGLBlender(String baseFileName, int resourceId) {
        fileName = baseFileName + ".stg";
        this.resourceId = resourceId;
    }

    public int code() {
        int result = 0;
        // The cases fall through, so Normal counts 3, Add 2 and Multiply 1, while Overlay and
        // Screen get 0.
        switch (this) {
            case Normal:
                ++result;
            case Add:
                ++result;
            case Multiply:
                ++result;
            default: break;
        }
        return result;
    }

    public String fullPath(Context context) {
        return ShaderFiles.shaderPath(context, fileName);
    }

    public TypedBlender typed(VEGLTextureType background, VEGLTextureType top) {
        return new TypedBlender(this, background, top);
    }

    public Layer layer(Texture defaultTexture) {
        return new LayerChain(Collections.singletonList(defaultTexture), Functions2.bindFunction2(programCreator, defaultTexture));
    }

    /**
     * The Func1 form of layer(Texture), so a stream of textures can be mapped to layers.
     */
    public final Func1<Texture, Layer> layer = new Func1<Texture, Layer>() {
        @Override
        public Layer call(Texture t1) {
            return layer(t1);
        }
    };

    private final Func3<Texture, Texture, GlResources, ProgramDrawer> programCreator = new Func3<Texture, Texture, GlResources, ProgramDrawer>(){
        @Override
        public ProgramDrawer call(Texture t1, Texture t2, GlResources resources) {
            // The first argument is the top texture and the second the background, and neither may
            // be null. Both GL targets must map through fromIntType, which throws for any other
            // target.
            final Texture background = Preconditions.requireNonNull(t2);
            final Texture top = Preconditions.requireNonNull(t1);
            final VEGLTextureType backgroundType = VEGLTextureType.fromIntType(background.textureType());
            final VEGLTextureType topType = VEGLTextureType.fromIntType(top.textureType());
            return resources.getPrograms().shaderPrograms.call(typed(backgroundType, topType));
        }
    };

    @Override
    public String toString() {
        return fileName;
    }
}
