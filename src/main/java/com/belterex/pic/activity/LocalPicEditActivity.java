/*
 * Runs a photo editor screen. A worker thread decodes the picture named in the launching intent,
 * rotates local files by their EXIF orientation and writes a small copy for tag recognition, then
 * posts message 1000 so the main thread starts the recognition upload and opens the first panel.
 * Five bottom buttons switch between panels. Each panel starts from the EditSession's working
 * bitmap, stores its result back there, and calls refreshImage to redraw the GL view. Saving runs
 * on another thread, waits briefly for uploadResult, then posts 1002 or 1003. On success the saved
 * path, picture info, effects and recognized class names go to the plugin registry.
 */
package com.belterex.pic.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberex.common.AppFlags;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.model.SpecialEffect;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Constant;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.PicInfoUtil;
import com.priberex.common.util.TimeFormatUtil;
import com.belterex.pic.R;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.belterex.pic.picedit.BitmapProcessor;
import com.belterex.pic.picedit.DecorationManager;
import com.belterex.pic.picedit.FilterPanel;
import com.belterex.pic.picedit.FilterPanel2;
import com.belterex.pic.picedit.FilterPanelController;
import com.belterex.pic.picedit.LayerCompositor;
import com.belterex.pic.picedit.PicEditPanel;
import com.belterex.pic.picedit.PicEditProcessor;
import com.dorvania.z13.picedit.crop.MonitoredActivity;
import com.belterex.pic.plugin.PluginInfo;
import com.belterex.pic.plugin.PluginRegistry;
import com.belterex.pic.sticker.StickerLoader;
import com.belterex.pic.util.EditSession;
import com.belterex.pic.util.EditStats;
import com.belterex.pic.util.HttpRequester;
import com.belterex.pic.util.ItemInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalPicEditActivity
  extends MonitoredActivity
{
  private PicEditPanel effectPanel;
  /**
   * Rebuilt on every visit to tab 0. showEffectPanel copies the old instance's specialEffects set
   * into the new one, and openResultPage reads that set.
   */
  private FilterPanelController filterPanel;
  private FilterPanel2 artPanel;
  private FilterPanel aiPanel;
  private DecorationManager decorationPanel;
  private GPUView glView;
  /**
   * The decoded picture, already rotated for local files. On message 1000 it becomes the session's
   * result bitmap, and a mutable copy becomes the working bitmap.
   */
  private Bitmap originBitmap;
  /**
   * Holds the rotated copy only inside loadPicture. After rotation it and originBitmap refer to
   * the same bitmap.
   */
  private Bitmap rotatedBitmap;
  private Bitmap editBitmap;
  private ViewGroup bottomBar;
  private RelativeLayout progressLayout;
  private TextView tipView;
  private TextView saveText;
  private Button effectBtn;
  private Button filterBtn;
  private Button aiFilterBtn;
  private Button toolBtn;
  private Button decorationBtn;
  private ImageView backButton;
  private ButtonClickListener clickListener;
  private ViewGroup transparentBar;
  private ViewGroup adjustBar;
  /**
   * Owns the working bitmap that every panel starts from and replaces, the result bitmap, the
   * active flag and the counters that savePicture checks to choose how to write the file.
   */
  private EditSession picEditor;
  private PicEditProcessor picEditProcessor;
  private boolean isSaving;
  private DecorationManager.TextEditListener inputCallback;
  /**
   * Raw EXIF user comment text. openResultPage parses it as JSON and looks for an effectTags
   * array.
   */
  private String exifTags;
  private ImageView aiNewBadge;
  /**
   * Set to 102 when a panel is opened and to 101 when a panel applies, cancels or fails.
   */
  private int editState;
  private String picPath;
  private ArrayList<Pair<String, String>> tagPairs;
  /**
   * Copied into the Model EXIF attribute of the saved file when not null. For remote pictures it
   * comes from intent extras instead of the file.
   */
  private String cameraModel;
  /**
   * An empty string marks a failed write. savePicture then posts 1003 instead of 1002.
   */
  private String savedPath;
  public int scaleMode = 0;
  public int selectedTab = 0;
  public int aiFlag = 0;
  /**
   * Passed to the art and AI panels. Every entry is recycled in onDestroy.
   */
  private ArrayList<Bitmap> historyBitmaps;
  /**
   * Derived from the intent's SpecialEffect. -1 means nothing is preselected, 0 to 8 preselect
   * that index on the effect panel, and 9 or more opens the AI panel instead.
   */
  private int effectIndex;
  private int defaultStyle = 1;
  private boolean isProcessing = false;
  private String picName = "";
  private boolean isLocal = true;
  /**
   * Copied from AppFlags.enabled. It picks the signed-URL upload when true and the policy upload
   * when false.
   */
  private boolean isDomesticServer;
  /**
   * 0 effect, 1 art filter, 2 tool, 3 decoration and 4 AI. -1 means no tab has been chosen yet.
   * updateButtonStates highlights the matching button, and ButtonClickListener uses it to skip
   * rebuilding the tab that is already open.
   */
  private int currentTab = -1;
  /**
   * Collects usage flags for the save report. The decoration panel sets pasterUsed, and
   * showSaveResult reports the flags after every save outcome.
   */
  private EditStats.SaveFlags loadingFlags = new EditStats.SaveFlags();
  private boolean materialsLoaded;
  /**
   * Null until message 1000 resets it to an empty string. Each recognized class name is appended
   * with a trailing semicolon, so classes a and b give "a;b;".
   */
  private String classNames = null;
  /**
   * -1 while recognition is pending, 1 after class names were parsed, 0 after any failure.
   * savePicture polls it before finishing.
   */
  private int uploadResult = -1;
  
  /**
   * Created on the main thread, so messages run there. 1000 means the picture loaded, 1001 that
   * loading failed, 1002 a successful save and 1003 a failed save.
   */
  private Handler mainHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
      default: 
        return;
      case 1000: 
        LocalPicEditActivity.this.hideProgress();
        try
        {
          // Clears the previous picture's recognition state before the new upload, so
          // savePicture's wait loop sees -1 until this upload ends.
          LocalPicEditActivity.this.classNames = "";
          LocalPicEditActivity.this.uploadResult = -1;
          String sessionID = Settings.System.getString(LocalPicEditActivity.this.getContentResolver(), "android_id");
          LocalPicEditActivity.this.uploadImage(LocalPicEditActivity.this.recTagImagePath, LocalPicEditActivity.this.isDomesticServer, sessionID);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // The working bitmap is a mutable copy, so panels get their own pixels while originBitmap
        // stays as the session's result bitmap.
        LocalPicEditActivity.this.editBitmap = LocalPicEditActivity.this.originBitmap.copy(LocalPicEditActivity.this.originBitmap.getConfig(), true);
        LocalPicEditActivity.this.picEditor.setResultBitmap(LocalPicEditActivity.this.originBitmap);
        LocalPicEditActivity.this.picEditor.setOriginalBitmap(LocalPicEditActivity.this.editBitmap);
        LocalPicEditActivity.this.picEditor.deactivate();
        LocalPicEditActivity.this.editState = 101;
        LocalPicEditActivity.this.refreshImage();
        LocalPicEditActivity.this.picEditor.effectIndex = -1;
        // effectIndex 0 to 8 opens the effect panel with that entry selected. For example, an HDR
        // launch sets 2 and calls onFilterSelected with index 2.
        if ((LocalPicEditActivity.this.effectIndex > -1) && (LocalPicEditActivity.this.effectIndex < 9))
        {
          LocalPicEditActivity.this.currentTab = 0;
          LocalPicEditActivity.this.showEffectPanel();
          LocalPicEditActivity.this.filterPanel.onFilterSelected(null, LocalPicEditActivity.this.effectIndex);
        }
        else if (LocalPicEditActivity.this.effectIndex >= 9)
        {
          LocalPicEditActivity.this.currentTab = 4;
          LocalPicEditActivity.this.picEditor.effectIndex = -1;
          LocalPicEditActivity.this.showAiPanel();
          LocalPicEditActivity.this.aiPanel.onItemSelected(null, -1);
        }
        else
        {
          LocalPicEditActivity.this.currentTab = 0;
          LocalPicEditActivity.this.showEffectPanel();
        }
        
        LocalPicEditActivity.this.updateButtonStates();
        break;
      // Loading failed, so only the progress overlay is removed. The effect panel created in
      // onCreate, with no bitmap, is the only panel.
      case 1001: 
        LocalPicEditActivity.this.hideProgress();
        break;
      case 1003: 
        LocalPicEditActivity.this.showSaveResult(false);
        break;
      case 1002: 
        LocalPicEditActivity.this.showSaveResult(true);
      }
    }
  };
  /**
   * Receives results from picEditProcessor, which the decoration panel uses to composite stickers
   * onto the working bitmap.
   */
  private PicEditProcessor.Listener processCallback = new PicEditProcessor.Listener()
  {
    public void onFailure()
    {
      LocalPicEditActivity.this.refreshImage();
      LocalPicEditActivity.this.hideProgress();
    }
    
    public void onIdle() {}
    
    public void onResult(Bitmap result)
    {
      LocalPicEditActivity.this.hideProgress();
      // A non-null result becomes the working bitmap and activates the session, so savePicture
      // writes a new edit file instead of a temporary copy.
      if (result != null)
      {
        LocalPicEditActivity.this.picEditor.setOriginalBitmap(result);
        LocalPicEditActivity.this.picEditor.activate();
      }
      // When the session is in mode 1, the result also turns that mode off and switches back to
      // the effect tab, keeping currentTab and the button highlight in step.
      if (LocalPicEditActivity.this.picEditor.getMode() == 1)
      {
        LocalPicEditActivity.this.picEditor.disableMode();
        LocalPicEditActivity.this.currentTab = 0;
        LocalPicEditActivity.this.updateButtonStates();
        
        LocalPicEditActivity.this.showEffectPanel();
      }
      LocalPicEditActivity.this.refreshImage();
      Logger.debug("LocalPicEditActivity", "end process:" + System.currentTimeMillis());
    }
    
    public void onStart()
    {
      LocalPicEditActivity.this.showProgress();
    }
  };
  public String recTagImagePath;
  public List<ItemInfo> materialList;
  
  /**
   * Handles the save outcome on the main thread. On success the toast appears only when the
   * session was active, the session is deactivated, and the result page opens 100 ms later.
   * isSaving stays set until openResultPage clears it. On failure isSaving is cleared at once so
   * the user can retry. The save flags are reported in both cases.
   */
  private void showSaveResult(boolean ok)
  {
    hideProgress();
    if (ok)
    {
      if (this.picEditor.isActive())
      {
        Toast alert = Toast.makeText(this, getString(R.string.pic_edit_saved), Toast.LENGTH_SHORT);
        alert.setGravity(Gravity.CENTER, 0, 0);
        alert.show();
      }
      this.picEditor.deactivate();
      if (this.mainHandler != null) {
        this.mainHandler.postDelayed(new Runnable()
        {
          public void run()
          {
            LocalPicEditActivity.this.openResultPage();
          }
        }, 100L);
      }
      this.isProcessing = false;
    }
    else
    {
      Toast alert = Toast.makeText(this, getString(R.string.pic_edit_failed), Toast.LENGTH_LONG);
      alert.setGravity(Gravity.CENTER, 0, 0);
      alert.show();
      this.isSaving = false;
    }
    EditStats.reportSave(this.loadingFlags);
  }
  
  /**
   * Must run after picEditor exists, because it hands the progress layout to the session. It also
   * builds the PicEditProcessor, which must be ready before any decoration result arrives.
   */
  private void initViews()
  {
    // Panels get this listener. Its onHide hides the save and back controls and its onShow
    // restores them, and the tab argument is ignored.
    this.panelListener = new PanelVisibilityListener()
    {
      public void onShow(int tab)
      {
        LocalPicEditActivity.this.showBottomButtons();
      }
      
      public void onHide(int tab)
      {
        LocalPicEditActivity.this.hideBottomButtons();
      }
    };
    this.tipView = ((TextView)findViewById(R.id.tvshow));
    this.glView = ((GPUView)findViewById(R.id.ivImage));
    
    this.progressLayout = ((RelativeLayout)findViewById(R.id.rlprogress));
    
    this.picEditProcessor = PicEditProcessor.create().init(this.processCallback, true);
    
    this.clickListener = new ButtonClickListener();
    this.effectBtn = ((Button)findViewById(R.id.btImageEffect));
    this.effectBtn.setOnClickListener(this.clickListener);
    this.filterBtn = ((Button)findViewById(R.id.btImageFilter));
    this.filterBtn.setOnClickListener(this.clickListener);
    this.aiFilterBtn = ((Button)findViewById(R.id.btImageaiFilter));
    this.aiFilterBtn.setOnClickListener(this.clickListener);
    this.decorationBtn = ((Button)findViewById(R.id.btImageDecoration));
    this.decorationBtn.setOnClickListener(this.clickListener);
    this.toolBtn = ((Button)findViewById(R.id.btImageTool));
    this.toolBtn.setOnClickListener(this.clickListener);
    
    this.saveText = ((TextView)findViewById(R.id.tvSave));
    this.saveText.setOnClickListener(this.clickListener);
    this.backButton = ((ImageView)findViewById(R.id.back));
    this.backButton.setOnClickListener(this.clickListener);
    this.transparentBar = ((ViewGroup)findViewById(R.id.lltranseBar));
    this.adjustBar = ((ViewGroup)findViewById(R.id.lladjust));
    this.picEditor.setLayout(this.progressLayout);
    this.aiNewBadge = ((ImageView)findViewById(R.id.picedit_ainew));
  }
  
  /**
   * Shows the progress overlay, then reads the intent and decodes the picture on a worker thread.
   * The thread reports back only through mainHandler, with 1001 for a failed decode and 1000 when
   * the bitmap and recognition image are ready.
   */
  private void loadPicture()
  {
    showProgress();
    this.cameraModel = null;
    new Thread(new Runnable()
    {
      public void run()
      {
        LocalPicEditActivity.this.picPath = LocalPicEditActivity.this.getIntent().getStringExtra("pic_path");
        LocalPicEditActivity.this.picName = LocalPicEditActivity.this.getIntent().getStringExtra("pic_name");
        SpecialEffect effect = (SpecialEffect)LocalPicEditActivity.this.getIntent().getSerializableExtra("EffectIndex");
        // SpecialEffect values without a branch below leave -1, so no panel entry is preselected.
        LocalPicEditActivity.this.effectIndex = -1;
        if (effect != null) {
          if (effect == SpecialEffect.HDR) {
            LocalPicEditActivity.this.effectIndex = 2;
          } else if (effect == SpecialEffect.Blur) {
            LocalPicEditActivity.this.effectIndex = 6;
          } else if (effect == SpecialEffect.Planet) {
            LocalPicEditActivity.this.effectIndex = 3;
          } else if (effect == SpecialEffect.UnderWater) {
            LocalPicEditActivity.this.effectIndex = 7;
          } else if (effect == SpecialEffect.PartialColor) {
            LocalPicEditActivity.this.effectIndex = 1;
          } else if (effect == SpecialEffect.AIArt) {
            LocalPicEditActivity.this.effectIndex = 9;
          }
        }
        LocalPicEditActivity.this.isDomesticServer = AppFlags.enabled;
        // A missing pic_name becomes an empty string, so the suffix handling below and the saved
        // file name never meet null.
        if (LocalPicEditActivity.this.picName == null) {
          LocalPicEditActivity.this.picName = "";
        }
        LocalPicEditActivity.this.isLocal = LocalPicEditActivity.this.getIntent().getBooleanExtra("is_local", true);
        // For an existing local file the file name replaces pic_name. The extension and any
        // earlier edit suffix are stripped, so IMG_1_pic_edit_X.jpg yields IMG_1 and saving again
        // does not stack suffixes.
        if ((LocalPicEditActivity.this.isLocal) && (new File(LocalPicEditActivity.this.picPath).exists())) {
          LocalPicEditActivity.this.picName = new File(LocalPicEditActivity.this.picPath).getName();
        }
        if (LocalPicEditActivity.this.picName.contains(".")) {
          LocalPicEditActivity.this.picName = LocalPicEditActivity.this.picName.substring(0, LocalPicEditActivity.this.picName.lastIndexOf("."));
        }
        if (LocalPicEditActivity.this.picName.contains("_pic_edit_")) {
          LocalPicEditActivity.this.picName = LocalPicEditActivity.this.picName.split("_pic_edit_")[0];
        }
        // The second argument caps the width at 1600 px. A null result means decoding failed or
        // ran out of memory.
        LocalPicEditActivity.this.originBitmap = LocalPicEditActivity.this.loadBitmap(LocalPicEditActivity.this.picPath, true);
        if (LocalPicEditActivity.this.originBitmap == null)
        {
          LocalPicEditActivity.this.mainHandler.sendEmptyMessage(1001);
        }
        else
        {
          if (LocalPicEditActivity.this.isLocal)
          {
            ExifInterface exif = null;
            try
            {
              exif = new ExifInterface(LocalPicEditActivity.this.picPath);
              LocalPicEditActivity.this.tagPairs = PicInfoUtil.readInfo(LocalPicEditActivity.this, LocalPicEditActivity.this.picPath);
              LocalPicEditActivity.this.exifTags = LocalPicEditActivity.this.readExifTags(LocalPicEditActivity.this.picPath);
              // Orientation defaults to 1 when the tag is missing.
              int orientation = exif.getAttributeInt("Orientation", 1);
              
              LocalPicEditActivity.this.cameraModel = exif.getAttribute("Model");
              int angle = -1;
              // EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees. Any other value
              // leaves angle at -1 and the bitmap unrotated.
              switch (orientation)
              {
              case 3: 
                angle = 180;
                break;
              case 6: 
                angle = 90;
                break;
              case 8: 
                angle = 270;
              }
              if ((angle != -1) && (LocalPicEditActivity.this.originBitmap != null) && (!LocalPicEditActivity.this.originBitmap.isRecycled()))
              {
                Matrix matrix = new Matrix();
                matrix.setRotate(angle);
                LocalPicEditActivity.this.rotatedBitmap = Bitmap.createBitmap(LocalPicEditActivity.this.originBitmap, 0, 0, LocalPicEditActivity.this.originBitmap.getWidth(), LocalPicEditActivity.this.originBitmap.getHeight(), matrix, true);
                
                // The unrotated source is recycled and replaced by its rotated copy, so only one
                // full-size bitmap is kept.
                LocalPicEditActivity.this.originBitmap.recycle();
                LocalPicEditActivity.this.originBitmap = LocalPicEditActivity.this.rotatedBitmap;
              }
              Logger.debug("tag", "ori" + orientation);
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
          }
          else if (LocalPicEditActivity.this.getIntent().getBooleanExtra("IS_Z16", false))
          {
            LocalPicEditActivity.this.cameraModel = "YDXJ 2";
          }
          else if (LocalPicEditActivity.this.getIntent().getStringExtra("model") != null)
          {
            LocalPicEditActivity.this.cameraModel = LocalPicEditActivity.this.getIntent().getStringExtra("model");
          }
          // The recognition image may come back null if writing failed. uploadImage then returns
          // at once and uploadResult stays -1.
          LocalPicEditActivity.this.recTagImagePath = LocalPicEditActivity.this.saveRecTagImage(LocalPicEditActivity.this.originBitmap);
          if (LocalPicEditActivity.this.mainHandler != null) {
            LocalPicEditActivity.this.mainHandler.sendEmptyMessage(1000);
          }
        }
      }
    }).start();
  }
  
  private PanelVisibilityListener panelListener;
  
  /**
   * Creates a new AI filter panel on every call. It first clears the session's selected index and
   * count, and shares historyBitmaps and panelListener with the panel. Its callbacks store a
   * non-null result as the working bitmap, hide progress and redraw.
   */
  private void showAiPanel()
  {
    if (this.bottomBar == null) {
      this.bottomBar = ((ViewGroup)findViewById(R.id.llBottomBar));
    }
    this.picEditor.setSelectedIndex(-1);
    this.picEditor.resetCount();
    
    this.aiPanel = FilterPanel.newInstance();
    if (this.aiPanel != null)
    {
      this.aiPanel.setListener(new FilterPanel.FilterListener()
      {
        public void onResult(Bitmap result, int selectedIndex)
        {
          LocalPicEditActivity.this.hideProgress();
          if (result != null) {
            LocalPicEditActivity.this.picEditor.setOriginalBitmap(result);
          }
          LocalPicEditActivity.this.refreshImage();
          LocalPicEditActivity.this.editState = 101;
        }
        
        public void onFailed()
        {
          LocalPicEditActivity.this.hideProgress();
          LocalPicEditActivity.this.refreshImage();
          LocalPicEditActivity.this.editState = 101;
        }
      });
      this.aiPanel.setBitmaps(this.historyBitmaps);
      this.aiPanel.setCallback(this.panelListener);
      this.aiPanel.loadCachedStyles(this);
      this.aiPanel.init(this, this.bottomBar, this.glView, this.progressLayout, this.transparentBar, this.adjustBar, (ViewGroup)findViewById(R.id.content));
      // isProcessing is raised here. showSaveResult lowers it after a successful save.
      this.editState = 102;
      this.isProcessing = true;
    }
  }
  
  /**
   * Creates a new art filter panel from the current working bitmap, again clearing the session's
   * selected index and count first.
   */
  private void showArtPanel()
  {
    if (this.bottomBar == null) {
      this.bottomBar = ((ViewGroup)findViewById(R.id.llBottomBar));
    }
    this.picEditor.setSelectedIndex(-1);
    this.picEditor.resetCount();
    
    this.artPanel = FilterPanel2.create(this.picEditor.getOriginalBitmap());
    if (this.artPanel != null)
    {
      this.artPanel.setCallback(new FilterPanel2.FilterCallback()
      {
        public void onFilterApplied(Bitmap result, int filterIndex)
        {
          LocalPicEditActivity.this.hideProgress();
          if (result != null)
          {
            LocalPicEditActivity.this.picEditor.setOriginalBitmap(result);
            // A non-null result at filter index 1 or above, other than 4, turns the session mode
            // on. Index 0, index 4 or a negative index resets the count instead.
            if ((filterIndex > 0) && (filterIndex != 4)) {
              LocalPicEditActivity.this.picEditor.enableMode();
            } else {
              LocalPicEditActivity.this.picEditor.resetCount();
            }
          }
          LocalPicEditActivity.this.refreshImage();
          LocalPicEditActivity.this.editState = 101;
        }
        
        public void onCancel()
        {
          LocalPicEditActivity.this.hideProgress();
          LocalPicEditActivity.this.refreshImage();
          LocalPicEditActivity.this.editState = 101;
        }
      });
      this.artPanel.setThumbnails(this.historyBitmaps);
      this.artPanel.setEditListener(this.panelListener);
      this.artPanel.init(this, this.bottomBar, this.glView, this.progressLayout, this.transparentBar, this.adjustBar, (ViewGroup)findViewById(R.id.content));
      this.editState = 102;
      this.isProcessing = true;
    }
  }
  
  /**
   * Rebuilds the effect panel from the current working bitmap. It keeps the special effects set of
   * the previous instance, so effects chosen before a tab switch are still reported by
   * openResultPage.
   */
  private void showEffectPanel()
  {
    if (this.bottomBar == null) {
      this.bottomBar = ((ViewGroup)findViewById(R.id.llBottomBar));
    }
    Set<SpecialEffect> specials = null;
    if (this.filterPanel != null) {
      specials = this.filterPanel.specialEffects;
    }
    this.filterPanel = FilterPanelController.create(this.picEditor.getOriginalBitmap());
    if (this.filterPanel != null)
    {
      if (specials != null) {
        this.filterPanel.specialEffects = specials;
      }
      this.filterPanel.setCallback(new FilterPanelController.ResultListener()
      {
        public void onApply(Bitmap result, BitmapProcessor pro)
        {
          if (result != null) {
            // replaceBitmap also recycles the previous working bitmap and activates the session.
            LocalPicEditActivity.this.replaceBitmap(result);
          }
          LocalPicEditActivity.this.refreshImage();
          LocalPicEditActivity.this.editState = 101;
        }
        
        public void onCancel()
        {
          LocalPicEditActivity.this.refreshImage();
          LocalPicEditActivity.this.editState = 101;
        }
      });
      this.filterPanel.setEditListener(this.panelListener);
      
      this.filterPanel.init(this, this.bottomBar, this.glView, this.progressLayout, this.transparentBar, this.adjustBar, (ViewGroup)findViewById(R.id.content));
      this.editState = 102;
      this.isProcessing = true;
    }
  }
  
  /**
   * Builds a new tool panel on the working bitmap. Its results follow the same replaceBitmap path
   * as the effect panel.
   */
  private void showToolPanel()
  {
    if (this.bottomBar == null) {
      this.bottomBar = ((ViewGroup)findViewById(R.id.llBottomBar));
    }
    this.effectPanel = PicEditPanel.create(this.picEditor.getOriginalBitmap());
    if (this.effectPanel != null)
    {
      this.effectPanel.setCallback(new PicEditPanel.PanelCallback()
      {
        public void onApply(Bitmap result, BitmapProcessor BitmapProcessor)
        {
          if (result != null) {
            LocalPicEditActivity.this.replaceBitmap(result);
          }
          LocalPicEditActivity.this.refreshImage();
          LocalPicEditActivity.this.editState = 101;
        }
        
        public void onCancel()
        {
          LocalPicEditActivity.this.refreshImage();
          LocalPicEditActivity.this.editState = 101;
        }
      });
      this.effectPanel.setActivityCallback(this.panelListener);
      this.effectPanel.init(this, (ViewGroup)findViewById(R.id.content), this.bottomBar, this.glView, this.progressLayout, this.transparentBar, this.adjustBar);
      
      this.editState = 102;
      this.isProcessing = true;
    }
  }
  
  private void showDecorationPanel()
  {
    // Uses the content view, not the bottom bar, when no bar was looked up yet.
    if (this.bottomBar == null) {
      this.bottomBar = ((ViewGroup)findViewById(R.id.content));
    }
    // Starts another asynchronous material load. The panel gets the list and loaded flag as they
    // are at this moment, which can still be null and false if no load has called back.
    loadMaterials();
    this.decorationPanel = DecorationManager.create(this.picEditor.getOriginalBitmap());
    if (this.decorationPanel != null)
    {
      this.decorationPanel.setStoreList(this.materialList).setPasterListener(new DecorationManager.PasterListener()
      {
        public void onApply(List<DecorationManager.Sticker> stickerList)
        {
          // The stickers are composited on the working bitmap by picEditProcessor. processCallback
          // receives the result and replaces the working bitmap.
          LocalPicEditActivity.this.picEditProcessor.process(LocalPicEditActivity.this.picEditor.getOriginalBitmap(), new LayerCompositor(stickerList));
          LocalPicEditActivity.this.editState = 101;
          LocalPicEditActivity.this.loadingFlags.pasterUsed = true;
        }
        
        public void onClose()
        {
          LocalPicEditActivity.this.editState = 101;
        }
      });
      // Turns off the session mode before showing decorations.
      this.picEditor.disableMode();
      // Text stickers are edited in InputActivity under request code 10. onActivityResult passes
      // the returned text and type back to decorationPanel.
      this.inputCallback = new DecorationManager.TextEditListener()
      {
        public void onTextEdit(int effectId, String defaultText)
        {
          Intent intent = new Intent(LocalPicEditActivity.this, InputActivity.class);
          intent.putExtra("type", effectId);
          intent.putExtra("name", defaultText);
          LocalPicEditActivity.this.startActivityForResult(intent, 10);
        }
      };
      this.decorationPanel.show2(this, (ViewGroup)findViewById(R.id.content), this.materialsLoaded, this.inputCallback);
      
      this.editState = 102;
      this.isProcessing = true;
    }
  }
  
  /**
   * Shows the progress overlay even when a save is already running. The worker writes an untouched
   * session (inactive and count at most 0) as a temporary copy. Any other session becomes a new
   * JPEG in the edit directory.
   */
  private void savePicture()
  {
    showProgress();
    // isSaving blocks a second save while one is running. openResultPage clears it after the
    // result page is launched, and a failed save clears it too.
    if (!this.isSaving)
    {
      this.isSaving = true;
      new Thread(new Runnable()
      {
        public void run()
        {
          if ((!LocalPicEditActivity.this.picEditor.isActive()) && (LocalPicEditActivity.this.picEditor.getCount() <= 0))
          {
            LocalPicEditActivity.this.savedPath = LocalPicEditActivity.this.saveTempBitmap(LocalPicEditActivity.this, LocalPicEditActivity.this.picEditor.getOriginalBitmap());
          }
          else
          {
            // A selected effect index above 0 is reported once and then cleared.
            if (LocalPicEditActivity.this.picEditor.getSelectedIndex() > 0)
            {
              EditSession.reportEffect(LocalPicEditActivity.this.picEditor.getSelectedIndex());
              LocalPicEditActivity.this.picEditor.setSelectedIndex(-1);
            }
            String sDate = TimeFormatUtil.formatTime(System.currentTimeMillis());
            
            // For picName IMG_1 this gives PIC_EDIT_DIR + "IMG_1_pic_edit_" + formatted time +
            // ".jpg".
            LocalPicEditActivity.this.savedPath = (Constant.PIC_EDIT_DIR + LocalPicEditActivity.this.picName + "_pic_edit_" + sDate + ".jpg");
            File file = new File(LocalPicEditActivity.this.savedPath);
            Bitmap bitmap = LocalPicEditActivity.this.picEditor.getOriginalBitmap();
            // If a file with that name already exists or there is no bitmap, nothing is written
            // but savedPath keeps the name, and the outcome still counts as success.
            if ((!file.exists()) && (bitmap != null)) {
              try
              {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try
                {
                  if (bitmap != null)
                  {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                  }
                }
                finally
                {
                  bos.close();
                }
              }
              catch (FileNotFoundException e)
              {
                e.printStackTrace();
                // An empty path tells the handler to report failure.
                LocalPicEditActivity.this.savedPath = "";
              }
              catch (IOException e)
              {
                e.printStackTrace();
                LocalPicEditActivity.this.savedPath = "";
              }
            }
          }
          try
          {
            // Writes the camera model into the saved file. IO errors here are only logged and do
            // not change the outcome.
            ExifInterface exif = new ExifInterface(LocalPicEditActivity.this.savedPath);
            if ((exif != null) && (LocalPicEditActivity.this.cameraModel != null))
            {
              exif.setAttribute("Model", LocalPicEditActivity.this.cameraModel);
              exif.saveAttributes();
            }
          }
          catch (IOException e1)
          {
            e1.printStackTrace();
          }
          // Waits up to five seconds for the tag recognition upload to finish.
          int maxWait = 5;
          while (maxWait > 0)
          {
            maxWait--;
            try
            {
              Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
            // A result of 0 or 1 ends the wait early. If the upload is still at -1 after five
            // one-second sleeps, saving goes on and classNames holds whatever had arrived by then.
            if ((LocalPicEditActivity.this.uploadResult == 0) || (LocalPicEditActivity.this.uploadResult == 1)) {
              break;
            }
          }
          // 1002 is posted when savedPath is set and 1003 when the write failed. The result page
          // then opens with savedPath.
          if (LocalPicEditActivity.this.mainHandler != null) {
            LocalPicEditActivity.this.mainHandler.sendMessage(LocalPicEditActivity.this.mainHandler.obtainMessage(TextUtils.isEmpty(LocalPicEditActivity.this.savedPath) ? 1003 : 1002));
          }
        }
      }).start();
    }
  }
  
  /**
   * Collects the effects to report: those recorded by the effect panel, AIArt when the session id
   * is set (also reported as effect 101), and Panoramic or Multiplicity from the EXIF effectTags.
   * sessionId is reset so a later save reports AIArt only if it is set again.
   */
  private void openResultPage()
  {
    ArrayList<SpecialEffect> specials = new ArrayList();
    if (this.filterPanel != null)
    {
      specials.addAll(this.filterPanel.specialEffects);
    }
    Set<SpecialEffect> aiEffects = new HashSet();
    if (this.picEditor.sessionId != -1)
    {
      aiEffects.add(SpecialEffect.AIArt);
      EditSession.reportEffect(101);
    }
    this.picEditor.sessionId = -1;
    specials.addAll(aiEffects);
    
    Set<SpecialEffect> tags = new HashSet();
    // A missing tag or unparsable JSON adds no tags, and the JSON error is only logged.
    if (!TextUtils.isEmpty(this.exifTags)) {
      try
      {
        JSONObject jsonObj = new JSONObject(this.exifTags);
        JSONArray jArray = jsonObj.getJSONArray("effectTags");
        if (jArray != null)
        {
          for (int i = 0; i < jArray.length(); i++)
          {
            String name = jArray.getString(i);
            if ((name != null) && (name.equals("Panorama")))
            {
              tags.add(SpecialEffect.Panoramic);
            }
            else if ((name != null) && (name.equals("Multiplicity")))
            {
              tags.add(SpecialEffect.Multiplicity);
            }
          }
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    specials.addAll(tags);
    
    // Passes the saved path, the formatted picture info, the collected effects and the
    // semicolon-separated class names to the registry. On the success path isSaving is cleared
    // only here.
    PluginRegistry.instance.init(this, new PluginInfo(this.savedPath, PicInfoUtil.formatInfo(this.tagPairs), specials, this.classNames));
    hideProgress();
    this.isSaving = false;
  }
  
  /**
   * Does nothing while there is no working bitmap. Otherwise it resets the view, hands it the
   * current working bitmap and asks for a redraw, and every panel callback relies on this.
   */
  private void refreshImage()
  {
    if (this.picEditor.getOriginalBitmap() != null)
    {
      this.glView.refresh();
      this.glView.setImage(this.picEditor.getOriginalBitmap());
      this.glView.requestRender();
    }
  }
  
  /**
   * The right button finishes the activity without saving. The left button closes the dialog and
   * keeps editing, redrawing the button highlights.
   */
  private void confirmGiveUp()
  {
    Bundle args = new Bundle();
    args.putString("message", getString(R.string.pic_edit_giveup_message));
    args.putString("right_button", getString(R.string.pic_edit_giveup));
    args.putString("left_button", getString(R.string.pic_edit_giveup_continue));
    args.putInt("style", R.style.DimPanel);
    CustomBottomDialogFragment dialog = (CustomBottomDialogFragment)Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), args);
    dialog.setButtonListener(new DimPanelFragment.OnButtonListener()
    {
      public void onConfirm(DialogFragment dialog) {}
      
      public void onRight(DialogFragment dialog)
      {
        dialog.dismiss();
        LocalPicEditActivity.this.finish();
      }
      
      public void onLeft(DialogFragment dialog)
      {
        dialog.dismiss();
        LocalPicEditActivity.this.updateButtonStates();
      }
    });
    dialog.showPanel(this);
  }
  
  /**
   * While this layout is visible, ButtonClickListener ignores every tap.
   */
  private void showProgress()
  {
    if (this.progressLayout != null) {
      this.progressLayout.setVisibility(View.VISIBLE);
    }
  }
  
  private void hideProgress()
  {
    if (this.progressLayout != null) {
      this.progressLayout.setVisibility(View.GONE);
    }
  }
  
  private int targetWidth;
  private int targetHeight;
  
  /**
   * Web URLs load through Glide and other paths through BitmapFactory in ARGB_8888. An
   * OutOfMemoryError yields null instead of crashing.
   */
  public Bitmap loadBitmap(String path, boolean isSource)
  {
    Bitmap bmp = null;
    try
    {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
      opts.inJustDecodeBounds = false;
      if (Patterns.WEB_URL.matcher(path).matches()) {
        bmp = GlideImageLoader.loadBitmap(this, path);
      } else {
        bmp = BitmapFactory.decodeFile(path, opts);
      }
      // Source images wider than 1600 px are scaled down to that width.
      if ((isSource) && (bmp != null) && (opts.outWidth > 1600))
      {
        this.targetWidth = 1600;
        // For a 4000x3000 source, targetHeight is 3000*1600/4000 = 1200 and both scale factors are
        // 0.4, so the aspect ratio is kept.
        this.targetHeight = (opts.outHeight * 1600 / opts.outWidth);
        float scaleWidth = (float)this.targetWidth / opts.outWidth;
        float scaleHeight = (float)this.targetHeight / opts.outHeight;
        Logger.debug("LocalPicEditActivity", "picWidth" + this.targetWidth + "picHeight" + this.targetHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, opts.outWidth, opts.outHeight, matrix, false);
        // createBitmap can return the source itself, so the old bitmap is recycled only when a new
        // one was made.
        if (newBitmap != bmp)
        {
          bmp.recycle();
          bmp = newBitmap;
        }
      }
    }
    catch (OutOfMemoryError ex)
    {
      ex.printStackTrace();
      bmp = null;
    }
    return bmp;
  }
  
  /**
   * Writes a full-quality JPEG named pic_edit_tmp_<time>.jpg into the app's picture dir and
   * returns its absolute path. A null bitmap or an IO error returns an empty string, which
   * savePicture treats as failure.
   */
  public String saveTempBitmap(Context dc, Bitmap bitmap)
  {
    if (bitmap != null) {
      try
      {
        File pictureDir = FileUtil.getPictureDir(dc);
        
        String sDate = TimeFormatUtil.formatTime(System.currentTimeMillis());
        
        String savedPath = pictureDir.getAbsolutePath() + "/" + "pic_edit_tmp_" + sDate + ".jpg";
        FileOutputStream fos = new FileOutputStream(savedPath);
        
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
        return savedPath;
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return "";
  }
  
  /**
   * Reads the user comment tag with the exif2 library and returns its bytes decoded as a string. A
   * null tag raises NullPointerException, which is caught with IO errors, so the result is then
   * null.
   */
  public String readExifTags(String path)
  {
    String cameraTags = null;
    try
    {
      it.sephiroth.android.library.exif2.ExifInterface exif = new it.sephiroth.android.library.exif2.ExifInterface();
      exif.readExif(path, 63);
      it.sephiroth.android.library.exif2.ExifTag tag = exif.getTag(it.sephiroth.android.library.exif2.ExifInterface.TAG_USER_COMMENT);
      
      String name = tag.getValueAsString();
      cameraTags = new String(tag.getValueAsBytes());
      Logger.print(name);
      Logger.print(cameraTags);
    }
    catch (NullPointerException|IOException e)
    {
      e.printStackTrace();
      cameraTags = null;
    }
    return cameraTags;
  }
  
  /**
   * Restores the listeners and visibility that hideBottomButtons removes. It runs when a panel
   * calls onShow.
   */
  public void showBottomButtons()
  {
    this.saveText.setOnClickListener(this.clickListener);
    this.backButton.setOnClickListener(this.clickListener);
    this.saveText.setVisibility(View.VISIBLE);
    this.backButton.setVisibility(View.VISIBLE);
  }
  
  /**
   * Swaps in a new working bitmap, activates the session and recycles the old one. Passing the
   * current bitmap does nothing, and when no working bitmap exists the new one is not stored
   * either.
   */
  public void replaceBitmap(Bitmap bitmap)
  {
    Bitmap oldBmp = this.picEditor.getOriginalBitmap();
    if ((oldBmp != null) && (bitmap != oldBmp))
    {
      this.picEditor.setOriginalBitmap(bitmap);
      this.picEditor.activate();
      oldBmp.recycle();
    }
  }
  
  /**
   * Two-step recognition. A GET to url returns JSON with uploadurl, the file is uploaded there,
   * and the reply's classes array supplies the names. A null path, missing file or empty file
   * returns early with uploadResult left at -1.
   */
  public void uploadWithSignedUrl(final String filepath, String url)
  {
    if (filepath == null) {
      return;
    }
    final File uploadfile = new File(filepath);
    if ((!uploadfile.exists()) || (uploadfile.length() <= 0L)) {
      return;
    }
    HttpRequester httpRequester = new HttpRequester();
    httpRequester.get(url, new HttpCallback()
    {
      public void onSuccess(Object result)
      {
        handleResult((String)result);
      }
      
      public void handleResult(String result)
      {
        // A reply without uploadurl throws JSONException, which sets uploadResult to 0.
        String res = new String(result);
        
        JSONObject jsonObj = null;
        try
        {
          jsonObj = new JSONObject(res);
          String uploadurl = jsonObj.getString("uploadurl");
          if ((uploadurl != null) && (uploadfile != null) && (uploadfile.exists()))
          {
            HttpRequester httpRequester = new HttpRequester();
            httpRequester.upload(uploadurl, uploadfile, new HttpCallback()
            {
              public void onSuccess(Object result)
              {
                handleResult((String)result);
              }
              
              public void handleResult(String result)
              {
                JSONObject jsonObj = null;
                try
                {
                  jsonObj = new JSONObject(result);
                  // Each class object's name is appended to classNames. The recognition image is
                  // deleted and uploadResult set to 1 only after the loop ends.
                  JSONArray jArray = jsonObj.getJSONArray("classes");
                  if (jArray != null)
                  {
                    for (int i = 0; i < jArray.length(); i++)
                    {
                      String name = jArray.getJSONObject(i).getString("name");
                      LocalPicEditActivity.this.classNames = (LocalPicEditActivity.this.classNames + name);
                      LocalPicEditActivity.this.classNames = (LocalPicEditActivity.this.classNames + ";");
                    }
                    uploadfile.delete();
                    LocalPicEditActivity.this.uploadResult = 1;
                  }
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                  LocalPicEditActivity.this.uploadResult = 0;
                }
              }
              
              public void onFailure(String error)
              {
                // A failed upload also deletes the recognition image.
                uploadfile.delete();
                LocalPicEditActivity.this.uploadResult = 0;
              }
            });
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          LocalPicEditActivity.this.uploadResult = 0;
        }
      }
      
      public void onFailure(String error)
      {
        LocalPicEditActivity.this.uploadResult = 0;
      }
    });
  }
  
  /**
   * Returns at once for a null path. Otherwise the device id is appended as the did query
   * parameter, and isDomestic picks the signed-URL flow over the policy flow.
   */
  public void uploadImage(String tagfile, boolean isDomestic, String devicaID)
  {
    if (tagfile == null) {
      return;
    }
    String domeUrl = "https://cloudml.pictag.example/api/uploadUrl?did=" + devicaID;
    String ouseUrl = "https://cloudmlus.pictag.example/api/uploadURL?did=" + devicaID;
    if (isDomestic) {
      uploadWithSignedUrl(tagfile, domeUrl);
    } else {
      uploadWithPolicy(tagfile, ouseUrl);
    }
  }
  
  // Scales the shorter side down to 448 px and stores the image used for tag recognition.
  public String saveRecTagImage(Bitmap bitmap)
  {
    String savedPath = null;
    if ((bitmap != null) && (bitmap != null))
    {
      int temWidth = bitmap.getWidth();
      int temHeight = bitmap.getHeight();
      // Portrait images scale by width and others by height. A 1600x1200 image becomes
      // (int)(1600*448/1200) = 597 by 448, and an image whose shorter side is already 448 or less
      // is kept as is.
      if (temWidth < temHeight)
      {
        if (temWidth > 448)
        {
          temHeight = (int)(448.0F / temWidth * temHeight);
          temWidth = 448;
          bitmap = Bitmap.createScaledBitmap(bitmap, temWidth, temHeight, false);
        }
      }
      else if (temHeight > 448)
      {
        temWidth = (int)(temWidth * (448.0F / temHeight));
        temHeight = 448;
        bitmap = Bitmap.createScaledBitmap(bitmap, temWidth, temHeight, false);
      }
      if (bitmap != null) {
        try
        {
          File tagDir = FileUtil.getDir(getApplicationContext(), "rec_pic_tag");
          if (!tagDir.exists()) {
            tagDir.mkdir();
          }
          // Every file already in the folder is deleted first, so only the newest recognition
          // image remains.
          File[] files = tagDir.listFiles();
          if (files != null) {
            for (int i = 0; i < files.length; i++) {
              files[i].delete();
            }
          }
          savedPath = tagDir.getAbsolutePath() + "/" + "pic_edit_crop_rec_tag_" + TimeFormatUtil.formatTime(System.currentTimeMillis()) + ".jpg";
          FileOutputStream fos = new FileOutputStream(savedPath);
          
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
          fos.close();
        }
        catch (FileNotFoundException e)
        {
          e.printStackTrace();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return savedPath;
  }
  
  /**
   * Removes the listeners as well as hiding the controls, so the save and back actions cannot
   * start while a panel owns the screen.
   */
  public void hideBottomButtons()
  {
    this.saveText.setOnClickListener(null);
    this.backButton.setOnClickListener(null);
    
    this.saveText.setVisibility(View.INVISIBLE);
    this.backButton.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Three-step recognition. A GET returns an uploadurl, the file upload returns signing fields,
   * and a POST of those fields returns the classes. A null path, missing file or empty file
   * returns early with uploadResult left at -1.
   */
  public void uploadWithPolicy(final String filepath, String url)
  {
    if (filepath == null) {
      return;
    }
    final File uploadfile = new File(filepath);
    if ((!uploadfile.exists()) || (uploadfile.length() <= 0L)) {
      return;
    }
    HttpRequester httpRequester = new HttpRequester();
    httpRequester.get(url, new HttpCallback()
    {
      public void onSuccess(Object result)
      {
        handleResult((String)result);
      }
      
      public void handleResult(String result)
      {
        String res = new String(result);
        
        JSONObject jsonObj = null;
        try
        {
          jsonObj = new JSONObject(res);
          String uploadurl = jsonObj.getString("uploadurl");
          if ((uploadurl != null) && (uploadfile != null) && (uploadfile.exists()))
          {
            HttpRequester httpRequester = new HttpRequester();
            httpRequester.upload(uploadurl, uploadfile, new HttpCallback()
            {
              public void onSuccess(Object result)
              {
                handleResult((String)result);
              }
              
              public void handleResult(String result)
              {
                String expires = null;
                String signature = null;
                String objectName = null;
                JSONObject jsonObj = null;
                try
                {
                  jsonObj = new JSONObject(result);
                  // accessKeyId and bucketName are read only so a reply missing either throws.
                  // Their values are not used.
                  jsonObj.getString("accessKeyId");
                  jsonObj.getString("bucketName");
                  expires = jsonObj.getString("expires");
                  objectName = jsonObj.getString("objectName");
                  signature = jsonObj.getString("signature");
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                  LocalPicEditActivity.this.uploadResult = 0;
                }
                // If any needed field is missing, the catch above has already set uploadResult to
                // 0, and nothing is posted.
                if ((signature == null) || (objectName == null) || (expires == null)) {
                  return;
                }
                HashMap<String, String> params = new HashMap();
                params.put("objectName", objectName);
                params.put("signature", signature);
                params.put("expires", expires);
                HttpRequester httpRequester = new HttpRequester();
                
                String url = "https://cloudmlus.pictag.example/api";
                httpRequester.post(url, params, new HttpCallback()
                {
                  public void onSuccess(Object result)
                  {
                    handleResult((String)result);
                  }
                  
                  public void handleResult(String result)
                  {
                    JSONObject jsonObj = null;
                    try
                    {
                      jsonObj = new JSONObject(result);
                      if (jsonObj != null)
                      {
                        JSONArray jArray = jsonObj.getJSONArray("classes");
                        if (jArray != null) {
                          for (int i = 0; i < jArray.length(); i++)
                          {
                            String name = jArray.getJSONObject(i).getString("name");
                            LocalPicEditActivity.this.classNames = (LocalPicEditActivity.this.classNames + name);
                            LocalPicEditActivity.this.classNames = (LocalPicEditActivity.this.classNames + ";");
                          }
                          // As in the signed-URL flow, the image is deleted and the result set to
                          // 1 only after every class name is appended.
                          uploadfile.delete();
                          LocalPicEditActivity.this.uploadResult = 1;
                        }
                      }
                    }
                    catch (Exception e)
                    {
                      e.printStackTrace();
                      LocalPicEditActivity.this.uploadResult = 0;
                    }
                  }
                  
                  public void onFailure(String error)
                  {
                    LocalPicEditActivity.this.uploadResult = 0;
                  }
                });
              }
              
              public void onFailure(String error)
              {
                // A failed upload deletes the recognition image and ends the wait in savePicture.
                uploadfile.delete();
                LocalPicEditActivity.this.uploadResult = 0;
              }
            });
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          LocalPicEditActivity.this.uploadResult = 0;
        }
      }
      
      public void onFailure(String error)
      {
        LocalPicEditActivity.this.uploadResult = 0;
      }
    });
  }
  
  public EditSession getPicEditor()
  {
    return this.picEditor;
  }
  
  /**
   * Recycles the session's working and result bitmaps and clears them from the session. Null or
   * already recycled bitmaps are skipped.
   */
  void recycleBitmaps()
  {
    Bitmap bitmap = this.picEditor.getOriginalBitmap();
    if ((bitmap != null) && (!bitmap.isRecycled()))
    {
      bitmap.recycle();
      this.picEditor.setOriginalBitmap(null);
    }
    Bitmap bitmap2 = this.picEditor.getResultBitmap();
    if ((bitmap2 != null) && (!bitmap2.isRecycled()))
    {
      bitmap2.recycle();
      this.picEditor.setResultBitmap(null);
    }
  }
  
  /**
   * Loads sticker materials asynchronously. Only the items callback is used: it stores the list
   * and sets materialsLoaded, which showDecorationPanel reads later.
   */
  void loadMaterials()
  {
    new StickerLoader(getApplicationContext()).loadClassifies(new StickerLoader.StickerCallback()
    {
      public void onItemsLoaded(List<ItemInfo> list)
      {
        LocalPicEditActivity.this.materialList = list;
        LocalPicEditActivity.this.materialsLoaded = true;
      }
      
      public void onClassifiesLoaded(List<ItemInfo> list) {}
    });
  }
  
  // Returns 0 when every listed style model is cached, otherwise 1.
  public int getStyleStatus()
  {
    ArrayList<String> styles = new ArrayList();
    try
    {
      // The jsonstyle preference holds a data array of objects with a model field. A model counts
      // as cached when the preference stored under its own name equals that name, so with models a
      // and b and only a cached the result is 1.
      String styleJson = AppPrefs.getInstance().getString("jsonstyle");
      
      JSONObject obj = new JSONObject(styleJson);
      if (obj != null)
      {
        JSONArray jsonArray = obj.getJSONArray("data");
        if (jsonArray != null) {
          for (int i = 0; i < jsonArray.length(); i++) {
            styles.add(jsonArray.getJSONObject(i).getString("model"));
          }
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // An empty list, including one left empty by a JSON error, also returns 1.
    if (styles.size() > 0)
    {
      int isinstalled = 0;
      for (int i = 0; i < styles.size(); i++)
      {
        String cachedModel = styles.get(i);
        String foundStyle = AppPrefs.getInstance().getString(cachedModel);
        if ((foundStyle != null) && (foundStyle.equals(cachedModel))) {
          isinstalled++;
        }
      }
      if (isinstalled == styles.size()) {
        return 0;
      }
    }
    return 1;
  }
  
  /**
   * Resets every tab button to the normal text value and its _nor icon, then gives the button for
   * currentTab the other text value and its _pre icon. It also zeroes the session filterIndex and
   * shows the AI badge whenever getStyleStatus returns 1.
   */
  public void updateButtonStates()
  {
    this.picEditor.filterIndex = 0;
    this.effectBtn.setTextColor(-7762285);
    this.filterBtn.setTextColor(-7762285);
    this.aiFilterBtn.setTextColor(-7762285);
    this.toolBtn.setTextColor(-7762285);
    this.decorationBtn.setTextColor(-7762285);
    this.effectBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_effect_nor), null, null);
    
    this.filterBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_filter_nor), null, null);
    
    this.aiFilterBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.picedit_aifilter_nor), null, null);
    
    this.toolBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_tool_nor), null, null);
    
    this.decorationBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_doca_nor), null, null);
    if (getStyleStatus() == 1) {
      this.aiNewBadge.setVisibility(View.VISIBLE);
    } else {
      this.aiNewBadge.setVisibility(View.GONE);
    }
    // A currentTab of -1 or any other unlisted value leaves every button in the normal state.
    switch (this.currentTab)
    {
    case 0: 
      this.effectBtn.setTextColor(-16722858);
      this.effectBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_effect_pre), null, null);
      
      break;
    case 1: 
      this.filterBtn.setTextColor(-16722858);
      
      this.filterBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_filter_pre), null, null);
      
      break;
    case 2: 
      this.toolBtn.setTextColor(-16722858);
      
      this.toolBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_tool_pre), null, null);
      
      break;
    case 3: 
      this.decorationBtn.setTextColor(-16722858);
      
      this.decorationBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_pic_doca_pre), null, null);
      
      break;
    case 4: 
      this.aiFilterBtn.setTextColor(-16722858);
      
      this.aiFilterBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.picedit_aifilter_pre), null, null);
      if (getStyleStatus() == 1) {
        this.aiNewBadge.setVisibility(View.VISIBLE);
      } else {
        this.aiNewBadge.setVisibility(View.GONE);
      }
      break;
    }
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // For request 65281, result 1 shows the working bitmap and result 0 the result bitmap.
    if (requestCode == 65281) {
      if (resultCode == 1) {
        this.glView.setImage(this.picEditor.getOriginalBitmap());
      } else if (resultCode == 0) {
        this.glView.setImage(this.picEditor.getResultBitmap());
      }
    }
    // Request 10 comes from InputActivity. Result 1 with non-empty text updates the decoration
    // text of the returned type.
    if (requestCode == 10) {
      switch (resultCode)
      {
      default: 
        break;
      case 1: 
        Bundle bundle = data.getExtras();
        String name = bundle.getString("text");
        int type = bundle.getInt("type");
        if ((name != null) && (name.length() >= 1)) {
          this.decorationPanel.updateText(name, type);
        }
        break;
      }
    }
  }
  
  /**
   * Back always asks for confirmation instead of closing at once.
   */
  public void onBackPressed()
  {
    confirmGiveUp();
  }
  
  /**
   * picEditor must exist before initViews, which hands it the progress layout. showEffectPanel
   * runs before any picture is loaded, and message 1000 opens the panel again once the working
   * bitmap exists.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_picedit);
    this.picEditor = new EditSession();
    this.picEditor.filterIndex = 0;
    this.picEditor.sessionId = -1;
    initViews();
    this.currentTab = -1;
    this.picEditor.deactivate();
    this.picEditor.setTextView(this.tipView);
    this.picEditor.setText(" ");
    this.materialList = null;
    showEffectPanel();
    loadPicture();
    this.isSaving = false;
    // Created before any art or AI panel can open, since those panels only open after a tap or
    // message 1000.
    this.historyBitmaps = new ArrayList();
    
    this.glView.refresh();
    loadMaterials();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.historyBitmaps != null)
    {
      for (int i = 0; i < this.historyBitmaps.size(); i++) {
        this.historyBitmaps.get(i).recycle();
      }
      this.historyBitmaps.clear();
      this.historyBitmaps = null;
    }
    // The session bitmaps are recycled only for local pictures.
    if (this.isLocal) {
      recycleBitmaps();
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    this.glView.requestRender();
  }
  
  protected void onStart()
  {
    super.onStart();
  }
  
  /**
   * Lets panels hide and restore the activity's save and back controls.
   */
  public static abstract interface PanelVisibilityListener
  {
    public abstract void onHide(int paramInt);
    
    public abstract void onShow(int paramInt);
  }
  
  /**
   * Ignores every tap while the progress layout is visible (0 is View.VISIBLE). A tab button
   * rebuilds its panel only when switching to a different tab. Decoration has no such check,
   * rebuilds on every tap and leaves currentTab unchanged.
   */
  public class ButtonClickListener
    implements View.OnClickListener
  {
    public ButtonClickListener() {}
    
    public void onClick(View v)
    {
      int id = v.getId();
      if (LocalPicEditActivity.this.progressLayout.getVisibility() != 0)
      {
        LocalPicEditActivity.this.picEditor.setText(" ");
        if ((id == R.id.btImageEffect) && (LocalPicEditActivity.this.currentTab != 0))
        {
          LocalPicEditActivity.this.currentTab = 0;
          LocalPicEditActivity.this.showEffectPanel();
          LocalPicEditActivity.this.updateButtonStates();
        }
        if ((id == R.id.btImageFilter) && (LocalPicEditActivity.this.currentTab != 1))
        {
          LocalPicEditActivity.this.currentTab = 1;
          LocalPicEditActivity.this.picEditor.effectIndex = -1;
          LocalPicEditActivity.this.showArtPanel();
          LocalPicEditActivity.this.updateButtonStates();
        }
        if ((id == R.id.btImageaiFilter) && (LocalPicEditActivity.this.currentTab != 4))
        {
          LocalPicEditActivity.this.currentTab = 4;
          LocalPicEditActivity.this.picEditor.effectIndex = -1;
          LocalPicEditActivity.this.showAiPanel();
          LocalPicEditActivity.this.updateButtonStates();
        }
        // Unlike the other tabs, the tool panel is built before currentTab changes.
        if ((id == R.id.btImageTool) && (LocalPicEditActivity.this.currentTab != 2))
        {
          LocalPicEditActivity.this.showToolPanel();
          LocalPicEditActivity.this.currentTab = 2;
          LocalPicEditActivity.this.updateButtonStates();
        }
        if (id == R.id.btImageDecoration)
        {
          LocalPicEditActivity.this.showDecorationPanel();
          LocalPicEditActivity.this.updateButtonStates();
        }
        if (id == R.id.back) {
          LocalPicEditActivity.this.onBackPressed();
        }
        if (id == R.id.tvSave) {
          LocalPicEditActivity.this.savePicture();
        }
      }
    }
  }
}
