/*
 * Shows the camera's photos and videos one per page in a swipeable pager, and lets the user
 * download, delete, edit, play or open groups of them. The file list comes from CameraFileManager,
 * or from a PREVIEW_FILE_PARAM extra that the model-specific parsers turn into one item. The same
 * list backs MediaPagerAdapter, and currentPosition indexes into it. Each page change calls
 * bindFileInfo, which asks SettingsStore for the file's details under currentFileKey; the
 * CameraStatusListener methods apply a reply only while its key still matches the page on screen.
 * Deletes are started here but applied to the list when MediaCallback reports them, and a
 * broadcast receiver shows or hides a touch-blocking overlay while the camera captures or records.
 */
package com.dorvania.z13.album;

import com.dorvania.sports.lib.CameraAddress;
import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.VideoQualitySelectFragment;
import com.dorvania.z13.fragment.XYProgressDialogFragment;
import com.dorvania.z13.params.DeleteStartEvent;
import com.dorvania.z13.params.DownloadQueueEvent;
import com.dorvania.z13.pictureedit.EditLauncher;
import com.dorvania.z13.share.NetworkSwitcher;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.videoClip.VideoEditImpl;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.dorvania.z13.widget.TouchImageView;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraController;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.xiaomi.xy.sportscamera.camera.CameraFileManager;
import com.syvolin.camera.ActionPrefix;
import com.syvolin.camera.CameraMessage;
import com.syvolin.camera.SettingsStore;
import com.syvolin.camera.callback.CameraMediaCallback;
import com.syvolin.camera.callback.image.BitmapCallback;
import com.syvolin.camera.module.CameraMediaType;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.syvolin.camera.callback.CameraStatusListener;
import com.syvolin.player.NetworkUtil;
import com.yi.player.NewYiPlayerActivity;
import com.priberex.common.constants.IntentExtras;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pager listener tracks page changes, and the activity is also the CameraStatusListener that
 * bindFileInfo passes to requestFileInfo, so file detail replies come back to this class.
 */
public class CameraMediaShowActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CameraStatusListener {

    private CustomTitleBar titleBar;
    private ImageView editButton;
    private ImageView downloadButton;
    private TextView fileNameView;

    @BindView(R.id.imgDelete)
    ImageView ivDelete;
    private ImageView videoPuzzleButton;
    private View burstButton;

    /**
     * ExtendedViewPager adds setScrollEnable: confirmDelete turns scrolling off while a single
     * delete is pending, and onFileDeleted turns it back on.
     */
    private ExtendedViewPager viewPager;

    /**
     * Replaced by a new adapter after deletes and reloads, so the pager is rebuilt over the
     * current fileItems list.
     */
    private MediaPagerAdapter adapter;
    /**
     * Shared by the adapter and every click handler. Any code that shrinks or replaces it also
     * clamps currentPosition.
     */
    private List<FileItem> fileItems;

    /**
     * Index of the page on screen. It starts from the pos extra, is then set by onPageSelected,
     * and is stepped back by one when a delete leaves it past the end.
     */
    private int currentPosition;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private MediaCallback mediaCallback;
    /**
     * Maps a file path to its page's type/play overlay ImageView. createPage fills it,
     * onThumbnailLoaded reads it, and an entry is dropped when its file is deleted.
     */
    private HashMap<String, View> thumbViewMap;
    /**
     * Overlay shown during camera operations. Its touch listener consumes every touch, so the
     * pager beneath can't be swiped or tapped while it shows.
     */
    private RelativeLayout blockLayout;
    /**
     * Created with the activity on the main thread. downloadGroup posts through it to get back
     * from its worker thread.
     */
    private Handler handler = new Handler();
    private TextView infoText;
    private ProgressBar loadingProgress;
    private TextView durationText;

    /**
     * Non-null only while a group delete is running. onFileDeleted and refreshAfterDelete count
     * progress only when it is set.
     */
    private XYProgressDialogFragment progressDialog;
    /**
     * Deletions counted against the dialog's max. It is reset to 0 when the dialog is shown and
     * when finishDelete cancels.
     */
    private int progressCount;
    /**
     * True from confirming a group delete until the last counted deletion or a cancel. While true,
     * onFileDeleted does not rebuild the pager after each member.
     */
    private boolean isDeleting;

    /**
     * Set when the list was built from PREVIEW_FILE_PARAM. It keeps edit visible for groups, hides
     * the burst and group icons, skips the loaded-files check on delete, and makes a confirmed
     * delete close the viewer at once.
     */
    private boolean isPreviewMode = false;

    /**
     * Turns camera operation broadcasts into the loading overlay. Everything is ignored while the
     * camera is disconnected, so the overlay keeps whatever state it had.
     */
    private BroadcastReceiver operationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Is -1 when the extra is missing, which falls to the default case and leaves the
            // overlay unchanged.
            int model = intent.getIntExtra("current_operation_model", -1);
            if (!CameraApplication.isCameraConnected()) {
                return;
            }
            // 启动拍照,显示拍照loading蒙层
            if (ActionPrefix.withPrefix("start_photo_capture").equals(action)) {
                // Models 1 to 4 pick the capture text. For example, current_operation_model 2
                // shows the R.string.in_burst text and blocks the pager.
                switch (model) {
                    case 1:
                        showLoading(true, getString(R.string.in_normal_capturing));
                        break;
                    case 2:
                        showLoading(true, getString(R.string.in_burst));
                        break;
                    case 3:
                        showLoading(true, getString(R.string.in_timeslape));
                        break;
                    case 4:
                        showLoading(true, getString(R.string.in_timer));
                        break;
                    default:
                        break;
                }
                // 拍照、录像完成或退出相册,移除loading蒙层
            } else if (ActionPrefix.withPrefix("photo_taken").equals(action)
                    || ActionPrefix.withPrefix("self_capture_stop").equals(action)
                    || ActionPrefix.withPrefix("burst_complete").equals(action)
                    || ActionPrefix.withPrefix("precise_cont_complete").equals(action)
                    || ActionPrefix.withPrefix("video_record_complete").equals(action)
                    || ActionPrefix.withPrefix("exit_album").equals(action)) {
                // Any of these completion or exit actions hides the overlay and clears its text.
                showLoading(false, null);
                // 启动录像, 启动录像loading蒙层
            } else if (ActionPrefix.withPrefix("start_video_record").equals(action)) {
                showLoading(true, getString(R.string.in_recording));
            } else if (ActionPrefix.withPrefix("enter_album").equals(action)) {//进入相册loading
                showLoading(true, getString(R.string.camera_album_operation_ing));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_photo_show_activity);
        // Page to open first, defaulting to 0.
        currentPosition = getIntent().getIntExtra("pos", 0);
        initViews();
        // loadFiles may already have called finish(), but finish() does not stop this method. The
        // same range check therefore repeats below and returns before any callback or receiver is
        // registered.
        loadFiles();
        if (currentPosition < 0 || fileItems == null || fileItems.size() <= currentPosition) {
            finish();
            return;
        }
        onFileShown(fileItems.get(currentPosition));
        mediaCallback = new MediaCallback();
        // Registers for file change, delete, complete and thumbnail events; onDestroy unregisters
        // the same instance.
        CameraMediaCallback.register(mediaCallback);
        // Uses the idr type, the same type createPage passes when it loads video thumbnails.
        CameraController.getInstance().startLoading("idr");
        // Path-to-overlay map used by createPage and MediaCallback; onDestroy clears it and sets
        // it to null.
        thumbViewMap = new HashMap<>();

