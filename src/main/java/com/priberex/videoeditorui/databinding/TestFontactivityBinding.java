/*
 * Holds the views of a test screen, a root RelativeLayout and a RecyclerView, with no bound
 * variables. The constructor maps the views and invalidates. The binding pass only clears the
 * dirty bit, so callers work with the public recyclerView directly.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.xiaomi.xy.sportscamera.R;

@SuppressWarnings("deprecation")
public class TestFontactivityBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts bindingComponent = null;

    /**
     * Maps view ids to slots in the array that mapBindings returns, for views that are located by
     * id rather than by tag.
     */
    private static final SparseIntArray viewsWithIds;

    private long dirtyFlags = -1;

    private final RelativeLayout rootLayout;

    public final RecyclerView recyclerView;

    static {
        viewsWithIds = new SparseIntArray();
        // Places the recycler view in slot 1; slot 0 is the root.
        viewsWithIds.put(R.id.recyclerView, 1);
    }

    public TestFontactivityBinding(DataBindingComponent bindings, View root) {
        super(bindings, root, 0);
        // Two slots: the tagged root and the recycler view found by id.
        final Object[] bindings1 = mapBindings(bindings, root, 2, bindingComponent, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings1[0];
        this.rootLayout.setTag(null);
        // Found by id, so unlike the root its tag is not cleared.
        this.recyclerView = (RecyclerView) bindings1[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    public static TestFontactivityBinding bind(View view, DataBindingComponent bindings) {
        // A root tagged for another layout is rejected with a RuntimeException.
        if (!"layout/test_fontactivity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TestFontactivityBinding(bindings, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so the pass only consumes the flag, after which
        // hasPendingBindings returns false.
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
            // The single bit 0x1 is the whole dirty state of this binding.
            dirtyFlags = 0x1;
        }
        super.requestRebind();}
}
