package stubs.camera;

import com.dorvania.net.Ants360Download;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native download engine (libexternalio, not available here) behind
 * com.dorvania.net.Ants360Download: its native _init/_uninit answer 0 (started) and the engine
 * fetches nothing. Tests name it in @Config(shadows = ...).
 */
@Implements(Ants360Download.class)
public class ShadowAnts360Download {

    @Implementation
    protected int _init() {
        return 0;
    }

    @Implementation
    protected int _uninit() {
        return 0;
    }
}
