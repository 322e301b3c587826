/*
 * Drives a full-screen pager over the camera file list held by FileDownloadManager, keeping
 * currentPosition and currentFile in step with the page shown. Page changes, resume and
 * post-delete refreshes each recompute the bottom bar, puzzle button and burst or timelapse stats
 * text from the current file's type and name type. The download and delete buttons, the quality
 * event and the menu's download counter all act on currentFile. After such changes
 * invalidateOptionsMenu is called, so onCreateOptionsMenu refreshes the title counter and download
 * count. Deleting goes through a confirmation dialog whose listener is given this activity, and
 * refreshAfterDelete rebuilds the adapter.
 */
package com.dorvania.z13.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.common.util.log.DebugLog;
import com.dorvania.z13.event.VideoQualityEvent;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.VideoQulitySelectFragment;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.util.file.FileDownloadManager;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.b_2;
import com.nostra13.universalimageloader.core.d_2;
import com.xiaomi.xy.sportscamera.R;

import java.util.HashMap;
import java.util.List;

/**
 * Shows camera files one per page, starting at the "pos" extra. A non-empty "nameType" extra puts
 * it in single-type mode, where the position indexes that name type's files. On finish the last
 * position is returned as "position".
 */
public class CameraAlbumShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
  com.nostra13.universalimageloader.core.g imageLoader;
  d_2 displayOptions;
  ExtendedViewPager viewPager;
  FileDownloadManager fileManager;
  /**
   * The pager always pages over this full list; in single-type mode currentFile is instead read
   * from the name type's list at the same index.
   */
  List<FileItem> fileItems;
  PhotoPagerAdapter pagerAdapter;
  GestureDetector gestureDetector;
  DisplayMetrics displayMetrics;
  /**
   * Set together with currentPosition in onCreate, onPageSelected and refreshAfterDelete; every
   * button handler acts on it.
   */
  FileItem currentFile;
  int currentPosition;
  HashMap<String, View> views;
  LinearLayout bottomBar;
  String albumNameType;
  private FileChangeListener fileChangeListener;
  private LinearLayout downloadStatsView;
  private TextView downloadStatsText;

  /**
   * True only when a non-empty nameType extra was given; it decides whether a photo other than
   * YDXJ keeps the bottom bar.
   */
  boolean isSingleType = false;
  private ImageView downloadButton, deleteButton, puzzleButton;
  private TextView statsText;

  /**
   * Made visible or gone by showBlockingLayer and hideBlockingLayer; touches on it go to
   * BlockingTouchListener.
   */
  private View blockingLayer;

  final void showBlockingLayer() {
    blockingLayer.setVisibility(View.VISIBLE);
  }

  final void hideBlockingLayer() {
    blockingLayer.setVisibility(View.GONE);
  }

  /**
   * Holds the user's last toggle, apart from the bar's actual visibility: a YDXJ or single-type
   * photo gets the bar back only while this is true, so a bar the user hid stays hidden across
   * pages.
   */
  private boolean bottomBarShown = true;

  /**
   * Sets no visibility itself; the bar is passed with FadeOutDown and a BottomBarAnimationListener
   * for this activity, and toggleBottomBar records bottomBarShown right after.
   */
  private void hideBottomBar() {
    b_2.a(Techniques.FadeOutDown).a(new BottomBarAnimationListener(this)).a(400L).a(bottomBar);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.camera_photo_show_activity);
    imageLoader = com.nostra13.universalimageloader.core.g.a();
    displayOptions = new com.nostra13.universalimageloader.core.f().a(true).c(true).a();
    fileManager = FileDownloadManager.getInstance();
    // A non-empty nameType selects single-type mode; pos is the start index and defaults to 0.
    albumNameType = getIntent().getStringExtra("nameType");
    currentPosition = getIntent().getIntExtra("pos", 0);
    fileItems = fileManager.getFileList();
    // With a null file list there is nothing to show, so the screen finishes: no views, listener,
    // adapter or event registration.
    if (fileItems != null) {
      // Here the index is into getFilesByNameType(nameType), not fileItems; for example pos 2
      // picks the third file of that name type.
      if (albumNameType != null && !albumNameType.equals("")) {
        isSingleType = true;
        currentFile = (FileItem) fileManager.getFilesByNameType(albumNameType).get(currentPosition);
      } else {
        isSingleType = false;
        // A position equal to the list size points past the last file, so the screen finishes at
        // once, still returning that position through finish.
        if (currentPosition == fileItems.size()) {
          finish();
          return;
        }
        currentFile = fileItems.get(currentPosition);
      }
      // initViews reads currentFile and isSingleType, so both must be set before this call.
      initViews();
      // The listener is registered before refresh is requested, so changes from that refresh can
      // reach it; onDestroy removes it.
      fileChangeListener = new FileChangeListener(this);
      fileManager.addFileChangeListener(fileChangeListener);
      fileManager.refresh();
      views = new HashMap<>();
      de.greenrobot.event.c.a().a(this);
    } else {
      finish();
    }
  }

  /**
   * Looks up the views and wires their listeners, choosing the starting visibility of the puzzle
   * button and bottom bar from currentFile.
   */
  private void initViews() {
    blockingLayer = findViewById(R.id.blockinglayer);
    blockingLayer.setOnTouchListener(new BlockingTouchListener(this));
    gestureDetector = new GestureDetector(this, new GestureListener(this));
    displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    bottomBar = (LinearLayout) findViewById(R.id.llCameraMediaShowBottomBar);
    bottomBar.setOnTouchListener(new BottomBarTouchListener(this));
    downloadButton = (ImageView) findViewById(R.id.ivCameraMediaDownload);
    downloadButton.setOnClickListener(this);
    deleteButton = (ImageView) findViewById(R.id.ivCameraMediaDelete);
    deleteButton.setOnClickListener(this);

    puzzleButton = (ImageView) findViewById(R.id.tvCameraVideoPuzzle);
    puzzleButton.setOnClickListener(this);
    // Only a video shows the puzzle button at start; other files keep the layout's default.
    if (currentFile instanceof VideoFileItem) {
      puzzleButton.setVisibility(View.VISIBLE);
    }
    // The bar keeps its laid-out state in single-type mode or for a YDXJ file and is hidden
    // otherwise; onResume, which runs after onCreate, recomputes it.
    if (isSingleType == true || currentFile.getNameType().equals("YDXJ"))
      ;
    else {
      bottomBar.setVisibility(View.GONE);
    }

    statsText = (TextView) findViewById(R.id.tvPictureSetStats);
    updatePhotoStats();
    // Inflated without a parent so onCreateOptionsMenu can attach it as the menu item's action
    // view.
    downloadStatsView = (LinearLayout) getLayoutInflater().inflate(R.layout.actionview_download_stats, null);
    downloadStatsText = (TextView) downloadStatsView.findViewById(R.id.tvMediaDownloadStats);
    downloadStatsText.setOnClickListener(this);
    viewPager = (ExtendedViewPager) findViewById(R.id.vpCameraMediaShow);
    pagerAdapter = new PhotoPagerAdapter(this, fileItems);
    viewPager.setAdapter(pagerAdapter);
    // Set before the page listener is attached, so moving to the start page does not run
    // onPageSelected.
    viewPager.setCurrentItem(currentPosition);
    viewPager.setOnPageChangeListener(this);
    viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin));
  }

  /**
   * Only photos get stats: YDXJ shows none, a name type starting with Y gets the timelapse text
   * and one starting with C the burst text, each with the size of that name type's list, e.g. 30
   * files gives a count of 30. It only ever makes statsText visible, so onPageSelected and
   * onResume hide it before calling.
   */
  private void updatePhotoStats () {
    if (currentFile instanceof PhotoFileItem) {
      if (currentFile.getNameType().equals("YDXJ")) {
        //不显示统计信息
      } else if (currentFile.getNameType().startsWith("Y")) {//延时摄影图片
        int fileCount = FileDownloadManager.getInstance().getFilesByNameType(currentFile.getNameType()).size();
        // An empty list leaves the text and its visibility as they were.
        if (fileCount > 0) {
          statsText.setText(getString(R.string.media_detail_timelapse_stats, fileCount));
          statsText.setVisibility(View.VISIBLE);
        }
      } else if (currentFile.getNameType().startsWith("C")) {//连拍图片
        int fileCount = FileDownloadManager.getInstance().getFilesByNameType(currentFile.getNameType()).size();
        if (fileCount > 0) {
          statsText.setText(getString(R.string.media_detail_bursting_stats, fileCount));
          statsText.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Runs again after each invalidateOptionsMenu, which is how the title counter and the download
   * count stay current.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    updateCounter();
    updateDownloadStats();
    MenuItem item = menu.add(0, 2, 0, R.string.tvDownload);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    item.setActionView(downloadStatsView);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * The title is the 1-based position over the total, e.g. index 4 of 12 files reads 5/12; the
   * total is the name type's list size in single-type mode, otherwise fileItems' size, and an
   * empty list leaves the title unchanged.
   */
  private void updateCounter() {
    int fileCount = 0;
    if (albumNameType != null && !albumNameType.equals("")) {
      fileCount = fileManager.getFilesByNameType(albumNameType).size();
      if (fileCount > 0) {
        setTitleText((currentPosition + 1) + "/" + fileCount);
      }
    } else {
      fileCount = fileItems.size();
      if (fileCount > 0) {
        setTitleText((currentPosition + 1) + "/" + fileCount);
      }
    }
  }

  @Override
  public void finish() {
    setResult(RESULT_OK, new Intent().putExtra("position", currentPosition));
    super.finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    de.greenrobot.event.c.a().b(this);
    fileManager.removeFileChangeListener(fileChangeListener);
    // viewPager and views are still null when onCreate finished early, hence these checks.
    if (viewPager != null) {
      viewPager.removeAllViews();
    }
    if (imageLoader != null) {
      imageLoader.f();
    }
    if (views != null) {
      views.clear();
      views = null;
    }
  }

  public void onEvent(VideoQualityEvent event) {
    DebugLog.log("debug_event",getClass() + " recevied VideoQualitySelectEvent");
    VideoFileItem videoFileItem = null;
    // Quality 0 downloads the current file's HD counterpart; quality 1 downloads the current file
    // itself, cast to VideoFileItem.
    if (event.getQuality() == 0) {
      videoFileItem = currentFile.getHDVideoFileItem();
    } else if (event.getQuality() == 1) {
      videoFileItem = (VideoFileItem) currentFile;
    }
    downloadVideo(videoFileItem);
  }

  /**
   * Queues the video only when it is neither downloaded nor downloading; the menu is invalidated
   * either way so the download count refreshes.
   */
  private void downloadVideo(VideoFileItem videoFileItem) {
    if (!isVideoQueued(videoFileItem)) {
      fileManager.addToDownloadQueue(videoFileItem);
      showToast(R.string.file_add_to_download_quee);
    }
    DebugLog.log("debug_switch_fragment", "invalidateOptionsMenu when download video");
    invalidateOptionsMenu();
  }

  /**
   * Besides answering, it shows the toast for whichever list holds the file; the downloaded list
   * is checked first.
   */
  private boolean isVideoQueued(VideoFileItem videoFileItem) {
    if (fileManager.downloadedFiles.contains(videoFileItem)) {
      showToast(R.string.file_already_downloaded);
      return true;
    } else if (fileManager.downloadingFiles.contains(videoFileItem)) {
      showToast(R.string.file_is_downloading);
      return true;
    }
    return false;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The download counter in the menu opens the download list screen.
      case R.id.tvMediaDownloadStats:
        startActivity(new Intent(this, CameraFileDownLoadActivity.class));
        break;
      case R.id.ivCameraMediaDelete:
        // Deletion is refused with a toast unless isLoadingImage is true, then unless the file
        // list has loaded; only after both does the confirmation dialog open.
        if (!currentFile.isLoadingImage()) {
          showToast(R.string.unable_to_delete_photo);
        } else if (!fileManager.isFileListLoaded()) {
          showToast(R.string.refresh_camera_photo_list);
        } else {
          showDeleteDialog();
        }
        break;
      case R.id.ivCameraMediaDownload:
        if (currentFile instanceof VideoFileItem) {
          // A video whose path contains _thm first opens the quality dialog; any other video
          // downloads directly.
          if (currentFile.getPath().contains("_thm")) {
            showPuzzleQualityDialog();
          } else {
            downloadVideo((VideoFileItem) currentFile);
          }
        } else {
          downloadPhoto();
        }
        break;
      case R.id.tvCameraVideoPuzzle:
        Intent puzzle=new Intent(this,CameraVideoPuzzleActivity.class);
        // The cast requires currentFile to be a VideoFileItem; the disk-cache key prefix is the
        // HTTP path followed by the file size.
        VideoFileItem photoFileItem=(VideoFileItem)currentFile;
        puzzle.putExtra("name",photoFileItem.getName());
        puzzle.putExtra("httppath",photoFileItem.getHttpPath(true));
        puzzle.putExtra("duration",photoFileItem.getIntDuration());
        puzzle.putExtra("aspect_ratio",photoFileItem.getWidth_height());
        puzzle.putExtra("diskcache_key_prefix",photoFileItem.getHttpPath(true)+photoFileItem.getSize());
        startActivity(puzzle);
        break;
      default:
        break;
    }
  }

  /**
   * Title, message and the DimPanel style go in through the bundle; confirmation is handled by
   * DeleteConfirmListener, which is given this activity.
   */
  private void showDeleteDialog() {
    Bundle bundle = new Bundle();
    bundle.putString("title", getString(R.string.title_delete));
    bundle.putString("message", getString(R.string.sure_to_delete));
    bundle.putInt("style", R.style.DimPanel);
    CustomBottomDialogFragment deleteDialogFragment = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(),
        bundle);
    deleteDialogFragment.setDialogListener(new DeleteConfirmListener(this));
    deleteDialogFragment.show(this);
  }

  /**
   * Nothing is passed in the bundle; a VideoQualityEvent handled by onEvent acts on whatever
   * currentFile is when it arrives.
   */
  private void showPuzzleQualityDialog() {
    Bundle bundle = new Bundle();
    VideoQulitySelectFragment videoQulitySelectFragment = (VideoQulitySelectFragment) Fragment.instantiate(this, VideoQulitySelectFragment.class.getName(),
        bundle);
    videoQulitySelectFragment.show(this);
  }

  /**
   * Same checks as isVideoQueued but with current-file toasts; here the menu is invalidated only
   * when something was queued.
   */
  private void downloadPhoto() {
    if (fileManager.downloadedFiles.contains(currentFile)) {
      showToast(R.string.current_file_already_downloaded);
    } else if (fileManager.downloadingFiles.contains(currentFile)) {
      showToast(R.string.current_file_is_downloading);
    } else {
      fileManager.addToDownloadQueue(currentFile);
      DebugLog.log("debug_switch_fragment", "invalidateOptionsMenu when download");
      invalidateOptionsMenu();
      showToast(R.string.file_add_to_download_quee);
    }
  }

  /**
   * Recounts the files after a delete, clamps the position, rebuilds the adapter from a fresh list
   * and reads currentFile again.
   */
  final void refreshAfterDelete() {
    viewPager.setScrollEnable(true);
    int fileCount = 0;
    if (albumNameType != null && !albumNameType.equals("")) {
      fileCount = fileManager.getFilesByNameType(albumNameType).size();
    } else {
      fileCount = fileManager.getFileCount();
    }
    // If the last file was deleted the position steps back one: 5 files at index 4, after a
    // delete, become 4 files at index 3.
    if (fileCount > 0 && currentPosition >= fileCount) {
      currentPosition--;
    }

    // With no files left the screen closes, returning the clamped position.
    if (fileCount == 0) {
      finish();
    } else {
      Log.d("photo", "delete success:" + currentFile.getName());
      fileItems.clear();
      fileItems = fileManager.getFileList();
      if (fileItems == null)
        finish();
      // A new adapter is set rather than updating the old one, then the pager moves to the clamped
      // index.
      pagerAdapter = new PhotoPagerAdapter(this, fileItems);
      viewPager.setAdapter(pagerAdapter);
      viewPager.setCurrentItem(currentPosition);
      if (albumNameType != null && !albumNameType.equals("")) {
        currentFile = (FileItem) fileManager.getFilesByNameType(albumNameType).get(currentPosition);
      } else {
        currentFile = fileItems.get(currentPosition);
      }
      showToast(R.string.delete_success);
    }
    // Only when the position ends at 0 are the bar, puzzle button and stats recomputed; at other
    // positions they keep their current state.
    if (currentPosition == 0) {

      if(isSingleType == true){
        updatePhotoStats();
      }

      else
      {
        // Follows onPageSelected's rules, except that a non-YDXJ photo also refreshes its stats.
        if (currentFile instanceof PhotoFileItem)
        {
          if (currentFile.getNameType().equals("YDXJ"))
          {
            if (bottomBarShown) {
              bottomBar.setVisibility(View.VISIBLE);
            }
          }
          else
          {
            updatePhotoStats();
            bottomBar.setVisibility(View.GONE);
          }
          puzzleButton.setVisibility(View.GONE);
        }
        else
        {
          puzzleButton.setVisibility(View.VISIBLE);
          bottomBar.setVisibility(View.VISIBLE);
        }
      }

    }
    DebugLog.log("debug_switch_fragment", "invalidateOptionsMenu when delete success");
    invalidateOptionsMenu();
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
  }

  @Override
  public void onPageSelected(int position) {
    currentPosition = position;
    // In single-type mode only currentFile changes here; the bottom bar and puzzle button keep
    // their state.
    if (albumNameType != null && !albumNameType.equals("")) {
      currentFile = (FileItem) fileManager.getFilesByNameType(albumNameType).get(currentPosition);
    } else {
      currentFile = fileItems.get(currentPosition);

      if (currentFile instanceof PhotoFileItem)
      {
        // A YDXJ photo shows the bar only if the user has not hidden it, other photos hide it, and
        // a non-photo shows the bar and puzzle button regardless of bottomBarShown.
        if (currentFile.getNameType().equals("YDXJ") == true) {
          if (bottomBarShown) {
            bottomBar.setVisibility(View.VISIBLE);
          }
        } else if (isSingleType == false) {
          //不是单一视图 隐藏底部bar
          bottomBar.setVisibility(View.GONE);
        } else {
          if (bottomBarShown) {
            bottomBar.setVisibility(View.VISIBLE);
          }
        }
        puzzleButton.setVisibility(View.GONE);
      }
      else
      {
        puzzleButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
      }
    }
    // Hidden before updatePhotoStats so a count from the previous page does not linger on a file
    // that has none.
    statsText.setVisibility(View.GONE);
    updatePhotoStats();

    DebugLog.log("debug_switch_fragment", "invalidateOptionsMenu CameraAlbumShow onPageSelected");
    invalidateOptionsMenu();
    Log.d("photo", "onPageSelected" + currentFile.getName());


  }

  /**
   * Decides by the bar's actual visibility, not bottomBarShown, and records the result in
   * bottomBarShown for the page-change rules.
   */
  final void toggleBottomBar() {
    if (bottomBar.getVisibility() == View.GONE) {
      bottomBar.setVisibility(View.VISIBLE);
      b_2.a(Techniques.FadeInUp).a(400L).a(bottomBar);
      bottomBarShown = true;
    } else {
      hideBottomBar();
      bottomBarShown = false;
    }
  }

  public void updateDownloadStats() {
    // The count shows only while the camera is connected and something is downloading; 100 or more
    // shows as 99, so 150 downloads read 99.
    if (CameraApplication.isCameraConnected()) {
      if (!FileDownloadManager.getInstance().downloadingFiles.isEmpty()) {
        int count = FileDownloadManager.getInstance().downloadingFiles.size();
        if (count >= 100) {
          count = 99;
        }
        downloadStatsText.setText(count + "");
        downloadStatsText.setVisibility(View.VISIBLE);
      } else {
        downloadStatsText.setVisibility(View.GONE);
      }
    } else {
      downloadStatsText.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Repeats onPageSelected's visibility rules for currentFile, in single-type mode too, so the
    // first start or a return from another screen sets the bar, puzzle button and stats afresh.
    if (currentFile instanceof PhotoFileItem)
    {
      if (currentFile.getNameType().equals("YDXJ") == true) {
        if (bottomBarShown) {
          bottomBar.setVisibility(View.VISIBLE);
        }
      } else if (isSingleType == false) {
        //不是单一视图 隐藏底部bar
        bottomBar.setVisibility(View.GONE);
      } else {
        if (bottomBarShown) {
          bottomBar.setVisibility(View.VISIBLE);
        }
      }
      puzzleButton.setVisibility(View.GONE);
    }
    else
    {
      puzzleButton.setVisibility(View.VISIBLE);
      bottomBar.setVisibility(View.VISIBLE);
    }
    statsText.setVisibility(View.GONE);
    updatePhotoStats();
    invalidateOptionsMenu();
  }
}
