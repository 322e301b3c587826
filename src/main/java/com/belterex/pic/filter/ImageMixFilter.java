package com.belterex.pic.filter;

/**
 * AI style blend: the input is the styled picture the server sent back; setBitmaps takes the
 * thumbnail and the source picture (in that order), and setIntensity (0..100) mixes from the
 * source (0) to the styled picture (100).
 */
public class ImageMixFilter extends MultiTextureFilter {
    static final String FRAGMENT = HEAD + samplers(2) + MAP
            + "void main() {\n"
            + "  vec4 styled = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec4 src = texture2D(inputImageTexture3, textureCoordinate);\n"
            + "  vec3 c = styled.rgb;\n"
            + TAIL;

    public ImageMixFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
