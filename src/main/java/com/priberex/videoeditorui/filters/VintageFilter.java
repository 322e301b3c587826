/*
 * Builds a one-sprite filter group that draws with LookupFilterProgramProvider's program and a
 * single lookup image loaded from the app's resources.
 */
package com.priberex.videoeditorui.filters;

import android.content.Context;

import com.norvavan.video.gl.ProgramDrawer;
import com.norvavan.video.sprite.BaseSprite;
import com.norvavan.video.sprite.ResourceSprite;
import com.norvavan.video.sprite.SpriteGroup;
import com.priberex.videoeditorui.R;

import java.util.Collections;
import java.util.List;

import rx.functions.Func0;

/**
 * The "Vintage" preset: the per-channel lookup pass of LookupFilterSprite with a warm, faded
 * lookup image.
 */
public class VintageFilter extends SpriteGroup {

	/**
	 * Private, so create is the only way to build one.
	 */
	private VintageFilter(Func0<? extends ProgramDrawer> programProvider, List<? extends BaseSprite> sprites) {
		super(programProvider, sprites);
	}

	public static VintageFilter create(Context context) {
		// The lookup image is the nashville_map drawable, read through the given context's
		// resources.
		return new VintageFilter(LookupFilterProgramProvider.create(), Collections.<BaseSprite>singletonList(ResourceSprite.create(R.drawable.nashville_map, context.getResources())));
	}
}
