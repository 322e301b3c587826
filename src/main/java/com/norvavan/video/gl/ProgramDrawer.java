package com.norvavan.video.gl;

import com.norvavan.video.util.Releasable;

/**
 * A releasable GL program that draws the textures it is given.
 */
public interface ProgramDrawer extends Releasable {

    void draw(Texture... textures);
}
