/*
 * Value key made of a mask texture type and two texture types, used to pick a blend program for
 * those three inputs. DRAWER_FACTORY derives the key from live textures and asks
 * resources.getPrograms().blenderPrograms for the drawer, while DRAWER_FUNCTION creates a drawer
 * for a given key through VEGLProgramMaskKt.
 */
package com.norvavan.video.render;

import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.ProgramDrawer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.gl.VEGLProgramMaskKt;
import com.norvavan.video.gl.VEGLTextureType;
import com.norvavan.video.util.Preconditions;

import java.util.List;

import rx.functions.Func1;
import rx.functions.Func3;

public class TextureTypeTriple {
    public final VEGLTextureType first;
    public final VEGLTextureType second;
    public final VEGLTextureType third;

    public TextureTypeTriple(VEGLTextureType first, VEGLTextureType second, VEGLTextureType third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TextureTypeTriple) {
            return first == ((TextureTypeTriple) obj).first
                    && second == ((TextureTypeTriple) obj).second
                    && third == ((TextureTypeTriple) obj).third;
        } else {
            // Anything that is not a triple falls back to Object.equals, so it equals only itself.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Packs the three codes into 4-bit fields, so codes 1, 2 and 3 give 0x123 = 291; codes
        // above 15 overlap neighbouring fields, and equals still tells such triples apart.
        return (first.code() << 8)
                | (second.code() << 4)
                | third.code();
    }

    private static final Func3<List<Texture>, Texture, GlResources, ProgramDrawer> DRAWER_FACTORY = new Func3<List<Texture>, Texture, GlResources, ProgramDrawer>() {
        @Override
        public ProgramDrawer call(List<Texture> textures, Texture texture, GlResources resources) {
            // The mask comes first in the key, then the two textures in list order, so swapping
            // them selects a different program.
            Texture mask = Preconditions.requireNonNull(texture);
            List<Texture> functional = Preconditions.requireNonNull(textures);

            // Exactly two blend inputs are required besides the mask.
            Preconditions.check(functional.size() == 2);

            VEGLTextureType maskTextureType = VEGLTextureType.fromIntType(mask.textureType());
            VEGLTextureType firstTextureType = VEGLTextureType.fromIntType(functional.get(0).textureType());
            VEGLTextureType secondTextureType = VEGLTextureType.fromIntType(functional.get(1).textureType());

            TextureTypeTriple triple = new TextureTypeTriple(maskTextureType, firstTextureType, secondTextureType);
            return resources.getPrograms().blenderPrograms.call(triple);
        }
    };

    public static final Func1<TextureTypeTriple, ProgramDrawer> DRAWER_FUNCTION = new Func1<TextureTypeTriple, ProgramDrawer>() {
        @Override
        public ProgramDrawer call(TextureTypeTriple triple) {
            return VEGLProgramMaskKt.create(triple);
        }
    };
}
