/*
 * Shows video output on a TextureView. When the texture appears, the view wraps it in a Surface
 * and tells every registered callback; when the texture goes, it tells them again and releases the
 * Surface. Callbacks read that Surface through provider, which returns null while none exists.
 * Sizing goes through MeasureHelper, which gets the video size, the rotation and, on each measure,
 * the screen size. With the soft decoder the view itself also turns by the video's rotation.
 */
package com.yi.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;

import com.yi.player.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's render view: a TextureView that hands its Surface to the callbacks and sizes itself
 * to the video inside the screen (MeasureHelper). The soft decoder draws frames unrotated, so for it
 * the view itself turns by the video's rotation.
 */
public class TextureRenderView extends TextureView implements SurfaceRenderHost, TextureView.SurfaceTextureListener {
    private final MeasureHelper measureHelper = new MeasureHelper(this);
    /**
     * Registered callbacks; each texture event is sent to a copy of this list, so a callback may
     * add another while it is being notified.
     */
    private final List<SurfaceCallback> callbacks = new ArrayList<>();
    private Surface surface;
    private boolean softDecoder;
    private final SurfaceProvider provider = new SurfaceProvider() {
        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * A callback added after the surface exists is told at once of the creation and the current
     * view size, so it need not wait for the next texture event.
     */
    public void addCallback(SurfaceCallback callback) {
        callbacks.add(callback);
        if (surface != null) {
            callback.onSurfaceCreated(provider);
            callback.onSurfaceChanged(provider, getWidth(), getHeight());
        }
    }

    public void addRenderCallback(SurfaceCallback callback) {
        addCallback(callback);
    }

    public SurfaceProvider getSurfaceHolder() {
        return provider;
    }

    public void setIsSoftDecoder(boolean softDecoder) {
        this.softDecoder = softDecoder;
        measureHelper.setSwapForRotation(softDecoder);
    }

    public void setVideoSize(int width, int height) {
        measureHelper.setVideoSize(width, height);
        requestLayout();
    }

    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
        if (softDecoder) {
            // The view itself is rotated only for the soft decoder; otherwise the degree reaches
            // MeasureHelper alone.
            setRotation(degree);
        }
        requestLayout();
    }

    public void refresh() {
        requestLayout();
    }

    public Pair<Integer, Integer> getRenderViewSize() {
        return new Pair<>(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The screen size is read again on each measure, so a turn of the screen is taken into
        // account.
        Pair<Integer, Integer> screen = ScreenUtils.getScreenSize(getContext());
        measureHelper.setScreenSize(screen.first, screen.second);
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        for (SurfaceCallback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceCreated(provider);
            callback.onSurfaceChanged(provider, width, height);
            callback.onSurfaceChangedWithFormat(provider, 0, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        for (SurfaceCallback callback : new ArrayList<>(callbacks)) {
            // A size change reaches callbacks only through onSurfaceChangedWithFormat, with format
            // 0.
            callback.onSurfaceChangedWithFormat(provider, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        for (SurfaceCallback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceDestroyed(provider);
        }
        // Callbacks are told before the Surface is released. surface is then set to null, so
        // provider and addCallback see no surface until the texture returns.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
