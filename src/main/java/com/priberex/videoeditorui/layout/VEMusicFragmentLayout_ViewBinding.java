/*
 * Binds the list, recycler and collapse-button views of a VEMusicFragmentLayout by id,
 * type-checking the first two. unbind sets all three to null, so the layout methods that
 * dereference them must not run afterwards.
 */
package com.priberex.videoeditorui.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VEMusicFragmentLayout_ViewBinding implements Unbinder {
  private VEMusicFragmentLayout target;

  public VEMusicFragmentLayout_ViewBinding(VEMusicFragmentLayout target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.collapseButton = Utils.findRequiredView(source, R.id.ve_bottom_collapse_button, "field 'collapseButton'");
  }

  @Override
  public void unbind() {
    VEMusicFragmentLayout target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.recyclerView = null;
    target.collapseButton = null;
  }
}
