/*
 * Implements the EGL lifecycle with the `EGL10` API on an Android `SurfaceHolder`. `initOpenGL`
 * gets and initializes the default display, picks one config, creates an ES 2 context and a window
 * surface, and makes them current. `suspendOpenGL` drops only the window surface and keeps
 * display, context and config. `resumeOpenGL` builds a new surface on those kept objects. The
 * `get*Handle` methods read a named public field from the platform's EGL wrapper objects by
 * reflection.
 */
package evmetia.platform.opengl;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class MOpenGL10 extends MOpenGL
{
	/**
	 * Set only in `initOpenGL`; every other method dereferences it, so `initOpenGL` must run
	 * first.
	 */
	private EGL10			mEGL;
	
	public boolean initOpenGL(Object holderOrSurface, int configs[])
	{
		boolean ret = false;

		// Only a `SurfaceHolder` is accepted here, and its surface must already be valid;
		// otherwise nothing is created and false is returned.
		if(holderOrSurface == null || !(holderOrSurface instanceof SurfaceHolder))
			return ret;

		SurfaceHolder holder = (SurfaceHolder)holderOrSurface;
		if(!holder.getSurface().isValid())
			return ret;
		
		// Get and initialize an EGL instance
		mEGL = (EGL10)EGLContext.getEGL();
		mDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		// Receives the EGL major and minor version written by `eglInitialize`.
		int iVers[] = new int[2];
		ret = mEGL.eglInitialize((EGLDisplay)mDisplay, iVers);
		if(!ret)
			return ret;
		
		// Specify a configuration for our opengl session
		// and grab the first configuration that matches is
		// (0x3040 is EGL_RENDERABLE_TYPE, 4 is EGL_OPENGL_ES2_BIT; neither is defined in EGL10)
		int[] confis = { 
			 								  EGL10.EGL_DEPTH_SIZE,   16,
			  								  0x3040, 4, 
											  EGL10.EGL_NONE	
		};

		// Only one slot is offered, so just the first matching config is kept.
		EGLConfig[] config = new EGLConfig[1];
		int[] num_config = new int[1];		
		ret = mEGL.eglChooseConfig((EGLDisplay)mDisplay, confis, config, 1, num_config);
		if(!ret)
			return ret;
		
		mConfig = config[0];
		
		// Create a context for this thread (0x3098 is EGL_CONTEXT_CLIENT_VERSION)
		mContext = mEGL.eglCreateContext((EGLDisplay)mDisplay, (EGLConfig)mConfig, EGL10.EGL_NO_CONTEXT, new int[] {0x3098, 2, EGL10.EGL_NONE });
		if (mContext == EGL10.EGL_NO_CONTEXT) {
			ret = false;
			return ret;
		}
		
		// `createEGLSurface` returns null when no window surface can be made. `ret` then comes
		// from trying to make that value current, and `mSuspend` is cleared only when that
		// succeeds.
		mSurface = createEGLSurface(holderOrSurface);
		
		ret = makeEGLSurfaceCurrent(mSurface);
		if(ret)
			mSuspend = false;
		
		return ret;
	}
	
	public void uninitOpenGL()
	{
		// Unbinds context and surfaces first, so neither is current on this thread when it is
		// destroyed.
		mEGL.eglMakeCurrent((EGLDisplay)mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

		if(mSurface != null)
			destroyEGLSurface(mSurface);
		mSurface = null;

		mEGL.eglDestroyContext((EGLDisplay)mDisplay, (EGLContext)mContext);
		mContext = null;
		
		mEGL.eglTerminate((EGLDisplay)mDisplay);
	}

	/**
	 * Fails with false if already suspended. Otherwise it unbinds and destroys only the window
	 * surface, leaving display, context and config alive for `resumeOpenGL`.
	 */
	public boolean suspendOpenGL()
	{
		if(mSuspend)
			return false;
		
		mEGL.eglMakeCurrent((EGLDisplay)mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		mCurSurf = null;
		
		destroyEGLSurface(mSurface);
		mSurface = null;
		
		mSuspend = true;
		
		return true;
	}

	public boolean resumeOpenGL(Object holderOrSurface)
	{
		boolean ret = false;
		
		// Resuming is only allowed from the suspended state; calling it otherwise returns false
		// and creates nothing.
		if(!mSuspend)
			return ret;

		if(holderOrSurface == null || !(holderOrSurface instanceof SurfaceHolder))
			return ret;

		SurfaceHolder holder = (SurfaceHolder)holderOrSurface;
		if(!holder.getSurface().isValid())
			return ret;
		
		mSurface = createEGLSurface(holderOrSurface);
		// The return value of making current is not used, so true here only means the holder was
		// valid and a surface was attempted.
		makeEGLSurfaceCurrent(mSurface);
		
		mSuspend = false;
		ret = true;
		
		return ret;
	}
	
	public Object createEGLSurface(Object holderOrSurface)
	{
		EGLSurface surface = null;
		
		if(holderOrSurface != null && holderOrSurface instanceof SurfaceHolder)
		{
			SurfaceHolder holder = (SurfaceHolder)holderOrSurface;
			if(holder.getSurface().isValid())
			{
				surface = mEGL.eglCreateWindowSurface((EGLDisplay)mDisplay, (EGLConfig)mConfig, holderOrSurface, null);
				// `EGL_NO_SURFACE` is turned into null, so callers test the result against null
				// rather than the EGL constant.
				if(surface == EGL10.EGL_NO_SURFACE)
					surface = null;
			}
		}
		
		return surface;
	}

	public void destroyEGLSurface(Object eglsurface)
	{
		mEGL.eglDestroySurface((EGLDisplay)mDisplay, (EGLSurface)eglsurface);
	}

	public boolean makeEGLSurfaceCurrent(Object surface)
	{
		// Recorded before the EGL call, so `getSurface` reports this surface even if
		// `eglMakeCurrent` returns false.
		mCurSurf = surface;
		return mEGL.eglMakeCurrent((EGLDisplay)mDisplay, (EGLSurface)surface, (EGLSurface)surface, (EGLContext)mContext);
	}

	/**
	 * `getFieldValue` already catches its own errors, so this returns null on any failure.
	 */
	private Object getObjectHandle(Class cls, Object obj, String field)
	{
		Object val = null;
		
		try {
			val = this.getFieldValue(cls, obj, field);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return val;
	}

	/**
	 * If the wrapper class is not found, `cls` is null; `getField` then throws inside
	 * `getFieldValue`, and the handle comes back null.
	 */
	public Object getDisplayHandle(Object display)
	{
		final String EGLDISPLAY = "com.google.android.gles_jni.EGLDisplayImpl";
		final String EGLDISPLAYNAME = "mEGLDisplay";
		Class cls = this.findClass(EGLDISPLAY);
		return this.getObjectHandle(cls, display, EGLDISPLAYNAME);
	}

	public Object getContextHandle(Object context)
	{
		final String EGLCONTEXT = "com.google.android.gles_jni.EGLContextImpl";
		final String EGLCONTEXTNAME = "mEGLContext";
		Class cls = this.findClass(EGLCONTEXT);
		return this.getObjectHandle(cls, context, EGLCONTEXTNAME);
	}

	public Object getSurfaceHandle(Object surface)
	{
		final String EGLSURFACE = "com.google.android.gles_jni.EGLSurfaceImpl";
		final String EGLSURFACENAME = "mEGLSurface";
		Class cls = this.findClass(EGLSURFACE);
		return this.getObjectHandle(cls, surface, EGLSURFACENAME);
	}

	public Object getConfigHandle(Object config)
	{
		final String EGLCONFIG = "com.google.android.gles_jni.EGLConfigImpl";
		final String EGLCONFIGNAME = "mEGLConfig";
		Class cls = this.findClass(EGLCONFIG);
		return this.getObjectHandle(cls, config, EGLCONFIGNAME);
	}
}
