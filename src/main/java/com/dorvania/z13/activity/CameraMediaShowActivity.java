/*
 * Shows camera album files (single photos, photo groups and videos) in a swipeable pager and lets
 * the user delete, download, edit or share them, or open the burst-merge and video highlight
 * screens. The list comes either from the shared CameraPhotoStore or, when the intent carries
 * PREVIEW_FILE_PARAM, from one path parsed into a single item. A MediaCallback registered with the
 * store, a broadcast receiver and an EventBus subscription feed changes back into the page. All of
 * them share fileList and position. After any deletion the list is reloaded from the store, the
 * adapter rebuilt and position clamped.
 */
package com.dorvania.z13.activity;

import com.belterex.pic.activity.LocalPicEditActivity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorvania.z13.event.PreviewSwitchEvent;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.VideoQualitySelectFragment;
import com.dorvania.z13.fragment.XYProgressDialogFragment;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.util.ImageLoader;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.dorvania.z13.widget.TouchImageView;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraActions;
import com.xiaomi.xy.sportscamera.camera.CameraManager;
import com.xiaomi.xy.sportscamera.camera.album.CameraFileListener;
import com.xiaomi.xy.sportscamera.camera.album.CameraPhotoStore;
import com.syvolin.player.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraMediaShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * Pager of file pages; its scrolling is switched back on with setScrollEnable after a single
     * item is removed.
     */
    ExtendedViewPager viewPager;

    private ImageView videoPuzzleButton;
    /**
     * Replaced with a new instance whenever fileList is reloaded, never refreshed in place.
     */
    PhotoPagerAdapter adapter;
    //拍摄类型为C的文件的连拍合成页面的入口按钮
    private ImageView picBurstButton;
    /**
     * Holds the CameraPhotoStore singleton, not a CameraManager; its downloadedList and
     * downloadingList decide the download state shown for each item.
     */
    CameraPhotoStore cameraManager;
    /**
     * Items backing the pager; in album mode it is replaced by the store's list on each reload, in
     * single preview it holds the one parsed item.
     */
    private List<FileItem> fileList;

    /**
     * Filled by the ButterKnife binder; initViews adds the click listener, so binding must already
     * have happened when initViews runs.
     */
    @Bind(R.id.ivCameraMediaDelete)
    ImageView ivDelete;

    /**
     * Maps an item path to the type or play overlay of its page; pages add entries as they are
     * built and MediaCallback drops entries of deleted files.
     */
    HashMap<String, View> viewMap;
    private XYProgressDialogFragment progressDialog;
    /**
     * Count of finished deletions in the current batch, compared with the progress dialog's max to
     * detect the end.
     */
    private int deleteProgress;
    /**
     * True while a batch deletion runs; removeItem then only counts progress instead of rebuilding
     * the pager for every file.
     */
    boolean isDeleting;
    private CustomTitleBar titleBar;
    private Button shareButton;
    private LinearLayout downloadLayout;
    private TextView downloadStatus;
    RelativeLayout blockLayout;
    TextView infoText;
    private ProgressBar loadingBar;
    Handler handler = new Handler();
    /**
     * Index of the current page; also returned to the caller as the "position" result in
     * onDestroy.
     */
    int position;
    /**
     * Set when a single file is previewed from an intent path; photo-group behaviour (group
     * download, group delete, burst button, type overlay) is then turned off.
     */
    boolean isSinglePreview = false;

    /**
     * Store listener; store callbacks end up changing views, so most of the work is posted with
     * runOnUiThread.
     */
    class MediaCallback extends CameraFileListener {
        @Override
        public void onFileDeleted(FileItem item) {
            super.onFileDeleted(item);
            // The overlay of a deleted file is dropped before the UI work is posted, so a later
            // lookup by path finds nothing.
            if (viewMap.containsKey(item.getPath())) {
                viewMap.remove(item.getPath());
            }
            runOnUiThread(new FileDeletedRunnable(this, item));

        }

        @Override
        public void onImageLoaded(FileItem item, ImageView imageView) {
            super.onImageLoaded(item, imageView);
            if (imageView != null) {
                int i = imageView.getId();
                // Only the three image views used by gallery pages are handled; images the store
                // loads into any other view are ignored here.
                if (i == R.id.tivPhoto || i == R.id.ivPhotoSet || i == R.id.ivVideoThumb) {
                    runOnUiThread(new ImageLoadedRunnable(this, imageView, item));
                }
            }

        }

        @Override
        public void onFileUpdated(FileItem item) {
            super.onFileUpdated(item);

            runOnUiThread(new FileUpdatedRunnable(this));
        }

        @Override
        public void onDownloadStateChanged(FileItem item) {
            super.onDownloadStateChanged(item);
            updateDownloadStatus(item);
        }
    }

    /**
     * Acts only when item is the very object shown on the current page (reference comparison). It
     * chooses one of three states: already downloaded, downloading (both shown as status text), or
     * neither, which shows the download button.
     */
    final void updateDownloadStatus(FileItem item) {
        if (fileList.get(position) == item) {
            downloadLayout.setVisibility(View.GONE);
            downloadStatus.setVisibility(View.VISIBLE);
            if (isDownloaded(item)) {
                downloadStatus.setText(getResources().getString(R.string.file_already_downloaded));
            } else if (cameraManager.downloadingList.contains(item)) {
                downloadStatus.setText(getResources().getString(R.string.file_is_downloading));
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                downloadStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A photo group (PhotoFileItem whose name type is not "YDXJ") counts as downloaded only if it
     * is non-empty and all its photos are in downloadedList. For example, a group of 3 with 2
     * downloaded gives false. Other items just need to be in downloadedList themselves.
     */
    private boolean isDownloaded(FileItem item) {
        if (item instanceof PhotoFileItem && !item.getNameType().equals("YDXJ")) {
            ArrayList<PhotoFileItem> items = cameraManager.getPhotosByType(item.getNameType());
            if (!items.isEmpty() && cameraManager.downloadedList.containsAll(items)) {
                return true;
            }
        } else if (cameraManager.downloadedList.contains(item)) {
            return true;
        }
        return false;
    }

    /**
     * Share starts visible and is hidden again for photo groups outside single preview. The burst
     * button is shown only for name types starting with "C", and the video highlight button only
     * for videos.
     */
    private void updateControls(FileItem item) {
        shareButton.setVisibility(View.VISIBLE);

        if (item instanceof PhotoFileItem) {
            if (!item.getNameType().equals("YDXJ") && !isSinglePreview) {
                shareButton.setVisibility(View.GONE);
            }
            if (item.getNameType().startsWith("C")) {
                if (!isSinglePreview) {
                    picBurstButton.setVisibility(View.VISIBLE);
                }
            } else {
                picBurstButton.setVisibility(View.GONE);
            }

            videoPuzzleButton.setVisibility(View.GONE);
        } else {
            picBurstButton.setVisibility(View.GONE);

            videoPuzzleButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * path must end with "/" and name must have at least 4 characters, or substring throws. The
     * name type is the first 4 characters of name, and the camera-side prefix "/tmp/fuse_d/DCIM/"
     * is rewritten to the HTTP DCIM base so the file can be fetched over the camera's web server.
     */
    private PhotoFileItem createPhotoItem(String path, String name) {
        PhotoFileItem item = new PhotoFileItem();

        item.setType("thumb");
        item.setName(name);
        item.setPath(path + name);
        item.setNameType(name.substring(0, 4));
        item.setDeletPath(path + name);

        item.setHttpPath(item.getPath().replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()));
        // Thumbnail and screen-size images are the same HTTP path with a type query added.
        item.setHttpThumbUrl(item.getHttpPath() + "?type=thumb");
        item.setHttpScreenUrl(item.getHttpPath() + "?type=screen");
        return item;
    }

    @Override
    public void onClick(View v) {
        // Every action works on the item of the current page.
        FileItem item = fileList.get(position);
        switch (v.getId()) {
            case R.id.ivCameraMediaDelete:
                // Deleting in album mode waits until the store has loaded its list, because group
                // deletion looks up the group in that list; single preview items do not depend on
                // it.
                if (cameraManager.isLoaded() || isSinglePreview) {

                    if (item instanceof VideoFileItem) {
                        confirmDeleteFile(item);
                    } else {
                        // "YDXJ" photos and single-preview photos are deleted one by one; any
                        // other photo stands for its whole group, which is deleted by name type.
                        if (item.getNameType().equals("YDXJ") || isSinglePreview) {
                            confirmDeleteFile(item);
                        } else {
                            confirmDeletePhotos((PhotoFileItem) item);
                        }
                    }
                } else {
                    toast(R.string.refresh_camera_photo_list);
                }
                break;
            case R.id.btnEditAndShare:
                // Disabled so a second tap cannot start the editor twice; onResume enables it
                // again.
                shareButton.setEnabled(false);

                if (item instanceof VideoFileItem) {
                    Intent videoIntent = new Intent(CameraMediaShowActivity.this, CameraVideoEditActivity.class);
                    videoIntent.putExtra("name", item.getName());
                    videoIntent.putExtra("httppath", item.getHttpPath());
                    // Preview is allowed only for non-high-definition videos.
                    videoIntent.putExtra("canpreview", item.isHighDefinition() ? false : true);
                    startActivity(videoIntent);

                    StatisticHelper.recordVideoEdit();
                } else {
                    Intent picIntent = new Intent(CameraMediaShowActivity.this, LocalPicEditActivity.class);
                    picIntent.putExtra("pic_path", item.getScreenThumbUrl());
                    picIntent.putExtra("pic_name", item.getName());
                    picIntent.putExtra("is_local", false);
                    startActivity(picIntent);

                    StatisticHelper.recordPicEdit();
                }
                break;

            case R.id.llDownload:
                if (item instanceof VideoFileItem) {
                    // A path containing "_thm" marks the low-resolution stream, so the user picks
                    // a quality first; onEvent later downloads either the high-definition
                    // counterpart or this item, depending on the event mode.
                    if (item.getPath().contains("_thm")) {
                        showQualityDialog();
                    } else {
                        downloadVideo((VideoFileItem) item);
                    }
                } else {
                    // In album mode a grouped photo downloads its whole group; otherwise only the
                    // one photo is queued.
                    if (!item.getNameType().equals("YDXJ") && !isSinglePreview) {
                        downloadBurst(item);
                    } else {
                        downloadPhoto(item);
                    }
                }
                break;
            case R.id.tvCameraVideoPuzzle: {
                Intent videoIntent = new Intent(CameraMediaShowActivity.this, CameraVideoSplendidActivity.class);
                // The cast relies on updateControls showing this button only for videos.
                VideoFileItem videoFileItem = (VideoFileItem) fileList.get(position);
                videoIntent.putExtra("name", videoFileItem.getName());
                videoIntent.putExtra("httppath", videoFileItem.getHttpPath(true));
                videoIntent.putExtra("previewpath", item.getHttpPath());
                videoIntent.putExtra("duration", videoFileItem.getIntDuration());
                videoIntent.putExtra("aspect_ratio", videoFileItem.getWidth_height());
                // The disk cache key prefix joins the HTTP path with the file size, so a different
                // file at the same path gets a different key.
                videoIntent.putExtra("diskcache_key_prefix", videoFileItem.getHttpPath(true) + videoFileItem.getSize());
                videoIntent.putExtra("canpreview", !item.isHighDefinition());
                startActivity(videoIntent);
                break;
            }
            case R.id.imgCameraPicBurst: {
                if (!(item instanceof PhotoFileItem)) {
                    return;
                }
                Intent videoIntent = new Intent(CameraMediaShowActivity.this, CameraBurstMergeActivity.class);
                videoIntent.putExtra("type", item.getNameType());
                startActivity(videoIntent);
                break;
            }
            case R.id.tvMediaDownloadStats:
                startActivity(new Intent(this, AlbumDownLoadActivity.class));
                break;
        }
    }

    /*******************************************************************
     * 以下是删除照片等
     ******************************************************************
     */
    private void confirmDeleteFile(FileItem item) {
        if (item.isLoadingImage()) {
            if (item.isDownLoadCompleted() || !cameraManager.isDownloading(item)) {
                Bundle args = new Bundle();
                args.putString("title", getString(R.string.title_delete));
                args.putString("message", getString(R.string.sure_to_delete));
                args.putInt("style", R.style.DimPanel);
                CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) Fragment.instantiate(this,
                        CustomBottomDialogFragment.class.getName(), args);
                dialog.setConfirmListener(new DeleteFileConfirmListener(this, item));
                dialog.setDialogListener(this);
            } else {
                toast(R.string.file_downloading);
            }
        } else {
            toast(R.string.unable_to_delete_photo);
        }
    }

    private void confirmDeletePhotos(PhotoFileItem item) {
        // All photos of the group share the clicked photo's name type; an empty group does
        // nothing.
        final List<PhotoFileItem> list = CameraPhotoStore.getInstance().getPhotosByType(item.getNameType());
        if (list == null || list.size() == 0) {
            return;
        }

        if (item.isLoadingImage()) {
            // One member that is downloading or waiting in the store's queue blocks deleting the
            // whole group.
            for (PhotoFileItem fileItem : list) {
                if (fileItem.isDownLoading() || CameraPhotoStore.getInstance().isPending(
                        fileItem)) {
                    toast(R.string.file_downloading);
                    return;
                }
            }
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.title_delete));
            args.putString("message", getString(R.string.sure_to_delete));
            args.putInt("style", R.style.DimPanel);
            CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) Fragment.instantiate(this,
                    CustomBottomDialogFragment.class.getName(), args);
            dialog.setConfirmListener(new DeletePhotosConfirmListener(this, list));
            dialog.setDialogListener(this);
        } else {
            toast(R.string.unable_to_delete_photo);
        }
    }

    /**
     * Resets the counter and sets the dialog max to count. The dialog cannot be dismissed by back
     * or outside taps, so only finishing or the cancel button, which goes through
     * CancelDeleteListener, ends it.
     */
    private void showDeleteProgress(int count) {
        deleteProgress = 0;

        Bundle args = new Bundle();
        args.putString("title", getString(R.string.title_delete));
        args.putString("message", getString(R.string.process_delete));
        args.putInt("max", count);
        progressDialog = (XYProgressDialogFragment) XYProgressDialogFragment.instantiate(this,
                XYProgressDialogFragment.class.getName(), args);
        progressDialog.setCancelButton(getString(R.string.cancel), new CancelDeleteListener(this));
        progressDialog.setCancelable(false);
        progressDialog.setDialogListener(this);
    }

    /**
     * Counts one finished deletion. When the count reaches max the batch ends and the list is
     * reloaded from the store. For example, with max 3 the third call dismisses the dialog. A null
     * list from the store closes the screen, and position is moved back by one if it fell off the
     * end.
     */
    final void onDeleteProgressDone() {
        if (progressDialog != null) {
            progressDialog.setProgress(++deleteProgress);
            if (progressDialog.getProgress() == progressDialog.getMax()) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
                isDeleting = false;

                if (fileList != null)
                    fileList.clear();
                fileList = cameraManager.getFileList();
                if (fileList == null) {
                    finish();
                } else {
                    if (position >= fileList.size()) {
                        position--;
                    }
                    adapter = new PhotoPagerAdapter(fileList);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(position);
                    // For page 0 the pager position does not change, so onPageSelected is not
                    // triggered and the controls are refreshed here instead.
                    if (position == 0) {
                        FileItem item = (FileItem) fileList.get(position);
                        updateControls(item);
                        updateDownloadStatus(item);
                    }
                }
            }
        }
    }

    /**
     * Called for each removed file. It updates the batch progress the same way as
     * onDeleteProgressDone, then drops the item: a photo-group member reloads the whole list from
     * the store, any other item is removed from the local list at position.
     */
    private void removeItem(FileItem item) {
        if (progressDialog != null) {
            progressDialog.setProgress(++deleteProgress);
            if (progressDialog.getProgress() == progressDialog.getMax()) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
                isDeleting = false;
            }
        }
        if (item instanceof PhotoFileItem && !item.getNameType().equals("YDXJ")) {
            if (fileList != null) {
                fileList.clear();
            }
            fileList = cameraManager.getFileList();
        } else {
            // Assumes the removed item sits at the current position.
            fileList.remove(position);
            viewPager.setScrollEnable(true);
        }

        // An empty list closes the screen, since there is nothing left to show.
        if (fileList == null || fileList.isEmpty()) {
            finish();
        } else {
            if (position >= fileList.size())
                position--;
            // While a batch is still running the pager is left alone, and it is rebuilt once the
            // last deletion clears isDeleting.
            if (!isDeleting) {
                adapter = new PhotoPagerAdapter(fileList);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(position);
                if (position == 0) {
                    FileItem file = (FileItem) fileList.get(position);
                    updateControls(file);
                    updateDownloadStatus(file);
                }
            }
        }
    }

    /**
     * Only acts during a batch. It cancels every pending store task, closes the dialog and reloads
     * the list so files already deleted disappear from the pager.
     */
    public void cancelDelete() {
        if (isDeleting) {
            isDeleting = false;
            deleteProgress = 0;
            CameraPhotoStore.getInstance().cancelAll();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (fileList != null) {
                fileList.clear();
            }
            fileList = cameraManager.getFileList();

            if (fileList == null) {
                finish();
            } else {
                if (position >= fileList.size())
                    position--;
                adapter = new PhotoPagerAdapter(fileList);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(position);
                if (position == 0) {
                    FileItem item = (FileItem) fileList.get(position);
                    updateControls(item);
                    updateDownloadStatus(item);
                }
            }
        }
    }

    /********************************************************************
     * 以下是下载
     *********************************************************************/
    private void downloadBurst(final FileItem item) {
        final ArrayList<PhotoFileItem> items = cameraManager.getPhotosByType(item.getNameType());
        if (items.size() >= 0) {
            if (!isAllDownloaded(items)) {
                new Thread(new DownloadBurstRunnable(this, items, item)).start();
                toast(R.string.file_add_to_download_quee);
            } else {
                if (items.size() == 1) {
                    toast(R.string.file_already_downloaded);
                } else {
                    toast(R.string.files_already_downloaded);
                }
            }
        }
    }

    /**
     * Returns true for an empty list, because the loop has nothing to reject.
     */
    private boolean isAllDownloaded(final ArrayList<PhotoFileItem> items) {
        for (FileItem item : items) {
            if (!CameraPhotoStore.getInstance().downloadedList.contains(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Queues the photo only if it is neither downloaded nor downloading; the status is refreshed
     * only when it was newly queued.
     */
    private void downloadPhoto(final FileItem item) {
        if (!cameraManager.downloadedList.contains(item)) {
            if (!cameraManager.downloadingList.contains(item)) {
                cameraManager.addDownload(item);
                updateDownloadStatus(item);
                toast(R.string.file_add_to_download_quee);
            } else {
                toast(R.string.file_is_downloading);
            }
        } else {
            toast(R.string.file_already_downloaded);
        }
    }

    /**
     * Same checks as downloadPhoto, but the status is refreshed in every case.
     * updateDownloadStatus ignores an item that is not the current page's object, such as a
     * high-definition counterpart.
     */
    private void downloadVideo(final VideoFileItem item) {
        if (!cameraManager.downloadedList.contains(item)) {
            if (!cameraManager.downloadingList.contains(item)) {
                cameraManager.addDownload(item);
                toast(R.string.file_add_to_download_quee);
            } else {
                toast(R.string.file_is_downloading);
            }
        } else {
            toast(R.string.file_already_downloaded);
        }
        updateDownloadStatus(item);
    }

    /**
     * Posts to the UI thread, so it can be called from background threads.
     */
    private void showToast(final boolean isSucceed, final String text) {
        runOnUiThread(new ToastRunnable(this, isSucceed, text));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks views up, and initViews must run before
        // initData, which uses titleBar and viewPager.
        setContentView(R.layout.camera_photo_show_activity);
        cameraManager = CameraPhotoStore.getInstance();
        // Defaults to page 0 when the caller gives no "pos" extra.
        position = getIntent().getIntExtra("pos", 0);

        initViews();
        initData();

        // initData may already have called finish(); returning here skips registering the
        // listener, EventBus and receiver, which is why onDestroy tolerates an unregistered
        // receiver.
        if (position >= 0 && fileList != null && fileList.size() > position) {
            FileItem item = fileList.get(position);
            updateDownloadStatus(item);
        } else {
            finish();
            return;
        }

        mediaCallback = new MediaCallback();
        cameraManager.addListener(mediaCallback);
        // The listener is added before refresh so that results of this refresh reach the callback.
        cameraManager.refresh();

        viewMap = new HashMap<String, View>();
        EventBus.getDefault().register(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CameraActions.action("start_photo_capture"));
        intentFilter.addAction(CameraActions.action("photo_taken"));
        intentFilter.addAction(CameraActions.action("self_capture_stop"));
        intentFilter.addAction(CameraActions.action("burst_complete"));
        intentFilter.addAction(CameraActions.action("start_video_record"));
        intentFilter.addAction(CameraActions.action("video_record_complete"));
        intentFilter.addAction(CameraActions.action("precise_cont_complete"));
        intentFilter.addAction(CameraActions.action("enter_album"));
        intentFilter.addAction(CameraActions.action("exit_album"));
        // Registered only after all checks pass; onDestroy must unregister it.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Created with the activity, so it exists whether or not onCreate reaches registerReceiver.
     */
    private BroadcastReceiver receiver = new CameraStateReceiver(this);


    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleClickListener(new TitleClickListener(this));

        shareButton = (Button) findViewById(R.id.btnEditAndShare);
        shareButton.setOnClickListener(this);
        downloadLayout = (LinearLayout) findViewById(R.id.llDownload);
        downloadLayout.setOnClickListener(this);
        downloadStatus = (TextView) findViewById(R.id.tvDownloadStatus);
        ivDelete.setOnClickListener(this);

        picBurstButton = (ImageView) findViewById(R.id.imgCameraPicBurst);
        picBurstButton.setOnClickListener(this);

        videoPuzzleButton = (ImageView) findViewById(R.id.tvCameraVideoPuzzle);
        videoPuzzleButton.setOnClickListener(this);

        viewPager = (ExtendedViewPager) findViewById(R.id.vpCameraMediaShow);

        blockLayout = (RelativeLayout) findViewById(R.id.rlBlock);
        blockLayout.setOnTouchListener(new BlockTouchListener(this));
        infoText = (TextView) findViewById(R.id.tvInfoCameraAlbum);
        loadingBar = (ProgressBar) findViewById(R.id.pbCameraAlbumLoading);
    }

    /**
     * With PREVIEW_FILE_PARAM the single item is built according to the camera model: "Z16" parses
     * a jpg path or JSON, "Z13" takes a plain path. Any other model leaves the list empty, so the
     * position check below closes the screen.
     */
    private void initData() {
        fileList = new ArrayList<FileItem>();
        String filePathParam = getIntent().getStringExtra("PREVIEW_FILE_PARAM");
        if (filePathParam != null) {
            //这里是根据版本来定的
            if ("Z16".equals(CameraManager.getInstance().getProperty("model"))) {
                parseFileParam(filePathParam);
            } else if ("Z13".equals(CameraManager.getInstance().getProperty("model"))) {
                addLocalFile(filePathParam);
            }
            isSinglePreview = true;
            titleBar.setRightTitle(R.string.title_camera_album);
        } else {
            fileList = cameraManager.getFileList();
        }

        if (fileList == null) {
            finish();
        } else if (position < 0 || position >= fileList.size()) {
            finish();
        } else {
            updateControls(fileList.get(position));

            adapter = new PhotoPagerAdapter(fileList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            viewPager.setOnPageChangeListener(this);
            viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin));
        }
    }

    /**
     * The path is split at its last "/". For example "/tmp/fuse_d/DCIM/100MEDIA/a.MP4" gives
     * directory "/tmp/fuse_d/DCIM/100MEDIA/" and name "a.MP4". A name not ending in ".jpg" or
     * ".JPG" is treated as a video.
     */
    private void addLocalFile(String path) {
        int pos = path.lastIndexOf("/");
        String filepath = path.substring(0, pos + 1);
        String filename = path.substring(pos + 1, path.length());
        if (filename.endsWith(".jpg") || filename.endsWith(".JPG")) {
            fileList.add(createPhotoItem(filepath, filename));
        } else {
            VideoFileItem item2 = new VideoFileItem();
            item2.setType("idr");
            item2.setName(filename);
            item2.setPath(filepath + filename);
            item2.setDeletPath(item2.getPath());
            item2.setHttpPath(item2.getPath().replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()));
            item2.setNameType("YDXJ");
            // Must follow setHttpPath, because setThumbUrl derives the thumbnail from the HTTP
            // path.
            setThumbUrl(filename, item2, filepath);
            fileList.add(item2);
        }
    }

    /**
     * A jpg path becomes a photo item. Anything else is read as JSON with "param" (main video
     * path, size "msize") and "sub" (second stream path, size "ssize"). Only the second stream is
     * added to the list, and it links to the main item as its high-definition counterpart. Invalid
     * JSON is only printed, leaving the list empty so initData closes the screen.
     */
    private void parseFileParam(String filePath) {
        if (filePath.endsWith(".jpg") || filePath.endsWith(".JPG")) {
            int pos = filePath.lastIndexOf("/");
            String path = filePath.substring(0, pos + 1);
            String name = filePath.substring(pos + 1, filePath.length());
            fileList.add(createPhotoItem(path, name));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(filePath);
                if (jsonObject != null) {
                    VideoFileItem item1 = new VideoFileItem();
                    item1.setType("idr");
                    String path = jsonObject.optString("param");
                    int pos = path.lastIndexOf("/");
                    String filepath = path.substring(0, pos + 1);
                    String filename = path.substring(pos + 1, path.length());
                    item1.setName(filename);
                    item1.setPath(path);
                    item1.setSize(jsonObject.optLong("msize"));
                    item1.setHighDefinition(true);
                    item1.setNameType("YDXJ");
                    item1.setDeletPath(item1.getPath());
                    item1.setHttpPath(path.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()));
                    // setThumbUrl sets high definition again from the file name, so its result
                    // replaces the setHighDefinition call above.
                    setThumbUrl(filename, item1, filepath);

                    VideoFileItem item2 = new VideoFileItem();
                    item2.setType("idr");
                    String subPath = jsonObject.optString("sub");
                    int pos1 = subPath.lastIndexOf("/");
                    String filepath1 = subPath.substring(0, pos1 + 1);
                    String filename1 = subPath.substring(pos1 + 1, subPath.length());
                    item2.setName(filename1);
                    item2.setPath(subPath);
                    item2.setSize(jsonObject.optLong("ssize"));
                    item2.setHighDefinition(false);
                    item2.setNameType("YDXJ");
                    // The second stream's delete path is the main video's path, so deleting it
                    // targets the main file.
                    item2.setDeletPath(item1.getPath());
                    item2.setHttpPath(subPath.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()));
                    setThumbUrl(filename1, item2, filepath1);
                    item2.setHDVideoFileItem(item1);
                    fileList.add(item2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Derives the ".THM" thumbnail URL and the high-definition flag from the name. Names with
     * "_thm" or the "QUICK_" prefix are not high definition: ".../A_thm.mp4" becomes ".../A.THM",
     * and "QUICK_A.MP4" becomes the HTTP directory plus "A.THM". Other names are high definition:
     * ".../A.MP4" becomes ".../A.THM".
     */
    private void setThumbUrl(String filename, VideoFileItem item2, String filepath) {
        //名字包含_thm或以QUICK_开头的不是高清视频。
        if (filename.contains("_thm") || filename.startsWith("QUICK_")) {
            item2.setHighDefinition(false);
            if (filename.contains("_thm")) {
                String myHttpPath = item2.getHttpPath();
                if (myHttpPath.endsWith("_thm.mp4")) {
                    item2.setHttpThumbUrl(myHttpPath.replace("_thm.mp4", ".THM"));
                }
                if (myHttpPath.endsWith("_thm.MP4")) {
                    item2.setHttpThumbUrl(myHttpPath.replace("_thm.MP4", ".THM"));
                }
            } else if (filename.startsWith("QUICK_")) {
                // Unlike the other branches this builds the URL from the directory and the name
                // with "QUICK_" removed, not from the item's HTTP path.
                filepath = filepath.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim());
                String url = filepath + filename.replace("QUICK_", "");
                if (url.endsWith(".mp4")) {
                    url = url.replace(".mp4", ".THM");
                    item2.setHttpThumbUrl(url);
                }
                if (url.endsWith(".MP4")) {
                    url = url.replace(".MP4", ".THM");
                    item2.setHttpThumbUrl(url);
                }
            } else {
                String miniPath = item2.getHttpPath();
                if (miniPath.endsWith(".mp4")) {
                    item2.setHttpThumbUrl(miniPath.replace(".mp4", ".THM"));
                }
                if (miniPath.endsWith(".MP4")) {
                    item2.setHttpThumbUrl(miniPath.replace(".MP4", ".THM"));
                }
            }
        } else {
            item2.setHighDefinition(true);
            // A high-definition item is its own counterpart, so getHDVideoFileItem also works for
            // it.
            item2.setHDVideoFileItem(item2);
            String MP4Path = item2.getHttpPath();
            if (MP4Path.endsWith(".mp4")) {
                item2.setHttpThumbUrl(MP4Path.replace(".mp4", ".THM"));
            }
            if (MP4Path.endsWith(".MP4")) {
                item2.setHttpThumbUrl(MP4Path.replace(".MP4", ".THM"));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Fails with IllegalArgumentException when onCreate returned before registering the
        // receiver.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            //列表无效时未注册,忽略
        }
        Intent data = new Intent();
        // The current page index goes back to the caller so it can return to the same file.
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
        if (cameraManager != null) {
            cameraManager.removeListener(mediaCallback);
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        if (viewMap != null) {
            viewMap.clear();
            viewMap = null;
        }
    }

    /**
     * Mode 0 downloads the current item's high-definition counterpart and mode 1 the current item
     * itself.
     */
    public void onEvent(PreviewSwitchEvent event) {
        FileItem item = fileList.get(position);
        VideoFileItem videoItem = null;
        if (event.getMode() == 0) {
            videoItem = item.getHDVideoFileItem();
        } else if (event.getMode() == 1) {
            videoItem = (VideoFileItem) item;
        }
        downloadVideo(videoItem);
    }

    private void showQualityDialog() {
        Bundle args = new Bundle();
        VideoQualitySelectFragment qualityFragment = (VideoQualitySelectFragment) Fragment.instantiate(this, VideoQualitySelectFragment.class.getName(), args);
        qualityFragment.setDialogListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps position in step with swipes and refreshes the buttons and download status for the new
     * page.
     */
    @Override
    public void onPageSelected(int index) {
        position = index;
        FileItem item = fileList.get(position);
        updateControls(item);
        updateDownloadStatus(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkUtil.bindProcess(this);
        // Re-enables the button disabled when an editor was launched.
        shareButton.setEnabled(true);
    }


    /**
     * Builds one page view per item and keeps no cached pages.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        List<FileItem> items;
        private LayoutInflater inflater = getLayoutInflater();

        public PhotoPagerAdapter(List<FileItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Chooses one of three layouts. A type ending in "thumb" with name type "YDXJ" is a single
         * zoomable photo, and other thumb name types are photo groups shown with a type icon
         * picked by first letter. Any other type is a video thumbnail with a play icon.
         */
        public View createPageView(final ViewGroup container, final int position) {
            View imageLayout = inflater.inflate(R.layout.fragment_photo_gallery, null);
            final TouchImageView imgPhoto = (TouchImageView) imageLayout.findViewById(R.id.tivPhoto);
            ImageView imgPhotoSet = (ImageView) imageLayout.findViewById(R.id.ivPhotoSet);
            ImageView imgVideoThumb = (ImageView) imageLayout.findViewById(R.id.ivVideoThumb);
            final ImageView photoType = (ImageView) imageLayout.findViewById(R.id.photoType);
            photoType.setVisibility(View.GONE);

            String type = "N";
            FileItem item = items.get(position);

            if (item.getType().endsWith("thumb")) {
                imgVideoThumb.setVisibility(View.GONE);
                if (!item.getNameType().equals("YDXJ")) {
                    if (item.getNameType().startsWith("Y")) {
                        type = "T";
                        photoType.setImageResource(R.drawable.ic_yanshi);
                    } else if (item.getNameType().startsWith("T")) {
                        type = "V";
                        photoType.setImageResource(R.drawable.ic_piccamera);
                    } else if (item.getNameType().startsWith("C")) {
                        type = "B";
                        photoType.setImageResource(R.drawable.ic_lianpai);
                    }

                    imgPhoto.setVisibility(View.GONE);
                    imgPhotoSet.setVisibility(View.VISIBLE);
                } else {
                    imgPhotoSet.setVisibility(View.GONE);
                    imgPhoto.setVisibility(View.VISIBLE);
                }
            } else {
                imgPhoto.setVisibility(View.GONE);
                imgPhotoSet.setVisibility(View.GONE);
                imgVideoThumb.setVisibility(View.VISIBLE);
                photoType.setImageResource(R.drawable.ic_play);
            }

            final String key = item.getPath();
            // The overlay is tagged with the item path and registered in viewMap so callbacks can
            // find it by path.
            photoType.setTag(key);
            viewMap.put(key, photoType);

            if (item instanceof PhotoFileItem) {
                //单张图片走这里
                if (type.equals("N")) {
                    // Marks the item as loading, which confirmDeleteFile and confirmDeletePhotos
                    // require before allowing deletion.
                    item.setLoadingImage(true);

                    ImageLoader.display(CameraMediaShowActivity.this, item.getScreenThumbUrl(), imgPhoto, R.drawable.album_details_photo);
                    imgPhoto.setOnTouchListener(new PhotoTouchListener(this));
                } else {
                    //图片组走这里
                    if (!isSinglePreview) {
                        // The group icon is shown only in album mode, where groups can be opened.
                        photoType.setVisibility(View.VISIBLE);
                    }

                    item.setLoadingImage(true);
                    ImageLoader.display(CameraMediaShowActivity.this, item.getScreenThumbUrl(), imgPhotoSet, R.drawable.album_details_photo);
                    imgPhotoSet.setOnClickListener(new PhotoSetClickListener(this, item));
                }
            } else if (item instanceof VideoFileItem) {
                item.setLoadingImage(true);
                // Tags the thumbnail with the item path under a resource key, separate from the
                // view's plain tag.
                imgVideoThumb.setTag(R.integer.camera_imageview_key, key);
                photoType.setVisibility(View.VISIBLE);
                cameraManager.loadThumb("idr", item, imgVideoThumb, new ThumbLoadCallback(this, imgVideoThumb));

                photoType.setOnClickListener(new PlayClickListener(this));
            }
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the data set is
            // reported changed.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            return createPageView(view, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals((View) object);
        }
    }

    /**
     * Created in onCreate only after the list checks pass, and removed from the store in
     * onDestroy.
     */
    private MediaCallback mediaCallback;
}
