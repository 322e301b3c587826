/*
 * Draws a list of sprites as one SpriteLayer. On each createLayers call, the textures of every
 * member sprite are collected in list order and chained through a shared ProgramDrawer. The drawer
 * comes from a supplier wrapped by CacheFactory.reference, and release hands the cached drawer to
 * the release-all action.
 */
package com.norvavan.video.sprite;

import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.Layer;
import com.norvavan.video.gl.ProgramDrawer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.util.Actions;
import com.norvavan.video.util.CacheFactory;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Lists2;
import com.norvavan.video.util.ThreadCachedValue;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import rx.functions.Func1;

public class SpriteGroup implements SpriteSource {
    private final List<? extends BaseSprite> sprites;
    private final ThreadCachedValue<? extends ProgramDrawer> textures;

    protected SpriteGroup(rx.functions.Func0<? extends ProgramDrawer> textures, List<? extends BaseSprite> sprites) {
        this.textures = CacheFactory.reference(textures);
        this.sprites = sprites;
    }

    @Override
    public List<? extends Layer> createLayers(final double time, final GlResources resources) {
        // Members' buildVertices is called directly, so their own time ranges and buildLayers are
        // not consulted. A null sprite list gives a null texture list, which SpriteLayer turns
        // into an empty one.
        List<Texture> vertices = buildVertices(time, resources);
        return Collections.singletonList(new SpriteLayer(textures, vertices));
    }

    @Override
    public Set<?> getItems() {
        return GLESUtils.unionOf(sprites);
    }

    protected List<Texture> buildVertices(final double time, final GlResources resources) {
        return sprites == null ? null : Lists2.flatMap(sprites, new Func1<BaseSprite, Collection<Texture>>() {
            @Override
            public Collection<Texture> call(BaseSprite baseSprite) {
                return baseSprite.buildVertices(time, resources);
            }
        });
    }

    @Override
    public void release() {
        Actions.releaseAllAction.call(CacheFactory.fromCachedReference(textures));
    }
}
