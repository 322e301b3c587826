/*
 * Presents a photo's EXIF values in a dimmed panel: the model and lens on one line, and two
 * two-column grids of label/value pairs below. onCreateView binds the views and reads the "DATA"
 * map from the fragment arguments. It then splits the map into a six-entry primary list and a
 * four-entry secondary list, and gives each grid an ExifAdapter and a fixed height. onDestroyView
 * releases the bindings made in onCreateView.
 */
package com.dorvania.z13.community.widget;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.model.ExifInfoModel;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExifShowDialog extends DimPanelFragment {

    @BindView(R.id.rvExif)
    RecyclerView rvExif;

    @BindView(R.id.rvExif2)
    RecyclerView rvExif2;

    @BindView(R.id.dlg_empty_area_btn)
    View emptyView;

    @BindView(R.id.tvModel)
    TextView tvModel;

    /**
     * Key/value map taken from the arguments; its keys are the EXIF tag names looked up by the two
     * build methods.
     */
    private HashMap<String, String> exifData;

    private Unbinder unbinder;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exif;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow super.onCreateView, which supplies the inflated view, and must come
        // before any use of the bound fields below.
        unbinder = ButterKnife.bind(this, view);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Arguments must exist, since getArguments() is dereferenced directly; a missing "DATA"
        // entry leaves both grids without adapters.
        exifData = (HashMap<String, String>) getArguments().getSerializable("DATA");
        rvExif.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvExif2.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        if (exifData != null) {
            tvModel.setText(exifData.get("Model") + "  " + exifData.get("LensModel"));
            ExifAdapter adapter = new ExifAdapter(buildPrimaryExif(exifData), R.layout.item_exif);
            rvExif.setAdapter(adapter);
            // Six primary pairs in two columns make three rows, so this grid gets three 48dp
            // units; the secondary grid below gets two units for its four pairs.
            int height = DensityUtil.dpToPx(getActivity(), 48.0f) * 3;
            // The cast requires the RecyclerView's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvExif.getLayoutParams();
            layoutParams.height = height;
            rvExif.setLayoutParams(layoutParams);

            adapter = new ExifAdapter(buildSecondaryExif(exifData), R.layout.item_exif);
            rvExif2.setAdapter(adapter);
            height = DensityUtil.dpToPx(getActivity(), 48.0f) * 2;
            layoutParams = (RelativeLayout.LayoutParams) rvExif2.getLayoutParams();
            layoutParams.height = height;
            rvExif2.setLayoutParams(layoutParams);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment holds no views after its view is destroyed;
        // a second call would throw.
        unbinder.unbind();
    }

    /**
     * Entries are shown in list order, two per row from left to right, so FocalLength and FNumber
     * share the first row.
     */
    private List<Pair<String, String>> buildPrimaryExif(HashMap<String, String> data) {
        List<Pair<String, String>> exifList = new ArrayList<>();
        // A key absent from the map gives a null value, which the adapter passes to setText;
        // TextView shows that as empty text.
        exifList.add(new Pair<String, String>("FocalLength", data.get("FocalLength")));
        exifList.add(new Pair<String, String>("FNumber", data.get("FNumber")));
        exifList.add(new Pair<String, String>("ExposureTime", data.get("ExposureTime")));
        exifList.add(new Pair<String, String>("ISO", data.get("ISO")));
        exifList.add(new Pair<String, String>("ExposureBiasValue", data.get("ExposureBiasValue")));
        exifList.add(new Pair<String, String>("ColorSpace", data.get("ColorSpace")));
        return exifList;
    }

    private List<Pair<String, String>> buildSecondaryExif(HashMap<String, String> data) {
        List<Pair<String, String>> exifList = new ArrayList<>();
        exifList.add(new Pair<String, String>("MeteringMode", data.get("MeteringMode")));
        exifList.add(new Pair<String, String>("WhiteBalance", data.get("WhiteBalance")));
        exifList.add(new Pair<String, String>("Flash", data.get("Flash")));
        exifList.add(new Pair<String, String>("ExposureProgram", data.get("ExposureProgram")));
        return exifList;
    }


    /**
     * Adapter over a fixed list of pairs; each row shows the key turned into a label by
     * ExifInfoModel.parse, next to the raw value.
     */
    private class ExifAdapter extends BaseRecyclerAdapter {

        private List<Pair<String, String>> pairs;

        public ExifAdapter(List<Pair<String, String>> pairs, int layoutResId) {
            super(layoutResId);
            this.pairs = pairs;
        }

        @Override
        public int getDataCount() {
            return pairs.size();
        }

        @Override
        public void convert(BaseRecyclerAdapter.ViewHolder holder, int position) {
            Pair<String, String> item = pairs.get(position);
            holder.getTextView(R.id.tvName).setText(ExifInfoModel.parse(ExifShowDialog.this.getActivity(), item.first));
            holder.getTextView(R.id.tvValue).setText(item.second);
        }
    }
}
