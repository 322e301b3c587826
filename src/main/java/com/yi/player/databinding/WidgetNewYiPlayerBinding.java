/*
 * Keeps the player widget's views, the player view that handles its buttons, and four visibility
 * flags, and applies changes to the views on the next rebind. Each setter stores a value, sets one
 * bit in dirtyFlags (1 view, 2 play, 4 pause, 8 seek bar, 16 control bar) and requests a rebind.
 * executeBindings then takes and clears the bits under the lock on this and updates only what they
 * name.
 */
package com.yi.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yi.player.R;
import com.yi.player.widget.NewYiPlayerView;
import com.yi.player.widget.TextureRenderView;
import com.yi.player.widget.YiPlayerSeekBar;

/**
 * Binding of widget_new_yi_player (what the data-binding compiler makes of that layout): the view
 * variable takes the play/pause/scale clicks, the four visibility variables fade their views.
 */
public class WidgetNewYiPlayerBinding extends ViewDataBinding {
    // views
    public final TextureRenderView renderHost;
    public final YiPlayerSeekBar seekBar;
    public final LinearLayout controlBar;
    public final ProgressBar loadingView;
    public final ImageView imgPlay;
    public final ImageView imgPause;
    public final ImageView imgScale;
    private final FrameLayout root;
    // variables
    private NewYiPlayerView view;
    private boolean playVisible;
    private boolean pauseVisible;
    private boolean seekVisible;
    private boolean bottomVisible;
    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;

    public WidgetNewYiPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.root = (FrameLayout) root;
        this.renderHost = (TextureRenderView) root.findViewById(R.id.renderHost);
        this.seekBar = (YiPlayerSeekBar) root.findViewById(R.id.seekBar);
        this.controlBar = (LinearLayout) root.findViewById(R.id.controlBar);
        this.loadingView = (ProgressBar) root.findViewById(R.id.loadingView);
        this.imgPlay = (ImageView) root.findViewById(R.id.imgPlay);
        this.imgPause = (ImageView) root.findViewById(R.id.imgPause);
        this.imgScale = (ImageView) root.findViewById(R.id.imgScale);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static WidgetNewYiPlayerBinding bind(View view, DataBindingComponent bindingComponent) {
        return new WidgetNewYiPlayerBinding(bindingComponent, view);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks every value dirty, so the first rebind wires the click listeners and applies
            // all four visibilities, which start as false.
            dirtyFlags = 0x3fL;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Nothing is set by id; only the typed setters change values.
        return false;
    }

    public void setView(NewYiPlayerView view) {
        this.view = view;
        markDirty(0x1L);
    }

    public NewYiPlayerView getView() {
        return view;
    }

    public void setPlayVisible(boolean playVisible) {
        // Bits build up until executeBindings clears them, so several setters called in a row are
        // applied together by the next rebind.
        this.playVisible = playVisible;
        markDirty(0x2L);
    }

    public boolean isPlayVisible() {
        return playVisible;
    }

    public void setPauseVisible(boolean pauseVisible) {
        this.pauseVisible = pauseVisible;
        markDirty(0x4L);
    }

    public boolean isPauseVisible() {
        return pauseVisible;
    }

    public void setSeekVisible(boolean seekVisible) {
        this.seekVisible = seekVisible;
        markDirty(0x8L);
    }

    public boolean isSeekVisible() {
        return seekVisible;
    }

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
        markDirty(0x10L);
    }

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    private void markDirty(long flag) {
        synchronized (this) {
            dirtyFlags |= flag;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are bound, so field changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are copied and cleared together under the lock, so a setter that runs
            // during the updates below marks its bit again instead of being dropped.
            this.dirtyFlags = 0L;
        }
        // A final local copy lets the listeners capture the player view bound at this rebind; a
        // later setView makes the next rebind install new listeners.
        final NewYiPlayerView view = this.view;
        if ((dirtyFlags & 0x1L) != 0) {
            // Play and pause share one listener, since either button calls togglePlayPause; with
            // no player view, both buttons lose their listeners.
            View.OnClickListener toggle = view == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.togglePlayPause();
                }
            };
            imgPlay.setOnClickListener(toggle);
            imgPause.setOnClickListener(toggle);
            // Scale gets its own listener, which is also cleared when no player view is bound.
            imgScale.setOnClickListener(view == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.scale();
                }
            });
        }
        // Each visibility goes to fadeView only when its own bit is set, so views whose flag did
        // not change are not faded again.
        if ((dirtyFlags & 0x2L) != 0) {
            NewYiPlayerView.fadeView(imgPlay, playVisible);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            NewYiPlayerView.fadeView(imgPause, pauseVisible);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            NewYiPlayerView.fadeView(seekBar, seekVisible);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            NewYiPlayerView.fadeView(controlBar, bottomVisible);
        }
    }
}
