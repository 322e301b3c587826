/*
 * Names a ProgramDrawer type without adding any members.
 */
package com.norvavan.video.sprite;

import com.norvavan.video.gl.ProgramDrawer;

public interface SpriteTarget extends ProgramDrawer {
}
