/*
 * Copies shader sources from raw resources into files under the app's shaders directory. The
 * blender templates are read from there by path.
 */
package com.norvavan.video.gl;

import android.content.Context;

import com.norvavan.video.R;
import com.norvavan.video.util.ResourceCopier;

import java.io.File;

public class ShaderFiles {

    /**
     * Hash of the context last installed for. A call with a context of the same hash copies
     * nothing, and a different one rewrites the files.
     */
    private static int lastContextHash;
    static String shaderPath(Context context, String name) {
        return buildPath(context, "shaders") + name;
    }
    /**
     * Copies the shader resources into the app's shader directory, once per context.
     * @param context
     */
    public static void installShaders(Context context) {
        if (lastContextHash != context.hashCode()) {
            lastContextHash = context.hashCode();
            final String shaderDir = shaderDir(context);
            final File dir = new File(shaderDir);
            dir.delete();
            dir.deleteOnExit();
            // The directory is created before copying so the target files have a parent.
            dir.mkdirs();
            ResourceCopier.copyRawResource(R.raw.fragment, shaderPath(context, "fragment.stg"), context.getResources());
            for (VEGLBlender blender : VEGLBlender.values()) {
                ResourceCopier.copyRawResource(blender.resourceId, blender.fullPath(context), context.getResources());
            }
        }
    }

    private static String shaderDir(Context context) {
        return buildPath(context, "shaders");
    }

    private static String buildPath(Context context, String sub) {
        // For package p this gives /data/data/p/shaders/, and shaderPath appends the file name.
        return "/data/data/" + context.getPackageName() + "/" + sub + "/";
    }
}
