/*
 * Binds TutorialFragment's list and no-content label by id and clears both in unbind. A second
 * unbind throws because target is already null.
 */
package com.dorvania.z13.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class TutorialFragment_ViewBinding<T extends TutorialFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if the id is missing from source or the view is of the wrong class.
     */
    public TutorialFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.tvNoContentRemind, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mListView = null;
        target.textView = null;

        this.target = null;
    }
}
