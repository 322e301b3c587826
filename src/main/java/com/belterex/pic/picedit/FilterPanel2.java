/*
 * Shows a horizontal strip of photo filters below an image editor and applies the chosen filter to
 * the source bitmap. A panel comes from create; setThumbnails must be called before init, because
 * init clears that list and a background thread then fills it with one thumbnail per filter. The
 * first tap on an entry runs its FilterProcessor through PicEditProcessor, whose listener reports
 * the result. A second tap on the same entry opens a LocalAdjustController with a GPUImage filter
 * and hands it renderCallback, which renders on a worker thread and reports back through the
 * handler. Results and cancels reach the caller through FilterCallback, and a loading layout
 * blocks taps while work runs.
 */
package com.belterex.pic.picedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belterex.pic.R;
import com.belterex.pic.activity.GPUView;
import com.belterex.pic.activity.LocalAdjustController;
import com.belterex.pic.activity.LocalPicEditActivity;
import com.belterex.pic.adapter.ItemClickAdapter;
import com.belterex.pic.util.EditSession;
import com.belterex.pic.util.GPUImageFilterTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterPanel2 implements View.OnClickListener {
    // region members
    private Activity activity;
    private ViewGroup container;
    private View rootView;
    private FilterAdapter adapter;
    private RecyclerView filterList;
    /**
     * Parallel to filterKeys: entry i of each list describes the same filter, so both must be
     * appended together, as populateFilters does. Each pair holds the Integer passed on to
     * FilterProcessor and the label shown in the strip.
     */
    private List<Pair<Integer, String>> filterItems = new ArrayList<Pair<Integer, String>>();
    private List<String> filterKeys = new ArrayList<>();
    /**
     * Position of the highlighted strip entry. initViews sets it to 0 (Origin) and each tap
     * updates it; the handler and processListener report it alongside their results.
     */
    private int selectedIndex = -1;
    /**
     * Last filter position already run through processor, or -1 when there is none. A tap on this
     * same position opens the adjust controller instead of running the filter again.
     */
    private int lastSelected;
    private Bitmap filterButtonIcon;
    private FilterCallback callback;
    /**
     * Passed to LocalAdjustController. It renders on a worker thread and reports back through
     * handler messages 1 and 2 rather than calling callback directly.
     */
    private FilterCallback renderCallback;
    private Bitmap sourceBitmap;
    private Bitmap thumbnail;
    private Bitmap cachedBitmap;
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that constructed the panel. Worker threads post here so that view changes and callbacks run
     * on that thread. Message 1 delivers renderedBitmap, 2 a cancel and 3 a list of finished
     * thumbnails.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    hideLoading();
                    if(callback!=null)
                        callback.onFilterApplied(renderedBitmap,selectedIndex);
                    break;
                case 2:
                    hideLoading();
                    if(callback!=null)
                        callback.onCancel();
                    break;
                case 3:
                    ArrayList<Bitmap> built = (ArrayList<Bitmap>) msg.obj;
                    // thumbnails is null after recycleThumbnails has run or if setThumbnails was
                    // never called, so a late batch is recycled here instead of being shown on a
                    // released panel.
                    if(thumbnails==null){
                        for(Bitmap b : built) if(b!=null) b.recycle();
                        break;
                    }
                    thumbnails.addAll(built);
                    if(adapter!=null){
                        adapter.setData(filterItems,thumbnails);
                        adapter.notifyDataSetChanged();
                        // While the session's effectIndex is 1, the loading layout stays up even
                        // after the thumbnails arrive.
                        if(toolbar.effectIndex!=1)
                            hideLoading();
                    }
                    break;
                default:break;
            }
        }
    };
    /**
     * Written by the render thread and read by the handler for message 1, which is sent only after
     * the assignment.
     */
    private Bitmap renderedBitmap = null;
    private int lastIndex = -1;
    private GPUView gpuView;
    private RelativeLayout loadingLayout;
    private LocalAdjustController filterApplier;
    private ViewGroup editorGroup;
    private ViewGroup topGroup;
    private ViewGroup bottomGroup;
    private LocalPicEditActivity.PanelVisibilityListener editListener;
    private ArrayList<Bitmap> thumbnails;
    private PicEditProcessor processor;
    /**
     * Drives the loading layout around PicEditProcessor work and forwards a result with the
     * current selectedIndex. A failure only hides the loading layout, so callback hears nothing.
     */
    private PicEditProcessor.Listener processListener = new PicEditProcessor.Listener() {
        @Override
        public void onIdle() {
        }

        @Override
        public void onFailure() {
            hideLoading();
        }

        @Override
        public void onResult(Bitmap bitmap) {
            hideLoading();
            if(callback!=null){
                callback.onFilterApplied(bitmap, selectedIndex);
            }
        }

        @Override
        public void onStart() {
            showLoading();
        }
    };
    /**
     * Positions above this are filters. Origin, at position 0, is not above it, so it never gets
     * the settings button or the adjust controller.
     */
    private int baseIndex = 0;
    private BitmapProcessor currentFilter;
    private EditSession toolbar;
    private String stylePath;

    // endregion

    private FilterPanel2(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * Returns null for a null bitmap, so callers must check the result before calling setCallback
     * or init on it.
     */
    public static FilterPanel2 create(Bitmap bitmap) {
        if (bitmap == null) return null;
        return new FilterPanel2(bitmap);
    }

    private void initViews() {
        // Origin, the first entry, starts out highlighted.
        selectedIndex = 0;
        filterList = (RecyclerView) rootView.findViewById(R.id.rvPaster);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        // Crops the largest centred square. For a 400x300 source the side is 300, x = (400-300)/2
        // = 50 and y = 0.
        int rectWidth;
        if (w > h) {
            rectWidth = h;
        } else {
            rectWidth = w;
        }
        int x = (w - rectWidth) / 2;
        int y = (h - rectWidth) / 2;
        thumbnail = Bitmap.createBitmap(sourceBitmap, x, y, rectWidth, rectWidth);
        // Every filter thumbnail is rendered from this one 160x160 square, so building the strip
        // costs the same whatever the source size.
        thumbnail = Bitmap.createScaledBitmap(thumbnail, 160, 160, false);
        // Needs activity for its localized labels, so it can run only after init has stored it.
        populateFilters();
        lastSelected = -1;
        filterButtonIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_bt);
        renderCallback = new FilterCallback() {
            @Override
            public void onCancel() {
                // Loading is shown before the thread hop so taps stay blocked; message 2 hides it
                // again and forwards the cancel.
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }

            @Override
            public void onFilterApplied(Bitmap bitmap, final int index) {
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // index packs the filter position in the high 16 bits and its parameter in the low 16 bits
                        int filterType = index & 0xffff;
                        // Example: for index = (5 << 16) | 40 = 327720, s is 5, the strip position
                        // looked up in createFilter, and filterType is 40, the value handed to the
                        // param setter.
                        int s = index >> 16;
                        GPUImageFilter filter = createFilter(s);
                        // A fresh GPUImage is made for each render. It filters the full-size
                        // sourceBitmap, not the thumbnail, and the bitmap argument of this
                        // callback is not used.
                        GPUImage mGPUImage = new GPUImage(activity.getApplicationContext());
                        GPUImageFilterTools.FilterParamSetter setter = new GPUImageFilterTools.FilterParamSetter(filter);
                        setter.apply(filterType, 0);
                        mGPUImage.setFilter(filter);
                        renderedBitmap = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        handler.sendEmptyMessage(1);
                    }
                }).start();

            }
        };
        if (renderCallback != null) {
            adapter = new FilterAdapter(filterItems, thumbnails);
            if (adapter != null) {
                adapter.setClickListener(new ItemClickAdapter.ItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // Taps are ignored while the loading layout is visible, so a new selection
                        // cannot start while thumbnails or a filter are still being built.
                        if(loadingLayout.getVisibility()!= View.VISIBLE)
                            FilterPanel2.this.onItemSelected(view, position);
                    }
                });
                filterList.setAdapter(adapter);
                showLoading();
                // Empties the cache style directory each time the panel opens; its path is kept in
                // stylePath.
                stylePath = prepareStylePath();
                // Filter thumbnails are built off the UI thread, one per entry in filterItems, so
                // populateFilters must run first. Message 3 hands them to the adapter.
                // This list comes from setThumbnails, which has to be called before init.
                thumbnails.clear();
                new Thread(new Runnable() {
                    @Override public void run() {
                        // Thumbnails are built into a private list and handed over whole, so the
                        // shared thumbnails list is touched only on the handler's thread.
                        final ArrayList<Bitmap> built = new ArrayList<Bitmap>();
                        for (int i = 0; i < filterItems.size(); i++) {
                            // Null entries are kept in the list so that positions still match
                            // filterItems.
                            Bitmap thumb = createThumbnail(thumbnail, i);
                            built.add(thumb);
                        }
                        handler.obtainMessage(3, built).sendToTarget();
                    }
                }).start();
            }
        }
    }

    /**
     * Appends 17 entries in strip order. Position 0 is Origin with key None, which createFilter
     * has no branch for. Calling this twice would duplicate every entry.
     */
    private void populateFilters() {
        filterItems.add(new Pair<Integer, String>(R.drawable.filter_origin, "Origin"));
        filterKeys.add("None");
        filterItems.add(new Pair<Integer, String>(3012, "Grace"));
        filterKeys.add("GPF15");
        filterItems.add(new Pair<Integer, String>(3009, "Skyline"));
        filterKeys.add("GPF12");
        filterItems.add(new Pair<Integer, String>(3010, "Starsailor"));
        filterKeys.add("GPF13");
        filterItems.add(new Pair<Integer, String>(3005, "Fleet"));
        filterKeys.add("GPF4");
        filterItems.add(new Pair<Integer, String>(3008, "Halo"));
        filterKeys.add("GPF11");
        filterItems.add(new Pair<Integer, String>(3011, "Flipped"));
        filterKeys.add("GPF14");

        filterItems.add(new Pair<Integer, String>(R.drawable.reminiscence, "Icy"));
        filterKeys.add("Icy");
        filterItems.add(new Pair<Integer, String>(R.drawable.filter_walden, "Isle"));
        filterKeys.add("Isle");
        filterItems.add(new Pair<Integer, String>(3007, "Shine"));
        filterKeys.add("GPF6");
        filterItems.add(new Pair<Integer, String>(3006, "Valley"));
        filterKeys.add("GPF5");
        filterItems.add(new Pair<Integer, String>(3003, "Afterglow"));
        filterKeys.add("GPF2");
        filterItems.add(new Pair<Integer, String>(3001, "Vintage"));
        filterKeys.add("GPF");
        filterItems.add(new Pair<Integer, String>(3002, "Sakura"));
        filterKeys.add("GPF1");
        filterItems.add(new Pair<Integer, String>(3004, "Orange"));
        filterKeys.add("GPF3");
        filterItems.add(new Pair<Integer, String>(R.drawable.filter_lomo, activity.getString(R.string.pic_edit_filter_literature)));
        filterKeys.add("Nostalgia");
        filterItems.add(new Pair<Integer, String>(R.drawable.filter_black, activity.getString(R.string.pic_edit_filter_black)));
        filterKeys.add("Black White");
    }

    /**
     * Both helpers change a view, so they must run on the UI thread; worker threads reach them
     * only through the handler.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }


    /**
     * Runs the filter at index over bitmap synchronously, using a new FilterProcessor each time.
     * The thumbnail thread calls it once per strip entry.
     */
    Bitmap createThumbnail(Bitmap bitmap, int index) {
        if (bitmap == null) return null;
        FilterProcessor processor = new FilterProcessor(activity.getApplicationContext(), index, filterItems);

        return processor.process(bitmap);
    }


    /**
     * Returns this so the call can be chained after create.
     */
    public FilterPanel2 setCallback(FilterCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns null when no activity is set. Only entries directly inside the directory are
     * removed. File.delete fails on a non-empty subdirectory, and its result is not checked.
     */
    public String prepareStylePath() {
        String path = null;
        if (activity != null) {
            path = activity.getCacheDir().toString() + "/stylepath/";

            File file = new File(path);
            if (file != null && !file.exists())
                file.mkdir();

            File[] files = file.listFiles();
            if (files != null)
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
        }
        return path;
    }

    /**
     * Maps a strip position to its GPUImage filter through filterKeys. Most keys map to the
     * FilterType of the same name, while Icy, Black White, Isle and Nostalgia map to GPF7, GPF8,
     * GPF9 and GPF10. Every filter is sized to the session's original bitmap, not to sourceBitmap.
     * Position 0 (key None) matches no branch and yields null, and a position outside 0 to 16
     * throws from List.get.
     */
    GPUImageFilter createFilter(int filterType) {
        String filterName = filterKeys.get(filterType);
        GPUImageFilter filter = null;
        if (filterName.equals("GPF5")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF5,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF2")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF2,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF4")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF4,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF1")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF1,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF3")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF3,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF6")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF6,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("Icy")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF7,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("Black White")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF8,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("Isle")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF9,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("Nostalgia")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF10,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF11")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF11,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF12")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF12,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF13")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF13,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF14")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF14,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }
        if (filterName.equals("GPF15")) {
            filter = GPUImageFilterTools.createFilterWithParam(activity.getApplicationContext(), GPUImageFilterTools.FilterType.GPF15,
                    toolbar.getOriginalBitmap().getWidth(), toolbar.getOriginalBitmap().getHeight(), 0);
            return filter;
        }

        return filter;
    }

    /**
     * Call once, after setThumbnails. It replaces every view in container with the panel layout,
     * and activity must be a LocalPicEditActivity. processor is created last, after the thumbnail
     * thread has started, but before init returns.
     */
    public void init(Activity activity, ViewGroup container,
                     GPUView gpuView, RelativeLayout loadingLayout, ViewGroup topGroup, ViewGroup editorGroup, ViewGroup bottom) {
        this.activity = activity;
        this.container = container;
        this.gpuView = gpuView;
        this.loadingLayout = loadingLayout;
        this.editorGroup = editorGroup;
        this.topGroup = topGroup;
        bottomGroup = bottom;
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_paster_bottom, null);
        container.removeAllViews();
        container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        toolbar = ((LocalPicEditActivity)activity).getPicEditor();
        toolbar.setLastIndex(-1);
        initViews();
        processor = PicEditProcessor.create().init(processListener,false);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.ivCancel) {
            release();
        }
    }


    /**
     * The first tap on a filter runs it through processor; a second tap on the same position opens
     * LocalAdjustController for fine tuning. A tap on position 0 restores Origin and resets
     * lastSelected to -1.
     */
    public void onItemSelected(View view, int position) {
        if (filterItems == null || position > filterItems.size())
            return;
        selectedIndex = position;
        // Origin still goes through FilterProcessor, with index 0, and clears the session's
        // selected index to -1.
        if(position==0){
            currentFilter = new FilterProcessor(activity.getApplicationContext(), selectedIndex, filterItems);
            if(currentFilter==null){
                return;
            }
            processor.process(sourceBitmap,currentFilter);
            toolbar.setSelectedIndex(-1);
            lastSelected = -1;
        }
        if(selectedIndex>baseIndex){// select filters
            if(selectedIndex!=lastSelected){// not reselect
                lastSelected = selectedIndex;
                if(selectedIndex>baseIndex){
                    // The session index is offset by range: position 5 becomes 18, and position 12
                    // becomes 30.
                    if(selectedIndex<=11) toolbar.setSelectedIndex(selectedIndex+13);
                    else toolbar.setSelectedIndex(selectedIndex + 18);
                }
                currentFilter = new FilterProcessor(activity.getApplicationContext(), selectedIndex, filterItems);
                if(currentFilter==null){
                    return;
                }
                processor.process(sourceBitmap,currentFilter);
            }else if(selectedIndex==lastSelected){// reselect
                if(selectedIndex>baseIndex){// select filters
                    // Null only for Origin, and the baseIndex check keeps Origin out of this
                    // branch, so the setup below runs for every filter position.
                    GPUImageFilter filter = createFilter(selectedIndex);
                    if(selectedIndex<=11) toolbar.setSelectedIndex(selectedIndex+13);
                    else toolbar.setSelectedIndex(selectedIndex + 18);
                    filterApplier = new LocalAdjustController();
                    if(filterApplier==null)
                        return;
                    filterApplier.setActivityCallback(editListener);
                    if(filter!=null) {
                        toolbar.setText(filterItems.get(selectedIndex).second);
                        // The controller gets the full source bitmap and renderCallback, so its
                        // result comes back through the handler instead of through processor.
                        filterApplier.setup(activity, editorGroup, topGroup, gpuView, sourceBitmap, renderCallback, filter,selectedIndex);
                    }
                }
            }
        }
        // Rebinds every row so that the highlight moves to the new selectedIndex.
        adapter.notifyDataSetChanged();
    }

    public void setEditListener(LocalPicEditActivity.PanelVisibilityListener lis){
        editListener = lis;
    }

    /**
     * The list is kept, not copied. initViews clears and fills it, and recycleThumbnails clears
     * it, so the caller sees those changes.
     */
    public void setThumbnails(ArrayList<Bitmap> thumbs){
        thumbnails = thumbs;
    }


    /**
     * Recycles every thumbnail and drops the list before removing the view. callback must already
     * be set, because it is called without a null check.
     */
    public void release() {
        recycleThumbnails();
        container.removeView(rootView);
        callback.onCancel();
        if(cachedBitmap!=null)
            cachedBitmap.recycle();
    }
    /**
     * Setting thumbnails to null here is what makes the handler recycle any thumbnail batch that
     * finishes later.
     */
    void recycleThumbnails(){
        if(thumbnails!=null){
            for(int i = 0;i<thumbnails.size();i++){
                Bitmap bitmap = thumbnails.get(i);
                if(bitmap!=null)
                    bitmap.recycle();
            }
            thumbnails.clear();
            thumbnails = null;
        }
    }

    public interface FilterCallback {
        public void onFilterApplied(Bitmap bitmap, int index);
        public void onCancel();
    }

    /**
     * Holds its own references to the item list and thumbnail list. setData swaps them without
     * notifying, so callers follow it with notifyDataSetChanged.
     */
    public class FilterAdapter extends ItemClickAdapter {
        private List<Pair<Integer, String>> items;
        private ArrayList<Bitmap> thumbs;

        public FilterAdapter(List items,ArrayList<Bitmap> thms){
            super(R.layout.picedit_view_filter_item_btn);
            this.items = items;
            thumbs = thms;
        }

        @Override public int getItemCount() {
            return items.size();
        }

        /**
         * Each row is first reset to the unselected look because row views are reused. Then only
         * the row at selectedIndex is highlighted in green, and only filter rows past baseIndex
         * show the settings button. Rows whose thumbnail has not arrived yet show a placeholder.
         */
        @Override public void bind(ViewHolder holder, int position) {
            int image = items.get(position).first;
            String name = items.get(position).second;
            if (thumbs != null && thumbs.size() > position) {
                holder.findImageView(R.id.image).setImageBitmap(thumbs.get(position));
            } else {
                holder.findImageView(R.id.image).setImageResource(R.drawable.sticker_store_load);
            }
            holder.findTextView(R.id.text).setText(name);
            holder.findTextView(R.id.text).setTextColor(0xff898e93);
            holder.findRelativeLayout(R.id.showbt).setVisibility(View.GONE);
            holder.findView(R.id.llviewitem).setBackgroundResource(R.color.pic_edit_background_panel);
            holder.findTextView(R.id.text).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (selectedIndex == position) {
                if(selectedIndex>baseIndex)
                    holder.findRelativeLayout(R.id.showbt).setVisibility(View.VISIBLE);
                holder.findImageView(R.id.imagebt).setImageBitmap(filterButtonIcon);
                holder.findTextView(R.id.text).setTextColor(0xff00d456);
                holder.findView(R.id.llviewitem).setBackgroundColor(0xff00d456);
            }
        }

        public void setData(List items,ArrayList<Bitmap> thms){
            this.items = items;
            this.thumbs = thms;
        }
    }
}
