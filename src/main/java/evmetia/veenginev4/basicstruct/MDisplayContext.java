/*
 * Holds the output rectangle and target surface for rendering, and owns one `MOpenGL` instance.
 * Its private methods create, suspend, resume and tear down that instance. After creating or
 * resuming, it copies the display, context, surface and config into its own fields.
 */
package evmetia.veenginev4.basicstruct;

import evmetia.platform.MPlatform;
import evmetia.platform.opengl.MOpenGL;
import evmetia.veutils.MRect;

public final class MDisplayContext
{
	private MRect		mFrameOutputRect;
	private Object		mHolderOrSurface;
	private MOpenGL		mOpenGL;
	
	private Object		mEglDpy;
	private Object		mEglCtx;
	private Object		mEglSur;
	private Object		mEglCfg;

	/**
	 * A null rect gives null and an invalid holder throws. Only the surface obtained from the
	 * holder is stored; no EGL work happens here.
	 */
	public static MDisplayContext newInstance(MRect rect, Object holder)
	{
		if(rect == null)
			return null;

		if(!MPlatform.isSurfaceHolderValid(holder))
			throw new RuntimeException("SurfaceHolder is invalid!!!");
		
		MDisplayContext context = new MDisplayContext();
		context.mFrameOutputRect = rect;
		context.mHolderOrSurface = MPlatform.getSurface(holder);
		
		return context;
	}

	public int getWidth(){
		// Width is `right - left`, e.g. left 10, right 110 gives 100; with no rect it is 0.
		return mFrameOutputRect == null ? 0 : mFrameOutputRect.right - mFrameOutputRect.left;
	}
	
	public int getHeight(){
		return mFrameOutputRect == null ? 0 : mFrameOutputRect.bottom - mFrameOutputRect.top;
	}

	private MDisplayContext()
	{
	}

	private void createEGL(Object holderOrSurface)
	{
		// EGL is created at most once; a second call only refreshes the cached components.
		if(mOpenGL == null)
		{
			mOpenGL = MOpenGL.getIntance();
			mOpenGL.initOpenGL(holderOrSurface, null);
		}
		this.get4Components();
	}

	private void destroyEGL()
	{
		if(mOpenGL != null)
		{
			mOpenGL.uninitOpenGL();
			mOpenGL = null;
		}
	}

	private void suspend()
	{
		if(mOpenGL != null)
			mOpenGL.suspendOpenGL();
	}

	private void resume(Object holderOrSurface)
	{
		if(mOpenGL != null)
			mOpenGL.resumeOpenGL(holderOrSurface);
		// Refreshing after resume is needed because resuming creates a new EGL surface.
		this.get4Components();
	}

	private void get4Components()
	{
		if(mOpenGL != null)
		{
			mEglCtx = mOpenGL.getContext();
			mEglDpy = mOpenGL.getDisplay();
			mEglSur = mOpenGL.getSurface();
			mEglCfg = mOpenGL.getConfig();
		}
	}
}
