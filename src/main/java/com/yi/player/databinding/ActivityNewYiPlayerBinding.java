/*
 * Keeps the player screen's views and three bound values, and applies changed values to the views
 * on the next rebind. Each setter stores its value, sets its bit in dirtyFlags (1 showController,
 * 2 showError, 4 errorMessage) and requests a rebind. executeBindings then takes and clears the
 * bits and updates only the views those bits name. Every read and write of dirtyFlags holds the
 * lock on this.
 */
package com.yi.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yi.player.R;
import com.yi.player.widget.NewYiPlayerView;

/**
 * Binding of activity_new_yi_player (what the data-binding compiler makes of that layout): the
 * title bar fades with showController, the error text shows errorMessage while showError is set.
 */
public class ActivityNewYiPlayerBinding extends ViewDataBinding {
    // views
    public final NewYiPlayerView playerView;
    public final RelativeLayout titleBar;
    public final TextView tvError;
    private final FrameLayout root;
    // variables
    private boolean showController;
    private boolean showError;
    private String errorMessage;
    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;

    public ActivityNewYiPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.root = (FrameLayout) root;
        this.playerView = (NewYiPlayerView) root.findViewById(R.id.playerView);
        this.titleBar = (RelativeLayout) root.findViewById(R.id.titleBar);
        this.tvError = (TextView) root.findViewById(R.id.tvError);
        this.root.setTag(null);
        setRootTag(root);
        // Marks all three values dirty, so the first rebind pushes the defaults (false, false,
        // null) into the views.
        invalidateAll();
    }

    public static ActivityNewYiPlayerBinding bind(View view, DataBindingComponent bindingComponent) {
        return new ActivityNewYiPlayerBinding(bindingComponent, view);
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
            dirtyFlags = 0x7L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No value is set by id here; the typed setters below are the only way to change a value.
        return false;
    }

    public void setShowController(boolean showController) {
        this.showController = showController;
        markDirty(0x1L);
    }

    public boolean getShowController() {
        return showController;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
        markDirty(0x2L);
    }

    public boolean getShowError() {
        return showError;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        markDirty(0x4L);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private void markDirty(long flag) {
        synchronized (this) {
            dirtyFlags |= flag;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are bound, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing in one locked step means a setter that runs during the updates
            // below sets its bit again and is applied on its own rebind, not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            NewYiPlayerView.fadeView(titleBar, showController);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // GONE rather than INVISIBLE, so hidden error text takes no room in the layout.
            tvError.setVisibility(showError ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            tvError.setText(errorMessage);
        }
    }
}
