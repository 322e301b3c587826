/*
 * Runs an Android screen for editing one picture. onCreate builds an ImageEditor, wires the
 * toolbar, opens the effect panel as tab 0, starts a LoadImageTask on a worker thread and loads
 * config. Each toolbar tab builds a fresh controller over the editor's current bitmap and passes
 * it the shared bottom bar, GPUView and progress overlay; while that overlay is visible, toolbar
 * clicks are ignored. Saving runs a SaveImageTask on a worker thread, guarded by isSaving, and the
 * result is shown by showSaveResult. The activity owns the history bitmaps and, unless
 * recycleOnDestroy is false, the editor's bitmaps, and recycles them in onDestroy.
 */
package com.dorvania.z13.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.base.lib.util.AppDirs;
import com.dorvania.base.lib.util.LogUtil;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.controller.ConfigController;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.module.PicEditItem;
import com.dorvania.z13.picedit.DecorationController;
import com.dorvania.z13.picedit.EffectController;
import com.dorvania.z13.picedit.EffectManager;
import com.dorvania.z13.picedit.FilterController;
import com.dorvania.z13.picedit.PasterController;
import com.dorvania.z13.picedit.crop.MonitoredActivity;
import com.dorvania.z13.util.DateFormatUtil;
import com.dorvania.z13.util.ImageEditor;
import com.dorvania.z13.util.ImageLoader;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalPicEditActivity extends MonitoredActivity {
    Bitmap editBitmap;
    Bitmap backupBitmap;
    /**
     * Cleared before each config load; showDecorationPanel hands whatever it holds to
     * PasterController.setItems straight after loadConfig returns.
     */
    public List<PicEditItem> selectedItems;
    private ImageView backView;
    private TextView saveView;
    private Button effectButton;
    private Button filterButton;
    private Button toolButton;
    private Button decorationButton;
    private GPUView gpuView;
    private ToolbarClickListener toolbarClickListener;
    ImageEditor imageEditor;

    private RelativeLayout progressLayout;
    private PicEditListener editListener;
    private Button oneClickButton;
    EffectManager effectManager;
    private PasterController pasterController;
    private DecorationController decorationController;
    private EffectController effectController;
    private FilterController filterController;

    private boolean isEditing = false;
    String savedPath;
    String filePath;
    String editMessage = "";
    private TextView messageView;
    private View popupView;
    private ViewGroup bottomBar;

    /**
     * One instance is shared by the four tab buttons, save and back. A tab case rebuilds its panel
     * only when currentTab differs, so tapping the active tab does nothing.
     */
    public class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Every click, back and save included, is dropped while a load, save or edit shows the
            // progress overlay.
            if (progressLayout.getVisibility() != View.VISIBLE) {
                // Any previous editor message is blanked to a single space before the action runs.
                imageEditor.setMessage(" ");
                // Tab numbers are 0 effect, 1 filter, 2 tool and 3 decoration; updateTabColors
                // uses the same mapping.
                switch (id) {
                    case R.id.back:
                        onBackPressed();
                        break;
                    case R.id.tvSave:
                        saveImage();
                        break;
                    case R.id.btImageEffect:
                        if (currentTab != 0) {
                            currentTab = 0;
                            showEffectPanel();
                            updateTabColors();
                        }
                        break;
                    case R.id.btImageFilter:
                        if (currentTab != 1) {
                            currentTab = 1;
                            showFilterPanel();
                            updateTabColors();
                        }
                        break;
                    case R.id.btImageDecoration:
                        if (currentTab != 3) {
                            currentTab = 3;
                            showDecorationPanel();
                            updateTabColors();
                        }
                        break;
                    case R.id.btImageTool:
                        if (currentTab != 2) {
                            showToolPanel();
                            currentTab = 2;
                            updateTabColors();
                        }
                        break;
                }
            }
        }
    }


    /**
     * Given to the effect and tool controllers through setEditListener; it reports how many edits
     * are pending at the start and how many failed at the end.
     */
    public interface PicEditListener {
        void onEditStart(int pendingCount);

        void onEditEnd(int errorCount);
    }

    public int pendingCount = 0;
    public int retryCount = 0;
    public int errorCount = 0;
    /**
     * Each show*Panel method sets this to 102, and onActivityResult accepts a paster result only
     * while it holds 102.
     */
    int pendingRequest;


    private Handler resultHandler = new PicEditResultHandler(this);


    private int stepIndex = 1;

    /**
     * imageEditor must exist before this runs because the last line hands it the progress overlay;
     * onCreate creates the editor first.
     */
    private void initViews() {
        editListener = new PicEditProgressListener(this);
        messageView = (TextView) findViewById(R.id.tvshow);
        gpuView = (GPUView) findViewById(R.id.ivImage);

        oneClickButton = (Button) findViewById(R.id.btOneClick);
        progressLayout = (RelativeLayout) findViewById(R.id.rlprogress);

        // effectCallback is a field initializer, so it is already set when onCreate reaches this
        // line.
        effectManager = EffectManager.getInstance().setCallback(effectCallback, true);

        toolbarClickListener = new ToolbarClickListener();
        effectButton = (Button) findViewById(R.id.btImageEffect);
        effectButton.setOnClickListener(toolbarClickListener);
        filterButton = (Button) findViewById(R.id.btImageFilter);
        filterButton.setOnClickListener(toolbarClickListener);
        decorationButton = (Button) findViewById(R.id.btImageDecoration);
        decorationButton.setOnClickListener(toolbarClickListener);
        toolButton = (Button) findViewById(R.id.btImageTool);
        toolButton.setOnClickListener(toolbarClickListener);

        saveView = (TextView) findViewById(R.id.tvSave);
        saveView.setOnClickListener(toolbarClickListener);
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(toolbarClickListener);
        // These two bars are fetched once here and reused by the effect and tool panels.
        transBar = (ViewGroup) findViewById(R.id.lltranseBar);
        adjustBar = (ViewGroup) findViewById(R.id.lladjust);
        imageEditor.setProgressView(progressLayout);
    }


    /**
     * On success, the saved toast is optional, SaveDoneTask is posted 100 ms later and isSaving
     * stays set. On failure, isSaving is cleared so the next save tap can start a new thread. The
     * save statistics are reported in both cases.
     */
    private void showSaveResult(boolean success) {
        hideProgress();
        if (success) {
            if (imageEditor.shouldShowSavedToast()) {
                Toast toast = Toast.makeText(LocalPicEditActivity.this, getString(R.string.pic_edit_saved), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            mainHandler.postDelayed(new SaveDoneTask(this), 100L);

            isEditing = false;
        } else {
            Toast toast = Toast.makeText(LocalPicEditActivity.this, getString(R.string.pic_edit_failed), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            isSaving = false;
        }
        StatisticHelper.report(statisticData);
    }

    private void startLoad() {

        // The overlay goes up before the thread starts, so no tab or save click is handled while
        // it is visible.
        showProgress();
        new Thread(new LoadImageTask(this)).start();
    }

    private ViewGroup transBar;
    private ViewGroup adjustBar;

    /**
     * bottomBar is looked up once and cached for every later panel; because onCreate opens this
     * panel first, the cache holds llBottomBar.
     */
    final void showEffectPanel() {

        if (bottomBar == null) {
            bottomBar = (ViewGroup) findViewById(R.id.llBottomBar);
        }
        // Each tab switch builds a new controller from the editor's bitmap as it is at that
        // moment.
        effectController = EffectController.of(imageEditor.getBitmap()).setCallback(new EffectPanelCallback(this));
        effectController.setEditListener(editListener);
        effectController.show(this, bottomBar, gpuView, progressLayout, transBar, adjustBar, (ViewGroup) findViewById(R.id.content));
        pendingRequest = 102;
        isEditing = true;
    }


    /**
     * Shares the tool tab's setup with the effect panel: the same edit listener, the shared bars
     * and the same pendingRequest and isEditing updates.
     */
    private void showToolPanel() {

        if (bottomBar == null) {
            bottomBar = (ViewGroup) findViewById(R.id.llBottomBar);
        }
        decorationController = DecorationController.of(imageEditor.getBitmap()).setCallback(new ToolPanelCallback(this));
        decorationController.setEditListener(editListener);
        decorationController.show(this, (ViewGroup) findViewById(R.id.content), bottomBar, gpuView, progressLayout, transBar, adjustBar);
        pendingRequest = 102;
        isEditing = true;
    }



    private void showFilterPanel() {

        if (bottomBar == null) {
            bottomBar = (ViewGroup) findViewById(R.id.llBottomBar);
        }

        // The filter index and the filter state are reset first, so the panel opens with no filter
        // applied.
        imageEditor.setFilterIndex(-1);

        imageEditor.resetFilter();
        filterController = FilterController.of(imageEditor.getBitmap()).setCallback(new FilterPanelCallback(this));
        // bitmapHistory is created at the end of onCreate, and this panel can only be opened by a
        // later click, so the list is non-null here.
        filterController.setBitmaps(bitmapHistory);
        filterController.show(this, bottomBar, gpuView, progressLayout, popupView);
        pendingRequest = 102;
        isEditing = true;
    }


    /**
     * Falls back to R.id.content only if no panel has cached bottomBar yet; after onCreate it is
     * already set.
     */
    private void showDecorationPanel() {

        if (bottomBar == null) {
            bottomBar = (ViewGroup) findViewById(R.id.content);
        }
        selectedItems = null;
        loadConfig();
        pasterController = PasterController.of(imageEditor.getBitmap()).setItems(selectedItems).setCallback(new DecorationPanelCallback(this));
        // The editor is prepared for decoration before the paster panel is shown over it;
        // useAdjust is passed through unchanged.
        imageEditor.prepareDecoration();
        pasterController.show(this, (ViewGroup) findViewById(R.id.content), useAdjust);
        pendingRequest = 102;
        isEditing = true;
    }


    private void saveImage() {
        // The progress overlay is shown even when a save is already running. isSaving is cleared
        // again in shareImage, or in showSaveResult after a failed save.
        showProgress();
        // avoid starting a second save while one is running
        if (!isSaving) {
            isSaving = true;
            // Encoding and writing the bitmap happen off the UI thread.
            new Thread(new SaveImageTask(this)).start();
        }
    }

    /**
     * Opens the share screen for the file at filePath, used as both the file and its thumbnail,
     * then hides the overlay and reopens saving.
     */
    final void shareImage() {
        LocalMediaInfo mediaInfo = new LocalMediaInfo();
        mediaInfo.filePath = filePath;
        mediaInfo.thumb = filePath;
        mediaInfo.origin = 1;
        mediaInfo.type = 1;
        Intent intent = new Intent();
        intent.putExtra("local_media_info", mediaInfo);
        intent.setClass(this, ShareActivity.class);
        startActivity(intent);

        hideProgress();
        isSaving = false;

    }


    /**
     * The image is cleared before it is set again, so the view always renders the editor's current
     * bitmap; onResume calls this after returning from another screen.
     */
    final void refreshImage() {
        gpuView.clearImage();
        gpuView.setImage(imageEditor.getBitmap());
        gpuView.requestRender();
    }

    /**
     * onBackPressed always routes here, so leaving the editor always asks first; the left button
     * continues editing and the right button gives up, with GiveUpDialogListener handling the
     * choice.
     */
    private void showGiveUpDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("message", getString(R.string.pic_edit_giveup_message));
        bundle.putString("right_button", getString(R.string.pic_edit_giveup));
        bundle.putString("left_button", getString(R.string.pic_edit_giveup_continue));
        bundle.putInt("style", R.style.DimPanel);
        CustomBottomDialogFragment bottomDialogFragment = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), bundle);
        bottomDialogFragment.setListener(new GiveUpDialogListener(this));
        bottomDialogFragment.show(this);
    }

    final void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    private int targetWidth;
    private int targetHeight;

    /**
     * Web URLs go through ImageLoader and other paths are decoded as ARGB_8888. With
     * resizeFullSize, an image wider than 1600 px is scaled to 1600 px wide, keeping its aspect
     * ratio. Returns null if decoding fails or memory runs out.
     */
    public Bitmap loadBitmap(String filePath, boolean resizeFullSize) {
        Bitmap retBitmap;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();

            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inJustDecodeBounds = false;
            if (Patterns.WEB_URL.matcher(filePath).matches()) {
                retBitmap = ImageLoader.loadBitmap(this, filePath);
            } else {
                retBitmap = BitmapFactory.decodeFile(filePath, opts);
            }
            if (resizeFullSize && retBitmap != null) {
                // 规定宽度不得超过1600
                if (opts.outWidth > 1600) {
                    targetWidth = 1600;
                    // Integer math truncates: for a 3000 x 2001 source, 2001 * 1600 / 3000 = 1067,
                    // so both scales come out close to 0.533. The width and height are also kept
                    // in the targetWidth and targetHeight fields.
                    targetHeight = opts.outHeight * 1600 / opts.outWidth;
                    // 取得想要缩放的matrix参数
                    float scaleWidth = ((float) targetWidth) / opts.outWidth;
                    float scaleHeight = ((float) targetHeight) / opts.outHeight;
                    LogUtil.d("LocalPicEditActivity", "picWidth" + targetWidth + "picHeight" + targetHeight, new Object[0]);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    // 得到新的图片
                    Bitmap newBitmap = Bitmap.createBitmap(retBitmap, 0, 0, opts.outWidth, opts.outHeight, matrix, false);
                    // createBitmap can return its source object, and recycling that would destroy
                    // the result, so the source is recycled only when a new bitmap came back.
                    if (newBitmap != retBitmap) {
                        retBitmap.recycle();
                    }
                    retBitmap = newBitmap;

                }
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            retBitmap = null;
        }
        return retBitmap;
    }

    /**
     * Every file in the temp directory is deleted first, so each call leaves only the newest PNG
     * there. The name embeds the formatted current time. Returns an empty path for null input or
     * when writing fails.
     */
    public String saveBitmapToFile(Context context, Bitmap imageData) {
        if (imageData != null) {
            try {
                File dir = AppDirs.getTempDir(context);
                File[] files = dir.listFiles();
                for (File file : files) {
                    file.delete();
                }
                String fileName = dir.getAbsolutePath() + "/pic_edit_tmp_" + DateFormatUtil.formatDateTime(System.currentTimeMillis()) + ".png";
                FileOutputStream outputStream = new FileOutputStream(fileName);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                imageData.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                return fileName;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Nothing happens when the editor has no bitmap yet or when it already holds the same one.
     * Otherwise the editor switches to the new bitmap before the old one is recycled, so it never
     * points at a recycled bitmap.
     */
    public void replaceBitmap(Bitmap bitmap) {
        Bitmap oldBitmap = imageEditor.getBitmap();
        if (oldBitmap != null && bitmap != oldBitmap) {
            imageEditor.setBitmap(bitmap);
            imageEditor.updateBitmap();
            oldBitmap.recycle();
        }
    }

    /**
     * Reattaches the shared toolbar listener that hideSaveButtons removed, so both controls work
     * again.
     */
    public void showSaveButtons() {
        saveView.setOnClickListener(toolbarClickListener);
        backView.setOnClickListener(toolbarClickListener);
        saveView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
    }

    public void hideSaveButtons() {
        saveView.setOnClickListener(null);
        backView.setOnClickListener(null);
        saveView.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.INVISIBLE);
    }

    public ImageEditor getImageEditor() {
        return imageEditor;
    }

    /**
     * Recycles the editor's working and original bitmaps, clears both references, then drops the
     * editor itself, so getImageEditor returns null afterwards.
     */
    void releaseBitmaps() {
        Bitmap oriBitmap = imageEditor.getBitmap();
        if (oriBitmap != null && !oriBitmap.isRecycled()) {
            oriBitmap.recycle();
            imageEditor.setBitmap(null);
        }
        Bitmap cacheBitmap = imageEditor.getOriginalBitmap();
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            imageEditor.setOriginalBitmap(null);
        }
        imageEditor = null;
    }

    /**
     * When false, onDestroy leaves the editor's bitmaps alone; history bitmaps are recycled either
     * way.
     */
    boolean recycleOnDestroy = true;

    void loadConfig() {
        new ConfigController().load(new ConfigLoadCallback(this));
    }

    /**
     * All four tabs are first reset to the normal colour and _nor icons, then only the tab in
     * currentTab gets the highlight colour and _pre icon. A value of -1 leaves every tab normal.
     */
    public void updateTabColors() {
        effectButton.setTextColor(-7762285);
        filterButton.setTextColor(-7762285);
        toolButton.setTextColor(-7762285);
        decorationButton.setTextColor(-7762285);
        effectButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_effect_nor), null, null);
        filterButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_filter_nor), null, null);
        toolButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_tool_nor), null, null);
        decorationButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_doca_nor), null, null);
        switch (currentTab) {
            case 0:
                effectButton.setTextColor(0xFF00D456);
                effectButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_effect_pre), null, null);
                break;
            case 1:
                filterButton.setTextColor(0xFF00D456);
                filterButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_filter_pre), null, null);
                break;
            case 2:
                toolButton.setTextColor(0xFF00D456);
                toolButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_tool_pre), null, null);
                break;
            case 3:
                decorationButton.setTextColor(0xFF00D456);
                decorationButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_doca_pre), null, null);
                break;
        }
    }

    /**
     * Reported once after every save, whether it succeeded or failed.
     */
    StatisticHelper.Event statisticData = new StatisticHelper.Event();
    private boolean isSaving;
    private ArrayList<Bitmap> bitmapHistory;

    Handler mainHandler = new PicEditMainHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A paster pick is accepted only when the result is OK, a panel set pendingRequest to 102
        // and an intent came back; the paster is added by name and downloaded path.
        if (requestCode == 10001 && resultCode == RESULT_OK && pendingRequest == 102 && intent != null) {
            String downLoadPath = intent.getStringExtra("paster_path");
            String pasterName = intent.getStringExtra("paster_name");
            pasterController.addPaster(pasterName, downLoadPath);
        }
        // For this request, result 1 shows the edited bitmap and result 0 shows the original one;
        // any other result code leaves the view as it is.
        if (requestCode == 65281) {
            if (resultCode == 1) {
                gpuView.setImage(imageEditor.getBitmap());
            } else if (resultCode == 0) {
                gpuView.setImage(imageEditor.getOriginalBitmap());
            }
        }
    }

    @Override
    public void onBackPressed() {

        showGiveUpDialog();
    }


    /**
     * -1 means no tab is selected; onCreate sets it to 0 after opening the effect panel.
     */
    int currentTab = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picedit);

        // The editor must exist before initViews, which hands it the progress overlay.
        imageEditor = new ImageEditor();

        initViews();
        currentTab = -1;
        popupView = getLayoutInflater().inflate(R.layout.popwindow_pic, null);
        imageEditor.reset();
        imageEditor.setMessageView(messageView);
        imageEditor.setMessage(" ");


        selectedItems = null;
        // The effect panel is opened before startLoad, so its controller is built from whatever
        // bitmap the editor holds at this point.
        showEffectPanel();
        currentTab = 0;
        updateTabColors();

        startLoad();

        isSaving = false;
        // Created after the first panel opens, but before any click can open the filter panel that
        // uses it.
        bitmapHistory = new ArrayList<>();
        loadConfig();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each history bitmap is recycled, then the list is emptied and dropped.
        for (int i = 0; i < bitmapHistory.size(); i++) {
            bitmapHistory.get(i).recycle();
        }
        bitmapHistory.clear();
        bitmapHistory = null;
        if (recycleOnDestroy) {
            releaseBitmaps();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshImage();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private EffectManager.EffectCallback effectCallback = new PicEditEffectCallback(this);

    /**
     * Passed to the paster panel's show call; it is false in all code here.
     */
    boolean useAdjust = false;
}
