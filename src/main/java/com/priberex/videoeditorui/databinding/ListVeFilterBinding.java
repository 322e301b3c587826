/*
 * Binds one filter list row: a RelativeLayout root holding a thumbnail ImageView and a title
 * TextView, fed by a VEFilterItem and a FilterAdapter. The setters and the observable callback OR
 * bits into mDirtyFlags under the object lock and ask for a rebind. executeBindings() later takes
 * and clears those bits in one locked step, reads the item and the adapter's selection, and
 * updates only the views whose masks match. The row counts as selected when the selection
 * observable's current value equals the item. That observable is registered as local field 0, so a
 * change to it marks the row dirty again.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.ObservableField;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.adapters.FilterAdapter;
import com.priberex.videoeditorui.pojos.VEFilterItem;

/**
 * Dirty bits: 0x1 means the adapter selection's observable changed, 0x2 means the item was set,
 * 0x4 means the adapter was set, and 0x8 means a full refresh from invalidateAll. executeBindings() tests three
 * masks of these bits: 0xa (item or full), 0xe (item, adapter or full) and 0xf (any bit).
 */
public class ListVeFilterBinding extends android.databinding.ViewDataBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.RelativeLayout root;
    public final android.widget.TextView title;
    private final android.widget.ImageView thumbnail;
    // variables
    private com.priberex.videoeditorui.adapters.FilterAdapter adapter;
    private com.priberex.videoeditorui.pojos.VEFilterItem item;
    /**
     * Reused across rebinds. setCallback swaps its Action1, so this one instance serves every item
     * the row is later bound to.
     */
    private OnClickListenerImpl listener;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * Passes 1, which matches the single local field id 0 that onFieldChange dispatches on
     * below.
     */
    public ListVeFilterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // The array holds 3 views, and the casts below fix index 0 as the root, 1 as the thumbnail
        // and 2 as the title.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (android.widget.RelativeLayout) bindings[0];
        // Each view's tag is cleared once it has been mapped, and setRootTag then stores this
        // binding on the root view.
        this.root.setTag(null);
        this.thumbnail = (android.widget.ImageView) bindings[1];
        this.thumbnail.setTag(null);
        this.title = (android.widget.TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with the full-refresh bit, so the first pass fills every view
        // even if no variable has been set yet.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, including the initial -1, means executeBindings() still has work to
            // do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns rather than ORs, because 0x8 falls inside every mask that executeBindings() tests, so earlier bits
     * would add nothing.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Marks bit 0x1 only when fieldId is 0. Any other id leaves the flags unchanged and returns
     * false.
     */
    private boolean onChangeField(ObservableField field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    

    /**
     * Local field id 0 is the selection observable read in executeBindings(); any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeField((ObservableField) object, fieldId);
        }
        return false;
    }


    /**
     * Bit 0x4 falls in masks 0xe and 0xf but not 0xa, so a new adapter recomputes the click
     * handler and the selected state but leaves the thumbnail and title as they are. Property
     * listeners are notified with id 2.
     */
    public void setAdapter(FilterAdapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x2 falls in all three masks, so a new item refreshes the thumbnail, title, selection
     * and click handler. A null item leaves the title and image binder null, and the selection is
     * still compared against it.
     */
    public void setItem(VEFilterItem item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags together means a setter that runs during this pass sets a
        // fresh bit and triggers another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.priberex.videoeditorui.pojos.VEFilterItem item = this.item;
        rx.functions.Action1<ImageView> itemImageBinder = null;
        java.lang.String itemTitle = null;
        com.priberex.videoeditorui.databinding.DBVariable adapterSelection = null;
        com.priberex.videoeditorui.adapters.FilterAdapter adapter = this.adapter;
        android.databinding.ObservableField adapterSelectionObservable = null;
        java.lang.Object adapterSelectionObservableGet = null;
        boolean selected = false;
        OnClickListenerImpl adapterOnSelectedListener = null;
        rx.functions.Action1 adapterSelectionOnClickSetterJavaLangObjectAdapterOnSelectedListener = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // With only 0x1 or 0x4 set, the item fields stay null here, and they are not applied
            // either, because the thumbnail and title update below uses the same 0xa mask.
            if ((dirtyFlags & 0xaL) != 0) {

                if (item != null) {
                    // read item.imageBinder
                    itemImageBinder = item.imageBinder;
                    // read item.title
                    itemTitle = item.title;
                }
            }
            if ((dirtyFlags & 0xfL) != 0) {

                if (adapter != null) {
                    // read adapter.selection
                    adapterSelection = adapter.selection;
                }


                if (adapterSelection != null) {
                    // read adapterSelection.observable
                    adapterSelectionObservable = adapterSelection.observable;
                }
                // Runs on every pass, so a new adapter or selection object moves observation to
                // the new observable. A null here drops the old registration.
                updateRegistration(0, adapterSelectionObservable);


                if (adapterSelectionObservable != null) {
                    // read adapterSelectionObservable.get()
                    adapterSelectionObservableGet = adapterSelectionObservable.get();
                }


                // read com.norvavan.video.util.CoreUtils.equalsNullSafe(adapterSelection.observable.get(), item)
                selected = com.norvavan.video.util.CoreUtils.equalsNullSafe(adapterSelectionObservableGet, item);
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (adapterSelection != null) {
                        // read adapterSelection.onClickSetter(item)
                        adapterSelectionOnClickSetterJavaLangObjectAdapterOnSelectedListener = adapterSelection.onClickSetter(item);
                    }


                if (adapterSelectionOnClickSetterJavaLangObjectAdapterOnSelectedListener != null) {

                    // Created lazily on the first pass that has a callback, then kept for later
                    // passes.
                    if (listener == null) {
                        listener = new OnClickListenerImpl();
                    }
                    adapterOnSelectedListener = listener.setCallback(adapterSelectionOnClickSetterJavaLangObjectAdapterOnSelectedListener);
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // When no click action exists, adapterOnSelectedListener is still null here, so any
            // earlier listener on the root is removed.
            this.root.setOnClickListener(adapterOnSelectedListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            DataBindingAdapters.applyToView(this.thumbnail, itemImageBinder);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Both views receive the same flag, so the thumbnail and the title show their selected
            // state together.
            DataBindingAdapters.setSelectedState(this.thumbnail, selected);
            DataBindingAdapters.setSelectedState(this.title, selected);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private rx.functions.Action1<android.view.View> callback;
        @Override
        public void onClick(android.view.View arg0) {
            // setCallback is only reached here with a non-null action, so callback is set before
            // this listener is attached to a view.
            this.callback.call(arg0);
        }
        public OnClickListenerImpl setCallback(rx.functions.Action1<android.view.View> callback) {
            this.callback = callback;
            // Returns null for a null callback, so callers get no listener instead of one with
            // nothing to call.
            return callback == null ? null : this;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so variables can only be set through the typed setters.
        return false;
    }

    public static ListVeFilterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListVeFilterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ListVeFilterBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.list_ve_filter, root, attachToRoot, bindingComponent);
    }
    public static ListVeFilterBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's tag string, so a view from another
        // layout cannot be wrapped by this binding.
        if (!"layout/list_ve_filter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListVeFilterBinding(bindingComponent, view);
    }
}
