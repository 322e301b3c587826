/*
 * Binds one sticker category row to a SpriteGroup item and a ClipListAdapter. The row holds an
 * outer layout, a label container, an icon and a label. Setters mark bit 0x2 for the item and 0x4
 * for the adapter, a change in the selection observable marks 0x1, and invalidateAll marks 0x8;
 * each then requests a rebind. executeBindings takes and clears the bits under the lock and
 * refreshes only what depends on them. The icon and label show as selected when the observable's
 * value equals the item, and a tap on the label container runs the callback that the selection
 * produces for the item.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavan.video.util.CoreUtils;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.adapters.ClipListAdapter;
import com.priberex.videoeditorui.pojos.SpriteGroup;

import rx.functions.Action1;

@SuppressWarnings("deprecation")
public class ListVeStickerCategoryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts bindingComponent = null;

    private static final SparseIntArray viewsWithIds = null;

    /**
     * Pending-change bits, guarded by this object's lock. The constructor's invalidateAll replaces
     * the initial value with 0x8.
     */
    private long dirtyFlags = -1;

    private SpriteGroup item;

    private ClipListAdapter adapter;

    private final RelativeLayout rowLayout;

    private final LinearLayout labelContainer;

    private final ImageView icon;

    private final TextView label;

    /**
     * Allocated once and reused; rebinds only replace its callback.
     */
    private ClickListener listener;

    public static class ClickListener implements android.view.View.OnClickListener {
        private Action1<View> callback;

        public ClickListener setCallback(Action1<View> callback) {
            this.callback = callback;
            // Null in gives null out, so a missing callback removes the label container's click
            // listener instead of installing an empty one.
            return this.callback == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            callback.call(v);
        }
    }

    public ListVeStickerCategoryBinding(DataBindingComponent bindings, View root) {
        // One observable slot, used as local id 0 for the selection observable.
        super(bindings, root, 1);
        // Tagged views by index: 0 the outer row layout, 1 the label container, 2 the icon, 3 the
        // label.
        final Object[] bindings1 = mapBindings(bindings, root, 4, bindingComponent, viewsWithIds);
        this.rowLayout = (RelativeLayout) bindings1[0];
        this.rowLayout.setTag(null);
        this.labelContainer = (LinearLayout) bindings1[1];
        this.labelContainer.setTag(null);
        this.icon = (ImageView) bindings1[2];
        this.icon.setTag(null);
        this.label = (TextView) bindings1[3];
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Takes no variable by id; setItem and setAdapter are the only ways to supply data.
        return false;
    }

    public static ListVeStickerCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListVeStickerCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindings) {
        return (ListVeStickerCategoryBinding)DataBindingUtil.inflate(inflater, R.layout.list_ve_sticker_category, root, attachToRoot, bindings);
    }

    public static ListVeStickerCategoryBinding bind(View view, DataBindingComponent bindings) {
        // A root tagged for another layout is rejected with a RuntimeException.
        if (!"layout/list_ve_sticker_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListVeStickerCategoryBinding(bindings, view);
    }

    private boolean onChangeObservable(ObservableField observable, int fieldId) {
        // Field id 0 marks the selection dirty (bit 0x1) and counts as handled. Other ids return
        // false and cause no rebind from here.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    public void setAdapter(ClipListAdapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            dirtyFlags |= 0x4;
        }
        // Raises property id 2 and defers the view update to executeBindings.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setItem(SpriteGroup item) {
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x2;
        }
        // Raises property id 6 and schedules a rebind.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeObservable((ObservableField) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes made while binding set new bits for the
        // next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean adapterSelectedItemEqualsItem = false;
        SpriteGroup item = this.item;
        String itemKey = null;
        DBVariable adapterSelected = null;
        Action1<ImageView> itemThumbnailBinder = null;
        ClipListAdapter adapter = this.adapter;
        Action1<View> adapterSelectedSetClickListeneritem = null;
        ClickListener adapterSelectedSetClickListeneritemcast = null;
        ObservableField adapterSelectedObservableField = null;
        Object adapterSelectedObservableFieldGet = null;

        // Any bit recomputes the selected state, since it reads the observable, the item and the
        // adapter.
        if ((dirtyFlags & 0xf) != 0) {


            // 0xa means the item changed or a full pass is due. The thumbnail binder and the key
            // are read only then.
            if ((dirtyFlags & 0xa) != 0) {

                    if (item != null) {
                        // read item.thumbnailBinder
                        itemThumbnailBinder = item.thumbnailBinder;
                        // read item.key
                        itemKey = item.key;
                    }
            }

                    // The selection is read whatever bit is set, because the selected state needs
                    // it even when only the observable changed.
                    if (adapter != null) {
                        // read adapter.selected
                        adapterSelected = adapter.selected;
                    }
            // 0xe excludes the observable bit. For example, a selection change alone (0x1) keeps
            // the current listener, while setAdapter (0x4) rebuilds it.
            if ((dirtyFlags & 0xe) != 0) {


                    if (adapterSelected != null) {
                        // read adapter.selected.onClickSetter(item)
                        adapterSelectedSetClickListeneritem = adapterSelected.onClickSetter(item);
                    }


                    if (adapterSelectedSetClickListeneritem != null) {

                        if (this.listener == null) {
                            this.listener = new ClickListener();
                        }
                        adapterSelectedSetClickListeneritemcast = this.listener.setCallback(adapterSelectedSetClickListeneritem);
                    }
            }

                if (adapterSelected != null) {
                    // read adapter.selected.observable
                    adapterSelectedObservableField = adapterSelected.observable;
                }
                // Slot 0 follows the current observable, so switching adapters moves the
                // registration; a null leaves nothing registered.
                updateRegistration(0, adapterSelectedObservableField);


                // Without an observable the value stays null, and that null is still compared with
                // the item.
                if (adapterSelectedObservableField != null) {
                    // read adapter.selected.observable.get()
                    adapterSelectedObservableFieldGet = adapterSelectedObservableField.get();
                }


                // read com.norvavan.video.util.CoreUtils.equalsNullSafe(adapter.selected.observable.get(), item)
                adapterSelectedItemEqualsItem = CoreUtils.equalsNullSafe(adapterSelectedObservableFieldGet, item);
        }
        // The listener goes on the label container, not on the outer row layout.
        if ((dirtyFlags & 0xe) != 0) {

            this.labelContainer.setOnClickListener(adapterSelectedSetClickListeneritemcast);
        }
        if ((dirtyFlags & 0xf) != 0) {

            // The icon and the label always carry the same selected state.
            DataBindingAdapters.setSelectedState(this.icon, adapterSelectedItemEqualsItem);
            DataBindingAdapters.setSelectedState(this.label, adapterSelectedItemEqualsItem);
        }
        // Runs under the same mask used when reading the binder and key, so they are never applied
        // stale.
        if ((dirtyFlags & 0xa) != 0) {

            DataBindingAdapters.applyToView(this.icon, itemThumbnailBinder);
            TextViewBindingAdapter.setText(this.label, itemKey);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter, observable change or invalidation until the next binding pass
            // clears the bits.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is in every mask, so the next pass rebinds every view.
            dirtyFlags = 0x8;
        }
        super.requestRebind();}
}
