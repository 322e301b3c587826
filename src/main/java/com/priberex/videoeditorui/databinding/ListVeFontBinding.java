/*
 * Binds one font list row: a root RelativeLayout with a name TextView styled with the font's
 * typeface and a title TextView showing the font's label, fed by a FontSpec and a FontAdapter. The
 * setters and the adapter's selected observable OR bits into mDirtyFlags under the lock and
 * request a rebind. executeBindings() takes and clears those bits at once and updates only the
 * views whose masks match. The font is turned into a FontSelection with FontSelection.fromFont.
 * That one value is both compared with the current selection and handed to onClickSetter, so the
 * selected check and the click action use the same key.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.ObservableField;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.font.FontAdapter;
import com.priberex.videoeditorui.font.FontSpec;

/**
 * Dirty bits: 0x1 means the adapter's selected observable changed, 0x2 means fontItem was set, 0x4
 * means the adapter was set, and 0x8 means a full refresh. Masks in executeBindings(): 0xa (font or full), 0xe
 * (font, adapter or full) and 0xf (any bit).
 */
public class ListVeFontBinding extends android.databinding.ViewDataBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.RelativeLayout root;
    public final android.widget.TextView title;
    private final android.widget.TextView name;
    // variables
    private com.priberex.videoeditorui.font.FontAdapter adapter;
    private com.priberex.videoeditorui.font.FontSpec fontItem;
    /**
     * Kept across rebinds. Only its callback changes, through setCallback.
     */
    private OnClickListenerImpl listener;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * Passes 1, which matches the single local field id 0 handled in onFieldChange.
     */
    public ListVeFontBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Three views come back, and the casts fix index 0 as the root, 1 as name and 2 as title.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.name = (android.widget.TextView) bindings[1];
        this.name.setTag(null);
        this.title = (android.widget.TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        // Turns the initial -1 into the single full-refresh bit 0x8 before the first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means a rebind is still pending. That includes the initial -1 and any bit
            // set by a setter or an observable change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites the flags with 0x8, which every mask in executeBindings() includes, so a full refresh updates
     * every view.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0 sets bit 0x1 and returns true. Any other id changes nothing.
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
    

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the adapter's selected observable, registered in executeBindings(). Any
        // other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeField((ObservableField) object, fieldId);
        }
        return false;
    }


    /**
     * Bit 0x4 is in masks 0xe and 0xf but not 0xa, so a new adapter recomputes the selection and
     * the click handler while the label and typeface stay as they were. Property listeners are
     * notified with id 2.
     */
    public void setAdapter(FontAdapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Sets bit 0x2, which reaches the text, typeface, selection and click updates in executeBindings(). For
     * example, 0x2 & 0xa, 0x2 & 0xe and 0x2 & 0xf are all nonzero.
     */
    public void setFontItem(FontSpec fontItem) {
        this.fontItem = fontItem;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Property listeners are notified with id 15.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags in one locked step lets a concurrent setter leave its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.priberex.videoeditorui.font.FontSpec fontItem = this.fontItem;
        com.priberex.videoeditorui.font.FontSelection fontItemJavaLangObjectFontSelectionFontFromFont = null;
        java.lang.String itemLabel = null;
        java.lang.String itemName = null;
        com.priberex.videoeditorui.databinding.DBVariable adapterSelected1 = null;
        com.priberex.videoeditorui.font.FontAdapter adapter = this.adapter;
        android.databinding.ObservableField adapterSelected1Observable = null;
        java.lang.Object adapterSelected1ObservableGet = null;
        boolean selected = false;
        OnClickListenerImpl adapterOnSelectedListener = null;
        rx.functions.Action1 adapterSelected1OnClickSetterJavaLangObjectAdapterOnSelectedListener = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // With only bits 0x1 or 0x4 set, label and name stay null, and they are not written
            // either, because the text and typeface update below uses the same 0xa mask.
            if ((dirtyFlags & 0xaL) != 0) {

                if (fontItem != null) {
                    // read fontItem.label
                    itemLabel = fontItem.label;
                    // read fontItem.name
                    itemName = fontItem.name;
                }
            }

            // read com.priberex.videoeditorui.font.FontSelection.fromFont(fontItem)
            fontItemJavaLangObjectFontSelectionFontFromFont = com.priberex.videoeditorui.font.FontSelection.fromFont(fontItem);
            // fromFont was called just above on every pass, whatever fontItem holds, because both
            // the comparison and onClickSetter below use its result.
            if ((dirtyFlags & 0xfL) != 0) {

                if (adapter != null) {
                    // read adapter.selected
                    adapterSelected1 = adapter.selected;
                }


                if (adapterSelected1 != null) {
                    // read adapterSelected1.observable
                    adapterSelected1Observable = adapterSelected1.observable;
                }
                // Re-registers local field 0 on each pass, so switching adapters moves observation
                // to the new adapter's observable. A null clears the old registration.
                updateRegistration(0, adapterSelected1Observable);


                if (adapterSelected1Observable != null) {
                    // read adapterSelected1Observable.get()
                    adapterSelected1ObservableGet = adapterSelected1Observable.get();
                }


                // read com.norvavan.video.util.CoreUtils.equalsNullSafe(adapterSelected1.observable.get(), com.priberex.videoeditorui.font.FontSelection.fromFont(fontItem))
                selected = com.norvavan.video.util.CoreUtils.equalsNullSafe(adapterSelected1ObservableGet, fontItemJavaLangObjectFontSelectionFontFromFont);
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    // Skipped when there is no adapter or it has no selected object, which leaves
                    // the click action null.
                    if (adapterSelected1 != null) {
                        // read adapterSelected1.onClickSetter(com.priberex.videoeditorui.font.FontSelection.fromFont(fontItem))
                        adapterSelected1OnClickSetterJavaLangObjectAdapterOnSelectedListener = adapterSelected1.onClickSetter(fontItemJavaLangObjectFontSelectionFontFromFont);
                    }


                if (adapterSelected1OnClickSetterJavaLangObjectAdapterOnSelectedListener != null) {

                    if (listener == null) {
                        listener = new OnClickListenerImpl();
                    }
                    // setCallback is only called with a non-null action, so it returns the
                    // listener itself here.
                    adapterOnSelectedListener = listener.setCallback(adapterSelected1OnClickSetterJavaLangObjectAdapterOnSelectedListener);
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // A null listener here removes any earlier click handler from the root.
            this.root.setOnClickListener(adapterOnSelectedListener);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // name and title receive the same flag, so both show the selected state together.
            DataBindingAdapters.setSelectedState(this.name, selected);
            DataBindingAdapters.setSelectedState(this.title, selected);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // A null fontItem passes a null name and a null label.
            DataBindingAdapters.setTypefaceByName(this.name, itemName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemLabel);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private rx.functions.Action1<android.view.View> callback;
        @Override
        public void onClick(android.view.View arg0) {
            // callback is always set before a view can hold this listener, because setCallback is
            // only reached with a non-null action.
            this.callback.call(arg0);
        }
        public OnClickListenerImpl setCallback(rx.functions.Action1<android.view.View> callback) {
            this.callback = callback;
            return callback == null ? null : this;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No id is accepted here, so every variable goes through its typed setter.
        return false;
    }

    public static ListVeFontBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListVeFontBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ListVeFontBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.list_ve_font, root, attachToRoot, bindingComponent);
    }
    public static ListVeFontBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only views carrying this layout's tag are accepted. Any other view throws.
        if (!"layout/list_ve_font_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListVeFontBinding(bindingComponent, view);
    }
}
