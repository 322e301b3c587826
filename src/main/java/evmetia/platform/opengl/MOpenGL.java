/*
 * Picks an EGL wrapper for the running OS version and holds the EGL objects it creates: display,
 * context, config, window surface and the surface currently bound. Subclasses do the real work
 * through the abstract lifecycle methods: `initOpenGL` first, then `suspendOpenGL`/`resumeOpenGL`
 * pairs, and `uninitOpenGL` last. The getters only read back whatever the subclass last stored.
 * The protected reflection helpers let subclasses reach classes, fields and methods by name; each
 * helper prints the exception and returns null instead of throwing.
 */
package evmetia.platform.opengl;

import java.lang.reflect.Method;

import evmetia.platform.MPlatform;

public abstract class MOpenGL
{
	/**
	 * `mDisplay`, `mContext`, `mConfig` and `mSurface` are filled by the subclass; they are typed
	 * `Object` so this class needs no EGL imports.
	 */
	protected Object	mDisplay;
	protected Object	mContext;
	protected Object	mSurface;
	protected Object	mConfig;
	/**
	 * True between a successful `suspendOpenGL` and the next `resumeOpenGL`.
	 */
	protected boolean	mSuspend;
	/**
	 * The surface most recently handed to `makeEGLSurfaceCurrent`, which is what `getSurface`
	 * returns instead of `mSurface`.
	 */
	protected Object	mCurSurf;

	/*********************************************************************
	 * Get OpenGL Instance
	 *********************************************************************/
	public static MOpenGL getIntance()
	{
		// OS version 18 and above gets `MOpenGL14`; anything lower, for example 17, gets
		// `MOpenGL10`.
		if(MPlatform.getOSVersion() >= 18)
			return new MOpenGL14();
		else
			return new MOpenGL10();
	}

	/*********************************************************************
	 * init/uninit OpenGL ES
	 *********************************************************************/
	public abstract boolean initOpenGL(Object holderOrSurface, int configs[]);
	public abstract boolean resumeOpenGL(Object holderOrSurface);
	public abstract void uninitOpenGL();
	public abstract boolean suspendOpenGL();

	public Object getDisplay(){
		return mDisplay;
	}

	public Object getContext() {
		return mContext;
	}

	public Object getConfig() {
		return mConfig;
	}

	public Object getSurface() {
		return mCurSurf;
	}

	/*********************************************************************
	 * create/destroy eglsurface when we get the surview and the surview
	 * is still alive
	 *********************************************************************/
	public abstract Object	createEGLSurface(Object holderOrSurface);
	public abstract void	destroyEGLSurface(Object eglsuface);
	public abstract boolean makeEGLSurfaceCurrent(Object suface);

	/*********************************************************************
	 * get eglcontext and other data from java opengl object
	 *********************************************************************/
	public abstract Object	getDisplayHandle(Object display);
	public abstract Object  getContextHandle(Object context);
	public abstract Object	getSurfaceHandle(Object surface);
	public abstract Object	getConfigHandle(Object config);

	/**
	 * Returns null when the class cannot be loaded, so callers must expect a null `Class`.
	 */
	protected Class findClass(String clsName)
	{
		Class cls = null;
		
		try {
			cls = Class.forName(clsName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return cls;
	}

	/**
	 * `getField` only finds public fields, and any failure (missing field, null class, wrong
	 * object) yields null.
	 */
	protected Object getFieldValue(Class cls, Object obj, String field)
	{
		Object val = null;
		
		try {
			val = cls.getField(field).get(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return val;
	}

	protected Object getStaticFieldValue(Class cls, String field)
	{
		Object val = null;
		
		try {
			val = cls.getField(field).get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return val;
	}

	/**
	 * `getMethod` matches public methods by name and exact parameter types; on no match the result
	 * is null.
	 */
	protected Method getStaticMethod(Class cls, String method, Class ...parms)
	{
		Method func = null;
		
		try {
			func = cls.getMethod(method, parms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return func;
	}

	protected Object invokeStaticMethod(Method func, Object ...parms)
	{
		Object res = null;
		
		try {
			// The receiver is null, so only static methods can succeed; a null `func` simply gives
			// a null result.
			if(func != null)
				res = func.invoke(null, parms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
}
