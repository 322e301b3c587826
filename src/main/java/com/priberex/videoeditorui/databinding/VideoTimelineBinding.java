/*
 * Holds the views of the video timeline, which are a root FrameLayout, an InterceptingHSV scroll
 * view, a content FrameLayout, a RecyclerView and a pointer FrameLayout. No variables are bound.
 * inflate creates the layout without a parent and passes it through bind, which checks the root's
 * tag before the constructor maps the views by id and invalidates. The caller attaches the root
 * and works with the public views directly.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.widgets.InterceptingHSV;

@SuppressWarnings("deprecation")
public class VideoTimelineBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts bindingComponent = null;

    /**
     * Id-to-slot map for the four views found by id; the root fills slot 0 by its tag.
     */
    private static final SparseIntArray viewsWithIds;

    private long dirtyFlags = -1;

    public final FrameLayout contentView;

    private final FrameLayout scrollContainer;

    public final FrameLayout pointer;

    public final RecyclerView recyclerView;

    public final InterceptingHSV scrollView;

    static {
        viewsWithIds = new SparseIntArray();
        // Slots: 1 scroll view, 2 content view, 3 recycler view, 4 pointer.
        viewsWithIds.put(R.id.scrollView, 1);
        viewsWithIds.put(R.id.contentView, 2);
        viewsWithIds.put(com.xiaomi.xy.sportscamera.R.id.recyclerView, 3);
        viewsWithIds.put(R.id.pointer, 4);
    }

    public VideoTimelineBinding(DataBindingComponent bindings, View root) {
        super(bindings, root, 0);
        // Five slots, the root plus the four id-mapped views.
        final Object[] bindings1 = mapBindings(bindings, root, 5, bindingComponent, viewsWithIds);
        this.contentView = (FrameLayout) bindings1[2];
        // Only the root is kept private; the other four are public for callers to drive.
        this.scrollContainer = (FrameLayout) bindings1[0];
        this.scrollContainer.setTag(null);
        this.pointer = (FrameLayout) bindings1[4];
        this.recyclerView = (RecyclerView) bindings1[3];
        this.scrollView = (InterceptingHSV) bindings1[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    public static VideoTimelineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static VideoTimelineBinding inflate(LayoutInflater inflater, DataBindingComponent bindings) {
        // Inflates with no parent and attachToRoot false, so the returned root is detached until
        // the caller adds it somewhere.
        return bind(inflater.inflate(R.layout.video_timeline, null, false), bindings);
    }

    public static VideoTimelineBinding bind(View view, DataBindingComponent bindings) {
        // The inflated root must carry this layout's tag, otherwise a RuntimeException is thrown
        // before any field is set.
        if (!"layout/video_timeline_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoTimelineBinding(bindings, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions exist, so the pass just clears the flag.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0x1 is used; hasPendingBindings reports it until the next pass.
            dirtyFlags = 0x1;
        }
        super.requestRebind();}
}
