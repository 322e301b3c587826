/*
 * Holds the views of a video timeline test screen with no bound variables. These are a root
 * RelativeLayout, a horizontal scroll view, a timeline root FrameLayout and a RecyclerView. The
 * views other than the root are located by id through the static map and exposed as public fields.
 * executeBindings only clears the dirty bit.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.priberex.videoeditorui.R;

@SuppressWarnings("deprecation")
public class TestVideoTimelineBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts bindingComponent = null;

    /**
     * Id-to-slot map for the views that carry no binding tag.
     */
    private static final SparseIntArray viewsWithIds;

    private long dirtyFlags = -1;

    private final RelativeLayout rootLayout;

    public final RecyclerView recyclerView;

    public final HorizontalScrollView scrollView;

    public final FrameLayout timelineRoot;

    static {
        // Slots 1 to 3 go to the scroll view, the timeline root and the recycler view; slot 0 is
        // the tagged root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.scrollView, 1);
        viewsWithIds.put(R.id.ve_timeline_root, 2);
        viewsWithIds.put(com.xiaomi.xy.sportscamera.R.id.recyclerView, 3);
    }

    public TestVideoTimelineBinding(DataBindingComponent bindings, View root) {
        super(bindings, root, 0);
        // Four slots in total, filled by the tagged root plus the three ids above.
        final Object[] bindings1 = mapBindings(bindings, root, 4, bindingComponent, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings1[0];
        this.rootLayout.setTag(null);
        // The id-mapped views keep their tags; only the root's tag is cleared.
        this.recyclerView = (RecyclerView) bindings1[3];
        this.scrollView = (HorizontalScrollView) bindings1[1];
        this.timelineRoot = (FrameLayout) bindings1[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    public static TestVideoTimelineBinding bind(View view, DataBindingComponent bindings) {
        // A root tagged for another layout is rejected with a RuntimeException.
        if (!"layout/test_video_timeline_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TestVideoTimelineBinding(bindings, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass only clears the flag.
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
            // Only bit 0x1 exists; it stays set until the next binding pass.
            dirtyFlags = 0x1;
        }
        super.requestRebind();}
}
