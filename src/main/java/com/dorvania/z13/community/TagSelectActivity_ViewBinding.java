/*
 * Binds the tag-selection screen's views onto fields of a TagSelectActivity and later releases
 * them. The constructor looks up each view by id inside the given root view and assigns it to the
 * matching field on the target. unbind clears those same fields and then the stored target, so it
 * must come after construction and may run only once.
 */
package com.dorvania.z13.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.community.widget.TagListView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class TagSelectActivity_ViewBinding<T extends TagSelectActivity> implements Unbinder {
    /**
     * The activity whose fields are filled. It is set to null at the end of unbind, and that null
     * is how a second unbind is detected.
     */
    protected T target;

    /**
     * ButterKnife's required-view helpers throw if the id is absent from source or the view is not
     * of the requested class. The quoted field name appears only in that error message. Several
     * field names differ from their ids: rcySearchList comes from rcyTagrSearchList,
     * progressPagingLoad from pbLoad and layout_subtag from llSubTag. Renaming a layout id
     * therefore means editing the id here, not the field.
     */
    public TagSelectActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
        target.tvDefaultSearchStatus = Utils.findRequiredViewAsType(source, R.id.tvDefaultSearchStatus, "field 'tvDefaultSearchStatus'", TextView.class);
        target.rcySearchList = Utils.findRequiredViewAsType(source, R.id.rcyTagrSearchList, "field 'rcySearchList'", RecyclerView.class);
        target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
        target.llLoadPaging = Utils.findRequiredViewAsType(source, R.id.llLoadPaging, "field 'llLoadPaging'", LinearLayout.class);
        target.progressPagingLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'progressPagingLoad'", ProgressBar.class);
        target.tvLoadResultStatus = Utils.findRequiredViewAsType(source, R.id.tvLoadStatus, "field 'tvLoadResultStatus'", TextView.class);
        target.rllSrearchParent = Utils.findRequiredViewAsType(source, R.id.rllSrearchParent, "field 'rllSrearchParent'", RelativeLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        target.llHistoryTag = Utils.findRequiredViewAsType(source, R.id.llHistoryTag, "field 'llHistoryTag'", LinearLayout.class);
        target.tagHistoryListView = Utils.findRequiredViewAsType(source, R.id.tagHistoryListView, "field 'tagHistoryListView'", TagListView.class);
        target.llCustomTag = Utils.findRequiredViewAsType(source, R.id.llCustomTag, "field 'llCustomTag'", LinearLayout.class);
        target.tagCustomListView = Utils.findRequiredViewAsType(source, R.id.tagCustomListView, "field 'tagCustomListView'", TagListView.class);
        target.tagHotListView = Utils.findRequiredViewAsType(source, R.id.tagHotListView, "field 'tagHotListView'", TagListView.class);
        target.llHotTags = Utils.findRequiredViewAsType(source, R.id.llHotTags, "field 'llHotTags'", LinearLayout.class);
        // divider and tagView are looked up as plain View, with no class check.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.tagView = Utils.findRequiredView(source, R.id.tagView, "field 'tagView'");
        target.tagSubListView = Utils.findRequiredViewAsType(source, R.id.tagSubListView, "field 'tagSubListView'", TagListView.class);
        target.layout_subtag = Utils.findRequiredViewAsType(source, R.id.llSubTag, "field 'layout_subtag'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws instead of clearing anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // The same nineteen fields set in the constructor are cleared here, so the activity no
        // longer holds any view from this layout.
        target.editSearch = null;
        target.tvDefaultSearchStatus = null;
        target.rcySearchList = null;
        target.llProgress = null;
        target.llLoadPaging = null;
        target.progressPagingLoad = null;
        target.tvLoadResultStatus = null;
        target.rllSrearchParent = null;
        target.titleBar = null;
        target.llHistoryTag = null;
        target.tagHistoryListView = null;
        target.llCustomTag = null;
        target.tagCustomListView = null;
        target.tagHotListView = null;
        target.llHotTags = null;
        target.divider = null;
        target.tagView = null;
        target.tagSubListView = null;
        target.layout_subtag = null;

        // This is cleared last, so a later unbind hits the guard above.
        this.target = null;
    }
}
