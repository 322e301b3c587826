/*
 * Holds the header holder's tv text view: the constructor looks it up in the source view and fails
 * if it is absent or not a TextView, and unbind clears it.
 */
package com.priberex.videoeditorui.external.album;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class AlbumItemAdapter$ViewHolder$PlainHeaderHolder_ViewBinding implements Unbinder {
    private AlbumItemAdapter.ViewHolder.PlainHeaderHolder target;

    public AlbumItemAdapter$ViewHolder$PlainHeaderHolder_ViewBinding(AlbumItemAdapter.ViewHolder.PlainHeaderHolder target, View source) {
        this.target = target;

        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    }

    @Override
    public void unbind() {
        AlbumItemAdapter.ViewHolder.PlainHeaderHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind throw instead of clearing twice.
        this.target = null;

        target.tv = null;
    }
}
