/*
 * An external OES texture that a MediaPlayer fills with video through a SurfaceTexture. frames()
 * emits this object whenever a new frame is available, until release is called. updateTexImage
 * then latches the newest frame and copies its transform into the inherited transform array. The
 * player's position is sampled as each frame arrives.
 */
package com.norvavan.video.gl;

import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.view.Surface;

import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.GLThreadFlag;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;

public class VideoTexture extends GlTexture implements RenderTarget3 {
    public final SurfaceTexture surfaceTexture;
    private final MediaPlayer player;
    private int position;
    private boolean ready = false;
    private final PublishSubject<Void> releaseSignal = PublishSubject.create();

    public static VideoTexture create(MediaPlayer player) {
        // Generates one external OES name and returns null when genTextures returns null.
        final int[] names = GLESUtils.genTextures(1, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        return null == names ? null : new VideoTexture(player, names[0]);
    }

    private VideoTexture(MediaPlayer player, int name) {
        super(name,
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLESUtils.identityMatrix(),
                GLESUtils.unitRect(),
                1.0f);
        this.player = player;
        surfaceTexture = new SurfaceTexture(name);
        final Surface surface = new Surface(surfaceTexture);
        player.setSurface(surface);
        player.setScreenOnWhilePlaying(true);
        // The local Surface is released right after setSurface, and surfaceTexture stays as the
        // frame source.
        surface.release();
    }

    void setFrameListener(final OnFrameAvailableListener listener) {
        // Each call replaces the previous listener, so only the newest subscriber gets frames.
        // Passing null still keeps position updated.
        surfaceTexture.setOnFrameAvailableListener(new OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                try {
                    position = player.getCurrentPosition();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }

                if (null != listener) {
                    listener.onFrameAvailable(surfaceTexture);
                }
            }
        });
    }

    @Override
    public void updateTexImage() {
        surfaceTexture.updateTexImage();
        // Must follow updateTexImage so the matrix matches the frame just latched.
        surfaceTexture.getTransformMatrix(transform);
    }

    Observable<VideoTexture> frames() {
        // takeUntil completes every frames stream once release signals.
        return Observable.create(new FrameObservable(this)).takeUntil(releaseSignal);
    }

    @Override
    public void release() {
        surfaceTexture.release();
        releaseSignal.onNext(null);
    }

    private static class FrameObservable implements Observable.OnSubscribe<VideoTexture> {
        private final VideoTexture owner;

        private FrameObservable(VideoTexture video) {
            owner = video;
        }

        @Override
        public void call(final Subscriber<? super VideoTexture> subscriber) {
            GLThreadFlag.checkOnGlThread();
            owner.setFrameListener(new OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    subscriber.onNext(owner);
                }
            });

            Observables.ActionSubscription sub = new Observables.ActionSubscription() {
                @Override
                public void onUnsubscribe() {
                    // On unsubscribe, the listener is swapped for one that forwards nothing, while
                    // position still updates.
                    owner.setFrameListener(null);
                }
            };
            subscriber.add(sub);
        }
    }
}
