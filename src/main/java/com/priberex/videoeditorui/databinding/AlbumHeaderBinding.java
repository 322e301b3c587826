/*
 * Shows a date header's formatted date in the single TextView of an album list header row. No
 * variable can be set through setVariable and no fields are observed, so it rebinds only when
 * invalidated. Each rebind writes formatDate() of the held DateHeader into the title, or null when
 * no header is held.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberex.videoeditorui.external.album.DateHeader;

public class AlbumHeaderBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    private final LinearLayout rootLayout;
    private final TextView titleView;
    /**
     * Bit 0x1 belongs to albumHeader and 0x2 to a full rebind. The starting -1 is overwritten by
     * invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;
    private DateHeader albumHeader;

    public AlbumHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Two slots, the root layout and the title, both found through binding tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // albumHeader
        DateHeader albumHeader = this.albumHeader;
        // albumHeader.formatDate()
        String albumHeaderFormatDate = null;

        // 0x3 covers a new header or a full rebind.
        if ((dirtyFlags & 0x3L) != 0) {

            if (albumHeader != null) {
                // read albumHeader.formatDate()
                albumHeaderFormatDate = albumHeader.formatDate();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // null is passed to the adapter when no header is held.
            TextViewBindingAdapter.setText(this.titleView, albumHeaderFormatDate);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so every call returns false.
        return false;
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


    public static AlbumHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root tag names the header layout.
        if (!"layout/list_ve_album_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlbumHeaderBinding(bindingComponent, view);
    }

    static {
        includes = null;
        viewIds = null;
    }
}
