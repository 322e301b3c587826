/*
 * Two draw destinations: on screen or off screen.
 */
package com.norvavan.video.gl;

public enum VEGLDrawType {
    OnScreen,
    OffScreen
}
