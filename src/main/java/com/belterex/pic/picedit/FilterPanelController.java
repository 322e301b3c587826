/*
 * Drives a horizontal list of nine photo effects under the edit screen and sends each tap down one
 * of two paths. Toggle effects (auto, underwater, remove purple) run the shared PicEditProcessor
 * on the session's original bitmap and keep a backup copy, which a second tap hands back to undo
 * the effect. Panel effects (HDR, three planet styles, tilt shift, local light) open a sub-editor
 * that reports back through the FilterListener built in setupList; that listener reruns
 * FilterProcessor and records SpecialEffect tags. Rendered bitmaps reach the ResultListener
 * through processorListener. create and init must run before the list exists, and setCallback
 * before any result arrives.
 */
package com.belterex.pic.picedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priberex.common.model.SpecialEffect;
import com.belterex.pic.R;
import com.belterex.pic.activity.AdjustPanel;
import com.belterex.pic.activity.GPUView;
import com.belterex.pic.activity.LocalLightAdjuster;
import com.belterex.pic.activity.LocalPicEditActivity;
import com.belterex.pic.activity.TiltShiftEditor;
import com.belterex.pic.adapter.ItemClickAdapter;
import com.belterex.pic.util.EditSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterPanelController implements View.OnClickListener {
    /**
     * Handed to AdjustPanel and LocalLightAdjuster when they open; stays null unless
     * setEditListener is called first.
     */
    private com.belterex.pic.activity.LocalPicEditActivity.PanelVisibilityListener editListener;

    private Activity activity;

    private ViewGroup container;
    private GPUView imageView;
    private View panelView;
    private RelativeLayout loadingOverlay;
    /**
     * When true, effect choices are logged with the tag "color"; it has no other effect.
     */
    public boolean debug = false;
    private ArrayList<Bitmap> bitmaps;

    /**
     * Icon resource and localized label for each entry; position N here matches position N in
     * filterNames, and addFilters fills both once.
     */
    private List<Pair<Integer, String>> filterItems = new ArrayList<Pair<Integer,String>>();
    /**
     * Fixed English keys that getEffectCode matches; the localized labels in filterItems are never
     * used for matching.
     */
    private List<String> filterNames = new ArrayList<String>();
    private PicEditProcessor processor;

    /**
     * onApply gets a finished bitmap; the processor argument is null when the bitmap is already
     * rendered and is non-null only when it comes from confirm.
     */
    public interface ResultListener {
        void onApply(Bitmap bitmap, BitmapProcessor processor);
        void onCancel();
    }

    private ResultListener callback;
    private Bitmap backupBitmap;
    private Bitmap sourceBitmap;
    private Bitmap currentBitmap;
    /**
     * A list position, not an effect code; -1 until the first tap.
     */
    private int selectedIndex = -1;
    /**
     * Set by every path that starts the processor and never cleared in this class, so once it is
     * set, onResult passes results to the callback instead of the preview.
     */
    private boolean processing = false;
    private BitmapProcessor filter;
    private RecyclerView recyclerView;
    public FilterAdapter adapter;
    private int selectedEffect;
    private ViewGroup topContainer;
    private ViewGroup sideContainer;
    private ViewGroup toolContainer;
    private AdjustPanel planetView;
    private LocalLightAdjuster lightView;
    private TiltShiftEditor shiftView;
    private int lastIndex=-1;
    private EditSession editor;
    /**
     * Tags for effects the user has used; only UnderWater is ever removed, when that toggle is
     * switched off.
     */
    public Set<SpecialEffect> specialEffects = new HashSet<SpecialEffect>();
    /**
     * Binds each filterItems entry to a row and paints the highlight from selectedIndex and the
     * toggle flags.
     */
    public class FilterAdapter extends ItemClickAdapter {
        private List<Pair<Integer, String>> filters;
            private ArrayList<Bitmap> bitmaps2;
        public FilterAdapter(List data,ArrayList<Bitmap> bitmaps) {
            super(R.layout.picedit_view_filter_item);
            this.filters = data;
            bitmaps2=bitmaps;
        }

        @Override
        public int getItemCount() {
            if (filters == null) {
                return  0;
            }
            return filters.size();
        }

        @Override
        public void bind(ViewHolder holder, int i) {

            int imageId = filters.get(i).first;
            String text = filters.get(i).second;
            holder.findImageView(R.id.image).setImageResource(imageId);
            holder.findTextView(R.id.text).setText(text);
            holder.findTextView(R.id.text).setTextColor(0xff898e93);
            holder.findView(R.id.llviewitem).setBackgroundResource(R.color.pic_edit_background_panel);
            if (selectedIndex == i) {
                holder.findTextView(R.id.text).setTextColor(0xff00d456);
                holder.findView(R.id.llviewitem).setBackgroundColor(0xff00d456);
            }
            // A toggle effect whose flag is 0 is painted grey again even when selected. For
            // example, tapping Auto twice leaves selectedIndex at 0 but autoApplied at 0, so the
            // row reads as off.
            int code=getEffectCode(i);
            if(code==0&&autoApplied==0) {
                holder.findTextView(R.id.text).setTextColor(0xff898e93);
                holder.findView(R.id.llviewitem).setBackgroundResource(R.color.pic_edit_background_panel);
            }
            if(code==3&&purpleApplied==0) {
                holder.findTextView(R.id.text).setTextColor(0xff898e93);
                holder.findView(R.id.llviewitem).setBackgroundResource(R.color.pic_edit_background_panel);
            }
            if(code==1&&underwaterApplied==0) {
                holder.findTextView(R.id.text).setTextColor(0xff898e93);
                holder.findView(R.id.llviewitem).setBackgroundResource(R.color.pic_edit_background_panel);
            }
        }
    }
    /**
     * Instances are made only through create.
     */
    private FilterPanelController(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }
    /**
     * On/off flags (0 or 1) for the three toggle effects; init clears all three, and a tap on any
     * effect clears the flags of the others.
     */
    private int autoApplied;
    private int underwaterApplied;
    private int purpleApplied;
    public static FilterPanelController create(Bitmap sourceBitmap) {
        return new FilterPanelController(sourceBitmap);
    }

    /*
     * init
     * */

    private void setupList() {
        recyclerView = (RecyclerView) panelView.findViewById(R.id.rvPaster);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        addFilters();

        selectedEffect = -1;
        backupBitmap=null;
        // One listener shared by every sub-panel; it turns slider changes into FilterProcessor
        // runs and direct results into callback calls.
        window = new FilterListener() {

            @Override
            public void onReset() {
                // Only forwards a reset as a cancel; the panel view is left in place.
                callback.onCancel();
            }

    		@Override
    		public void onParamChanged(int paramId, int param) {

                // selectedIndex is passed as the list position FilterProcessor looks up, so after
                // tapping HDR (position 2) it picks the entry whose icon is filter_hdr; param
                // becomes the float strength.
                FilterProcessor fs = new FilterProcessor(activity.getApplicationContext(),selectedIndex, filterItems);
                fs.setStrength(param);
                filter = fs;
                processing = true;
                // Always renders from the untouched original, so repeated slider moves replace the
                // effect rather than stacking it.
                processor.process(editor.getOriginalBitmap(), filter);
                // Maps the effect code to a tag; codes not listed (0, 1, 3) add nothing here.
                switch(getEffectCode(selectedIndex))
                {
                    case 2://局部调整
                        specialEffects.add(SpecialEffect.PartialColor);
                        if(debug) {
                            Log.i("color", "local");
                        }
                        break;
                    case 4:
                        specialEffects.add(SpecialEffect.HDR);
                        if(debug) {
                            Log.i("color", "hdr");
                        }
                        break;
                    case 5:
                        specialEffects.add(SpecialEffect.Blur);
                        if(debug) {
                            Log.i("color", "blur");
                        }
                        break;
                    case 6:
                    case 7:
                    case 8:
                        specialEffects.add(SpecialEffect.Planet);
                        if(debug) {
                            Log.i("color", "plant");
                        }
                        break;
                }



            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // A sub-panel that renders on its own hands the bitmap over directly; it goes out
                // with a null processor and is tagged Blur whichever panel sent it.
                if (bitmap != null) {
                    if (callback != null)
                        callback.onApply(bitmap, null);
                    specialEffects.add(SpecialEffect.Blur);
                    if(debug) {
                        Log.i("color", "blur");
                    }
                }
            }
        };

        if (window != null) {
            adapter = new FilterAdapter(filterItems,bitmaps);
               if (adapter != null) {
                // Taps are passed on only when an overlay exists, since onFilterSelected reads its
                // visibility.
                adapter.setClickListener(new ItemClickAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (loadingOverlay != null) {
                            onFilterSelected(view, position);
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Position 0 (Auto) counts as invalid along with negatives, so confirm with Auto selected goes
     * through cancel.
     */
    private boolean isValidIndex(int index) {
        return index > 0 && index < filterItems.size();
    }

    /**
     * Order fixes the positions: 0 Auto, 1 SomeLight, 2 HDR, 3–5 planet styles, 6 Shift, 7
     * UnderWater, 8 Remove Purple; getEffectCode turns these names into codes that differ from
     * positions.
     */
    private void addFilters() {
        filterItems.add(new Pair<Integer, String>(R.drawable.btn_pic_edit_onclick, activity.getString(R.string.pic_edit_filter_onekeybeauty)));
        filterNames.add("Auto");

        filterItems.add(new Pair<Integer, String>(R.drawable.filter_slight, activity.getString(R.string.pic_edit_filter_locallight)));
        filterNames.add("SomeLight");

        filterItems.add(new Pair<Integer, String>(R.drawable.filter_hdr, activity.getString(R.string.pic_edit_filter_hdr)));
        filterNames.add("HDR");
        filterItems.add(new Pair<Integer, String>(R.drawable.filter_star_a, activity.getString(R.string.pic_edit_filter_star_a)));
        filterNames.add("Tiny Planet");
        filterItems.add(new Pair<Integer, String>(R.drawable.filter_star_b, activity.getString(R.string.pic_edit_filter_star_b)));
        filterNames.add("Half Planet");
        filterItems.add(new Pair<Integer, String>(R.drawable.filter_spin, activity.getString(R.string.pic_edit_filter_spin)));
        filterNames.add("Spiral Galaxy");

        filterItems.add(new Pair<Integer, String>(R.drawable.btn_shift, activity.getString(R.string.pic_edit_filter_Shift)));
        filterNames.add("Shift");
        filterItems.add(new Pair<Integer, String>(R.drawable.libpicedit_effect_underwater, activity.getString(R.string.pic_edit_filter_underwater)));
        filterNames.add("UnderWater");
        filterItems.add(new Pair<Integer, String>(R.drawable.effect_purple, activity.getString(R.string.pic_edit_filter_purple)));
        filterNames.add("Remove Purple");
    }

    private void updatePreview() {
        if (currentBitmap != null &&imageView!=null) {
            imageView.setImage(currentBitmap);
        }
    }

    /**
     * Commits the current render together with the filter that made it, then removes the panel;
     * anything else falls back to cancel, which also tells the callback.
     */
    private void confirm() {
        if (isValidIndex(selectedIndex) && currentBitmap != null) {
            // Commit action
            callback.onApply(currentBitmap, filter);
            container.removeView(panelView);
            if (filterNames.size() > selectedIndex) {


            }
        } else {
            cancel();
        }
    }

    private void showLoading() {
        if (loadingOverlay != null)
            loadingOverlay.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (loadingOverlay != null)
            loadingOverlay.setVisibility(View.GONE);
    }

    /**
     * Receives the outcome of every processor job started in this class, whether from a toggle or
     * from a slider change.
     */
    private PicEditProcessor.Listener processorListener = new PicEditProcessor.Listener() {
        @Override
        public void onIdle() {
        }

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onResult(Bitmap result) {
            // A null result leaves currentBitmap unchanged, but when processing is set that null
            // is still passed to onApply.
            if (result != null && result != currentBitmap) {
                currentBitmap = result;
            }

            if (processing) {
                if (callback != null) {
                    callback.onApply(result, null);
                }
            } else {
                updatePreview();
            }

            // Hiding the overlay re-enables taps, because onFilterSelected ignores taps while it
            // is visible.
            hideLoading();
        }

        @Override
        public void onFailure() {
            // Hide loading sign
            hideLoading();
        }
    };

    /**
     * Works by name, not position. For example, position 7 gives "UnderWater" and returns 1. An
     * unmatched name returns -1, and a position outside 0..8 throws IndexOutOfBoundsException from
     * get.
     */
    public int getEffectCode(int position) {
        String effectName = filterNames.get(position);
        if(effectName != null){
            if (effectName.equals("Auto")) {
                return 0;
            } else if (effectName.equals("UnderWater")) {
                return 1;
            } else if (effectName.equals("SomeLight")) {
                return 2;
            } else if (effectName.equals("Remove Purple")) {
                return 3;
            } else if (effectName.equals("HDR")) {
                return 4;
            } else if (effectName.equals("Shift")) {
                return 5;
            } else if (effectName.equals("Tiny Planet")) {
                return 6;
            } else if (effectName.equals("Half Planet")) {
                return 7;
            } else if (effectName.equals("Spiral Galaxy")) {
                return 8;
            }
        }
        return -1;
    }
    /*
     * public method
     * */
    public FilterPanelController setCallback(ResultListener callback) {
        this.callback = callback;

        return this;
    }


    /**
     * Removes the panel, then notifies, then recycles currentBitmap. That may be the same object
     * onResult already passed to onApply, so the receiver must not draw it after a cancel.
     */
    public void cancel() {
        container.removeView(panelView);

        if (callback != null) {
            callback.onCancel();
        }
        if(currentBitmap!=null)
            currentBitmap.recycle();
    }

    private com.belterex.pic.picedit.FilterPanelController.FilterListener window;

    /*
     * init
     * */
    public void init(Activity activity, ViewGroup container, GPUView imageView, RelativeLayout loadingOverlay,
                     ViewGroup sideContainer,
                     ViewGroup topContainer,
                     ViewGroup toolContainer) {
        this.activity = activity;
        this.container = container;
        this.imageView = imageView;
        this.loadingOverlay = loadingOverlay;
       	this.topContainer = topContainer;
		this.sideContainer = sideContainer;
		this.toolContainer = toolContainer;
        autoApplied=0;
        purpleApplied=0;
        underwaterApplied=0;
        panelView = LayoutInflater.from(activity).inflate(R.layout.view_paster_bottom, null);
        container.removeAllViews();
        container.addView(panelView, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editor = ((LocalPicEditActivity)activity).getPicEditor();
        editor.setLastIndex(-1);
        lastIndex=-1;
        backupBitmap=null;
        setupList();
        processor = PicEditProcessor.create().init(processorListener, false);
    }

    public void onFilterSelected(View v, int position) {
        // Ignores taps while a job shows the overlay, so two renders never overlap, and also when
        // the session has no original bitmap.
        if (loadingOverlay.getVisibility() == View.VISIBLE) return;

        if (editor.getOriginalBitmap() == null) return;

        // Recorded before branching, so the highlight and onParamChanged follow this tap even when
        // no panel opens.
        selectedIndex = position;
        int code=getEffectCode(position);
        if(code == 0) {
            // The first tap turns the effect on; the second, in the else branch, turns it off.
            if(autoApplied==0) {
                autoApplied=1;
                processing = true;
                if (editor.getOriginalBitmap() != null) {
                    // A mutable copy of the pre-effect image, kept so a second tap can restore it.
                    backupBitmap = editor.getOriginalBitmap().copy(editor.getOriginalBitmap().getConfig(), true);
                    if (backupBitmap == null)
                        return;
                    processor.process(editor.getOriginalBitmap(), new BitmapCopyFilter());
                }
               EditSession.reportEffect(0);
            }else{
                // Undo hands the saved copy back instead of rendering again.
                autoApplied=0;
                if(callback!=null)
                    callback.onApply(backupBitmap,null);
            }
            // Clearing the other toggles keeps at most one toggle flag at 1.
            purpleApplied=0;
            underwaterApplied=0;
            editor.setLastIndex(-1);
        } else if (code == 6 || code==7 || code== 8 || code==4) {
            // Marker 1 means an adjust-type panel is open, and codes 2, 4, 6, 7 and 8 share it.
            // After HDR opens, a tap on SomeLight opens nothing until the marker changes; the
            // toggle branches here set it to -1.
            if (editor.getLastIndex() != 1) {
                editor.setLastIndex(1);
                selectedEffect = code;
                planetView = new AdjustPanel();
                if (planetView == null) return;

                planetView.setPanelListener(editListener);
                planetView.setFilterCallback(window);

                // The code tells AdjustPanel which of HDR or the three planet styles to run.
                planetView.show(activity, topContainer, sideContainer, imageView, editor.getOriginalBitmap(),callback, code, loadingOverlay);
            }
            purpleApplied=0;
            autoApplied=0;
            underwaterApplied=0;
        } else if (code == 5) {
            // Tilt shift uses its own marker 2 and draws into toolContainer instead of the top and
            // side containers.
            if (editor.getLastIndex() != 2) {
                editor.setLastIndex(2);
                shiftView = new TiltShiftEditor();
                if (shiftView == null) return;

                shiftView.setCallback(window);
                shiftView.show(activity, toolContainer,editor.getOriginalBitmap());

            }
            purpleApplied=0;
            autoApplied=0;
            underwaterApplied=0;
        } else if (code == 2) {//调节
            if (editor.getLastIndex() != 1) {
                editor.setLastIndex(1);
                selectedEffect = code;
                lightView = new LocalLightAdjuster();
                if (lightView == null) return;
                lightView.setActivityCallback(editListener);
                lightView.setLightCallback(window);
                lightView.setup(activity, topContainer, sideContainer, imageView, editor.getOriginalBitmap(),callback, code);
            }
            purpleApplied=0;
            autoApplied=0;
            underwaterApplied=0;
        }

        else if(code == 3) {
            // Same on/off pattern as Auto, with a different processor filter.
            if(purpleApplied==0) {
                purpleApplied = 1;
                processing = true;
                if (editor.getOriginalBitmap() != null) {
                    backupBitmap = editor.getOriginalBitmap().copy(editor.getOriginalBitmap().getConfig(), true);
                    if (backupBitmap == null)
                        return;
                    processor.process(editor.getOriginalBitmap(), new CopyBitmapFilter());
                }
                EditSession.reportEffect(26);
            }else{
                purpleApplied=0;
                if(callback!=null)
                    callback.onApply(backupBitmap,null);
            }
            editor.setLastIndex(-1);
            autoApplied=0;
            underwaterApplied=0;
        }
        else if (code == 1){
            if(underwaterApplied==0)
            {
                underwaterApplied=1;
                processing = true;
                if (editor.getOriginalBitmap() != null) {
                    backupBitmap = editor.getOriginalBitmap().copy(editor.getOriginalBitmap().getConfig(), true);
                    if (backupBitmap == null)
                        return;
                    processor.process(editor.getOriginalBitmap(), new CopyBitmapAdjuster());
                    // The tag is added only after a render has actually been started.
                    specialEffects.add(SpecialEffect.UnderWater);
                    if(debug)
                    {
                        Log.i("color", "underwater");
                    }
                }
                EditSession.reportEffect(100);
            }else{
                // Undo removes the tag and restores the saved copy.
                underwaterApplied=0;
                specialEffects.remove(SpecialEffect.UnderWater);
                if(debug)
                {
                    Log.i("color", "remove underwater");
                }
                callback.onApply(backupBitmap,null);
            }
            editor.setLastIndex(-1);
            autoApplied=0;
            purpleApplied=0;

        }
        // Rebinds every row so the highlights match the new selection and flags.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setEditListener(LocalPicEditActivity.PanelVisibilityListener editListener) {
        this.editListener = editListener;
    }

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

    /**
     * Implemented by the window in setupList and handed to AdjustPanel, TiltShiftEditor and
     * LocalLightAdjuster.
     */
    public interface FilterListener {
        public void onReset();
    	void onParamChanged(int paramId, int param);
        void onBitmapReady(Bitmap bitmap);
    }
}
