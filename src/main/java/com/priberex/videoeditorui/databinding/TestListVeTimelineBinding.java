/*
 * Binds a single Bitmap variable to the ImageView of a timeline test item inside a FrameLayout.
 * setImage stores the bitmap, sets bit 0x1 and requests a rebind, and invalidateAll sets 0x2.
 * executeBindings clears both bits under the lock and passes the current bitmap to
 * DataBindingAdapters.setBitmap whenever either bit was set.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priberex.videoeditorui.R;

@SuppressWarnings("deprecation")
public class TestListVeTimelineBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts bindingComponent = null;

    private static final SparseIntArray viewsWithIds = null;

    /**
     * Pending-change bits, guarded by this object's lock. The constructor's invalidateAll replaces
     * the initial value with 0x2.
     */
    private long dirtyFlags = -1;

    private Bitmap image;

    /**
     * Public, so callers can reach the image view directly as well as through setImage.
     */
    public final ImageView imageView;

    private final FrameLayout rootLayout;

    public TestListVeTimelineBinding(DataBindingComponent bindings, View root) {
        super(bindings, root, 0);
        // Index 1 is the image view and index 0 the root FrameLayout; both are found by tag.
        final Object[] bindings1 = mapBindings(bindings, root, 2, bindingComponent, viewsWithIds);
        this.imageView = (ImageView) bindings1[1];
        this.imageView.setTag(null);
        this.rootLayout = (FrameLayout) bindings1[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is accepted by id; the bitmap must come through setImage.
        return false;
    }

    public static TestListVeTimelineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TestListVeTimelineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindings) {
        return (TestListVeTimelineBinding)DataBindingUtil.inflate(inflater, R.layout.test_list_ve_timeline, root, attachToRoot, bindings);
    }

    public static TestListVeTimelineBinding bind(View view, DataBindingComponent bindings) {
        // Rejects a root tagged for another layout with a RuntimeException.
        if (!"layout/test_list_ve_timeline_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TestListVeTimelineBinding(bindings, view);
    }

    public void setImage(Bitmap image) {
        this.image = image;
        synchronized(this) {
            dirtyFlags |= 0x1;
        }
        // Raises property id 5 and defers the image update to executeBindings.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read after the flags were cleared, so a later setImage sets the bit again and triggers
        // another pass with the newer bitmap.
        Bitmap image = this.image;

        // 0x3 covers both bits. For example, setImage (0x1) or invalidateAll (0x2) each reapply
        // the bitmap, including a null one.
        if ((dirtyFlags & 0x3) != 0) {

            DataBindingAdapters.setBitmap(this.imageView, image);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True after setImage or invalidateAll until the next pass clears the bits.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 0x2, which the only mask includes, so the next pass reapplies the bitmap.
            dirtyFlags = 0x2;
        }
        super.requestRebind();}
}
