/*
 * Binds a timeline clip's selected flag to the visibility of its left and right handle views. The
 * constructor maps the three views of the inflated layout, tags the handles and marks everything
 * dirty. setViewModel and changes to the observed selected boolean set bits in dirtyFlags.
 * executeBindings later takes and clears those bits under the lock, re-registers the observable,
 * and shows both handles when selected or hides them otherwise. Instances come from inflate or
 * bind, and bind rejects a view whose tag does not match the expected layout tag.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.priberex.videoeditorui.R;

public class VideoTimelineClipBinding extends ViewDataBinding {

    /**
     * Both tables are null, so the three views are reached only through their positions in the
     * bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    // views
    public final android.widget.RelativeLayout clipLeft;
    public final android.widget.RelativeLayout clipRight;
    private final android.widget.RelativeLayout clipContainer;

    // variables
    private com.priberex.videoeditorui.touch.TimelineEditor.TimelineClip viewModel;

    // dirty flag
    private long dirtyFlags = -1;

    public VideoTimelineClipBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observables this binding can watch, matching the single
        // registration slot 0 used for selected.
        super(bindingComponent, root, 1);
        // Looks up 3 views, with positions 0, 1 and 2 holding the container and the two handles as
        // assigned below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.clipLeft = (android.widget.RelativeLayout) bindings[1];
        // Unlike the container, whose tag is cleared, each handle keeps a fixed tag naming its
        // side.
        this.clipLeft.setTag("left");
        this.clipContainer = (android.widget.RelativeLayout) bindings[0];
        this.clipContainer.setTag(null);
        this.clipRight = (android.widget.RelativeLayout) bindings[2];
        this.clipRight.setTag("right");
        setRootTag(root);
        // Requests a first pass even before any view model is set. With none set, selected reads
        // as false and both handles become invisible.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the flags. Like any bit within 0x7, 0x4 makes
            // executeBindings recompute everything.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are handled here, so a generic call always reports false and the model
        // has to go through setViewModel.
        return false;
    }

    public static VideoTimelineClipBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static VideoTimelineClipBinding inflate(android.view.LayoutInflater inflater,
            DataBindingComponent
                    bindingComponent) {
        return bind(inflater.inflate(R.layout.video_timeline_clip, null, false), bindingComponent);
    }

    public static VideoTimelineClipBinding bind(android.view.View view,
            DataBindingComponent bindingComponent) {
        // Only a root view carrying this exact layout tag is accepted; any other view throws
        // before a binding is created.
        if (!"layout/video_timeline_clip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoTimelineClipBinding(bindingComponent, view);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes arriving during the pass set fresh bits
        // and schedule another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final com.priberex.videoeditorui.touch.TimelineEditor.TimelineClip viewModel =
                this.viewModel;
        android.databinding.ObservableBoolean selected = null;
        int AndroidVisibilityVisibleAndroidVisibilityInvisible = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                selected = viewModel.selected;
            }
            // Re-registering slot 0 on each pass moves the listener to the current model's
            // selected observable, or drops it when there is none.
            updateRegistration(0, selected);
            final boolean selected_get = selected != null ? selected.get() : false;
            if ((dirtyFlags & 0x7L) != 0) {
                if (selected_get) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Example: selected true gives VISIBLE for both handles. False or a null view model
            // gives INVISIBLE, which hides them but keeps their layout space.
            AndroidVisibilityVisibleAndroidVisibilityInvisible =
                    selected_get ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }

        if ((dirtyFlags & 0x7L) != 0) {

            this.clipLeft.setVisibility(AndroidVisibilityVisibleAndroidVisibilityInvisible);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.clipRight.setVisibility(AndroidVisibilityVisibleAndroidVisibilityInvisible);
        }
    }


    /**
     * For field id 0 it sets bit 0x1 so the next executeBindings re-reads selected; returning true
     * reports that the binding became dirty.
     */
    private boolean onVisibilityChanged(android.databinding.ObservableBoolean ObservableBoolean,
            int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }
    /**
     * Stores the model, sets bit 0x2 and requests a rebind, so the new model's state is applied on
     * the next binding pass.
     */
    public void setViewModel(
            com.priberex.videoeditorui.touch.TimelineEditor.TimelineClip viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }


    /**
     * Routes a change by local slot; only slot 0, holding selected, exists, and any other slot is
     * ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onVisibilityChanged(
                        (android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }



    /* flag mapping
        flag 0 (0x1L): viewModel.selected
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
