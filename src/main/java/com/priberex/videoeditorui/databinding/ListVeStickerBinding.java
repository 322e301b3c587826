/*
 * Binds one sticker tile, a square container with an icon, to a SpriteSource2 sticker and a
 * SpriteListAdapter. The setters mark bit 0x1 for the adapter and 0x2 for the sticker, and
 * invalidateAll marks 0x4; each then requests a rebind. executeBindings takes and clears these
 * bits under the lock. It rebuilds the container's click listener from the adapter's selection and
 * the sticker, and applies the sticker's image binder to the icon. No observable fields are
 * watched.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvavan.video.sprite.SpriteLoader;
import com.norvavan.video.sprite.SpriteSource2;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.adapters.SpriteListAdapter;
import com.priberex.videoeditorui.widgets.VESquareFrameLayout;

import rx.functions.Action1;

@SuppressWarnings("deprecation")
public class ListVeStickerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts bindingComponent = null;

    private static final SparseIntArray viewsWithIds = null;

    /**
     * Pending-change bits, guarded by this object's lock. The constructor's invalidateAll replaces
     * the initial value with 0x4.
     */
    private long dirtyFlags = -1;

    private SpriteSource2 sticker;

    private SpriteListAdapter adapter;

    private final VESquareFrameLayout container;

    private final ImageView icon;

    /**
     * Kept across rebinds; only its callback changes when the adapter or the sticker changes.
     */
    private ClickListener listener;

    public static class ClickListener implements android.view.View.OnClickListener {
        private Action1<View> callback;

        public ClickListener setCallback(Action1<View> callback) {
            this.callback = callback;
            // A null callback yields null, which leaves the container without a click listener.
            return this.callback == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            callback.call(v);
        }
    }

    public ListVeStickerBinding(DataBindingComponent bindings, View root) {
        // Zero observable slots, so onFieldChange never has anything to handle.
        super(bindings, root, 0);
        // Index 0 is the square container and index 1 the icon; both are found by tag.
        final Object[] bindings1 = mapBindings(bindings, root, 2, bindingComponent, viewsWithIds);
        this.container = (VESquareFrameLayout) bindings1[0];
        this.container.setTag(null);
        this.icon = (ImageView) bindings1[1];
        this.icon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variable by id; callers must use setSticker and setAdapter.
        return false;
    }

    public static ListVeStickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListVeStickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindings) {
        return (ListVeStickerBinding)DataBindingUtil.inflate(inflater, R.layout.list_ve_sticker, root, attachToRoot, bindings);
    }

    public static ListVeStickerBinding bind(View view, DataBindingComponent bindings) {
        // Rejects a root whose tag names another layout by throwing a RuntimeException.
        if (!"layout/list_ve_sticker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListVeStickerBinding(bindings, view);
    }

    public void setSticker(SpriteSource2 sticker) {
        this.sticker = sticker;
        synchronized(this) {
            dirtyFlags |= 0x2;
        }
        // Raises property id 30 and schedules executeBindings instead of touching the icon now.
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public void setAdapter(SpriteListAdapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            dirtyFlags |= 0x1;
        }
        // Raises property id 2 and schedules a rebind.
        notifyPropertyChanged(2);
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
        // Takes and clears the bits in one locked step, so a set that happens during this pass
        // lands in the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SpriteListAdapter adapter = this.adapter;
        Action1<ImageView> stickerImageBinderthumbnail = null;
        ClickListener adapterSelectedSetClickListeneritemcast = null;
        SpriteSource2 sticker = this.sticker;
        Action1<View> adapterSelectedSetClickListeneritem = null;
        DBVariable<SpriteLoader> adapterSelected = null;

        // 0x7 is any bit. The click callback depends on both the adapter's selection and the
        // sticker, so either change rebuilds it.
        if ((dirtyFlags & 0x7) != 0) {



                        if (adapter != null) {
                            // read adapter.selection
                            adapterSelected = adapter.selection;
                        }


                    // With no adapter or selection the callback stays null, and the container
                    // loses its listener below.
                    if (adapterSelected != null) {
                        // read adapter.selection.onClickSetter(sticker)
                        adapterSelectedSetClickListeneritem = adapterSelected.onClickSetter(sticker);
                    }


                    if (adapterSelectedSetClickListeneritem != null) {

                        if (this.listener == null) {
                            this.listener = new ClickListener();
                        }
                        adapterSelectedSetClickListeneritemcast = this.listener.setCallback(adapterSelectedSetClickListeneritem);
                    }

                // 0x6 means the sticker changed or a full pass is due. For example, setAdapter
                // alone (0x1 & 0x6 == 0) leaves the icon's image untouched.
                if ((dirtyFlags & 0x6) != 0) {

                    if (sticker != null) {
                        // read sticker.imageView
                        stickerImageBinderthumbnail = sticker.getImageView();
                    }
                }
        }
        // Uses the same mask as the listener computation, so the listener assigned here always
        // matches the current adapter and sticker.
        if ((dirtyFlags & 0x7) != 0) {

            this.container.setOnClickListener(adapterSelectedSetClickListeneritemcast);
        }
        if ((dirtyFlags & 0x6) != 0) {

            DataBindingAdapters.applyToView(this.icon, stickerImageBinderthumbnail);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidation until the next executeBindings clears the bits.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 0x4, which both masks include, so the next pass refreshes the listener and
            // the image.
            dirtyFlags = 0x4;
        }
        super.requestRebind();}
}
