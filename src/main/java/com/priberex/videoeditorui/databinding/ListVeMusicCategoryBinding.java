/*
 * Binds one music category row, made of a container, an icon and a label, to a MusicSource item
 * and an ItemAdapter. Each setter stores its variable, sets a dirty bit and requests a rebind.
 * executeBindings later takes and clears the bits under the lock and pushes only the affected
 * values into the views. Bit 0x1 marks a change in the adapter's selection observable, 0x2 the
 * item, 0x4 the adapter and 0x8 a full invalidation. The row shows as selected when the
 * observable's current value equals the item, and a tap on the container runs the callback that
 * the selection hands out for this item.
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
import android.widget.TextView;

import com.norvavan.video.util.CoreUtils;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.adapters.ItemAdapter;
import com.priberex.videoeditorui.pojos.MusicSource;

import rx.functions.Action1;

@SuppressWarnings("deprecation")
public class ListVeMusicCategoryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts bindingComponent = null;

    private static final SparseIntArray viewsWithIds = null;

    /**
     * Pending-change bits, guarded by this object's lock. The constructor's invalidateAll replaces
     * the initial all-ones value with 0x8, so the first pass rebinds every view.
     */
    private long dirtyFlags = -1;

    private MusicSource item;

    private ItemAdapter adapter;

    private final LinearLayout container;

    private final ImageView icon;

    private final TextView label;

    /**
     * Created on first need and kept, so later rebinds only swap its callback instead of
     * allocating a new listener.
     */
    private ClickListener listener;

    public static class ClickListener implements android.view.View.OnClickListener {
        private Action1<View> callback;

        /**
         * Returns null for a null callback, so the container ends up with no click listener rather
         * than one with nothing to call.
         */
        public ClickListener setCallback(Action1<View> callback) {
            this.callback = callback;
            return this.callback == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            callback.call(v);
        }
    }

    public ListVeMusicCategoryBinding(DataBindingComponent bindings, View root) {
        // The last argument reserves one observable slot; executeBindings registers the selection
        // observable in it as local id 0.
        super(bindings, root, 1);
        // Gathers the tagged views by index: 0 is the container, 1 the icon, 2 the label. No ids
        // or included layouts are mapped here.
        final Object[] bindings1 = mapBindings(bindings, root, 3, bindingComponent, viewsWithIds);
        this.container = (LinearLayout) bindings1[0];
        this.container.setTag(null);
        this.icon = (ImageView) bindings1[1];
        this.icon.setTag(null);
        this.label = (TextView) bindings1[2];
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variable by id, so the item and adapter can only be supplied through setItem
        // and setAdapter.
        return false;
    }

    public static ListVeMusicCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListVeMusicCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindings) {
        return (ListVeMusicCategoryBinding)DataBindingUtil.inflate(inflater, R.layout.list_ve_music_category, root, attachToRoot, bindings);
    }

    public static ListVeMusicCategoryBinding bind(View view, DataBindingComponent bindings) {
        // A root without this layout's tag belongs to some other layout, and binding it fails with
        // a RuntimeException.
        if (!"layout/list_ve_music_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListVeMusicCategoryBinding(bindings, view);
    }

    /**
     * Only field id 0 marks the selection dirty (bit 0x1) and reports the change as handled. Any
     * other id returns false.
     */
    private boolean onChangeObservable(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    public void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            dirtyFlags |= 0x4;
        }
        // Raises property id 2 for listeners and then only schedules executeBindings; the views do
        // not change inside this call.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setItem(MusicSource item) {
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x2;
        }
        // Same scheme as setAdapter, using bit 0x2 and property id 6.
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
        // Copies and clears the flags in one locked step. A setter that runs during this pass sets
        // fresh bits, and the next rebind picks them up, so the change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean adapterSelectedItemEqualsItem = false;
        MusicSource item = this.item;
        String itemKey = null;
        DBVariable adapterSelected = null;
        Action1<ImageView> itemImageBinder = null;
        ItemAdapter adapter = this.adapter;
        Action1<View> adapterSelectedSetClickListeneritem = null;
        ClickListener adapterSelectedSetClickListeneritemcast = null;
        ObservableField adapterSelectedObservableField = null;
        Object adapterSelectedObservableFieldGet = null;

        // 0xf covers every bit, because the selected state depends on the observable, the item and
        // the adapter alike.
        if ((dirtyFlags & 0xf) != 0) {


            // 0xa means the item changed or a full pass is due. Only then are the image binder and
            // the key text read again.
            if ((dirtyFlags & 0xa) != 0) {

                    if (item != null) {
                        // read item.imageBinder
                        itemImageBinder = item.imageBinder;
                        // read item.key
                        itemKey = item.key;
                    }
            }

                    // Read for any change, because both the click callback and the selected state
                    // below need the selection.
                    if (adapter != null) {
                        // read adapter.selected
                        adapterSelected = adapter.selected;
                    }
            // 0xe leaves out the observable bit. For example, a selection change alone (0x1 & 0xe
            // == 0) keeps the current click listener, while setItem (0x2) rebuilds it.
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
                // Ties slot 0 to whatever observable is current, so its later changes arrive
                // through onFieldChange; a null here drops the earlier registration.
                updateRegistration(0, adapterSelectedObservableField);


                // If the adapter, the selection or its observable is missing, the value stays null
                // and is still compared with the item by CoreUtils.equalsNullSafe.
                if (adapterSelectedObservableField != null) {
                    // read adapter.selected.observable.get()
                    adapterSelectedObservableFieldGet = adapterSelectedObservableField.get();
                }


                // read com.norvavan.video.util.CoreUtils.equalsNullSafe(adapter.selected.observable.get(), item)
                adapterSelectedItemEqualsItem = CoreUtils.equalsNullSafe(adapterSelectedObservableFieldGet, item);
        }
        // Uses the same mask under which the listener was computed, so a missing callback clears
        // the container's click listener.
        if ((dirtyFlags & 0xe) != 0) {

            this.container.setOnClickListener(adapterSelectedSetClickListeneritemcast);
        }
        if ((dirtyFlags & 0xf) != 0) {

            // The icon and the label share one selected state.
            DataBindingAdapters.setSelectedState(this.icon, adapterSelectedItemEqualsItem);
            DataBindingAdapters.setSelectedState(this.label, adapterSelectedItemEqualsItem);
        }
        if ((dirtyFlags & 0xa) != 0) {

            DataBindingAdapters.applyToView(this.icon, itemImageBinder);
            TextViewBindingAdapter.setText(this.label, itemKey);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter, observable change or invalidation until the next
            // executeBindings clears the bits.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. 0x8 appears in every mask of executeBindings, so the next
            // pass refreshes every view.
            dirtyFlags = 0x8;
        }
        super.requestRebind();}
}
