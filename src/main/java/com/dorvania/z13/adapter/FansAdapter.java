/*
 * Shows a list of fans with one row per FansModel, each row holding an avatar, a nickname and a
 * verification badge. Rows are built from the user item layout, whose resource is passed to the
 * base adapter.
 */
package com.dorvania.z13.adapter;

import android.view.View;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.community.model.FansModel;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;

import java.util.List;

public class FansAdapter extends BaseRecyclerAdapter {

    private List<FansModel> fans;

    public FansAdapter() {
        super(R.layout.v_user_item);
    }

    /**
     * Keeps the list by reference and does not notify the adapter, so the caller must trigger a
     * refresh.
     */
    public void setFans(List<FansModel> fans) {
        this.fans = fans;
    }

    @Override
    public int getItemCount() {
        return fans == null ? 0 : fans.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), fans.get(position).icon, viewHolder.getImageView(R.id.head_show), R.drawable.head_default);
        viewHolder.getTextView(R.id.nick_name).setText(fans.get(position).name);

        // An isv of 0 hides the badge and 2 shows the blue badge. Any other value, such as 1 or 3,
        // shows the default badge.
        if (fans.get(position).isv == 0) {
            viewHolder.getImageView(R.id.v).setVisibility(View.GONE);
        } else {
            viewHolder.getImageView(R.id.v).setVisibility(View.VISIBLE);
            if (fans.get(position).isv == 2) {
                viewHolder.getImageView(R.id.v).setImageResource(R.drawable.v_persional_blue);
            } else {
                viewHolder.getImageView(R.id.v).setImageResource(R.drawable.v_personal);
            }
        }
    }
}
