/*
 * Drives the GL preview as a GLSurfaceView renderer: it draws the current video frame with the
 * scene's layers on top. Other threads hand work to the GL thread through post or queue. These
 * append to the pre- and post-draw queues under lock and then invoke the callback. onDrawFrame
 * drains the pre-draw queue, draws one frame and drains the post-draw queue, all under that same
 * lock. start connects the player source to a fresh video texture and the time source to
 * currentTime. The viewport decides the size of pooled render targets.
 */
package com.norvavan.video.gl;

import android.content.Context;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.v4.util.Pair;

import com.norvavan.video.anim.VEAnimatableFont;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.sprite.BaseSprite;
import com.norvavan.video.sprite.LayerManager;
import com.norvavan.video.sprite.SpriteSource;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.UnlockAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rx.Observable;
import rx.subjects.PublishSubject;

public class GlRenderer implements GLSurfaceView.Renderer {
    private final GlResources glResources;
    private final Observable<MediaPlayer> playerSource;
    private final Observable<Double> timeSource;
    /**
     * Emits this renderer for each frame the current video texture produces; fed from start.
     */
    private final PublishSubject<GlRenderer> readySignal = PublishSubject.create();
    public final Runnable callback;
    public final LayerManager scene = new LayerManager();
    /**
     * Run in FIFO order at the start of each onDrawFrame on the GL thread; guarded by lock.
     */
    private final Queue<Runnable> preDrawTasks = new LinkedList<>();
    /**
     * Run after the frame is drawn and finished, in the same locked section.
     */
    private final Queue<Runnable> postDrawTasks = new LinkedList<>();
    private final Object lock = new Object();
    private Size viewport;
    private boolean suspended = false;
    /**
     * Written by the time source subscriber and read on the GL thread, hence volatile.
     */
    private volatile double currentTime = 0;
    private VideoTexture target;
    /**
     * Applied as filter(transform(frame)) to the video texture before layering; both start as the
     * identity.
     */
    private rx.functions.Func1<Texture, Texture> filter = Functions.identity();
    private rx.functions.Func1<Texture, Texture> transform = Functions.identity();
    private boolean previewing = true;
    private final Preferences preferences = new Preferences();

    /**
     * Settings the editor carries from one sprite to the next, e.g. the last text style.
     */
    public static final class Preferences {
        public final ObservableValue<VEAnimatableFont> textStyle = ObservableValue.of((VEAnimatableFont) null);
    }

    public GlRenderer(Observable<MediaPlayer> playerSource, Observable<Double> timeSource, Context context, Runnable callback) {
        this.playerSource = playerSource;
        this.timeSource = timeSource;
        this.callback = callback;
        this.glResources = new GlResources(context);
    }

    /**
     * Polls until empty. A task that posts another task in the same pass re-enters the held lock,
     * and the new task also runs in that pass.
     */
    private static void runAll(Queue<Runnable> tasks) {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
    }

    /**
     * Builds the scene's layers for the given time and folds them into one Layer with the viewport
     * combiner, returning the viewport used. An external OES texture always gets an identity layer
     * at index 0. A 2D texture gets one only when the scene returned none, so the reduce always
     * has at least one layer. Any other texture type throws.
     */
    public Pair<Layer, Size> prepareLayers(double time, int textureType, GlResources resources) {
        final List<Layer> layers = scene.createLayers(time, resources);
        switch (textureType) {
            case GLES11Ext.GL_TEXTURE_EXTERNAL_OES: {
                layers.add(0, LayerChain.identity());
                break;
            }
            case GLES20.GL_TEXTURE_2D: {
                if (layers.isEmpty()) {
                    layers.add(LayerChain.identity());
                }
                break;
            }
            default: {
                throw new RuntimeException("Unsupported texture type " + textureType);
            }
        }
        // Size.DEFAULT is used until onSurfaceChanged or setViewport has set a viewport.
        Size aViewport = viewport != null ? viewport : Size.DEFAULT;
        return new Pair<>(CoreUtils.reduce(layers, LayerChain.createCombiner(aViewport)), aViewport);
    }

    /**
     * Each new MediaPlayer replaces the video texture, and the previous one is released first.
     * currentTime follows the time source.
     */
    public void start() {
        playerSource.subscribe(new rx.functions.Action1<MediaPlayer>() {
            @Override
            public void call(MediaPlayer mediaPlayer) {
                if (target != null) {
                    target.release();
                }
                target = VideoTexture.create(mediaPlayer);
                if (target != null) {
                    // emit this renderer whenever the video texture delivers a frame
                    target.frames().map(Functions.constant(GlRenderer.this)).subscribe(readySignal);
                }
            }
        });
        timeSource.subscribe(new rx.functions.Action1<Double>() {
            @Override
            public void call(Double aDouble) {
                currentTime = aDouble;
            }
        });
    }

    public void onTouchDown(final PointF point) {
        post(new Runnable() {
            @Override
            public void run() {
                Size nViewport = viewport;
                // Touches before a viewport is known are dropped. The point is normalised with y
                // flipped: on a 1080x1920 viewport, (540, 480) becomes (540/1080, 1 - 480/1920) =
                // (0.5, 0.75).
                if (nViewport != null) {
                    scene.focusAt(currentTime, point.x / nViewport.width(), 1 - point.y / nViewport.height());
                }
            }
        });
    }

