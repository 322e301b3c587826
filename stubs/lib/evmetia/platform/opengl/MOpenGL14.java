/*
 * Stand-in for the evmetia engine's MOpenGL14 (the vendor SDK's EGL14 context for the native
 * renderer; the engine can't be had): no context is made, so every call reports failure.
 */
package evmetia.platform.opengl;

final class MOpenGL14 extends MOpenGL {
    @Override
    public boolean initOpenGL(Object holderOrSurface, int[] configs) {
        return false;
    }

    @Override
    public boolean resumeOpenGL(Object holderOrSurface) {
        return false;
    }

    @Override
    public void uninitOpenGL() {
    }

    @Override
    public boolean suspendOpenGL() {
        return false;
    }

    @Override
    public Object createEGLSurface(Object holderOrSurface) {
        return null;
    }

    @Override
    public void destroyEGLSurface(Object eglsuface) {
    }

    @Override
    public boolean makeEGLSurfaceCurrent(Object suface) {
        return false;
    }

    @Override
    public Object getDisplayHandle(Object display) {
        return null;
    }

    @Override
    public Object getContextHandle(Object context) {
        return null;
    }

    @Override
    public Object getSurfaceHandle(Object surface) {
        return null;
    }

    @Override
    public Object getConfigHandle(Object config) {
        return null;
    }
}
