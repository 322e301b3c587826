/*
 * Builds the bottom toolbar of photo adjustments and routes each choice either to a one-shot
 * processor run or to an AdjustPanel slider. init inflates the toolbar, fills the item list and
 * points the GPU view at the session's original bitmap. It also creates the PicEditProcessor,
 * whose listener shows a loading overlay and hands finished bitmaps to the panel callback. Item 0
 * runs auto-enhance, item 1 opens the crop view, and items 2 to 8 open an AdjustPanel whose save
 * comes back through pasterListener to run a FilterProcessor. setCallback and setActivityCallback
 * must be called before items are tapped.
 */
package com.belterex.pic.picedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belterex.pic.R;
import com.belterex.pic.activity.GPUView;
import com.belterex.pic.activity.LocalPicEditActivity;
import com.belterex.pic.adapter.ItemClickAdapter;
import com.belterex.pic.filter.HighlightFilter;
import com.belterex.pic.filter.ShadowFilter;
import com.belterex.pic.filter.WarmFilter;
import com.belterex.pic.picedit.crop.CropViewController;
import com.dorvania.z13.picedit.crop.MonitoredActivity;
import com.belterex.pic.util.EditSession;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class PicEditPanel implements View.OnClickListener {
    private ViewGroup cropContainer;
    private ViewGroup layerContainer;
    private ViewGroup frameContainer;
    private Activity activity;
    private View panelView;
    private ViewGroup bottomContainer;
    private RecyclerView toolList;
    private PanelCallback callback;
    private ArrayList<Bitmap> bitmapList;
    private AdjustPanel adjustPanel;
    private GPUView gpuView;
    private EditSession editorHolder;
    private RelativeLayout progressLayout;
    private BitmapProcessor pendingEffect;
    private LocalPicEditActivity.PanelVisibilityListener activityCallback;
    private List<Pair<Integer, String>> pasterItems = new ArrayList<>();
    private List<String> pasterNames = new ArrayList<>();
    private CropViewController cropper;
    private int selectedIndex = -1;
    private PasterListener pasterListener;
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;

    private PicEditPanel(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * Returns null for a null bitmap, so callers must check the result before chaining
     * setCallback.
     */
    public static PicEditPanel create(Bitmap sourceBitmap) {
        if (sourceBitmap == null) {
            return null;
        } else {
            PicEditPanel panel = new PicEditPanel(sourceBitmap);

            return panel;
        }
    }

    /**
     * True only for positions within the loaded toolbar items, which are 0 to 8 once
     * loadPasterItems has run.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < pasterItems.size();
    }

    private PicEditProcessor processor;

    /**
     * The crop view works on the session's original bitmap at display scale 1, and activity must
     * be a MonitoredActivity for the cast in attach. A confirmed crop reports effect 9 and runs a
     * CropFilter with the chosen rectangle through the processor, whose listener then delivers the
     * result. An IllegalArgumentException on that path is caught, and nothing is applied.
     */
    private void showCropper() {

        cropper = CropViewController.create(editorHolder.getOriginalBitmap()).setDisplayScale(1).setCropListener(new CropViewController.CropCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onCrop(int x, int y, int width, int height) {
                try {
                    editorHolder.reportEffect(9);
                    processor.process(editorHolder.getOriginalBitmap(), new CropFilter(x, y, width, height));
                } catch (IllegalArgumentException e) {
                }
            }
        }).attach((MonitoredActivity) activity, cropContainer);
    }

    /**
     * Must run after gpuView and activity are set, since it reads the session from
     * LocalPicEditActivity and loads the original bitmap into the GPU view. The toolbar items are
     * loaded before the adapter is created, so the adapter sees all nine.
     */
    private void setupRecycler() {
        toolList = (RecyclerView) panelView.findViewById(R.id.rvPaster);
        LinearLayoutManager toolLayout = new LinearLayoutManager(activity);
        toolLayout.setOrientation(LinearLayoutManager.HORIZONTAL);

        toolList.setLayoutManager(toolLayout);
        LocalPicEditActivity localPicEditActivity = (LocalPicEditActivity) activity;
        editorHolder = localPicEditActivity.getPicEditor();


        gpuView.refresh();
        gpuView.setImage(editorHolder.getOriginalBitmap());

        loadPasterItems();
        pasterListener = new PasterListener() {
            @Override
            public void onAdjust(int index, float percent) {
                pendingEffect = new FilterProcessor(activity.getApplicationContext(), selectedIndex, pasterItems, percent);
                processor.process(editorHolder.getOriginalBitmap(), pendingEffect);
                if (selectedIndex <= 5) {
                    editorHolder.reportEffect(selectedIndex + 8);
                } else {
                    editorHolder.reportEffect(selectedIndex + 21);
                }

            }
        };

        PasterAdapter toolAdapter = new PasterAdapter(pasterItems, bitmapList);
        toolAdapter.setClickListener(new ItemClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (pasterItems == null || position > pasterItems.size()) {
                    return;
                }
                selectedIndex = position;
                adjustPanel = new AdjustPanel();
                if (adjustPanel != null) {
                    if (position > 1) {
                        adjustPanel.setActivityCallback(activityCallback);
                        adjustPanel.init(activity, layerContainer, frameContainer, gpuView, sourceBitmap, callback, pasterListener);
                    }
                    if (position == 0) {
                        editorHolder.reportEffect(8);
                        processor.process(editorHolder.getOriginalBitmap(), new AutoEnhanceFilter());
                    } else if (position == 1) {
                        showCropper();
                    } else if (position == 2) {
                        // The session text shows the tool's name while its slider is open;
                        // AdjustPanel blanks it again when either button is pressed.
                        editorHolder.setText(activity.getString(R.string.adj_light));
                        adjustPanel.setFilter(new GPUImageBrightnessFilter(0.0f), 0);
                    } else if (position == 3) {
                        editorHolder.setText(activity.getString(R.string.adj_cmp));
                        adjustPanel.setFilter(new GPUImageContrastFilter(0.0f), 0);
                    } else if (position == 4) {
                        editorHolder.setText(activity.getString(R.string.adj_hue));
                        adjustPanel.setFilter(new GPUImageSaturationFilter(0.0f), 0);
                    } else if (position == 5) {
                        editorHolder.setText(activity.getString(R.string.adj_sharp));
                        adjustPanel.setFilter(new GPUImageSharpenFilter(0.0f), 0);
                    } else if (position == 6) {
                        editorHolder.setText(activity.getString(R.string.adj_hightlight));
                        adjustPanel.setFilter(new HighlightFilter(2.0f, 2.0f), 0);
                    } else if (position == 7) {
                        editorHolder.setText(activity.getString(R.string.adj_shadow));
                        adjustPanel.setFilter(new ShadowFilter(2.0f, 2.0f), 0);
                    } else if (position == 8) {
                        editorHolder.setText(activity.getString(R.string.adj_warm));
                        adjustPanel.setFilter(new WarmFilter(5000.0f, 0.0f), 0);
                    }
                    // Redraws every item, so the highlight in PasterAdapter moves to the new
                    // selectedIndex.
                    toolAdapter.notifyDataSetChanged();
                }

            }
        });
        toolList.setAdapter(toolAdapter);
    }

    /**
     * The order here fixes what each toolbar position does in onItemClick, so any added or
     * reordered item needs a matching change there.
     */
    private void loadPasterItems() {
        pasterItems.add(new Pair<>(R.drawable.btn_pic_edit_roate, activity.getString(R.string.pic_edit_rotate)));
        pasterNames.add("旋转");

        pasterItems.add(new Pair<>(R.drawable.btn_pic_edit_crop, activity.getString(R.string.pic_edit_clip)));
        pasterNames.add("裁剪");

        pasterItems.add(new Pair<>(R.drawable.btn_pic_edit_light, activity.getString(R.string.adj_light)));
        pasterNames.add("亮度");
        pasterItems.add(new Pair<>(R.drawable.btn_pic_edit_cmp, activity.getString(R.string.adj_cmp)));
        pasterNames.add("对比度");
        pasterItems.add(new Pair<>(R.drawable.btn_pic_edit_satuation, activity.getString(R.string.adj_hue)));
        pasterNames.add("饱和度");
        pasterItems.add(new Pair<>(R.drawable.btn_pic_edit_sharp, activity.getString(R.string.adj_sharp)));
        pasterNames.add("锐度");
        pasterItems.add(new Pair<>(R.drawable.tool_highlight, activity.getString(R.string.adj_hightlight)));
        pasterNames.add("gaoguang");
        pasterItems.add(new Pair<>(R.drawable.tool_shadow, activity.getString(R.string.adj_shadow)));
        pasterNames.add("shadow");
        pasterItems.add(new Pair<>(R.drawable.tool_warm, activity.getString(R.string.adj_warm)));
        pasterNames.add("warm");
    }

    /**
     * Falls back to cancel unless a valid item is selected and resultBitmap is set. Otherwise it
     * passes that bitmap and the last FilterProcessor to the callback and removes the toolbar.
     */
    private void confirm() {
        if (!isValidIndex(selectedIndex) || resultBitmap == null) {
            cancel();
        } else {
            callback.onApply(resultBitmap, pendingEffect);
            bottomContainer.removeView(panelView);

            if (pasterNames.size() > selectedIndex) {
            }
        }
    }

    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
    }

    public PicEditPanel setCallback(PanelCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Removes the toolbar and tells the callback, then recycles any held result bitmap, so that
     * bitmap must not be drawn afterwards.
     */
    public void cancel() {
        bottomContainer.removeView(panelView);
        callback.onCancel();
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
    }

    /**
     * cropContainer hosts the crop view. AdjustPanel receives frameView as the container to hide
     * and layerView as the host of its slider. Any views already in layout are removed before the
     * toolbar is added.
     */
    public void init(Activity activity, ViewGroup cropContainer, ViewGroup layout, GPUView gpuView, RelativeLayout progressLayout, ViewGroup frameView, ViewGroup layerView) {
        this.activity = activity;
        this.bottomContainer = layout;
        this.gpuView = gpuView;
        this.cropContainer = cropContainer;
        this.progressLayout = progressLayout;
        this.layerContainer = layerView;
        this.frameContainer = frameView;
        panelView = LayoutInflater.from(activity).inflate(R.layout.view_paster_bottom, null);

        layout.removeAllViews();
        layout.addView(panelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setupRecycler();
        processor = PicEditProcessor.create().init(processorListener, false);
    }

    /**
     * Created along with the panel, so it already exists when init passes it to the processor.
     * onResult hands the bitmap on with a null processor, unlike confirm. onFailure hides the
     * overlay and cancels through the callback.
     */
    private PicEditProcessor.Listener processorListener = new PicEditProcessor.Listener() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onResult(Bitmap result) {
            hideLoading();
            callback.onApply(result, null);
        }

        @Override
        public void onIdle() {

        }

        @Override
        public void onFailure() {
            hideLoading();
            callback.onCancel();
        }
    };

    public void setActivityCallback(LocalPicEditActivity.PanelVisibilityListener activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * Dispatches the toolbar's cancel and OK buttons, by view id, to cancel and confirm.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivCancel) {
            cancel();
        }
        if (id == R.id.ivOk) {
            confirm();

        }
    }

    public class PasterAdapter extends ItemClickAdapter {

        private List<Pair<Integer, String>> items;
        private ArrayList<Bitmap> bitmaps;

        public PasterAdapter(List items, ArrayList<Bitmap> bitmaps) {
            super(R.layout.picedit_view_filter_item);

            this.items = items;
            this.bitmaps = bitmaps;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Views are reused, so every bind resets the grey text and the panel background before the
         * selected position gets the green colour.
         */
        @Override
        public void bind(ViewHolder holder, int position) {
            int resId = items.get(position).first;
            String label = items.get(position).second;
            holder.findImageView(R.id.image).setImageResource(resId);
            holder.findTextView(R.id.text).setText(label);
            holder.findTextView(R.id.text).setTextColor(0xFF898E93);
            holder.findView(R.id.llviewitem).setBackgroundResource(R.color.pic_edit_background_panel);
            if (selectedIndex == position) {
                holder.findTextView(R.id.text).setTextColor(0xFF00D456);
                holder.findView(R.id.llviewitem).setBackgroundColor(0xFF00D456);
            }

        }

    }

    /**
     * onApply receives the produced bitmap and, where known, the BitmapProcessor that made it; the
     * processor argument can be null.
     */
    public interface PanelCallback {
        void onCancel();

        void onApply(Bitmap bitmap, BitmapProcessor filter);
    }

    /**
     * Called by AdjustPanel on save, with its filter type and the interpolated value.
     */
    public interface PasterListener {
        void onAdjust(int filterIndex, float value);
    }
}
