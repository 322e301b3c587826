/*
 * Shows a list of equipment items as cards, each with a title and an image. Tapping a card opens
 * the equipment detail screen and passes it the club id this adapter was built with, along with
 * the item itself.
 */
package com.dorvania.z13.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.community.EquipmentDetailActivity;
import com.dorvania.z13.community.model.EquipmentModel;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;

import java.util.List;

public class EquipmentListAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<EquipmentModel> equipments;
    /**
     * Passed unchanged to every detail screen opened from this list.
     */
    private int clubId;

    public EquipmentListAdapter(final Context context,int clubId) {
        this.context = context;
        this.clubId = clubId;
    }

    @Override
    public int getItemCount() {
        return equipments==null?0:equipments.size();
    }

    public EquipmentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params on the layout's root are dropped and
        // RecyclerView supplies its layout manager's defaults.
        View view = View.inflate(parent.getContext(), R.layout.list_equipment_item, null);
        return new EquipmentViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((EquipmentViewHolder) holder, position);
    }

    public void bindItem(EquipmentViewHolder holder, int position) {
        // There is no header here, so the adapter position indexes equipments directly.
        final EquipmentModel model = equipments.get(position);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EquipmentDetailActivity.class);
                intent.putExtra("clubId",clubId);
                intent.putExtra("model",model);
                context.startActivity(intent);
            }
        });
        holder.equipmentName.setText(model.title);
        GlideImageLoader.displayImageSimple(context, model.mediaUrl, holder.equipmentImage, R.drawable.default_bg_white);
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setEquipments(List<EquipmentModel> equipments) {
        this.equipments = equipments;
        notifyDataSetChanged();
    }

    class EquipmentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView equipmentImage;
        public TextView equipmentName;
        public EquipmentViewHolder(View itemView) {
            super(itemView);
            equipmentImage = (ImageView) itemView.findViewById(R.id.equipment_image);
            itemLayout = (RelativeLayout) itemView.findViewById(com.belterex.pic.R.id.item);
            equipmentName = (TextView)itemView.findViewById(R.id.equipment_name);
        }

    }

}