    /**
     * Renders the scene layers over the given texture, either to the screen or into a pooled render target.
     */
    public void drawLayer(final Texture cover, double time, VEGLDrawType drawType) {
        // Uses the viewport-sized fold from prepareLayers, keyed on the cover's texture type.
        final Pair<Layer, Size> pair = prepareLayers(time, cover.textureType(), glResources);
        final Layer combined = pair.first;
        final Size size = pair.second;
        switch (drawType) {
            case OnScreen: {
                combined.render(VEGLScreenTarget.screenCreator(), UnlockAdapter.asUnlockable(cover), glResources);
                break;
            }
            default: {
                // Off screen, the result is drawn into a pooled target of the viewport size, and
                // execute hands it straight back to the pool. A null target means rendering
                // failed.
                PooledRenderTarget out = combined.render(glResources.getRenderTargets().supplier(size), UnlockAdapter.asUnlockable(cover), glResources);
                if (out != null) {
                    out.execute();
                }
            }
        }
    }

    /**
     * Posted so the layer is removed on the GL thread; cached textures that no remaining scene
     * item uses are then freed.
     */
    public void applyEffect(final TimedLayer effect) {
        post(new Runnable() {
            @Override
            public void run() {
                scene.removeLayer(effect);
                glResources.textures.releaseExcept(scene.getAllItems());
            }
        });
    }

    /**
     * Does nothing when the size is unchanged. Otherwise the pooled targets, sized for the old
     * viewport, are dropped. It must run on the GL thread because glViewport and getRenderTargets
     * need it.
     */
    public void setViewport(final Size viewport) {
        if (!CoreUtils.equalsNullSafe(this.viewport, viewport)) {
            this.viewport = viewport;
            GLES20.glViewport(0, 0, viewport.width(), viewport.height());
            glResources.getRenderTargets().release();
        }
    }

    void sendToScene(final Object object) {
        post(new Runnable() {
            @Override
            public void run() {
                scene.removeMatching(object);
            }
        });
    }

    public void post(Runnable task) {
        queue(task, null);
    }

    /**
     * The pre-task is always queued, the post-task only when given; the callback runs while the
     * lock is still held.
     */
    public void queue(Runnable preTask, Runnable postTask) {
        synchronized (lock) {
            preDrawTasks.add(preTask);
            if (postTask != null) {
                postDrawTasks.add(postTask);
            }
            callback.run();
        }
    }

    /**
     * The supplier runs on the GL thread inside a draw pass; a null sprite adds nothing.
     */
    void addSpriteSupplier(final rx.functions.Func0<? extends BaseSprite> supplier) {
        post(new Runnable() {
            @Override
            public void run() {
                BaseSprite sprite = supplier.call();
                if (sprite != null) {
                    scene.addLayer(sprite);
                }
            }
        });
    }

    public void setFilter(rx.functions.Func1<Texture, Texture> filter) {
        this.filter = filter;
    }

    public void setTransform(rx.functions.Func1<Texture, Texture> transform) {
        this.transform = transform;
    }

    /**
     * While not previewing (during an export), frames are not drawn to the screen.
     */
    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public Preferences preferences() {
        return preferences;
    }

    /**
     * Drops the pooled render targets, which have the size of the viewport before the last change.
     */
    public void reset() {
        glResources.getRenderTargets().release();
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public Size getViewport() {
        return viewport;
    }

    public void onTouchMove(final PointF point) {
        post(new Runnable() {
            @Override
            public void run() {
                Size nViewport = viewport;
                if (nViewport != null) {
                    scene.selectAt(currentTime, point.x / nViewport.width(), 1 - point.y / nViewport.height());
                }
            }
        });
    }

    /**
     * Unlike applyEffect, this runs on the caller's thread instead of being posted.
     */
    public void applyEffectSupplier(final rx.functions.Func0<? extends SpriteSource> builderSupplier) {
        scene.setOverlay(builderSupplier.call());
        glResources.textures.releaseExcept(scene.getAllItems());
    }

    public void setSceneEnabled(boolean value) {
        scene.setEnabled(value);
    }

    public GlResources getGlResources() {
        return glResources;
    }

    /**
     * GL resources are released first, then the scene.
     */
    public void release() {
        glResources.release();
        scene.release();
    }

    public void clearScene() {
        post(new Runnable() {
            @Override
            public void run() {
                scene.selectLayer(null);
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (lock) {
            runAll(preDrawTasks);
            /***** draw **********/
            VideoTexture nTarget = target;
            // Nothing is drawn until a player has produced a video texture, or while not
            // previewing; queued tasks still run either way.
            if (nTarget != null && previewing) {
                // Pulls in the newest video frame before it is read.
                nTarget.updateTexImage();
                Texture main = filter.call(transform.call(nTarget));
                drawLayer(main, currentTime, VEGLDrawType.OnScreen);// 最终将所有的绘制操作显示到屏幕上
                // Blocks until the GPU has finished the frame, so post-draw tasks run after it is
                // complete.
                GLES20.glFinish();
            }
            runAll(postDrawTasks);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // While suspended, size changes are ignored and the current viewport and render targets
        // are kept.
        if (!suspended) {
            glResources.getRenderTargets().release();
            viewport = new Size(width, height);
            GLES20.glViewport(0, 0, width, height);
        }
    }
}