        // Lists the actions operationReceiver compares, each built with ActionPrefix.withPrefix so
        // the filter and the comparisons use the same names.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionPrefix.withPrefix("start_photo_capture"));
        intentFilter.addAction(ActionPrefix.withPrefix("photo_taken"));
        intentFilter.addAction(ActionPrefix.withPrefix("self_capture_stop"));
        intentFilter.addAction(ActionPrefix.withPrefix("burst_complete"));
        intentFilter.addAction(ActionPrefix.withPrefix("start_video_record"));
        intentFilter.addAction(ActionPrefix.withPrefix("video_record_complete"));
        intentFilter.addAction(ActionPrefix.withPrefix("precise_cont_complete"));
        intentFilter.addAction(ActionPrefix.withPrefix("enter_album"));
        intentFilter.addAction(ActionPrefix.withPrefix("exit_album"));
        // Registered only after the early return above, which is why onDestroy catches the
        // exception thrown when it unregisters a receiver that was never added.
        registerReceiver(operationReceiver, intentFilter);
        NetworkSwitcher.loadWifiInfo(this);
    }

    /**
     * Must run before loadFiles, which uses titleBar to set the right title in preview mode.
     * Clicks on the action buttons all go to this activity's onClick.
     */
    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);

        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {
            }

            // Opens the full album and closes this viewer; in preview mode loadFiles labels this
            // button with the album title.
            @Override
            public void onRightClick() {
                Intent intent = new Intent(CameraMediaShowActivity.this, CameraAlbumActivity.class);
                startActivity(intent);
                finish();
            }
        });

        editButton = (ImageView) findViewById(R.id.imgEdit);
        editButton.setOnClickListener(this);
        downloadButton = (ImageView) findViewById(R.id.ivDownload);
        // Download is always shown; bindFileInfo switches the other action buttons per file.
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(this);
        fileNameView = (TextView) findViewById(R.id.fileName);
        ivDelete.setOnClickListener(this);
        videoPuzzleButton = (ImageView) findViewById(R.id.imgVideoPuzzle);
        videoPuzzleButton.setOnClickListener(this);
        burstButton = findViewById(R.id.imgPicBurst);
        burstButton.setOnClickListener(this);

        viewPager = (ExtendedViewPager) findViewById(R.id.vpCameraMediaShow);
        durationText = (TextView) findViewById(R.id.videoDuration);
        //加载中
        blockLayout = (RelativeLayout) findViewById(R.id.rlBlock);
        // Returning true consumes the touch, so nothing under the overlay reacts while it is
        // visible.
        blockLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        infoText = (TextView) findViewById(R.id.tvInfoCameraAlbum);
        loadingProgress = (ProgressBar) findViewById(R.id.pbCameraAlbumLoading);
    }

    /**
     * Builds fileItems, and if currentPosition fits, binds the first page and installs the
     * adapter. With PREVIEW_FILE_PARAM the list holds at most one item built from the extra;
     * otherwise the manager's full list is used.
     */
    private void loadFiles() {
        fileItems = new ArrayList<>();
        String previewString = getIntent().getStringExtra("PREVIEW_FILE_PARAM");

        if (previewString != null) {
            //解析PREVIEW_FILE_PARAM
            if ("Z16".equals(SettingsStore.getInstance().get("model")) || "J11".equals(SettingsStore.getInstance().get("model"))
                    || "J22".equals(SettingsStore.getInstance().get("model")) || "Z18".equals(SettingsStore.getInstance().get("model"))) {
                // Models Z16, J11, J22 and Z18 pass either a jpg path or a JSON object, and Z13
                // passes a plain path. For any other model the list stays empty, and the check
                // below finishes the activity.
                parsePreviewJson(previewString);
            } else if ("Z13".equals(SettingsStore.getInstance().get("model"))) {
                addPreviewFile(previewString);
            }
            isPreviewMode = true;
            titleBar.setRightTitle(R.string.title_camera_album);
        } else {
            // Replaces the empty list with the manager's list, which may be null; the check below
            // covers that.
            fileItems = CameraFileManager.getInstance().getAllFiles();
        }
        // A single preview item passes only at pos 0. For example, pos 3 on a one-item list
        // finishes the activity.
        if (fileItems == null || currentPosition < 0 || currentPosition >= fileItems.size()) {
            finish();
        } else {
            // Binds the first page by hand, because later pages are bound by onPageSelected and
            // the opening page isn't.
            bindFileInfo(fileItems.get(currentPosition));
            adapter = new MediaPagerAdapter(fileItems);
            viewPager.setAdapter(adapter);
            // setCurrentItem runs before this activity is attached as the page listener, so
            // opening at pos fires no onPageSelected; that is why bindFileInfo was called above.
            viewPager.setCurrentItem(currentPosition);
            viewPager.setOnPageChangeListener(this);
            viewPager.setPageMargin(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.pager_margin));
        }
    }

    /**
     * Rewrites the current item's mediaType from the WorkMode in its file info, then refreshes the
     * title. The record modes split on the item's class: a VideoFileItem gets the matching video
     * type, and any other item gets PIV_PHOTO.
     */
    private void updateMediaType(String workMode) {
        FileItem fileItem = fileItems.get(currentPosition);
        // A null or empty mode, as onDeviceStatusChanged passes, only turns MULTI_PHOTO into
        // TIMELAPSE_PHOTO; every other type stays as it is.
        if (TextUtils.isEmpty(workMode)) {
            if (fileItem.mediaType == CameraMediaType.MULTI_PHOTO) {
                fileItem.mediaType = CameraMediaType.TIMELAPSE_PHOTO;
            }
        } else {
            // Matches are exact and case-sensitive. An unknown mode falls through every branch and
            // leaves mediaType unchanged, but the title is still refreshed below.
            if (workMode.equals("precise quality")) {
                fileItem.mediaType = CameraMediaType.NORMAL_PHOTO;
            } else if (workMode.equals("precise quality cont.")) {
                fileItem.mediaType = CameraMediaType.TIMELAPSE_PHOTO;
            } else if (workMode.equals("burst quality")) {
                fileItem.mediaType = CameraMediaType.BURST_PHOTO;
            } else if (workMode.equals("precise self quality")) {
                fileItem.mediaType = CameraMediaType.SELF_PHOTO;
            } else if (workMode.equals("record")) {
                // For example, WorkMode record gives NORMAL_VIDEO on a video item and PIV_PHOTO on
                // a photo item.
                if (fileItem instanceof VideoFileItem) {
                    fileItem.mediaType = CameraMediaType.NORMAL_VIDEO;
                } else {
                    fileItem.mediaType = CameraMediaType.PIV_PHOTO;
                }
            } else if (workMode.equals("record_timelapse")) {
                if (fileItem instanceof VideoFileItem) {
                    fileItem.mediaType = CameraMediaType.TIMELAPASE_VIDEO;
                } else {
                    fileItem.mediaType = CameraMediaType.PIV_PHOTO;
                }
            } else if (workMode.equals("record_loop")) {
                if (fileItem instanceof VideoFileItem) {
                    fileItem.mediaType = CameraMediaType.LOOP_VIDEO;
                } else {
                    fileItem.mediaType = CameraMediaType.PIV_PHOTO;
                }
            } else if (workMode.equals("record_photo")) {
                if (fileItem instanceof VideoFileItem) {
                    fileItem.mediaType = CameraMediaType.PHOTO_VIDEO;
                } else {
                    fileItem.mediaType = CameraMediaType.PIV_PHOTO;
                }
            } else if (workMode.equals("record_slow_motion")) {
                if (fileItem instanceof VideoFileItem) {
                    fileItem.mediaType = CameraMediaType.SLOW_MOTION_VIDEO;
                } else {
                    fileItem.mediaType = CameraMediaType.PIV_PHOTO;
                }
            }
        }
        updateTitle(fileItem);
    }

    /**
     * Picks the middle title from the media type. Any type not listed here, such as MULTI_PHOTO,
     * sets an empty title.
     */
    private void updateTitle(FileItem currentItem) {
        String mediaType = "";
        switch (currentItem.mediaType) {
            case NORMAL_PHOTO:// 普通
                mediaType = getResources().getString(R.string.tv_normal);
                break;
            case TIMELAPSE_PHOTO:// 间隔定拍
                mediaType = getResources().getString(R.string.tv_timelapes);
                break;
            case BURST_PHOTO:// 连拍
                mediaType = getResources().getString(R.string.tv_burst);
                break;
            case PIV_PHOTO:// PIV
                mediaType = getResources().getString(R.string.type_piv);
                break;
            case SELF_PHOTO:// 自拍
                mediaType = getResources().getString(R.string.tv_timer);
                break;
            case NORMAL_VIDEO:// 普通录像
                mediaType = getResources().getString(R.string.tv_normal_record);
                break;
            case TIMELAPASE_VIDEO:// 间隔定拍录像
                mediaType = getResources().getString(R.string.tv_timlapse_record);
                break;
            case PHOTO_VIDEO:// 录像拍照
                mediaType = getResources().getString(R.string.tv_record_photo);
                break;
            case LOOP_VIDEO:// 循环录像
                mediaType = getResources().getString(R.string.loop_record);
                break;
            case SLOW_MOTION_VIDEO://慢动作
                mediaType = getResources().getString(R.string.slow_motion);
                break;
            default:
                break;
        }
        titleBar.setMiddleTitle(mediaType);
    }

    /**
     * Updates the file name, the per-type buttons and the duration field for the page on screen,
     * then requests this file's details; the reply arrives through onDeviceInfoReceived.
     */
    private void bindFileInfo(FileItem currentItem) {
        String name = currentItem.getName();
        if (!TextUtils.isEmpty(name)) {
            fileNameView.setVisibility(View.VISIBLE);
            // SEC, or else sec, is shown as MP4; for example ABCD0001.SEC shows as ABCD0001.MP4.
            // replace swaps every occurrence, not only the extension.
            if (name.contains("SEC")) {
                fileNameView.setText(name.replace("SEC", "MP4"));
            } else if (name.contains("sec")) {
                fileNameView.setText(name.replace("sec", "MP4"));
            } else {
                fileNameView.setText(name);
            }
        } else {
            fileNameView.setVisibility(View.GONE);
        }

        // Buttons are shared by every page, so they are reset to the defaults before the per-type
        // rules.
        editButton.setVisibility(View.VISIBLE);
        burstButton.setVisibility(View.GONE);

        if (currentItem instanceof PhotoFileItem) {
            // 合集隐藏编辑
            if (CameraMediaType.isMultiPhoto(currentItem.mediaType) && !isPreviewMode) {
                // Groups can't be edited here except in preview mode.
                editButton.setVisibility(View.GONE);
            }
            //(连拍)
            if (currentItem.mediaType == CameraMediaType.BURST_PHOTO && !isPreviewMode) {
                burstButton.setVisibility(View.VISIBLE);
            }
            videoPuzzleButton.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        } else {
            videoPuzzleButton.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            // Left empty until the file info reply supplies a duration through updateDurationText.
            durationText.setText("");
        }

        // The key is currentFileKey, so a reply can be matched to the page. The path is the linked
        // HD item's path when there is one, so an SD preview item asks about its HD file.
        SettingsStore.getInstance().requestFileInfo(currentFileKey(), currentItem.getHDVideoFileItem() != null ?
                currentItem.getHDVideoFileItem().getPath() : currentItem.getPath(), this);
    }

    /**
     * 显示视频时长
     *
     * @param seconds 时长(秒)
     */
    private void updateDurationText(int seconds) {
        // Under a minute it shows 00:SS with a floor of 00:01. For example, 0 or 1 gives 00:01, 7
        // gives 00:07 and 45 gives 00:45.
        if (seconds < 60) {
            if (seconds >= 10) {
                durationText.setText("00:" + seconds);
            } else if (seconds <= 1) {
                durationText.setText("00:01");
            } else {
                durationText.setText("00:0" + seconds);
            }
        } else {
            // From a minute up it splits into hours, minutes and seconds and pads minutes and
            // seconds to two digits. For example, 75 gives 0, 1, 15 and shows 01:15, and 3725
            // gives 1, 2, 5 and shows 01:02:05.
            int hours = seconds / 3600;
            int minutes = seconds % 3600 / 60;
            int secs = seconds % 3600 % 60;
            if (minutes >= 10) {
                if (secs >= 10) {
                    durationText.setText(hours > 0 ? "0" + hours + ":" + minutes + ":" + secs : minutes + ":" + secs);
                } else {
                    durationText.setText(hours > 0 ? "0" + hours + ":" + minutes + ":0" + secs : minutes + ":0" + secs);
                }
            } else if (secs >= 10) {
                durationText.setText(hours > 0 ? "0" + hours + ":0" + minutes + ":" + secs : "0" + minutes + ":" + secs);
            } else {
                durationText.setText(hours > 0 ? "0" + hours + ":0" + minutes + ":0" + secs : "0" + minutes + ":0" + secs);
            }
        }
    }

    /**
     * Applies one deletion reported by MediaCallback. It counts group progress, removes the item
     * from the list, clamps currentPosition and, outside a group delete, rebuilds the pager.
     */
    private void onFileDeleted(FileItem fileItem) {
        //在多选删除中 删除进度要增加
        if (progressDialog != null) {
            // For example, a group of 3 sets the dialog's max to 3. The third report dismisses the
            // dialog, clears isDeleting and shows the success toast.
            progressCount++;
            progressDialog.setProgress(progressCount);
            if (progressDialog.getProgress() == progressDialog.getMax()) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
                isDeleting = false;
                showToast(R.string.delete_successful);
            }
        }

        // A deleted group member is not necessarily the item on screen, so the list is reloaded
        // from the manager instead of removing by index.
        if (fileItem instanceof PhotoFileItem && CameraMediaType.isMultiPhoto(fileItem.mediaType)) {
            if (fileItems != null) {
                fileItems.clear();
            }
            fileItems = CameraFileManager.getInstance().getAllFiles();
        } else {
            // Removes the item at currentPosition. Scrolling was turned off when the delete was
            // confirmed, so the page on screen is still the deleted one.
            fileItems.remove(currentPosition);
            //删除文件之后就可以重新滚动页面了
            viewPager.setScrollEnable(true);
            // With POSITION_NONE this drops and recreates every page from the shortened list.
            adapter.notifyDataSetChanged();
        }

        if (fileItems == null || fileItems.isEmpty()) {
            finish();
            return;
        }

        // Steps back when the last page was removed. For example, on page 2 of 3 items, deleting
        // leaves 2 items and currentPosition 1.
        if (currentPosition >= fileItems.size()) {
            currentPosition--;
        }

        // During a group delete each member reports separately, so the pager is left alone until
        // the count completes or finishDelete runs.
        if (isDeleting) {
            //批量删除过程中不重建页面
        } else {
            //重新生成 adapter 并绑定
            adapter = new MediaPagerAdapter(fileItems);
            // Installs the new adapter over the updated list and moves to the clamped position.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);
            //位置为0时手动刷新当前文件信息
            if (currentPosition == 0) {
                // Moving to the item that is already selected calls no onPageSelected, so at
                // position 0 the info must be bound here by hand.
                FileItem item = fileItems.get(currentPosition);
                bindFileInfo(item);
                onFileShown(item);
            }
        }
    }

    /**
     * 添加文件
     *
     * @param canPlayVideoPath
     */
    private void addPreviewFile(String canPlayVideoPath) {
        // Splits at the last slash; for example /a/b/ABCD0001.mp4 gives dir /a/b/ and name
        // ABCD0001.mp4. Without a slash, dir is empty and the name is the whole string.
        int index = canPlayVideoPath.lastIndexOf("/");
        String dirName = canPlayVideoPath.substring(0, index + 1);
        String fileName = canPlayVideoPath.substring(index + 1, canPlayVideoPath.length());
        // Only a jpg or JPG name becomes a photo; any other name is built as a video of type idr.
        if (fileName.endsWith(".jpg") || fileName.endsWith(".JPG")) {
            fileItems.add(createPhotoItem(dirName, fileName));
        } else {
            VideoFileItem fileItem = new VideoFileItem();
            fileItem.setType("idr");
            fileItem.setName(fileName);
            fileItem.setPath(dirName + fileName);
            fileItem.setDeletPath(fileItem.getPath());
            // The http path swaps the camera's /tmp/fuse_d/DCIM/ prefix for
            // CameraAddress.httpDcim(); a path without that prefix is kept unchanged.
            fileItem.setHttpPath(fileItem.getPath().replace("/tmp/fuse_d/DCIM/", CameraAddress.httpDcim()));
            fileItem.setNameType("YDXJ");
            // Sets the HD flag and thumbnail URL from the name before the media type is read from
            // the name's first four characters.
            applyHttpThumbUrl(fileName, fileItem, dirName);
            fileItem.mediaType = CameraMediaType.parseVideoType(fileName.substring(0, 4));

            fileItems.add(fileItem);
        }
    }

    /**
     * 创建图片文件
     *
     * @param dirName
     * @param fileName
     */
    private PhotoFileItem createPhotoItem(String dirName, String fileName) {
        // Builds one photo item of type thumb, which createPage treats as an image page.
        PhotoFileItem photoItem = new PhotoFileItem();
        photoItem.setType("thumb");
        photoItem.setName(fileName);
        photoItem.setPath(dirName + fileName);
        // Unlike videos, the name type here is the dir plus the name's first four characters, and
        // parsePhotoType reads the media type from that value.
        photoItem.setNameType(dirName + fileName.substring(0, 4));
        photoItem.setDeletPath(dirName + fileName);
        photoItem.setHttpPath(photoItem.getPath().replace("/tmp/fuse_d/DCIM/", CameraAddress.httpDcim()));
        // Thumbnail and screen images come from the same http path with ?type=thumb and
        // ?type=screen.
        photoItem.setHttpThumbUrl(photoItem.getHttpPath() + "?type=thumb");
        photoItem.setHttpScreenUrl(photoItem.getHttpPath() + "?type=screen");
        photoItem.mediaType = CameraMediaType.parsePhotoType(photoItem.getNameType());
        return photoItem;
    }

    /**
     * 设置清晰度和缩略图地址
     *
     * @param fileName
     * @param fileItem
     * @param dirName
     */
    private void applyHttpThumbUrl(String fileName, VideoFileItem fileItem, String dirName) {
        // Sets the HD flag from the file name and derives the .THM thumbnail URL. Names containing
        // _thm or starting with QUICK_ are SD; for example, http path .../ABCD_thm.mp4 gets the
        // thumbnail .../ABCD.THM.
        if (fileName.contains("_thm") || fileName.startsWith("QUICK_")) {
            //标清
            fileItem.setHighDefinition(false);
            if (fileName.contains("_thm")) {
                String playUrl = fileItem.getHttpPath();
                if (playUrl.endsWith("_thm.mp4")) {
                    fileItem.setHttpThumbUrl(playUrl.replace("_thm.mp4", ".THM"));
                }
                if (playUrl.endsWith("_thm.MP4")) {
                    fileItem.setHttpThumbUrl(playUrl.replace("_thm.MP4", ".THM"));
                }
            } else if (fileName.startsWith("QUICK_")) {//quick
                // A QUICK_ file takes its thumbnail from the name without the prefix. For example,
                // dir /tmp/fuse_d/DCIM/100X/ and QUICK_ABCD.MP4 give httpDcim() + 100X/ABCD.MP4,
                // and then .../ABCD.THM.
                String playUrl = (dirName.replace("/tmp/fuse_d/DCIM/", CameraAddress.httpDcim()) + fileName.replace("QUICK_", ""));
                if (playUrl.endsWith(".mp4")) {
                    fileItem.setHttpThumbUrl(playUrl.replace(".mp4", ".THM"));
                }
                if (playUrl.endsWith(".MP4")) {
                    fileItem.setHttpThumbUrl(playUrl.replace(".MP4", ".THM"));
                }
            } else {
                String playUrl = fileItem.getHttpPath();
                if (playUrl.endsWith(".mp4")) {
                    fileItem.setHttpThumbUrl(playUrl.replace(".mp4", ".THM"));
                }
                if (playUrl.endsWith(".MP4")) {
                    fileItem.setHttpThumbUrl(playUrl.replace(".MP4", ".THM"));
                }
            }
        } else if (fileName.endsWith(".sec") || fileName.endsWith(".SEC")) {
            //低码率
            fileItem.setHighDefinition(false);
            // sec and SEC names are SD too, with the extension swapped; for example .../ABCD.SEC
            // becomes .../ABCD.THM.
            String playUrl = fileItem.getHttpPath();
            if (playUrl.endsWith(".sec")) {
                fileItem.setHttpThumbUrl(playUrl.replace(".sec", ".THM"));
            }
            if (playUrl.endsWith(".SEC")) {
                fileItem.setHttpThumbUrl(playUrl.replace(".SEC", ".THM"));
            }
        } else {
            //高清
            fileItem.setHighDefinition(true);
            // Any other name counts as HD and links the item to itself, so getHDVideoFileItem
            // returns the item and the size and path lookups use its own data.
            fileItem.setHDVideoFileItem(fileItem);
            // If the URL ends in neither mp4 nor MP4, no thumbnail URL is set.
            String playUrl = fileItem.getHttpPath();
            if (playUrl.endsWith(".mp4")) {
                fileItem.setHttpThumbUrl(playUrl.replace(".mp4", ".THM"));
            }
            if (playUrl.endsWith(".MP4")) {
                fileItem.setHttpThumbUrl(playUrl.replace(".MP4", ".THM"));
            }
        }

    }

    /**
     * 解析预览文件参数
     *
     * @param jsonString 图片路径，或包含 param/sub/msize/ssize 的视频参数
     */
    private void parsePreviewJson(String jsonString) {
        // A value ending in jpg or JPG is a photo path, split like addPreviewFile does. Anything
        // else is read as a JSON object with param (HD path), msize, sub (SD path) and ssize.
        if (jsonString.endsWith(".jpg") || jsonString.endsWith(".JPG")) {
            int index = jsonString.lastIndexOf("/");
            String dirName = jsonString.substring(0, index + 1);
            String fileName = jsonString.substring(index + 1, jsonString.length());
            fileItems.add(createPhotoItem(dirName, fileName));
        } else {
            JSONObject jsonObject;

            try {
                // A value that fails to parse is only logged. fileItems stays empty, so loadFiles
                // finishes the activity.
                jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    //高清
                    VideoFileItem fileItem = new VideoFileItem();
                    // The HD item is built first but not added to fileItems; it is reached only
                    // through the SD item's link set below.
                    fileItem.setType("idr");
                    String filePathHD = jsonObject.optString("param");
                    String dirName = filePathHD.substring(0, filePathHD.lastIndexOf("/") + 1);
                    String fileNameHD = filePathHD.substring(filePathHD.lastIndexOf("/") + 1, filePathHD.length());
                    fileItem.setName(fileNameHD);
                    fileItem.setPath(filePathHD);
                    // optLong gives 0 when msize is missing, and that 0 is what the quality dialog
                    // shows as the HD size.
                    long size = jsonObject.optLong("msize");
                    fileItem.setSize(size);
                    fileItem.setHighDefinition(true);
                    fileItem.setNameType("YDXJ");
                    fileItem.setDeletPath(fileItem.getPath());
                    fileItem.setHttpPath(filePathHD.replace("/tmp/fuse_d/DCIM/", CameraAddress.httpDcim()));
                    fileItem.mediaType = CameraMediaType.parseVideoType(fileNameHD.substring(0, 4));
                    // For an HD name without _thm, QUICK_ or sec, applyHttpThumbUrl marks the item
                    // HD again and links it to itself.
                    applyHttpThumbUrl(fileNameHD, fileItem, dirName);

                    //标清
                    VideoFileItem fileItem_ = new VideoFileItem();
                    // The SD item is the one the pager shows and plays directly.
                    fileItem_.setType("idr");
                    String filePathSD = jsonObject.optString("sub");
                    String dirName_ = filePathSD.substring(0, filePathSD.lastIndexOf("/") + 1);
                    String fileNameSD = filePathSD.substring(filePathSD.lastIndexOf("/") + 1, filePathSD.length());
                    fileItem_.setName(fileNameSD);
                    fileItem_.setPath(filePathSD);
                    long size_ = jsonObject.optLong("ssize");
                    fileItem_.setSize(size_);
                    // applyHttpThumbUrl below sets the flag again from the SD file name, so an SD
                    // name without _thm, QUICK_ or sec ends up flagged HD.
                    fileItem_.setHighDefinition(false);

                    fileItem_.setNameType("YDXJ");
                    // The SD item's delete path is the HD file's path, not the SD file's own.
                    fileItem_.setDeletPath(fileItem.getPath());
                    fileItem_.setHttpPath(filePathSD.replace("/tmp/fuse_d/DCIM/", CameraAddress.httpDcim()));
                    fileItem_.mediaType = CameraMediaType.parseVideoType(fileNameSD.substring(0, 4));
                    applyHttpThumbUrl(fileNameSD, fileItem_, dirName_);
                    // Linking last replaces any self-link that applyHttpThumbUrl set. The quality
                    // dialog, formatSize, bindFileInfo and playVideo then reach the HD item
                    // through it.
                    fileItem_.setHDVideoFileItem(fileItem);

                    fileItems.add(fileItem_);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    private void onFileShown(FileItem fileItem) {
    }

    /**
     * Runs for each completed-file report from MediaCallback. It only acts while a group delete
     * dialog is showing: it counts one step and, once the max is reached, reloads the list and
     * rebuilds the pager the way onFileDeleted does.
     */
    private void refreshAfterDelete() {
        if (progressDialog != null) {
            progressCount++;
            progressDialog.setProgress(progressCount);
            if (progressDialog.getProgress() == progressDialog.getMax()) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
                isDeleting = false;
                if (fileItems != null) {
                    fileItems.clear();
                }
                fileItems = CameraFileManager.getInstance().getAllFiles();
                // An empty reloaded list closes the viewer; otherwise the position is clamped back
                // by one if needed.
                if (fileItems.isEmpty()) {
                    finish();
                } else {
                    if (currentPosition >= fileItems.size()) {
                        currentPosition--;
                    }
                    adapter = new MediaPagerAdapter(fileItems);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(currentPosition);
                    if (currentPosition == 0) {
                        FileItem item = fileItems.get(currentPosition);
                        bindFileInfo(item);
                        onFileShown(item);
                    }
                }
            }
        }
    }

    /**
     * Cancels a running group delete from the progress dialog's button. It resets the counters and
     * CameraFileManager, reloads the list and rebuilds the pager at the clamped position. A call
     * while isDeleting is false does nothing.
     */
    public void finishDelete() {
        if (isDeleting) {
            isDeleting = false;
            progressCount = 0;
            CameraFileManager.getInstance().clear();
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
            if (fileItems != null) {
                fileItems.clear();
            }
            // Reloads after the manager's clear, and an empty result closes the viewer.
            fileItems = CameraFileManager.getInstance().getAllFiles();
            if (fileItems.isEmpty()) {
                finish();
            } else {
                if (currentPosition >= fileItems.size()) {
                    currentPosition--;
                }
                adapter = new MediaPagerAdapter(fileItems);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(currentPosition);
                if (currentPosition == 0) {
                    FileItem item = fileItems.get(currentPosition);
                    bindFileInfo(item);
                    onFileShown(item);
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back only leaves while the device is connected. Otherwise it starts a network switch
        // with no callback, and the activity stays open.
        if (CameraApplication.instance.isDeviceConnected()) {
            super.onBackPressed();
        } else {
            NetworkSwitcher.switchNetwork(this, true, true, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Guards against a position left past the end after the list shrank; the click then does
        // nothing.
        if (currentPosition >= fileItems.size()) {
            return;
        }
        final FileItem fileItem = fileItems.get(currentPosition);
        Intent intent;
        switch (v.getId()) {
            case R.id.tvMediaDownloadStats:
                startActivity(new Intent(this, AlbumDownLoadActivity.class));
                break;
            case R.id.imgDelete:
                //相册文件未加载且非预览模式时提示刷新
                if (!(CameraFileManager.getInstance().getFileCount() > 0) && !isPreviewMode) {
                    // Outside preview mode a delete needs the manager to have files loaded; a
                    // count of 0 only shows the refresh hint.
                    showToast(R.string.refresh_camera_photo_list);
                    break;
                }
                if (fileItem instanceof VideoFileItem) {
                    confirmDelete(fileItem);
                } else if (CameraMediaType.isMultiPhoto(fileItem.mediaType) && !isPreviewMode) {
                    // Outside preview mode a group deletes every photo with the same name type; in
                    // preview mode a group item is deleted on its own through confirmDelete.
                    deletePhotoGroup((PhotoFileItem) fileItem);
                } else {
                    confirmDelete(fileItem);
                }
                break;
            case R.id.ivDownload:
                if (fileItem instanceof VideoFileItem) {
                    // Low-bit-rate paths (_thm, .SEC or .sec) offer a choice between the linked HD
                    // file and this SD file; other videos go straight to tryDownloadVideo.
                    if (fileItem.getPath().contains("_thm") || fileItem.getPath().contains(".SEC") || fileItem.getPath().contains(".sec")) { //低码率
                        showQualityDialog();
                    } else {
                        tryDownloadVideo(((VideoFileItem) fileItem));
                    }
                } else if (CameraMediaType.isMultiPhoto(fileItem.mediaType) && !isPreviewMode) {
                    // Outside preview mode a group downloads all its members; single photos and
                    // preview items download alone.
                    downloadGroup(fileItem);
                } else {
                    downloadFile(fileItem);
                }
                break;
            case R.id.imgEdit:
                editFile(fileItem);
                break;
            case R.id.imgPicBurst:
                if (fileItem instanceof PhotoFileItem) {
                    intent = new Intent(this, CameraBurstMergeActivity.class);
                    intent.putExtra("type", fileItem.getNameType());
                    startActivity(intent);
                }
                break;
            case R.id.imgVideoPuzzle:
                if (fileItem instanceof VideoFileItem) {
                    intent = new Intent(this, CameraVideoSplendidActivity.class);
                    VideoFileItem item = (VideoFileItem) fileItem;
                    intent.putExtra("name", item.getName());// 网络名称
                    intent.putExtra("httppath", item.getHttpPath(true));// 网络路径
                    intent.putExtra("previewpath", fileItem.getHttpPath());// 原视频视频预览地址
                    intent.putExtra("duration", item.getIntDuration());// 视频时长
                    intent.putExtra("aspect_ratio", item.getWidth_height());// 视频宽高

                    // The cache key prefix joins the http path from getHttpPath(true) with the
                    // file size, so the same path with a different size gives a different key.
                    intent.putExtra("diskcache_key_prefix", item.getHttpPath(true) + item.getSize());

                    // Only non-HD items may be previewed on that screen.
                    intent.putExtra("canpreview", !fileItem.isHighDefinition());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lists HD first and SD second, each labelled with its formatted size from formatSize.
     */
    private void showQualityDialog() {
        Bundle args = new Bundle();
        args.putStringArray("Size", new String[]{getString(R.string.high_definition) + "("
                + formatSize(fileItems.get(currentPosition), true) + ")",
                getString(R.string.standard_definition) + "("
                        + formatSize(fileItems.get(currentPosition), false) + ")"});
        final VideoQualitySelectFragment fragment = (VideoQualitySelectFragment) Fragment.instantiate(this,
                VideoQualitySelectFragment.class.getName(), args);
        fragment.setSelectListener(new VideoQualitySelectFragment.OnQualitySelectListener() {
            @Override
            public void onSelected(int index) {
                if (fileItems != null) {
                    final FileItem mFileItem = fileItems.get(currentPosition);
                    if (mFileItem != null) {
                        VideoFileItem videoFileItem = null;
                        if (index == 0) {
                            // Index 0 takes the linked HD item, or the item itself when there is
                            // no link. Index 1 takes the SD item on screen.
                            videoFileItem = mFileItem.getHDVideoFileItem() == null ? (VideoFileItem) mFileItem : mFileItem.getHDVideoFileItem();
                        } else if (index == 1) {
                            videoFileItem = (VideoFileItem) mFileItem;
                        }

                        //统计
                        StatisticHelper.reportDownloadDensity(index == 0);

                        //视频下载
                        tryDownloadVideo(videoFileItem);
                    }
                }
            }
        });
        fragment.showPanel(CameraMediaShowActivity.this);
    }

    /**
     * 检查存储和下载状态后下载视频
     *
     * @param fileItem 视频item
     */
    private void tryDownloadVideo(VideoFileItem fileItem) {
        //判断存储空间是否够用
        if (!CameraDownloadManager.hasStorageFor(fileItem)) {
            // Storage is checked first, then the finished list, then the download queue. Only when
            // all three pass does checkCompatibleAndDownload receive the file.
            showToast(R.string.phone_storage_out);
        } else if (CameraDownloadManager.getInstance().finishedList.contains(fileItem)) {
            //判断文件是否已下载过
            showToast(R.string.file_already_downloaded);
        } else if (CameraDownloadManager.getInstance().downloadList.contains(fileItem)) {
            //判断文件是否在下载队列
            showToast(R.string.file_is_downloading);
        } else {
            //检测是否兼容并下载
            checkCompatibleAndDownload(fileItem);
        }
        onFileShown(fileItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the camera link is down, a network switch starts, and on success bindProcess runs
        // again for this activity.
        if (!CameraApplication.instance.isDeviceConnected()) {
            NetworkSwitcher.switchNetwork(this, true, true, new NetworkSwitcher.SwitchCallback() {
                @Override
                public void onSwitchFailure() {

                }

                @Override
                public void onSwitchSuccess() {
                    NetworkUtil.bindProcess(CameraMediaShowActivity.this);
                }
            });
        }
        // Runs on every resume, whether or not a switch was started above.
        NetworkUtil.bindProcess(this);
        // Re-enables edit, which editFile disables when it opens the video editor.
        editButton.setEnabled(true);
    }


    /**
     * Videos can be edited only when they are not HD, by opening the clip editor on the item's
     * http path; HD videos show the unsupported toast. Photos open the picture editor with the
     * screen-size URL and a version string chosen by model.
     */
    private void editFile(FileItem fileItem) {
        if (fileItem instanceof VideoFileItem) {
            if (!fileItem.isHighDefinition()) {
                // Stays disabled until onResume turns it back on.
                editButton.setEnabled(false);
                //视频编辑
                Intent intent = new Intent(CameraMediaShowActivity.this, VideoClipActivity.class);
                intent.putExtra(IntentExtras.videoManagerKey, VideoEditImpl.createEditor(CameraApplication.instance.getContext(),
                        VideoEditImpl.buildClipModel(fileItem.getHttpPath()), null));
                startActivity(intent);
                StatisticHelper.reportVideoEditEnter();
            } else {
                showToast(R.string.unsupport_online_edit);
            }
        } else {
            //图片编辑
            String version = "";
            // Only Z16, Z18 and J11 get a version string, and other models pass an empty one. The
            // boolean passed to startEdit is true only for Z16.
            if ("Z16".equals(SettingsStore.getInstance().get("model"))) {
                version = "YDXJ 2";
            } else if ("Z18".equals(SettingsStore.getInstance().get("model"))) {
                version = "YIAC 3";
            } else if ("J11".equals(SettingsStore.getInstance().get("model"))) {
                version = "YI_LITE";
            }
            EditLauncher.startEdit(this, fileItem.getScreenThumbUrl(), fileItem.getName(), "Z16".equals(SettingsStore.getInstance().get("model")), version);
            StatisticHelper.reportPicEditCamAlbum();
        }
    }


    /**
     * Runs the same three checks as tryDownloadVideo, but photos skip the resolution check and are
     * queued at once.
     */
    private void downloadFile(FileItem fileItem) {
        //判断存储空间是否够用
        if (!CameraDownloadManager.hasStorageFor(fileItem)) {
            showToast(R.string.phone_storage_out);
        } else if (CameraDownloadManager.getInstance().finishedList.contains(fileItem)) {
            //判断文件是否已下载过
            showToast(R.string.file_already_downloaded);
        } else if (CameraDownloadManager.getInstance().downloadList.contains(fileItem)) {
            //判断文件是否在下载队列
            showToast(R.string.file_is_downloading);
        } else {
            //添加到下载队列
            CameraDownloadManager.getInstance().addToQueue(fileItem);
            onFileShown(fileItem);
            showToast(R.string.file_add_to_download_quee);
        }
    }


    /**
     * Shown when play is tapped on an HD item. The left button dismisses and plays the item
     * anyway, while the right button and confirm only dismiss.
     */
    private void showNotFoundDialog(final FileItem fileItem) {
        Bundle args = new Bundle();
        args.putString("message", getString(R.string.video_preview_file_no_found));
        args.putString("left_button", getString(R.string.video_preview_file_play));
        args.putString("right_button", getString(com.belterex.pic.R.string.cancel));
        args.putInt("style", com.belterex.pic.R.style.DimPanel_No_StatusBar);
        final CustomBottomDialogFragment fragment = new CustomBottomDialogFragment();
        fragment.setArguments(args);
        fragment.setButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
                playVideo(fileItem);
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        fragment.showPanel(CameraMediaShowActivity.this);
    }

    /**
     * Opens the player on the item's http path with CODEC_TYPE 1.
     */
    private void playVideo(FileItem fileItem) {
        Intent intent = new Intent(CameraMediaShowActivity.this, NewYiPlayerActivity.class);
        intent.putExtra("channel", NewYiPlayerActivity.Channel.Camera);
        intent.putExtra("CODEC_TYPE", 1);
        String videoUrl = fileItem.getHttpPath();
        // A slow-motion item plays its linked HD file's http path when it has one with a non-null
        // path.
        if (fileItem.mediaType == CameraMediaType.SLOW_MOTION_VIDEO) {
            FileItem hdFileItem = fileItem.getHDVideoFileItem();
            if (hdFileItem != null && hdFileItem.getHttpPath() != null) {
                videoUrl = hdFileItem.getHttpPath();
            }
        }
        intent.putExtra("video_player_path", videoUrl);
        startActivity(intent);
    }

    /**
     * Confirms and starts a single-file delete. It refuses while isLoadingImage is false, which
     * createPage sets to true when it builds the item's page. It also refuses while the file is
     * queued for download and not yet finished.
     */
    private void confirmDelete(final FileItem fileItem) {
        if (!fileItem.isLoadingImage()) {
            showToast(R.string.unable_to_delete_photo);
            return;
        }
        //文件正在下载的时候，不允许删除
        if (!fileItem.isDownLoadCompleted() && CameraDownloadManager.getInstance().isQueued(fileItem)) {
            showToast(R.string.file_downloading);
            return;
        }
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.title_delete));
        args.putString("message", getString(R.string.sure_to_delete));
        final CustomBottomDialogFragment fragment = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), args);
        fragment.setButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialog) {
                //发送开始删除事件
                EventBus.getDefault().post(new DeleteStartEvent());
                // The manager performs the delete; the list and pager change later, when
                // MediaCallback reports onFileDeleted.
                CameraFileManager.getInstance().deleteFile(fileItem);
                //删除期间不能滚动页面
                viewPager.setScrollEnable(false);
                dialog.dismiss();
                // Result code 1002 is set in both modes. In preview mode the viewer also closes
                // right away, because its only item is being deleted.
                setResult(1002);
                if (isPreviewMode) {
                    setResult(1002);
                    finish();
                }
            }

            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment dialog) {

            }
        });
        fragment.showPanel(CameraMediaShowActivity.this);
    }

    /**
     * Deletes every photo that shares the item's name type, after checks and a confirmation. An
     * empty or null group does nothing.
     */
    private void deletePhotoGroup(final PhotoFileItem fileItem) {
        final List<PhotoFileItem> list = CameraFileManager.getInstance().getPhotosByType(fileItem.getNameType());
        if (list == null || list.size() == 0) {
            return;
        }
        if (!fileItem.isLoadingImage()) {
            showToast(R.string.unable_to_delete_photo);
            return;
        }

        //图片文件正在下载的时候，不允许删除
        for (PhotoFileItem item : list) {
            // A single member that is downloading or queued blocks the delete of the whole group.
            if (item.isDownLoading() || CameraDownloadManager.getInstance().isQueued(item)) {
                showToast(R.string.file_downloading);
                return;
            }
        }

        Bundle args = new Bundle();
        args.putString("title", getString(R.string.title_delete));
        args.putString("message", getString(R.string.sure_to_delete));
        final CustomBottomDialogFragment fragment = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), args);
        fragment.setButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialog) {
                // Set before the worker starts, so onFileDeleted counts each member without
                // rebuilding the pager.
                isDeleting = true;
                EventBus.getDefault().post(new DeleteStartEvent());
                // The progress max is the group size, and each onFileDeleted report adds one step.
                showDeleteProgress(list.size());
                // Runs the deletes off the UI thread, one member after another; their results come
                // back through MediaCallback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (PhotoFileItem item : list) {
                            CameraFileManager.getInstance().deleteFile(item);
                        }
                    }
                }).start();
                dialog.dismiss();
                if (isPreviewMode) {
                    setResult(1002);
                    finish();
                }
            }

            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
            }
        });
        fragment.showPanel(CameraMediaShowActivity.this);
    }

    /**
     * Shows a progress dialog that back and outside taps can't dismiss. Its middle button
     * dismisses it and calls finishDelete.
     */
    private void showDeleteProgress(int max) {
        progressCount = 0;
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.title_delete));
        args.putString("message", getString(R.string.process_delete));
        args.putString("middle_button", getString(com.belterex.pic.R.string.cancel));
        args.putInt("max", max);
        progressDialog = (XYProgressDialogFragment) XYProgressDialogFragment.instantiate(this, XYProgressDialogFragment.class.getName(), args);
        progressDialog.setCancelListener(new XYProgressDialogFragment.OnProgressCancelListener() {
            @Override
            public void onCancel(XYProgressDialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
                finishDelete();
            }
        });
        progressDialog.setCancelable(false);
        progressDialog.showPanel(CameraMediaShowActivity.this);
    }

    /**
     * 检测设备是否支持该分辨率 然后下载视频
     *
     * @param fileItem 视频item
     */
    private void checkCompatibleAndDownload(final VideoFileItem fileItem) {
        // The check is skipped when the user chose no more tips or the size array has fewer than
        // two entries. Otherwise the larger side of the video is compared with the frame width of
        // the device's QUALITY_HIGH camcorder profile; for example, 3840x2160 against a 1920-wide
        // profile shows the compatibility tip.
        if (!AppPrefs.getInstance().getBoolean("no_more_tip_for_compatible", false) && fileItem.getWidth_height().length > 1) {
            CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            if (camcorderProfile.videoFrameWidth < Math.max(fileItem.getWidth_height()[0], fileItem.getWidth_height()[1])) {
                showCompatibleDialog(getString(com.belterex.pic.R.string.prompt), getString(R.string.video_compatible_tip), fileItem);
            } else if (fileItem.getWidth_height()[0] > 1080 && fileItem.getWidth_height()[1] > 1080) {
                // Both sides over 1080, such as 1440x1440 on a wide enough profile, show the
                // resolution tip. 1920x1080 has a side at exactly 1080 and is queued.
                showCompatibleDialog(getString(com.belterex.pic.R.string.prompt), getString(R.string.video_reslution_tip), fileItem);
            } else {
                addToDownloadQueue(fileItem);
            }
        } else {
            addToDownloadQueue(fileItem);
        }
    }

    /**
     * 添加到下载队列
     *
     * @param fileItem 视频item
     */
    private void addToDownloadQueue(VideoFileItem fileItem) {
        CameraDownloadManager.getInstance().addToQueue(fileItem);
        showToast(R.string.file_add_to_download_quee);
    }

    /**
     * Shows or hides the blocking overlay and its text on the UI thread, then refreshes the pager;
     * with POSITION_NONE that rebuilds every page.
     */
    private void showLoading(final boolean isShow, final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    blockLayout.setVisibility(View.VISIBLE);
                    infoText.setText(info);
                } else {
                    blockLayout.setVisibility(View.GONE);
                    infoText.setText("");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 检测当前文件夹是否全部已下载
     *
     * @param fileItems
     */
    private boolean isAllDownloaded(ArrayList<PhotoFileItem> fileItems) {
        // True when every member is in the finished list; an empty list also returns true.
        for (FileItem item : fileItems) {
            if (!CameraDownloadManager.getInstance().finishedList.contains(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 下载合集
     *
     * @param fileItem
     */
    private void downloadGroup(final FileItem fileItem) {

        // Checks storage for the whole group before anything else. When every member is already
        // downloaded, the toast uses the singular text for one file and the plural for more.
        final ArrayList<PhotoFileItem> files = CameraFileManager.getInstance().getPhotosByType(fileItem.getNameType());

        if (files.size() >= 0) {
            //判断存储空间是否够用
            if (!CameraDownloadManager.hasStorageForAll(files)) {
                showToast(R.string.phone_storage_out);
            } else if (isAllDownloaded(files)) { //判断文件是否已下载过
                if (files.size() == 1) {
                    showToast(R.string.file_already_downloaded);
                } else {
                    showToast(R.string.files_already_downloaded);
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker queues every member first and only then posts
                        // DownloadQueueEvent through handler on the main thread. The queued toast
                        // below shows at once, without waiting.
                        CameraDownloadManager.getInstance().downloadAll(files);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onFileShown(fileItem);
                                EventBus.getDefault().post(new DownloadQueueEvent());
                            }
                        });
                    }
                }).start();
                showToast(R.string.file_add_to_download_quee);
            }
        }
    }


    /**
     * 显示视频兼容提示框
     *
     * @param title
     * @param message
     * @param fileItem
     */
    private void showCompatibleDialog(final String title, final String message, final VideoFileItem fileItem) {
        // The right button queues the video anyway and, if the dialog's box is checked, stores
        // no_more_tip_for_compatible so checkCompatibleAndDownload skips later tips. Left and
        // confirm only dismiss.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        final VideoCompatibleDialog compatibleDialog = (VideoCompatibleDialog) VideoCompatibleDialog.instantiate(this, VideoCompatibleDialog.class.getName(), args);
        compatibleDialog.setCancelable(false);
        compatibleDialog.setButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
                addToDownloadQueue(fileItem);
                if (compatibleDialog.isCompatibleChecked()) {
                    AppPrefs.getInstance().putBoolean("no_more_tip_for_compatible", true);
                }
                StatisticHelper.reportDownloadHighVideo();
            }

            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
            }
        });
        compatibleDialog.showPanel(CameraMediaShowActivity.this);
    }

    /**
     * Ties file info requests to their replies as http path followed by type; for example,
     * .../ABCD.mp4 with type idr gives .../ABCD.mp4idr. It is -1 when the list is empty or the
     * position is out of range.
     */
    private String currentFileKey() {
        return !fileItems.isEmpty() && currentPosition < fileItems.size() ? fileItems.get(currentPosition).getHttpPath() + fileItems.get(currentPosition).getType() : "-1";
    }

    /**
     * 格式化文件大小
     *
     * @param fileItem
     * @param isHigh
     * @return
     */
    public String formatSize(FileItem fileItem, boolean isHigh) {
        // For videos, isHigh picks the linked HD item's size when a link exists, else the item's
        // own size; photos always use their own size.
        long size = 0;
        if (fileItem instanceof VideoFileItem) {
            if (isHigh && fileItem.getHDVideoFileItem() != null) {
                size = fileItem.getHDVideoFileItem().getSize();
            } else {
                size = fileItem.getSize();
            }
        } else {
            size = fileItem.getSize();
        }
        return CameraFileManager.formatSize(size);
    }

    /**
     * Reads the duration on the calling thread, then applies it and any work mode, duration and
     * resolution update on the UI thread.
     */
    @Override
    public void onDeviceInfoReceived(final CameraMessage message, final JSONObject deviceStatus) {
        if (deviceStatus != null) {
            final int duration = deviceStatus.optInt("duration");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keys from currentFileKey end in the item type, so this matches replies for
                    // items typed "idr". Only the reply for the page on screen updates the
                    // duration.
                    if (message.name.contains("idr") && message.name.equals(currentFileKey())) {
                        updateDurationText(duration);
                    }
                    // A reply with message id 1026 for the current key also carries WorkMode,
                    // duration and resolution.
                    if ((message.getMessageId() == 1026)
                            && message.name.equals(currentFileKey())) {
                        String newWorkMode = deviceStatus.optString("WorkMode");
                        updateMediaType(newWorkMode);
                        // Read after updateMediaType, which has already refreshed the title for
                        // this item.
                        FileItem fileItem = fileItems.get(currentPosition);
                        if (fileItem instanceof VideoFileItem) {
                            VideoFileItem video = (VideoFileItem) fileItem;
                            video.setDuration(deviceStatus.optInt("duration"));
                            if (fileItem.getHDVideoFileItem() != null) {
                                //分辨率加在高清里
                                fileItem.getHDVideoFileItem().setAspectRatio(deviceStatus.optString("resolution"));
                            } else {
                                //没有高清的 加在标清里
                                video.setAspectRatio(deviceStatus.optString("resolution"));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A status change for the current key passes a null work mode, so a MULTI_PHOTO item on screen
     * becomes TIMELAPSE_PHOTO and its title refreshes.
     */
    @Override
    public void onDeviceStatusChanged(final CameraMessage message, JSONObject deviceStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.name.equals(currentFileKey())) {
                    updateMediaType(null);
                }
            }
        });
    }


    /**
     * Relays the manager's CameraMediaCallback events to the activity, moving to the UI thread
     * before touching views or the list.
     */
    class MediaCallback extends CameraMediaCallback {
        @Override
        public void onFileChanged(FileItem fileItem) {
            super.onFileChanged(fileItem);
            if (fileItem != null) {
                CameraMediaShowActivity.this.onFileShown(fileItem);
            }
        }

        @Override
        public void onFileDeleted(final FileItem fileItem) {
            super.onFileDeleted(fileItem);
            if (fileItem != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The overlay entry for the path is dropped before the page is removed.
                        if (thumbViewMap != null && thumbViewMap.containsKey(fileItem.getPath())) {
                            thumbViewMap.remove(fileItem.getPath());
                        }
                        CameraMediaShowActivity.this.onFileDeleted(fileItem);
                    }
                });
            }
        }

        @Override
        public void onFileCompleted(final FileItem fileItem) {
            // A completed file counts toward a running group delete through refreshAfterDelete;
            // with no progress dialog, nothing happens.
            super.onFileCompleted(fileItem);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAfterDelete();
                }
            });
        }

        @Override
        public void onThumbnailLoaded(FileItem fileItem, final ImageView imageView) {
            super.onThumbnailLoaded(fileItem, imageView);
            if (imageView != null) {
                int id = imageView.getId();
                // Only the photo, group and video thumbnail views of this screen are handled here.
                if ((id == R.id.tivPhoto || id == R.id.ivPhotoSet || id == R.id.ivVideoThumb)) {
                    final FileItem item = fileItem;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view's tag must still equal the item's path and the bitmap must
                            // not be recycled, so a view that now shows another file doesn't
                            // receive this thumbnail.
                            if (imageView.getTag(com.belterex.pic.R.integer.camera_imageview_key).equals(item.getPath()) && item.getThumbnail() != null
                                    && !item.getThumbnail().isRecycled()) {
                                imageView.setImageBitmap(item.getThumbnail());
                                String path = item.getPath();
                                // Shows the page's overlay icon: for a thumb-type item only when
                                // it is a group, and for any other type always.
                                if (imageView.getTag(com.belterex.pic.R.integer.camera_imageview_key).equals(path) && thumbViewMap.containsKey(path)) {
                                    ImageView imageView = (ImageView) thumbViewMap.get(path);
                                    if (item.getType().endsWith("thumb")) {
                                        if (CameraMediaType.isMultiPhoto(item.mediaType)) {
                                            imageView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        imageView.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Rebuilds all pages so the new thumbnail and overlay state are
                                // drawn.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int pos) {

    }

    @Override
    public void onPageSelected(int pos) {
        // The new position is used for clicks, file info keys and deletes. bindFileInfo then
        // resets the buttons and requests this file's details.
        currentPosition = pos;
        FileItem fileItem = fileItems.get(currentPosition);
        bindFileInfo(fileItem);
        onFileShown(fileItem);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    /**
     * Builds one page per FileItem from fragment_photo_gallery. Pages are never reused, and every
     * notifyDataSetChanged recreates them.
     */
    class MediaPagerAdapter extends PagerAdapter {
        private List<FileItem> items;
        private LayoutInflater inflater;

        /**
         * Keeps the list it receives rather than a copy. onFileDeleted depends on this when it
         * removes from fileItems and calls notifyDataSetChanged on the existing adapter.
         */
        public MediaPagerAdapter(List<FileItem> items) {
            this.inflater = getLayoutInflater();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page reports POSITION_NONE, so any data change destroys and rebuilds all live
            // pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by createPage.
            return view.equals((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }


        public View createPage(ViewGroup container, int position) {
            // Inflated without a parent and added to the container at the end; the view itself is
            // returned as the page's key.
            View view = inflater.inflate(R.layout.fragment_photo_gallery, null);

            final TouchImageView tvImage = (TouchImageView) view.findViewById(R.id.tivPhoto);
            final ImageView ivPhotoSet = (ImageView) view.findViewById(R.id.ivPhotoSet);
            final ImageView ivVideoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
            final ImageView ivPlay = (ImageView) view.findViewById(R.id.photoType);
            ivPlay.setVisibility(View.GONE);
            final FileItem item = items.get(position);

            // The item's type picks the layout. A type ending in thumb is a photo page, single or
            // group; any other type is a video page with the play icon.
            if (item.getType().endsWith("thumb")) {
                // 图片
                ivVideoThumb.setVisibility(View.GONE);
                if (CameraMediaType.isMultiPhoto(item.mediaType)) {
                    ivPlay.setImageResource(R.drawable.camera_multi_photo);
                    tvImage.setVisibility(View.GONE);
                    ivPhotoSet.setVisibility(View.VISIBLE);
                } else {
                    ivPhotoSet.setVisibility(View.GONE);
                    tvImage.setVisibility(View.VISIBLE);
                }
            } else {
                tvImage.setVisibility(View.GONE);
                ivPhotoSet.setVisibility(View.GONE);
                ivVideoThumb.setVisibility(View.VISIBLE);
                ivPlay.setImageResource(R.drawable.ic_play);
            }

            String path = item.getPath();
            // The overlay is stored under the path so onThumbnailLoaded can find it; rebuilding a
            // page for the same path replaces the entry.
            ivPlay.setTag(path);
            thumbViewMap.put(path, ivPlay);
            if (item instanceof PhotoFileItem) {
                if (!CameraMediaType.isMultiPhoto(item.mediaType)) {
                    //压缩图
                    item.setLoadingImage(true);
                    // The item was marked as having a page first, which confirmDelete and
                    // deletePhotoGroup require before deleting. The screen-size image loads with a
                    // placeholder.
                    GlideImageLoader.displayImage(CameraMediaShowActivity.this, item.getScreenThumbUrl(), tvImage, R.drawable.album_details_photo);
                    //图片触摸时的处理
                    tvImage.setOnTouchListener(new View.OnTouchListener() {
                        // Returning false leaves the touch to TouchImageView's own handling and to
                        // the pager.
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            //不消耗事件
                            return false;
                        }
                    });
                } else {
                    // The group icon is shown only outside preview mode.
                    if (!isPreviewMode) {
                        ivPlay.setVisibility(View.VISIBLE);
                    }
                    item.setLoadingImage(true);
                    GlideImageLoader.displayImage(CameraMediaShowActivity.this, item.getScreenThumbUrl(), ivPhotoSet, R.drawable.album_details_photo);
                    // Tapping the group image opens DetailGridViewActivity with the group's name
                    // type, media type and path.
                    ivPhotoSet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 打开合集
                            Intent intent = new Intent(CameraMediaShowActivity.this, DetailGridViewActivity.class);
                            intent.putExtra("type", item.getNameType());
                            intent.putExtra("mediaType", item.mediaType);
                            intent.putExtra("file_path", item.getPath());
                            startActivity(intent);
                        }
                    });
                }
            } else if (item instanceof VideoFileItem) {
                item.setLoadingImage(true);
                // Tagging the thumbnail with the path lets onThumbnailLoaded check that the view
                // still belongs to this file.
                ivVideoThumb.setTag(com.belterex.pic.R.integer.camera_imageview_key, path);
                ivPlay.setVisibility(View.VISIBLE);
                CameraController.getInstance().loadImage("idr", item, ivVideoThumb, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Sizes the thumbnail to the screen width at the bitmap's aspect. For
                            // example, a 1920x1080 bitmap on a screen 1080 pixels wide gives a
                            // ratio of 0.5625 and a height of 607.
                            double hwRadio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivVideoThumb.getLayoutParams();
                            params.width = DensityUtil.getScreenWidth(CameraMediaShowActivity.this);
                            params.height = (int) (hwRadio * DensityUtil.getScreenWidth(CameraMediaShowActivity.this));
                            Logger.log("CameraShow", "pic height:" + params.height);
                            ivVideoThumb.setLayoutParams(params);
                            ivVideoThumb.setImageBitmap(bitmap);
                        }
                    }
                });

                ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plays the item at currentPosition, the page on screen when tapped. SD
                        // items play directly, and HD items show the not-found dialog with a
                        // play-anyway button.
                        FileItem item = items.get(currentPosition);
                        if (item != null) {
                            if (!item.isHighDefinition()) {
                                //标清 可直接播放
                                playVideo(item);
                            } else {
                                //高清文件没有找到提示框
                                showNotFoundDialog(item);
                            }
                        }
                    }
                });
            }

            container.addView(view);
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the last page position back with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("position", currentPosition));
        // Removes the callback registered in onCreate, so manager events no longer reach this
        // activity.
        CameraMediaCallback.unregister(mediaCallback);
        if (viewPager != null) {
            viewPager.removeAllViews();
        }

        if (thumbViewMap != null) {
            thumbViewMap.clear();
            thumbViewMap = null;
        }
        // onCreate can finish before registerReceiver runs. Unregistering a receiver that was
        // never registered throws IllegalArgumentException, so the exception is caught and logged.
        try {
            unregisterReceiver(operationReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log("IllegalArgumentException when unregisterReceiver");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
