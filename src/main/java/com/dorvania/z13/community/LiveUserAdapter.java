/*
 * Adapts a list of UserItemModel entries for a RecyclerView and shows each entry's icon in a
 * live_user_item row. The list comes from setItems and is read by the count and bind calls.
 */
package com.dorvania.z13.community;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.model.UserItemModel;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;

import java.util.ArrayList;

public class LiveUserAdapter extends BaseRecyclerAdapter {
    private ArrayList<UserItemModel> items;

    public LiveUserAdapter() {
        super(R.layout.live_user_item);
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, so the adapter can be attached before setItems has been
        // called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        GlideImageLoader.displayImage(CameraApplication.instance.getContext(), items.get(position).getIcon(), holder.getImageView(R.id.head_show), R.drawable.head_default);
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setItems(ArrayList<UserItemModel> items) {
        this.items = items;
    }
}
