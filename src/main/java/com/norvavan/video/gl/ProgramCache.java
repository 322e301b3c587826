/*
 * Holds the GL programs used in drawing, each kept once created and reused afterwards. Copy
 * programs are keyed by texture type, blend programs by type triple and by blender spec, and one
 * sprite target is built lazily. release goes over all four caches with the release-all action.
 */
package com.norvavan.video.gl;

import android.content.Context;

import com.norvavan.video.render.TextureTypeTriple;
import com.norvavan.video.sprite.SpriteTarget;
import com.norvavan.video.util.CacheFactory;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.LazyValue;
import com.norvavan.video.util.LoadingMap;
import com.norvavan.video.util.Releasable;
import com.norvavan.video.util.Actions;
import com.norvavan.video.util.ResettableSource;

import java.util.Arrays;

public class ProgramCache implements Releasable {

    public final LoadingMap<VEGLTextureType, ProgramDrawer> texturePrograms = CacheFactory.loadingMap(TextureCopyProgram.factory);
    public final LoadingMap<TextureTypeTriple, ProgramDrawer> blenderPrograms = CacheFactory.loadingMap(TextureTypeTriple.DRAWER_FUNCTION);
    public final LazyValue<SpriteTarget> spriteCache = CacheFactory.lazy(TranslateProgram.creator);
    public final LoadingMap<TypedBlender, ProgramDrawer> shaderPrograms;

    public ProgramCache(Context context) {
        // Blender programs need the context to locate their shader files.
        shaderPrograms = CacheFactory.loadingMap(TypedBlender.forContext(context));
    }

    @Override
    public void release() {
        CoreUtils.forEach(Arrays.<ResettableSource<? extends Releasable>>asList(
                CacheFactory.fromLoadingMap(this.texturePrograms),
                CacheFactory.fromLoadingMap(this.blenderPrograms),
                CacheFactory.fromLoadingMap(this.shaderPrograms),
                CacheFactory.fromLazy(this.spriteCache)
        ), Actions.releaseAllAction);
    }
}
