package com.norvavan.video.gl;

@kotlin.g(a = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\b\u00c2\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003", b = {"Lcom/norvavan/video/gl/UNINITIALIZED_VALUE;", "", "()V", "libVideoEditor_release"})
final class SharedInstance {
    public static SharedInstance INSTANCE = null;
    static {
        new SharedInstance();
    }

    private SharedInstance() {
        com.norvavan.video.gl.SharedInstance.INSTANCE = this;
    }
}
