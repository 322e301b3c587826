/*
 * Bundles the GL resources one renderer owns: a program cache, a render target pool and texture
 * storage. The cache and pool are only handed out after a GL-thread check, while textures is a
 * public field; release frees all three.
 */
package com.norvavan.video.gl;

import android.content.Context;

import com.norvavan.video.sprite.VETextureStorage;
import com.norvavan.video.util.GLThreadFlag;
import com.norvavan.video.util.Releasable;

public class GlResources implements Releasable {
    private final Context context;
    private final ProgramCache programs;
    public final VETextureStorage textures = new VETextureStorage();
    private final RenderTargetPool renderTargets = new RenderTargetPool();

    public GlResources(Context context) {
        this.context = context;
        this.programs = new ProgramCache(context);
    }

    public ProgramCache getPrograms() {
        GLThreadFlag.checkOnGlThread();
        return programs;
    }

    public RenderTargetPool getRenderTargets() {
        GLThreadFlag.checkOnGlThread();
        return renderTargets;
    }

    @Override
    public void release() {
        programs.release();
        renderTargets.release();
        textures.releaseAll();
    }
}
