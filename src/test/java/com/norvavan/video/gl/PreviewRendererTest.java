/*
 * Checks that an edit sent through RendererActions changes nothing at once and reaches the scene
 * only when the renderer draws its next frame, and that each action asks for one render through
 * the callback. Frames are drawn on a separate thread that the test joins, so the asserts after
 * each draw see its result. A second test expects GlResources to throw when it is used from the
 * test's own thread.
 */
package com.norvavan.video.gl;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.norvavan.video.anim.VEAnimatableFont;
import com.norvavan.video.anim.VEAnimationPosition;
import com.norvavan.video.anim.VEAnimationSet;
import com.norvavan.video.anim.VETextAnimator;
import com.norvavan.video.anim.VEValueCreator;
import com.norvavan.video.sprite.BaseSprite;
import com.norvavan.video.sprite.TextSprite;
import com.norvavan.video.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.functions.Func0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The editor's preview renderer: edits are queued, the render is requested, and the next frame applies them. */
@RunWith(RobolectricTestRunner.class)
public class PreviewRendererTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** GL work runs on the GL thread, never on the UI thread. */
    private static void onGlThread(Runnable work) throws Exception {
        // Holds whatever the worker thread throws, so it can be rethrown after join; without this
        // an assertion failing inside the thread would be lost and the test would still pass.
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread gl = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        gl.start();
        gl.join();
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    @Test
    public void queuedCaptionJoinsTheSceneOnTheNextFrame() throws Exception {
        final AtomicInteger renderRequests = new AtomicInteger();
        // The last argument is the render-request callback; counting its calls shows how many
        // renders each action asks for.
        final GlRenderer renderer = new GlRenderer(Observable.<MediaPlayer>never(), Observable.just(2.0), context,
                renderRequests::incrementAndGet);
        renderer.start();
        VEAnimatableFont font = VEAnimatableFont.builder().setMetrics(null).setFontName("").setSize(48)
                .setColor(Color.WHITE).build();
        final TextSprite caption = TextSprite.create(new VETextAnimator(context, "YI",
                new VEAnimationSet(VEValueCreator.AnimationEndType.Repeat, VEAnimationPosition.center(), -1d,
                        null, null, null, null), font), new Size(1280, 720), "caption");

        // The sprite is handed over as a supplier: the call asks for one render but leaves the
        // scene empty until a frame is drawn.
        RendererActions.spriteSupplierAction(renderer).call((Func0<BaseSprite>) () -> caption);
        assertEquals(1, renderRequests.get());
        assertTrue(renderer.scene.getLayers().isEmpty());

        onGlThread(() -> {
            // The surface size is set before the first draw, and it is what getViewport later
            // reports as 1280x720.
            renderer.onSurfaceChanged(null, 1280, 720);
            renderer.onDrawFrame(null);
        });
        assertEquals(1, renderer.scene.getLayers().size());
        assertSame(caption, renderer.scene.getLayers().get(0));
        assertEquals(new Size(1280, 720), renderer.getViewport());

        renderer.scene.selectLayer(caption);
        // Clearing is queued like any other edit, so the selection survives until the next frame,
        // and the request count goes from 1 to 2.
        RendererActions.clearAction(renderer).call();
        assertSame(caption, renderer.scene.getSelected());
        onGlThread(() -> renderer.onDrawFrame(null));
        assertNull(renderer.scene.getSelected());
        assertEquals(2, renderRequests.get());
    }

    @Test(expected = IllegalStateException.class)
    public void glResourcesRefuseTheUiThread() {
        // This runs on the test thread rather than a worker thread, so the expected
        // IllegalStateException shows that GL resources refuse it.
        new GlResources(context).getRenderTargets();
    }
}
