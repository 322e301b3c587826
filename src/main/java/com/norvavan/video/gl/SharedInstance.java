/*
 * Creates its single instance when the class loads; the constructor publishes it in INSTANCE.
 */
package com.norvavan.video.gl;

final class SharedInstance {
    public static SharedInstance INSTANCE = null;
    static {
        new SharedInstance();
    }

    private SharedInstance() {
        com.norvavan.video.gl.SharedInstance.INSTANCE = this;
    }
}
