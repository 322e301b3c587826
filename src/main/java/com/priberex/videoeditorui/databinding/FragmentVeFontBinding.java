/*
 * Binds the font panel layout: a back button wired to the held fragment's onCloseClicked, and a
 * recycler view that receives no binding and is exposed for other code to configure. Setting the
 * fragment marks it dirty. The next executeBindings attaches a reused listener to the back button,
 * or no listener when the fragment is null.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.videoeditorui.fragments.VEFontFragment;

public class FragmentVeFontBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    public final RecyclerView recyclerView;
    public final ImageButton backButton;
    private final RelativeLayout rootLayout;
    /**
     * Dirty bits: 0x1 fragment, 0x2 full rebind.
     */
    private long dirtyFlags = -1;
    private FontClickListener clickListener;
    private VEFontFragment fragment;

    public FragmentVeFontBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root layout and back button come from binding tags, and the recycler
        // view comes through viewIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Its tag is not cleared because it is found by id, not by a binding tag.
        this.recyclerView = (RecyclerView) bindings[2];
        this.backButton = (ImageButton) bindings[1];
        this.backButton.setTag(null);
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
        // fragment
        VEFontFragment fragment = this.fragment;
        // fragment::onCloseClicked
        FontClickListener fragmentOnCloseClicked = null;

        // The listener is created once and reused. With no fragment, the local stays null and the
        // back button loses its listener below.
        if ((dirtyFlags & 0x3L) != 0 && fragment != null) {
            if (clickListener == null) {
                clickListener = new FontClickListener();
            }
            // setFragment returns the listener only for a non-null fragment.
            fragmentOnCloseClicked = clickListener.setFragment(fragment);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.backButton.setOnClickListener(fragmentOnCloseClicked);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x2 alone is enough, because both tests in executeBindings include it.
            dirtyFlags = 0x2L;
        }
        requestRebind();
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

    public void setFragment(VEFontFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so the fragment is set through setFragment.
        return false;
    }

    public static FragmentVeFontBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentVeFontBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentVeFontBinding) DataBindingUtil.inflate(inflater, com.priberex.videoeditorui.R.layout.fragment_ve_font, root, attachToRoot, bindingComponent);
    }

    public static FragmentVeFontBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root tag names the font layout.
        if (!"layout/fragment_ve_font_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentVeFontBinding(bindingComponent, view);
    }

    public static class FontClickListener implements View.OnClickListener {
        private VEFontFragment fragment;

        @Override
        public void onClick(View view) {
            // Calls the fragment with no null check; the listener is attached only after
            // setFragment received a non-null fragment.
            this.fragment.onCloseClicked(view);
        }


        public FontClickListener setFragment(VEFontFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
    }

    static {
        includes = null;
        viewIds = new SparseIntArray();
        // Maps the recycler view's id to slot 2 of the binding array.
        viewIds.put(R.id.recyclerView, 2);
    }
}
