/*
 * Connects an AlbumCompositeActivity to its photo grid, its list of selected items and its
 * composite button, and later undoes that connection. The constructor finds each view in the
 * source view and stores it on the target or in a private field. Grid item clicks and composite
 * button clicks are forwarded to the target's handler methods. unbind clears the same fields and
 * listeners, and calling it a second time throws.
 */
package com.dorvania.z13.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.sticky.gridview.StickyGridHeadersGridView;
import com.xiaomi.xy.sportscamera.R;

public class AlbumCompositeActivity_ViewBinding<T extends AlbumCompositeActivity> implements Unbinder {
    protected T target;

    private View photoListView;

    private View compositeView;

    public AlbumCompositeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string names both the field and the handler method, so the error raised
        // when the id is missing from the layout shows what depends on it.
        view = Utils.findRequiredView(source, R.id.gvPhotoList, "field 'gvPhotoList' and method 'onItemClick'");
        target.gvPhotoList = Utils.castView(view, R.id.gvPhotoList, "field 'gvPhotoList'", StickyGridHeadersGridView.class);
        // The grid is kept here as well so that unbind can detach its item listener after the
        // target's field has been set to null.
        photoListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // All four arguments are passed to the target unchanged.
                target.onItemClick(parent, itemView, position, id);
            }
        });
        target.rvSelected = Utils.findRequiredViewAsType(source, R.id.rvSelected, "field 'rvSelected'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rlComposite, "method 'onConpositeClick'");
        compositeView = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so one
        // quick double tap starts the composite action only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConpositeClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Fields are cleared first, then listeners are detached, so neither the target nor the
        // views keep references to each other.
        target.gvPhotoList = null;
        target.rvSelected = null;

        ((AdapterView<?>) photoListView).setOnItemClickListener(null);
        photoListView = null;
        compositeView.setOnClickListener(null);
        compositeView = null;

        this.target = null;
    }
}
