/*
 * Renders each blend shader from its raw-resource templates and checks the GLSL text that comes
 * out. Each render first copies the shared fragment template and the blender's own template into a
 * temporary folder. It then has Templates render the twoInBlender template with the two textures'
 * preprocessor lines and type values.
 */
package com.norvavan.video.gl;

import android.content.res.Resources;

import com.norvavan.video.R;
import com.norvavan.video.util.ResourceCopier;
import com.norvavan.video.util.StringList;
import com.norvavan.video.util.Templates;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The blend shaders the preview compositor builds from the shipped templates. */
@RunWith(RobolectricTestRunner.class)
public class BlenderShaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String install(VEGLBlender blender) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The shared fragment template is written as fragment.stg beside the blender's file, in
        // the folder the blender template is rendered from.
        ResourceCopier.copyRawResource(R.raw.fragment, new File(dir.getRoot(), "fragment.stg").getPath(), res);
        String path = new File(dir.getRoot(), blender.fileName).getPath();
        ResourceCopier.copyRawResource(blender.resourceId, path, res);
        return path;
    }

    private String render(VEGLBlender blender, VEGLTextureType background, VEGLTextureType top) {
        // The preprocessor list holds the background's line before the top's. An external OES
        // background contributes the extension line, which is why the Multiply output starts with
        // it.
        return Templates.render(install(blender), "twoInBlender",
                "preprocessor", StringList.of(new String[]{background.preprocessor(), top.preprocessor()}),
                "backgroundType", background.value, "topType", top.value);
    }

    @Test
    public void eachBlenderFillsTheSharedFragmentWithItsBlend() {
        String multiply = render(VEGLBlender.Multiply, VEGLTextureType.TextureExternalOES, VEGLTextureType.Texture2D);
        assertTrue(multiply.startsWith("#extension GL_OES_EGL_image_external : require\nprecision mediump float;"));
        assertTrue(multiply.contains("uniform samplerExternalOES sBackground;\nuniform sampler2D sTop;"));
        assertTrue(multiply.contains("vec3 blended = background.rgb * top.rgb;"));
        assertTrue(multiply.contains("vTopCoord.x < uTopClippings.x"));

        String normal = render(VEGLBlender.Normal, VEGLTextureType.Texture2D, VEGLTextureType.Texture2D);
        // With two 2D textures no extension line is emitted, so the output may begin with an empty
        // line or directly with the precision line.
        assertTrue(normal.startsWith("\nprecision mediump float;") || normal.startsWith("precision mediump float;"));
        assertTrue(normal.contains("vec3 blended = top.rgb;"));
        for (VEGLBlender blender : VEGLBlender.values()) {
            // Every blender's output must use uAlphaTop, whatever its blend.
            assertTrue(blender.name(), render(blender, VEGLTextureType.Texture2D, VEGLTextureType.Texture2D).contains("uAlphaTop"));
        }
        // Rendering a template name that does not exist returns null instead of text.
        assertNull(Templates.render(install(VEGLBlender.Screen), "missing"));
        // Pins the number of blenders at five.
        assertEquals(5, VEGLBlender.values().length);
    }
}
