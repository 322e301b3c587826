/*
 * Binds a list of TypeInfo entries to grid cells, each showing the entry's picture loaded through
 * ImageLoaderUtil with one shared DisplayImageOptions. The adapter is also the click listener for
 * every picture. getView stores the entry as the picture view's tag, and onClick reads it back to
 * open SnsVideoMoreActivity with the entry's id and name, then records an analytics event.
 */
package com.dorvania.z13.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.z13.activity.SnsVideoMoreActivity;
import com.dorvania.z13.sns.bean.TypeInfo;
import com.dorvania.z13.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;

public class GridButtonAdapter extends BaseAdapter implements
        View.OnClickListener {
    private Context context;
    private ArrayList<TypeInfo> list;
    private LayoutInflater inflater;
    private int[] color;
    private DisplayImageOptions options;

    public GridButtonAdapter(Context context, ArrayList<TypeInfo> list,
                             int[] color) {
        super();
        this.context = context;
        this.list = list;
        this.color = color;

        this.inflater = LayoutInflater.from(context);
        // Built once and reused for every cell. Memory and disk caching are on, and an empty URL,
        // a pending load and a failed load all show the same placeholder drawable. RGB_565 uses
        // two bytes per pixel instead of four and has no alpha.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.bg1_1)
                .showStubImage(R.drawable.bg1_1).showImageOnFail(R.drawable.bg1_1)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_button, null);

            holder.tvCategory = (TextView) convertView
                    .findViewById(R.id.tvCategory);
            holder.ivTypePic = (ImageView) convertView
                    .findViewById(R.id.ivTypePic);
            // The holder is attached only when a view is inflated. Recycled views already carry
            // it, so the getTag below works for both new and reused views.
            convertView.setTag(holder);
        }
        TypeInfo typeInfo = list.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ImageLoaderUtil.displayImage(typeInfo.getTypePic(), holder.ivTypePic, options);

        holder.ivTypePic.setOnClickListener(this);
        // The tag is reset on every bind because a recycled view still holds the previous entry;
        // onClick relies on it matching this position.
        holder.ivTypePic.setTag(typeInfo);

        return convertView;
    }


    class ViewHolder {
        TextView tvCategory;
        ImageView ivTypePic;

    }

    @Override
    public void onClick(View v) {
        TypeInfo typeInfo = (TypeInfo) v.getTag();
        Intent intent = new Intent(context, SnsVideoMoreActivity.class);
        // getTypeId returns a string, so parseLong throws NumberFormatException unless it is a
        // decimal long. The extra is stored as a long, not a string.
        intent.putExtra("typeId", Long.parseLong(typeInfo.getTypeId()));
        intent.putExtra("name", typeInfo.getTypeName());
        Log.i("videolist", typeInfo.getTypeId());
        context.startActivity(intent);

        MiStatInterface.recordStringPropertyEvent("square", "enter_category", typeInfo.getTypeName());
    }

}
