/*
 * Shows the camera's stored photos and videos in a grid with date headers, lets the user select,
 * download or delete them, and covers the grid with a status overlay while the camera is busy.
 * Loading starts in loadAlbum, which registers an AlbumLoadCallback and starts the file and
 * thumbnail loads. The callback's onLoadFinished then fills the presenter's list and builds or
 * refreshes AlbumGridAdapter, while a 20-second loadTimeoutTask cancels the attempt if that never
 * happens. Camera broadcasts, EventBus events and an app_status query made in onResume set the
 * recording, capturing and inAlbumOperation flags, which decide whether a finished load is shown.
 * The file list and the selection live in the presenter; selectMode only changes the title bar,
 * the bottom menu and the labels in each cell.
 */
package com.dorvania.z13.album;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.adapter.BaseLayoutAdapter;
import com.dorvania.z13.album.presenter.CameraFilePresenter;
import com.dorvania.z13.album.view.AlbumBaseView;
import com.dorvania.z13.base.BasePresentFragment;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.CustomBottomNoConfirmDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.VideoQualitySelectFragment;
import com.dorvania.z13.fragment.XYProgressDialogFragment;
import com.dorvania.z13.params.DeleteFinishedEvent;
import com.dorvania.z13.params.DownloadMenuHideEvent;
import com.dorvania.z13.params.DownloadProgressEvent;
import com.dorvania.z13.event.PhotoMutiSelectDownloadEvent;
import com.dorvania.z13.sticky.gridview.StickyGridHeadersGridView;
import com.dorvania.z13.sticky.gridview.StickyHeaderAdapter;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.AlbumDownloadMenu;
import com.dorvania.z13.widget.CustomTitleBarForAlbum;
import com.dorvania.z13.widget.DoubleButtonMenu;
import com.jakewharton.rxbinding.view.RxView;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraController;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.xiaomi.xy.sportscamera.camera.CameraFileManager;
import com.dorvania.z13.activity.CameraSDCardActivity;
import com.syvolin.camera.ActionPrefix;
import com.syvolin.camera.CameraMessage;
import com.syvolin.camera.SettingsStore;
import com.syvolin.camera.callback.CameraMediaCallback;
import com.syvolin.camera.callback.image.BitmapCallback;
import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.event.CameraStateEvent;
import com.syvolin.camera.event.LiveModeEvent;
import com.syvolin.camera.callback.CameraStatusListener;
import com.syvolin.camera.module.CameraMediaType;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.syvolin.player.NetworkUtil;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Constant;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Fragment backed by a CameraFilePresenter that also serves as that presenter's view. It listens
 * for clicks on the empty-state text and for item clicks and long clicks on the grid.
 */
public class CameraAlbumFragment extends BasePresentFragment<AlbumBaseView, CameraFilePresenter>
        implements View.OnClickListener, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, AlbumBaseView {
    /**
     * ButterKnife fills these fields in createView and clears them when onDestroyView calls
     * unbind, so code that runs after the view is gone cannot rely on them.
     */
    @BindView(R.id.titleBar)
    CustomTitleBarForAlbum titleBar;
    @BindView(R.id.leftButton)
    ImageView leftButton;
    @BindView(R.id.rightButton)
    ImageView rightButton;
    @BindView(R.id.gvPhotoList)
    StickyGridHeadersGridView gvAlbum;
    @BindView(R.id.tvNoFile)
    TextView tvNoPhoto;
    @BindView(R.id.bottomMenu)
    DoubleButtonMenu bottomMenu;
    @BindView(R.id.downloadMenu)
    AlbumDownloadMenu downloadMenu;

    /**
     * Set in createView and set to null in onDestroyView. onLoadFinished treats null as "no view"
     * and skips all UI work.
     */
    private Unbinder unbinder;
    /**
     * The inflated root. postShowDownloadMenu invalidates it after making the download menu
     * visible, and its posted runnable checks it for null first.
     */
    private View rootView;

    /**
     * 完成载入相册文件的回调
     */
    private AlbumLoadCallback loadCallback;

    /**
     * 删除进度对话框
     */
    private XYProgressDialogFragment progressDialog;
    /**
     * 确认删除对话框
     */
    private CustomBottomDialogFragment confirmDialog;

    /**
     * 删除的进度 已处理的文件数量
     */
    private int deleteProgress;
    /**
     * 已删除的文件数量
     */
    private int deletedCount;
    /**
     * 删除失败的文件数量
     */
    private int failedCount;

    /**
     * Bound to the looper of the thread that builds the fragment. loadAlbum posts loadTimeoutTask
     * on it, and cancelLoading, onLoadFinished and onDestroy remove that task.
     */
    private Handler handler = new Handler();

    /**
     * 显示文件缩略图的适配器
     */
    private AlbumGridAdapter adapter;
    /**
     * 是否处于选择模式
     */
    private boolean selectMode;
    /**
     * 是否正在删除
     */
    private boolean deleting;
    /**
     * 是否已经载入
     */
    private boolean albumLoaded = false;
    /**
     * 是否正在载入
     */
    private boolean loading = false;
    /**
     * 成功载入的次数
     */
    private int refreshCount = 0;

    /**
     * Maps a file path to the type-badge ImageView (not the thumbnail) last bound for it in
     * getView. onThumbnailLoaded shows that badge when a thumbnail arrives, and onFileDeleted
     * drops the entry. The map is created in onCreate, before any cell is bound.
     */
    private HashMap<String, View> thumbViews;

    /**
     * The current_operation_model extra from the latest camera broadcast, or -1 when it is absent
     * or can't be read. The start_photo_capture branch uses values 1 to 4 to pick the capture
     * text, and completion broadcasts set it back to -1.
     */
    private int operationModel = -1;
    /**
     * Overlay that consumes every touch (see createView) and carries the infoText status. It is
     * shown while loading or while the camera is busy. onLoadFinished, the load timeout and the
     * various exit broadcasts hide it.
     */
    private RelativeLayout blockLayout;
    private TextView infoText;
    private ProgressBar loadingBar;
    /**
     * While recording, capturing or inAlbumOperation is true, onLoadFinished leaves the overlay up
     * and does not show the list. Broadcasts set these flags, and restoreOperationState sets the
     * first two.
     */
    private boolean recording;
    private boolean capturing;
    private boolean inAlbumOperation;
    /**
     * The operation mode that restoreOperationState last read from AppPrefs.
     */
    private int currentOperationModel;
    /**
     * The overflow popup, built anew on each showMoreMenu call. Each entry's listener dismisses
     * whatever popup this field holds at that moment.
     */
    private PopupWindow morePopup;

    /**
     * Inflates the layout and binds the views, wires the grid and overlay listeners, then sets up
     * the title bar and the bottom buttons. No loading starts here; onResume and the broadcasts
     * trigger it.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_camera_media, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Turns on pinned headers. AlbumGridAdapter.getHeaderId groups the cells and getHeaderView
        // draws each header.
        gvAlbum.setAreHeadersSticky(true);
        gvAlbum.setOnItemClickListener(this);
        gvAlbum.setOnItemLongClickListener(this);

        tvNoPhoto.setVisibility(View.GONE);
        // A tap on the empty or timeout text retries the load through onClick. onLoadFinished
        // removes this listener once a load completes, and the timeout task sets it again.
        tvNoPhoto.setOnClickListener(this);

        blockLayout = (RelativeLayout) rootView.findViewById(R.id.rlBlock);

        // Returning true consumes every touch that lands on the overlay, so taps on it never reach
        // the views beneath while it is shown.
        blockLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                }
        );

        infoText = (TextView) rootView.findViewById(R.id.tvInfoCameraAlbum);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pbCameraAlbumLoading);

        // initTitleBarAndButtons uses the bound views, so it has to run after ButterKnife.bind.
        initTitleBarAndButtons();
        return rootView;
    }

    @Override
    protected void createPresenter() {
        // Creates the presenter that holds the file list and the selection state this fragment
        // reads and changes throughout.
        presenter = new CameraFilePresenter();
    }


    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND. Each popup action
     * calls it with 1.0 to restore full opacity. It needs an attached activity.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;  // 0.0~1.0
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * 参数为 true 时，载入状态和已载入状态都被置为 false
     */
    public void setLoadedState(boolean loaded) {
        // Passing false sets loading and albumLoaded to true. A loadAlbum call after
        // setLoadedState(false) therefore skips the overlay and the 20-second timeout.
        this.loading = !loaded;
        this.albumLoaded = !loaded;
    }

    /**
     * SD卡被移除时显示提示，否则：
     * 1、设置为未载入完成
     * 2、退出选择模式
     * 3、取消当前正在进行的载入或删除
     * 4、加载相册(见：{@link CameraAlbumFragment#loadAlbum()})
     */
    public void refreshAlbum() {
        // With the card removed, only the overlay text changes. No load starts, and the current
        // list, selection and flags stay as they were.
        if (SettingsStore.getInstance().getValue("sd_card_status").equals("remove")) {
            showStatusText(R.string.sd_card_remove);
        } else {
            // albumLoaded is cleared first so that cancelLoading stops the running load and
            // empties the list, and so that loadAlbum shows the overlay and arms a new timeout.
            this.albumLoaded = false;
            exitSelectMode();
            cancelLoading();
            loadAlbum();
        }
    }

    /**
     * 下载被选中的文件
     */
    public void downloadSelectedFiles(boolean hd) {
        // With nothing selected, only a toast appears. Otherwise the presenter queues the download
        // and reports a result code to the callback. hd is true only when the first
        // (high_definition) entry of the quality dialog was picked.
        if (!getPresenter().isSelectionEmpty()) {
            getPresenter().downloadSelected(hd, new Action1<Integer>() {
                @Override
                public void call(Integer mode) {
                    int msg;
                    // Codes 0, 1 and 2 only choose a message. Any other code means files were
                    // queued, so the download menu is made visible as well.
                    switch (mode) {
                        case 0:
                            msg = R.string.phone_storage_out;
                            break;
                        case 1:
                            msg = R.string.file_already_downloaded;
                            break;
                        case 2:
                            msg = R.string.files_already_downloaded;
                            break;
                        default:
                            msg = R.string.file_add_to_download_quee;
                            setDownloadMenuVisible(true);
                            break;
                    }

                    // Whatever the code, the grid is redrawn, selection mode ends, the download
                    // menu is updated and a PhotoMutiSelectDownloadEvent is posted to other
                    // subscribers.
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    exitSelectMode();
                    refreshDownloadMenu();
                    EventBus.getDefault().post(new PhotoMutiSelectDownloadEvent());
                    Logger.log("debug_event", getClass() + " post PhotoMutiSelectDownloadEvent");
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.select_photo), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 退出选择模式，进入相册查看模式
     */
    public void exitSelectMode() {
        //左边返回
        titleBar.setLeftBackground(com.belterex.pic.R.drawable.btn_back);
        // Undoes the title-bar and menu changes made by enterSelectMode and updateSelectMenu, and
        // empties the presenter's selection. It touches the bound views, so it needs the view to
        // exist.
        titleBar.setRightTitle(R.string.album_choose);
        //退出选择模式后的相册标题
        titleBar.setMiddleTitle(getString(R.string.title_camera_album));
        //显示更多菜单按钮
        titleBar.setRightBrowserVisible(true);
        //隐藏 bottomMenu
        bottomMenu.setVisibility(View.GONE);
        //清空选择
        getPresenter().clearSelection();
        // With selectMode false, onItemClick opens files again and getView shows the count and
        // size labels.
        selectMode = false;

        //刷新adapter 除去选中图标
        if ((adapter != null) && !deleting) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示确认删除对话框，确认后开始删除
     */
    public void confirmDelete() {
        // The dialog only appears while the fragment is resumed; a call at any other time does
        // nothing. The right button starts the delete, the left one only closes, and onConfirm is
        // empty.
        if (isResumed()) {
            Bundle b = new Bundle();
            b.putString("title", getString(R.string.title_delete));
            b.putString("message", getString(R.string.sure_to_delete));

            // Kept in a field so that cancelLoading can dismiss it if it is still visible.
            confirmDialog = (CustomBottomDialogFragment) Fragment.instantiate(getActivity(), CustomBottomDialogFragment.class.getName(), b);
            confirmDialog.setButtonListener(new DimPanelFragment.OnButtonListener() {
                @Override
                public void onRight(DialogFragment dialogFragment) {
                    startDelete();
                    dialogFragment.dismiss();
                }

                @Override
                public void onLeft(DialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                }

                @Override
                public void onConfirm(DialogFragment dialogFragment) {

                }
            });
            confirmDialog.showPanel(getActivity());
        }
    }

    /**
     * 取消当前正在进行的载入或删除：
     * 1、关闭删除相关的对话框
     * 2、退出选择模式
     * 3、移除载入超时任务
     * 4、未载入完成或正在删除时，停止载入并清空文件列表
     */
    public void cancelLoading() {
        // Dismissing progressDialog here does not reset deleting. Only finishDelete, the
        // end-of-run branches of the delete callbacks and exit_album clear that flag.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isVisible()) {
            confirmDialog.dismiss();
        }
        exitSelectMode();
        // Removing the timeout keeps it from firing after a load that was cancelled or replaced.
        // refreshAlbum relies on this before loadAlbum posts a fresh timeout.
        handler.removeCallbacks(loadTimeoutTask);
        getPresenter().clearSelection();

        // A fully loaded album survives: only the dialogs and selection are reset. The file
        // manager is stopped and the list emptied only when loading had not finished or a delete
        // was running. Example: refreshAlbum clears albumLoaded first, so it always takes this
        // branch.
        if (!albumLoaded || deleting) {
            CameraFileManager.getInstance().stopLoading();
            getPresenter().clearAll();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 释放跟相机有关的资源
     */
    public void releaseCameraResources() {
        // Stops file and thumbnail loading, clears the download manager, unregisters loadCallback
        // and calls CameraMediaCallback.clearAll. loadAlbum registers the callback again on the
        // next load. The load timeout is the one caller here.
        CameraFileManager.getInstance().release();
        CameraController.getInstance().stopLoading();
        CameraDownloadManager.getInstance().clear();
        CameraMediaCallback.unregister(loadCallback);
        CameraMediaCallback.clearAll();
    }

    /**
     * Asks the presenter to rebuild its file items with argument 0. The next
     * adapter.notifyDataSetChanged picks up the result because it re-reads getFileItems.
     */
    private void reloadFiles() {
        getPresenter().loadFileItems(0);
    }

    /**
     * 全部选择
     */
    private void enterSelectMode() {
        // Reached from the title bar's right button while already selecting. Every file gets
        // selected, so the buttons are always enabled and the count shows the full total.
        selectMode = true;

        bottomMenu.setVisibility(View.VISIBLE);
        titleBar.setLeftTitle(R.string.album_cancel);
        titleBar.setRightTitle(R.string.select_all);
        titleBar.setRightBrowserVisible(false);

        //全部选择
        getPresenter().selectAll();
        //被选中的文件数
        titleBar.setMiddleTitle(StringUtil.replacePlaceholder(getString(R.string.album_choose_num, getPresenter().getSelectedCount()),
                "item", getPresenter().getSelectedCount()));

        bottomMenu.setButtonsState(true,
                R.drawable.album_download_button,
                R.drawable.album_delete_button);

        // Redraws every cell so each one shows its selected overlay.
        adapter.notifyDataSetChanged();
    }

    /**
     * 进入选择模式，按当前选择更新 titleBar 和 bottomMenu
     */
    private void updateSelectMenu() {
        // Unlike enterSelectMode, this keeps the current selection. After a long press one item is
        // selected; after the right-button tap the selection may be empty, and then both buttons
        // are shown disabled.
        selectMode = true;

        bottomMenu.setVisibility(View.VISIBLE);
        if (getPresenter().isSelectionEmpty()) {
            bottomMenu.setButtonsState(false,
                    R.drawable.ic_download_dis,
                    R.drawable.album_delete_dis);
        } else {
            bottomMenu.setButtonsState(true,
                    R.drawable.album_download_button,
                    R.drawable.album_delete_button);
        }

        titleBar.setLeftTitle(R.string.album_cancel);
        titleBar.setRightTitle(R.string.select_all);
        // The count goes in twice: once as the format argument of album_choose_num and once to
        // StringUtil.replacePlaceholder for its "item" placeholder.
        titleBar.setMiddleTitle
                (StringUtil.replacePlaceholder(getString(R.string.album_choose_num, getPresenter().getSelectedCount()),
                        "item", getPresenter().getSelectedCount()));
        titleBar.setRightBrowserVisible(false);
    }

    private void initTitleBarAndButtons() {
        // Left hands off to the activity's back handling, middle only logs, and right enters
        // selection or selects all. The right button does nothing when the presenter has no files.
        titleBar.setTitleClickListener(new CustomTitleBarForAlbum.CustomTitleBarForAlbumClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onMiddleClick() {
                Logger.log("Middle menu click");
            }

            @Override
            public void onRightClick() {
                // The first tap enters selection mode with the current selection. A second tap
                // while selecting selects everything.
                if (!selectMode && !getPresenter().isEmpty()) {
                    updateSelectMenu();

                    StatisticHelper.reportCameraAlbumChoose();
                } else if (selectMode && !getPresenter().isEmpty()) {
                    enterSelectMode();

                    StatisticHelper.reportCameraAlbumChooseAll();
                }
                Logger.log("Right menu click");
            }

            @Override
            public void onRightBrowserClick() {
                showMoreMenu();
            }
        });

        // Tapping the download menu opens the download list screen, the same target as the popup's
        // download entry.
        downloadMenu.setMenuClickListener(new AlbumDownloadMenu.MenuClickListener() {
            @Override
            public void onMenuClick() {
                Intent intent = new Intent(getActivity(), AlbumDownLoadActivity.class);
                startActivity(intent);
                StatisticHelper.reportDownloadListEnter();
            }
        });

        //下载
        RxView.clicks(leftButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(createBackClickAction());

        //删除
        RxView.clicks(rightButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(createRefreshClickAction());
    }

    /**
     * Click action for leftButton; createView limits its clicks to one per second with
     * throttleFirst. When HD videos are among the selection, the user picks a quality first;
     * otherwise the download runs without HD.
     */
    private Action1<Void> createBackClickAction() {
        return new Action1<Void>() {
            @Override
            public void call(Void data) {

                // With nothing selected it still calls downloadSelectedFiles, which then only
                // shows the select_photo toast.
                if (getPresenter().hasSelected()) {
                    if (getPresenter().hasHdVideoSelected()) {
                        showVideoQualityDialog();
                    } else {
                        downloadSelectedFiles(false);
                    }
                } else {
                    downloadSelectedFiles(false);
                }
                StatisticHelper.reportCameraAlbumDownload();
            }
        };
    }

    /**
     * Offers two entries, each labelled with the selection's total size in that quality as
     * reported by the presenter. Index 0 downloads with hd true and index 1 with hd false. Any
     * other index downloads nothing, but the choice is still reported to StatisticHelper.
     */
    private void showVideoQualityDialog() {
        Bundle args = new Bundle();

        args.putStringArray("Size", new String[]{
                getString(R.string.high_definition) + "(" + getPresenter().getSelectedSize(true) + ")",
                getString(R.string.standard_definition) + "(" + getPresenter().getSelectedSize(false) + ")"});
        VideoQualitySelectFragment videoQualitySelectFragment = (VideoQualitySelectFragment) Fragment.instantiate(getActivity(), VideoQualitySelectFragment.class.getName(), args);
        videoQualitySelectFragment.setSelectListener(new VideoQualitySelectFragment.OnQualitySelectListener() {
            @Override
            public void onSelected(int which) {
                if (which == 0) {//高清视频
                    downloadSelectedFiles(true);
                } else if (which == 1) {//标清视频
                    downloadSelectedFiles(false);
                }
                StatisticHelper.reportDownloadDensity(which == 0);
            }
        });
        videoQualitySelectFragment.showPanel(getActivity());
    }

    /**
     * Click action for rightButton, also throttled to one tap per second. Deletion is offered only
     * once CameraFileManager reports the file list as loaded; otherwise a toast asks the user to
     * refresh.
     */
    private Action1<Void> createRefreshClickAction() {
        return new Action1<Void>() {
            @Override
            public void call(Void data) {
                if (CameraFileManager.getInstance().isFileListLoaded()) {
                    deleteSelected();
                    StatisticHelper.reportCameraAlbumDelete();
                } else {
                    Toast.makeText(getActivity(), R.string.refresh_camera_photo_list, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * 载入相册文件列表：
     * 1、注册媒体回调{@link CameraMediaCallback}（加载状态监听）
     * 2、开始加载缩略图和文件
     * 3、如果还没有载入完成，则显示加载动画并启动超时任务
     */
    private void loadAlbum() {
        // Returns quietly when the fragment is detached, the camera is not connected or the card
        // is removed, so a caller cannot assume a load started.
        if (!isAdded()) {
            return;
        }
        if (!CameraApplication.instance.isCameraConnected()) {
            return;
        }
        if (SettingsStore.getInstance().getValue("sd_card_status").equals("remove")) {
            return;
        }
        // One callback instance is reused for every load. onDestroy and releaseCameraResources
        // unregister it.
        if (loadCallback == null) {
            loadCallback = new AlbumLoadCallback();
        }
        //注册媒体回调监听（加载状态监听）
        CameraMediaCallback.register(loadCallback);
        // Thumbnail loading and file loading start separately. The end arrives through
        // loadCallback.onLoadFinished, which moves to the UI thread before touching views.
        CameraController.getInstance().startLoading("thumb");
        CameraFileManager.getInstance().startLoading();
        //设置加载状态为true
        loading = true;
        // When a list is already showing, the reload runs behind it with no overlay and no
        // timeout. Otherwise the overlay blocks the grid for up to 20 * 1000 ms.
        if (!albumLoaded) {
            //20秒如果没有拉取完成则走超时方法
            handler.postDelayed(loadTimeoutTask, 20 * 1000L);
            //显示加载动画
            blockLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            // refreshCount only grows on loads that found files. The first load therefore shows
            // the initialising text and later ones the refreshing text.
            if (refreshCount > 0) {
                infoText.setText(getString(R.string.pull_refreshing));
            } else {
                infoText.setText(getString(R.string.initialize_filelist));
            }
            tvNoPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * 开始删除：
     * 1、重置删除计数
     * 2、设置删除标识
     * 3、显示删除进度对话框
     * 4、删除选中的文件
     */
    private void startDelete() {
        // The counters are reset before the dialog appears, so the totals in the final toast cover
        // only this run. The dialog's max is the selection size, which is how the callbacks spot
        // the last file.
        deletedCount = 0;
        failedCount = 0;
        deleting = true;
        showDeleteProgress(getPresenter().getSelectedCount());
        getPresenter().downloadInBackground();
    }

    /**
     * 结束删除：
     * 1、重置删除标识和进度
     * 2、退出选择模式
     * 3、关闭删除进度对话框
     * 4、刷新adapter并发送删除结束事件
     */
    private void finishDelete() {
        // The deleting guard makes a second call do nothing, for example when the cancel button is
        // pressed after the callbacks already closed the run.
        if (deleting) {
            deleting = false;
            deleteProgress = 0;

            CameraFileManager.getInstance().clear();
            exitSelectMode();

            if (progressDialog != null) {
                // dismissAllowingStateLoss lets this run even after the activity has saved its
                // instance state.
                progressDialog.dismissAllowingStateLoss();
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new DeleteFinishedEvent());
        }
    }

    /**
     * 显示删除进度对话框
     */
    private void showDeleteProgress(int max) {
        // deleteProgress is reset so the first delete callback reports 1. Example: with max 3, the
        // third onFileDeleted or onDeleteFailed closes the dialog and shows the totals.
        deleteProgress = 0;

        Bundle b = new Bundle();
        b.putString("title", getString(R.string.title_delete));
        b.putString("message", getString(R.string.process_delete));
        b.putString("middle_button", getString(com.belterex.pic.R.string.cancel));
        b.putInt("max", max);

        progressDialog = (XYProgressDialogFragment) XYProgressDialogFragment.instantiate
                (getActivity(), XYProgressDialogFragment.class.getName(), b);
        // Cancel dismisses the dialog and then runs finishDelete, which resets the flag and
        // progress, leaves selection mode and posts DeleteFinishedEvent.
        progressDialog.setCancelListener(new XYProgressDialogFragment.OnProgressCancelListener() {
            @Override
            public void onCancel(XYProgressDialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
                finishDelete();
            }
        });
        // Back presses and outside taps cannot close it; the middle cancel button or the end of
        // the run dismisses it.
        progressDialog.setCancelable(false);
        // The cast requires the host activity to be a CameraAlbumActivity.
        progressDialog.showPanel((CameraAlbumActivity) getActivity());
    }

    /**
     * Builds a new popup that opens below the title bar's right browser area, shifted 100 dp to
     * the left. Each entry, and a tap on the popup's own background, dismisses it and resets the
     * window alpha.
     */
    private void showMoreMenu() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View viewPopup = inflater.inflate(R.layout.camera_album_popup_layout, null);
        viewPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowAlpha(1.0f);
                morePopup.dismiss();
            }
        });

        TextView downladMan = (TextView) viewPopup.findViewById(R.id.downloadMan);
        downladMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowAlpha(1.0f);
                morePopup.dismiss();
                Intent intent = new Intent(getActivity(), AlbumDownLoadActivity.class);
                startActivity(intent);

                StatisticHelper.reportDownloadListEnter();
            }
        });

        TextView cardInfo = (TextView) viewPopup.findViewById(R.id.adcardInfo);
        cardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowAlpha(1.0f);
                morePopup.dismiss();
                Intent intent = new Intent(getActivity(), CameraSDCardActivity.class);
                startActivity(intent);
            }
        });

        TextView help = (TextView) viewPopup.findViewById(R.id.albumHelp);
        help.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setWindowAlpha(1.0f);
                        morePopup.dismiss();
                        showAlbumHelp();
                    }
                }
        );

        // The final true makes the popup focusable, so it takes key events and can see touches
        // outside itself.
        morePopup = new PopupWindow(viewPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        morePopup.setFocusable(true);
        morePopup.setTouchable(true);
        // A transparent background is set; on older Android versions a popup only dismisses on
        // outside touches when it has one.
        morePopup.setBackgroundDrawable(getResources().getDrawable(com.belterex.pic.R.color.transparent));
        // Any touch restores the window alpha. ACTION_OUTSIDE also dismisses the popup and is
        // consumed; other touches pass on to the popup's views.
        morePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setWindowAlpha(1.0f);
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    morePopup.dismiss();
                    return true;
                }

                return false;
            }
        });

        morePopup.showAsDropDown(titleBar.rightBrowserLayout, -(DensityUtil.dipToPx(getActivity(), 100)),
                DensityUtil.dipToPx(getActivity(), 0));
    }

    /**
     * 显示遮挡层和状态文字
     */
    private void showStatusText(int resId) {
        // Only shows the overlay and sets its text. The loading bar keeps whatever visibility it
        // had.
        blockLayout.setVisibility(View.VISIBLE);
        infoText.setText(resId);
    }

    /**
     * 加载超时：
     * 1、取消正在加载
     * 2、释放跟相机有关的资源
     * 3、隐藏遮挡层
     * 4、显示超时提示，点击后重新加载
     */
    private Runnable loadTimeoutTask = new Runnable() {
        // Runs 20 s after loadAlbum unless onLoadFinished removed it first. At that point
        // albumLoaded is normally still false, so cancelLoading also stops the load and empties
        // the list before the resources are released.
        @Override
        public void run() {
            cancelLoading();
            releaseCameraResources();
            blockLayout.setVisibility(View.GONE);
            tvNoPhoto.setText(R.string.camera_connect_load_album_timeout);
            tvNoPhoto.setVisibility(View.VISIBLE);
            // Re-attaching the listener lets a tap on the timeout text retry through onClick,
            // since onLoadFinished removes it.
            tvNoPhoto.setOnClickListener(CameraAlbumFragment.this);
        }
    };

    /**
     * greenrobot EventBus calls plain onEvent methods on the posting thread, so the menu update is
     * moved to the UI thread.
     */
    public void onEvent(DownloadProgressEvent event) {
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshDownloadMenu();
                    }
                }
        );
    }

    /**
     * Hides the download menu; passing false to setDownloadMenuVisible does not refresh its
     * content.
     */
    public void onEvent(DownloadMenuHideEvent event) {
        setDownloadMenuVisible(false);
    }

    /**
     * 重新加载相册
     */
    public void onEvent(CameraStateEvent event) {
        // Events can arrive after the fragment has left its activity, and then nothing happens.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshAlbum();
                    }
                });
    }

    /**
     * Registers actionReceiver with the activity for each camera action it handles. Every name
     * goes through ActionPrefix.withPrefix here and in onReceive, so both lists must name the same
     * actions. onDestroy unregisters it.
     */
    private void registerCameraActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionPrefix.withPrefix("start_photo_capture"));
        filter.addAction(ActionPrefix.withPrefix("photo_taken"));
        filter.addAction(ActionPrefix.withPrefix("self_capture_stop"));
        filter.addAction(ActionPrefix.withPrefix("burst_complete"));
        filter.addAction(ActionPrefix.withPrefix("start_video_record"));
        filter.addAction(ActionPrefix.withPrefix("video_record_complete"));
        filter.addAction(ActionPrefix.withPrefix("start_fwupdate"));
        filter.addAction(ActionPrefix.withPrefix("STORAGE_RUNOUT"));
        filter.addAction(ActionPrefix.withPrefix("precise_cont_complete"));
        filter.addAction(ActionPrefix.withPrefix("enter_album"));
        filter.addAction(ActionPrefix.withPrefix("exit_album"));
        filter.addAction(ActionPrefix.withPrefix("enter_fwupdate"));
        filter.addAction(ActionPrefix.withPrefix("exit_fwupdate"));
        filter.addAction(ActionPrefix.withPrefix("enter_sdformat"));
        filter.addAction(ActionPrefix.withPrefix("exit_sdformat"));
        filter.addAction(ActionPrefix.withPrefix("enter_mvrecover"));
        filter.addAction(ActionPrefix.withPrefix("exit_mvrecover"));
        filter.addAction(ActionPrefix.withPrefix("sdcard_format_done"));
        filter.addAction(ActionPrefix.withPrefix("sdcard_optimize_start"));
        filter.addAction(ActionPrefix.withPrefix("sdcard_optimize_stop"));
        filter.addAction(ActionPrefix.withPrefix("enter_usb_storage"));
        filter.addAction(ActionPrefix.withPrefix("exit_usb_storage"));
        filter.addAction(ActionPrefix.withPrefix("voice_control_sample_start"));
        filter.addAction(ActionPrefix.withPrefix("voice_control_sample_stop"));
        filter.addAction(ActionPrefix.withPrefix("enter_live"));
        filter.addAction(ActionPrefix.withPrefix("exit_live"));
        getActivity().registerReceiver(actionReceiver, filter);
    }

    /**
     * Turns the camera's reported app_status, together with the cached system_mode and
     * capture_mode, into a stored current_operation_model. restoreOperationState then shows the
     * matching busy text, or the album is loaded.
     */
    private void queryAppStatus() {
        SettingsStore.getInstance().queryStatus("app_status", new CameraStatusListener() {
            @Override
            public void onDeviceInfoReceived(CameraMessage message, JSONObject obj) {
                String param = obj.optString("param");
                String mode = SettingsStore.getInstance().getValue("system_mode");
                // record in RecordMode stores 0 and idle in CaptureMode stores 3. capture in
                // CaptureMode stores 1, 2, 3 or 4 for the normal, burst, timelapse and timer
                // capture modes, and everything else stores -1. A capture_mode outside those four
                // writes nothing, so the previously stored value stays.
                if ("record".equals(param) && CameraMainController.CameraMode.RecordMode.toString().equals(mode)) {
                    AppPrefs.getInstance().putInt("current_operation_model", 0);
                } else if ("idle".equals(param) && CameraMainController.CameraMode.CaptureMode.toString().equals(mode)) {
                    AppPrefs.getInstance().putInt("current_operation_model", 3);
                } else if ("capture".equals(param) && CameraMainController.CameraMode.CaptureMode.toString().equals(mode)) {
                    String captureMode = SettingsStore.getInstance().getValue("capture_mode");
                    if (Constant.CaptureMode.NORMAL.toString().equals(captureMode)) {
                        AppPrefs.getInstance().putInt("current_operation_model", 1);
                    } else if (Constant.CaptureMode.BURST.toString().equals(captureMode)) {
                        AppPrefs.getInstance().putInt("current_operation_model", 2);
                    } else if (Constant.CaptureMode.TIMELAPES.toString().equals(captureMode)) {
                        AppPrefs.getInstance().putInt("current_operation_model", 3);
                    } else if (Constant.CaptureMode.TIMER.toString().equals(captureMode)) {
                        AppPrefs.getInstance().putInt("current_operation_model", 4);
                    }
                } else {
                    AppPrefs.getInstance().putInt("current_operation_model", -1);
                }

                // The reply can arrive after the fragment is detached; then the UI step is
                // skipped.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If restoreOperationState finds the camera idle and nothing is loaded
                            // yet, the album loads, unless the camera reports it is in its own
                            // album mode. If the camera is busy or the album is already loaded,
                            // only the grid is redrawn.
                            if (!restoreOperationState() && !albumLoaded) {
                                if ("enter_album".equals(SettingsStore.getInstance().getValue("album"))) {
                                    blockLayout.setVisibility(View.VISIBLE);
                                    infoText.setText(R.string.camera_album_operation_ing);
                                } else {
                                    refreshAlbum();
                                }
                            } else if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            refreshDownloadMenu();
                        }
                    });
            }

            @Override
            public void onDeviceStatusChanged(CameraMessage message, JSONObject obj) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("enter_album".equals(SettingsStore.getInstance().getValue("album"))) {
                                blockLayout.setVisibility(View.VISIBLE);
                                infoText.setText(R.string.camera_album_operation_ing);
                            } else {
                                refreshAlbum();
                            }

                            refreshDownloadMenu();
                        }
                    });
            }
        });
    }

    /**
     * EventBus registration and the broadcast receiver last from onCreate to onDestroy, so
     * handlers can run while no view is bound. thumbViews is created here, before any cell is
     * bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        thumbViews = new HashMap<>();
        registerCameraActions();
    }

    /**
     * Finishes the activity when the camera is not ready. Otherwise it calls
     * NetworkUtil.bindProcess, shows the overlay if nothing is loaded, shows the download menu if
     * downloads are queued, and queries app_status; the reply decides whether to load.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (CameraApplication.instance.isCameraReady()) {
            NetworkUtil.bindProcess(getActivity());

            if (!albumLoaded) {
                blockLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                // Only before any successful load is the initialising text set here; later resumes
                // keep whatever text the overlay already had.
                if (refreshCount <= 0) {
                    infoText.setText(getString(R.string.initialize_filelist));
                }
                tvNoPhoto.setVisibility(View.GONE);
            }

            // A non-empty downloadList keeps the download menu visible across resumes.
            setDownloadMenuVisible(CameraDownloadManager.getInstance().downloadList.size() > 0);

            queryAppStatus();
        } else {
            getActivity().finish();
        }
    }


    /**
     * Undoes onCreate and loadAlbum: unregisters the media callback, stops loading, releases the
     * controller, removes a pending timeout, then unregisters the receiver and EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraMediaCallback.unregister(loadCallback);
        CameraFileManager.getInstance().stopLoading();
        CameraController.getInstance().release();
        handler.removeCallbacks(loadTimeoutTask);
        getActivity().unregisterReceiver(actionReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code 1 comes from onItemClick when it opens CameraMediaShowActivity. On return the
     * presenter's list is rebuilt and the adapter re-reads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && adapter != null) {
            reloadFiles();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only tvNoFile is handled. Hiding it and refreshing retries after an empty, failed or
     * timed-out load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNoFile:
                tvNoPhoto.setVisibility(View.GONE);
                refreshAlbum();
                break;
        }
    }

    /**
     * Setting unbinder to null is the signal onLoadFinished checks before it touches any view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    /**
     * Only updates a menu that is already visible and has queued downloads. The preview is the
     * first finished download if there is one, otherwise the last queued one. The progress text is
     * the finished count against the queued count, for example 2 of 5.
     */
    private void refreshDownloadMenu() {
        Logger.log("Call refreshDownloadMenu");
        if (downloadMenu != null && downloadMenu.getVisibility() == View.VISIBLE
                && CameraDownloadManager.getInstance().downloadList.size() > 0) {
            downloadMenu.setDownloadImage(CameraDownloadManager.getInstance().finishedList.size() > 0 ? CameraDownloadManager.getInstance().finishedList.get(0)
                    : CameraDownloadManager.getInstance().downloadList.get(CameraDownloadManager.getInstance().downloadList.size() - 1));
            downloadMenu.updateProgressText(CameraDownloadManager.getInstance().finishedList.size(), CameraDownloadManager.getInstance().downloadList.size());

            // Visibility is applied again in a posted runnable, which runs on a later turn of the
            // UI thread's message loop.
            postShowDownloadMenu();
        }
    }

    /**
     * The runnable checks downloadMenu and rootView because the view may have been unbound before
     * it runs.
     */
    private void postShowDownloadMenu() {
        downloadMenu.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (downloadMenu != null && rootView != null) {
                            downloadMenu.setVisibility(View.VISIBLE);
                            downloadMenu.requestLayout();
                            rootView.invalidate();
                        }
                    }
                }
        );
    }

    /**
     * Visibility is set before the refresh because refreshDownloadMenu does nothing unless the
     * menu is already VISIBLE.
     */
    private void setDownloadMenuVisible(boolean visible) {
        downloadMenu.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            refreshDownloadMenu();
        }
    }


    /**
     * 点击相册某项时：会跳转到对应该项的activity，选择模式下则切换该项的选中状态
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the adapter are ignored. Outside selection mode a tap opens a viewer;
        // in selection mode it toggles the item and updates the buttons and the count.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        if (!selectMode) {
            List<FileItem> files = getPresenter().getFileItems();
            if (files == null || position < 0 || position >= files.size()) {
                return;
            }
            FileItem fileItem = files.get(position);
            // A multi-photo group opens a grid of its photos, identified by name type, media type
            // and path. Any other file opens the media viewer at this position with request code
            // 1, which onActivityResult handles.
            if ((fileItem instanceof PhotoFileItem) && CameraMediaType.isMultiPhoto(fileItem.mediaType)) {
                Intent photoListIntent = new Intent(getActivity(), DetailGridViewActivity.class);
                photoListIntent.putExtra("type", fileItem.getNameType());
                photoListIntent.putExtra("mediaType", fileItem.mediaType);
                photoListIntent.putExtra("file_path", fileItem.getPath());
                startActivity(photoListIntent);
            } else {
                //带上位置跳转到媒体查看页
                Intent photoViewIntent = new Intent(getActivity(), CameraMediaShowActivity.class);
                photoViewIntent.putExtra("pos", position);
                startActivityForResult(photoViewIntent, 1);
            }

            StatisticHelper.reportCameraAlbumClick();
        } else {
            //选择模式下点击文件项，切换该文件的选中状态
            getPresenter().toggleSelect(position);
            // When the last selected item is toggled off, the buttons turn disabled but selection
            // mode stays on.
            if (getPresenter().isSelectionEmpty()) {
                bottomMenu.setButtonsState(false,
                        R.drawable.ic_download_dis,
                        R.drawable.album_delete_dis);
            } else {
                bottomMenu.setButtonsState(true,
                        R.drawable.album_download_button,
                        R.drawable.album_delete_button);
            }

            titleBar.setMiddleTitle(StringUtil.replacePlaceholder(getString(R.string.album_choose_num, getPresenter().getSelectedCount()), "item", getPresenter().getSelectedCount()));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 长按相册项目进入选择模式
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //切换选中状态
        getPresenter().toggleSelect(position);
        //更新titleBar和bottomMenu
        updateSelectMenu();
        //刷新相册内容
        adapter.notifyDataSetChanged();
        // Works in either mode: a long press toggles the item and always enters selection mode.
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * Receives load and delete notifications after loadAlbum registers it with
     * CameraMediaCallback. Thumbnail and load-finished events switch to the UI thread before
     * touching views.
     */
    class AlbumLoadCallback extends CameraMediaCallback {
        @Override
        public void onThumbnailLoaded(final FileItem item, final ImageView thumbView) {
            Logger.log("debug_file", "------------loadThumbnailSuccess----------");
            super.onThumbnailLoaded(item, thumbView);
            if (thumbView == null || item == null) {
                return;
            }
            // Only the grid's thumbnail view and ivDownload are handled; other image views that
            // report through the same callback are ignored.
            if (thumbView.getId() != R.id.ivCameraMediaThumbnail && thumbView.getId() != R.id.ivDownload) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log("debug_file", "loadThumbnailSuccess Tag: " + thumbView.getTag(com.belterex.pic.R.integer.camera_imageview_key) + ",Path: " + item.getPath());
                    // Grid cells are recycled and may have been rebound to another file meanwhile.
                    // The bitmap is set only when the view's tag, which getView sets, still holds
                    // this item's path and the thumbnail is not recycled.
                    if (thumbView.getTag(com.belterex.pic.R.integer.camera_imageview_key).equals(item.getPath())
                            && item.getThumbnail() != null && !item.getThumbnail().isRecycled()) {
                        Logger.log("debug_file", "loadThumbnailSuccess item.getThumbnail() != null ");
                        thumbView.setImageBitmap(item.getThumbnail());

                        String path = item.getPath();
                        if (thumbView.getTag(com.belterex.pic.R.integer.camera_imageview_key).equals(path) && thumbViews.containsKey(path)) {
                            ImageView v = (ImageView) thumbViews.get(path);
                            // The stored badge is then shown by the same rules as getView: for
                            // thumb items only multi-photo groups get it, while every other type
                            // always does.
                            if (item.getType().endsWith("thumb")) {
                                if (CameraMediaType.isMultiPhoto(item.mediaType)) {
                                    v.setVisibility(View.VISIBLE);
                                }
                            } else {
                                v.setVisibility(View.VISIBLE);
                            }
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        @Override
        public void onFileAdded(FileItem item) {
            super.onFileAdded(item);
            if (getActivity() == null) {
            }
        }

        /**
         * Counts a success and removes the file from the display. A deleted multi-photo group
         * rebuilds the whole list because its one grid entry stands for several files; any other
         * item is removed on its own.
         */
        @Override
        public void onFileDeleted(FileItem item) {
            super.onFileDeleted(item);
            if (item == null) {
                return;
            }
            //删除成功的数量++
            deletedCount++;

            //删除的是连拍文件
            if (item.getType().endsWith("thumb") && CameraMediaType.isMultiPhoto(item.mediaType)) {
                //重新加载相册文件列表
                reloadFiles();
            } else {
                //从列表中移除这个item
                getPresenter().removeItem(item);
            }
            if (thumbViews.containsKey(item.getPath())) {
                thumbViews.remove(item.getPath());
            }

            if (getActivity() == null) {
                return;
            }
            // Progress moves one step per deleted or failed file. When it reaches the max set in
            // showDeleteProgress, the run is over. Example: 3 selected, 2 deleted and 1 failed:
            // the third callback closes the dialog and the toast reports 2 deleted and 1 failed.
            if (progressDialog != null) {
                progressDialog.setProgress(++deleteProgress);
                if (progressDialog.getProgress() == progressDialog.getMax()) {
                    progressDialog.dismissAllowingStateLoss();
                    deleting = false;
                    exitSelectMode();
                    EventBus.getDefault().post(new DeleteFinishedEvent());
                    ((CameraAlbumActivity) getActivity()).showToast(getString(R.string.camera_album_file_delete, deletedCount, failedCount));
                }
            }
            // The item's needRefresh flag decides whether this deletion redraws the grid.
            if (adapter != null && item.needRefresh) {
                adapter.notifyDataSetChanged();
            }

            if (getPresenter().isEmpty()) {
                tvNoPhoto.setVisibility(View.VISIBLE);
                tvNoPhoto.setText(R.string.collection_nothing);
            }
        }

        /**
         * Counts a failure and clears the item's selection both on the item and in the presenter.
         * The file stays in the list but leaves the selection.
         */
        @Override
        public void onDeleteFailed(FileItem item) {
            super.onDeleteFailed(item);
            failedCount++;
            item.setSelected(false);
            getPresenter().deselectItem(item);
            if (getActivity() == null) {
                return;
            }

            if (progressDialog != null) {
                progressDialog.setProgress(++deleteProgress);
                // Same end-of-run steps as onFileDeleted: close the dialog, clear deleting, leave
                // selection mode, post DeleteFinishedEvent and toast the two counts.
                if (progressDialog.getProgress() == progressDialog.getMax()) {
                    progressDialog.dismissAllowingStateLoss();
                    deleting = false;
                    adapter.notifyDataSetChanged();
                    exitSelectMode();
                    EventBus.getDefault().post(new DeleteFinishedEvent());
                    ((CameraAlbumActivity) getActivity()).showToast(getString(R.string.camera_album_file_delete, deletedCount, failedCount));
                }
            }
            if (getPresenter().isEmpty()) {
                tvNoPhoto.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 文件列表加载完成
         */
        @Override
        public void onLoadFinished() {
            // The list only appears when the camera is idle and the view still exists. Otherwise
            // the overlay stays and the pending timeout keeps running.
            super.onLoadFinished();
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //不在录制、拍摄或相机相册操作中，并且视图仍然绑定时才显示列表
                    if (!recording && !capturing && !inAlbumOperation && unbinder != null) {
                        blockLayout.setVisibility(View.GONE);

                        tvNoPhoto.setOnClickListener(null);

                        handler.removeCallbacks(loadTimeoutTask);

                        // An empty card shows collection_nothing and leaves albumLoaded false and
                        // refreshCount unchanged, so the next load again shows the first-load text
                        // and arms the timeout.
                        if (CameraFileManager.getInstance().getFileCount() == 0) {
                            gvAlbum.setVisibility(View.GONE);
                            tvNoPhoto.setVisibility(View.VISIBLE);
                            tvNoPhoto.setText(R.string.collection_nothing);
                        } else {
                            // refreshCount switches later overlay texts to the refreshing message,
                            // and albumLoaded keeps cancelLoading from emptying this list.
                            refreshCount++;
                            albumLoaded = true;
                            tvNoPhoto.setVisibility(View.GONE);
                            gvAlbum.setVisibility(View.VISIBLE);

                            reloadFiles();

                            // The adapter is created once with the presenter's list. Later loads
                            // only notify, and the overridden notifyDataSetChanged re-reads the
                            // list.
                            if (adapter == null) {
                                adapter = new AlbumGridAdapter(getActivity(), getPresenter().getFileItems());
                                gvAlbum.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            getPresenter().reportStatistics();
                        }
                    }
                }
            });
        }
    }

    /***
     * 相册列表适配器
     */
    class AlbumGridAdapter extends BaseLayoutAdapter implements StickyHeaderAdapter {
        private int columnWidth;
        private int itemHeight;
        /**
         * Points at the presenter's list and is replaced on every notifyDataSetChanged.
         */
        private List<FileItem> items;

        public AlbumGridAdapter(Context context, List<FileItem> items) {
            super(R.layout.camera_album_list_item);

            // Four columns share the screen width minus 6 dp, and cells are square. Example: 1080
            // px at density 3 gives (1080 - 18) / 4 = 265 px per cell, with a bottom bar of 265 /
            // 4 = 66 px.
            columnWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dipToPx(context, 4 + 2)) / 4;
            itemHeight = columnWidth;
            this.items = items;
        }

        private void setItems(List<FileItem> items) {
            this.items = items;
        }

        /**
         * Re-reading getFileItems on every notify keeps the adapter on the presenter's current
         * list even after reloadFiles replaced it.
         */
        @Override
        public void notifyDataSetChanged() {
            setItems(getPresenter().getFileItems());
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null, and getView then binds nothing for that position.
            return items == null || (position >= items.size()) ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FileItem fileItem = (FileItem) getItem(position);

            if (fileItem != null) {
                BaseLayoutAdapter.ViewHolder holder;
                // A new cell gets the square size and a bottom bar a quarter of the cell height.
                // Recycled cells keep those settings and find their views through the ViewHolder
                // tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(layoutId, parent, false);
                    holder = new BaseLayoutAdapter.ViewHolder(convertView);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(columnWidth, itemHeight);
                    holder.findView(com.belterex.pic.R.id.item).setLayoutParams(params);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.findView(R.id.llBottomLayout).getLayoutParams();
                    layoutParams.height = itemHeight / 4;
                    holder.findView(R.id.llBottomLayout).setLayoutParams(layoutParams);
                    convertView.setTag(holder);
                } else {
                    holder = (BaseLayoutAdapter.ViewHolder) convertView.getTag();
                }

                final ImageView thumbView = holder.findImageView(R.id.ivCameraMediaThumbnail);

                View selectedView = holder.findView(R.id.flCameraMediaSelected);
                ImageView photoTypeView = holder.findImageView(R.id.ivCameraMediaPhotoType);
                LinearLayout bottomLayout = (LinearLayout) holder.findView(R.id.llBottomLayout);
                TextView subNumView = holder.findTextView(R.id.tvPhotoCount);

                if (fileItem.isSelected()) {
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setVisibility(View.GONE);
                }

                // Both badge views start hidden so a recycled cell does not keep the previous
                // file's state; the branches below show what this file needs.
                photoTypeView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                // Types ending in thumb are drawn with photo placeholders. A multi-photo group
                // also shows its photo count and a multi-photo badge. Every other type is drawn as
                // a video, with a play badge and a size.
                if (fileItem.getType().endsWith("thumb")) {
                    if (CameraMediaType.isMultiPhoto(fileItem.mediaType)) {
                        if (selectMode) {
                            subNumView.setVisibility(View.GONE);
                        } else {
                            subNumView.setVisibility(View.VISIBLE);
                            // The count is the number of CameraFileManager photos that share this
                            // item's name type.
                            subNumView.setText(String.valueOf(CameraFileManager.getInstance().getPhotosByType(fileItem.getNameType()).size()));
                        }

                        bottomLayout.setVisibility(View.VISIBLE);
                        photoTypeView.setVisibility(View.VISIBLE);
                        photoTypeView.setImageResource(R.drawable.camera_multi_photo);

                        thumbView.setImageResource(R.drawable.album_list_set);

                    } else {
                        bottomLayout.setVisibility(View.GONE);
                        thumbView.setImageResource(R.drawable.album_list_photo);
                    }
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    photoTypeView.setImageResource(R.drawable.ic_play);
                    thumbView.setImageResource(R.drawable.album_list_video);
                    // For a video that is not high definition, the size shown is that of its HD
                    // counterpart when one exists, otherwise its own.
                    long size = fileItem.getSize();
                    if (!fileItem.isHighDefinition()) {
                        VideoFileItem videoFileItem = fileItem.getHDVideoFileItem();
                        if (videoFileItem != null) {
                            size = videoFileItem.getSize();
                        }
                    }

                    // In selection mode the count and size labels are hidden so the selection
                    // overlay stands alone.
                    if (selectMode) {
                        subNumView.setVisibility(View.GONE);
                    } else {
                        subNumView.setVisibility(View.VISIBLE);
                        subNumView.setText(CameraFileManager.formatSize(size));
                    }
                }

                // Records this cell's badge view under the file's path so that onThumbnailLoaded
                // can show it later.
                thumbViews.put(fileItem.getPath(), photoTypeView);

                //当已经加载了缩略图 直接显示缩略图
                if (fileItem.getThumbnail() != null && !fileItem.getThumbnail().isRecycled()) {
                    thumbView.setImageBitmap(fileItem.getThumbnail());
                    if (fileItem.getType().endsWith("thumb")) {
                        if (CameraMediaType.isMultiPhoto(fileItem.mediaType)) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            photoTypeView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        photoTypeView.setVisibility(View.VISIBLE);
                    }
                } else {
                    //如果没有加载到缩略图
                    if (fileItem.getType().endsWith("thumb")) {
                        // Thumb items load over HTTP through GlideImageLoader, with the photo
                        // placeholder shown until the image arrives.
                        GlideImageLoader.displayImage(getActivity(), fileItem.getHttpThumbUrl(), thumbView, R.drawable.album_list_photo);
                    } else {
                        // The path tag binds this view to the file, so onThumbnailLoaded rejects
                        // late results meant for a different file.
                        thumbView.setTag(com.belterex.pic.R.integer.camera_imageview_key, fileItem.getPath());

                        photoTypeView.setVisibility(View.VISIBLE);

                        // Requests the image with load type "idr". The BitmapCallback sets the
                        // result directly, and AlbumLoadCallback.onThumbnailLoaded may also set
                        // it.
                        CameraController.getInstance().loadImage(
                                "idr",
                                fileItem,
                                thumbView,
                                new BitmapCallback() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap) {
                                        thumbView.setImageBitmap(bitmap);
                                    }
                                });
                    }
                }
            }

            return convertView;
        }

        /**
         * Consecutive cells with the same header id share one header. Positions past the end
         * return 0.
         */
        @Override
        public long getHeaderId(int position) {
            return position >= items.size() ? 0 : items.get(position).getHeaderId();
        }

        @Override
        public View getHeaderView(final int position, View convertView, ViewGroup parent) {
            BaseLayoutAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.album_item_header, parent, false);
                holder = new BaseLayoutAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BaseLayoutAdapter.ViewHolder) convertView.getTag();
            }
            if (items != null && position < items.size()) {
                FileItem fileItem = items.get(position);
                String title = "";
                // Only header ids above 0 get a year-month-day title; any other id leaves the
                // title empty.
                if (fileItem.getHeaderId() > 0) {
                    title = fileItem.getYear() + "-" + fileItem.getMonth() + "-" + fileItem.getDay();

                    holder.findTextView(R.id.albumTitle).setGravity(Gravity.CENTER_VERTICAL);
                }
                holder.findTextView(R.id.albumTitle).setText(title);
            }

            return convertView;
        }
    }

    /**
     * 显示相册帮助
     */
    public void showAlbumHelp() {
        // The message joins three strings with HTML line breaks, the second formatted with an
        // anchor around CameraAddress.httpDcim(). How the markup is rendered is up to the dialog.
        Bundle b = new Bundle();
        b.putString("title",getString(R.string.camera_visit_title));
        b.putString("message",
                getString(R.string.camera_visit_message_1)+ "<br></br><br/>" +
                getString(R.string.camera_visit_message_2,"<a href='lianjie'>" + com.dorvania.sports.lib.CameraAddress.httpDcim() + "</a>") + "<br></br><br/>" +
                getString(R.string.camera_visit_message_3) +"</br><br/>");

        CustomBottomNoConfirmDialogFragment helpDialog = (CustomBottomNoConfirmDialogFragment) CustomBottomNoConfirmDialogFragment.instantiate(
                getActivity(), CustomBottomNoConfirmDialogFragment.class.getName(), b);
        // Back cannot close it; only the confirm button closes it, since the left and right
        // handlers do nothing.
        helpDialog.setCancelable(false);

        helpDialog.setButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialogFragment) {
                //unused
            }

            @Override
            public void onLeft(DialogFragment dialogFragment) {
                //unused
            }

            @Override
            public void onConfirm(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }
        });

        helpDialog.showPanel(getActivity());

    }

    /**
     * 相机进入直播后提示断开连接，任一按钮都关闭页面并回到主页
     */
    public void showLiveDisconnectDialog() {
        // Shown by the enter_live broadcast after it posts LiveModeEvent(false). Unlike the other
        // dialogs here it is built with new and setArguments, with the DimPanel_No_StatusBar
        // style.
        Bundle b = new Bundle();

        b.putString("message", getString(R.string.enter_live_and_disconnect));
        b.putString("left_button", getString(R.string.button_back_to_home));
        b.putString("right_button", getString(R.string.button_reconnect));
        b.putInt("style", com.belterex.pic.R.style.DimPanel_No_StatusBar);

        CustomBottomDialogFragment liveAndDisconnectDialog =
                new CustomBottomDialogFragment();
        liveAndDisconnectDialog.setArguments(b);

        liveAndDisconnectDialog.setButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                getActivity().finish();
                // overridePendingTransition right after finish replaces the default exit animation
                // with camera_close_exit before the home screen starts in a new task.
                getActivity().overridePendingTransition(0, R.anim.camera_close_exit);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onLeft(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.anim.camera_close_exit);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onConfirm(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.anim.camera_close_exit);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        liveAndDisconnectDialog.showPanel(getActivity());
    }

    /**
     * 删除选中的文件：没有选中或有文件正在下载时给出提示，否则弹出确认对话框
     */
    public void deleteSelected() {
        // Refuses with a toast while any selected download is running, and confirms first
        // otherwise. rightButton calls this only after the file list has loaded.
        if (!getPresenter().isSelectionEmpty()) {
            if (getPresenter().isAnyDownloading()) {
                Toast.makeText(getActivity(), R.string.file_downloading, Toast.LENGTH_SHORT).show();
            } else {
                confirmDelete();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.select_photo), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 如果处于选择模式，则退出选择模式并返回true，否则返回false
     */
    public boolean handleBackPress() {
        boolean rt = false;
        if (selectMode) {
            exitSelectMode();
            rt = true;
        }
        return rt;
    }

    /**
     * Registered in onCreate for the actions listed in registerCameraActions. Nothing happens
     * unless the camera is ready, and every branch compares against the same prefixed names.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //获得当前操作模式
            try {
                // getIntExtra gives -1 when the extra is missing; the catch also maps any read
                // error to -1.
                operationModel = intent.getIntExtra("current_operation_model", -1);
            } catch (Exception e) {
                operationModel = -1;
                e.printStackTrace();
            }

            // All camera broadcasts are ignored until the camera is ready.
            if (CameraApplication.instance.isCameraReady()) {
                // The running load is cancelled first so it cannot finish behind the capture
                // overlay. Modes 1 to 4 set capturing and pick the same texts
                // restoreOperationState uses for those values; any other mode leaves the overlay
                // as it was.
                if (ActionPrefix.withPrefix("start_photo_capture").equals(action)) {
                    cancelLoading();
                    switch (operationModel) {
                        case 1:
                            capturing = true;
                            showStatusText(R.string.in_normal_capturing);
                            break;

                        case 2:
                            capturing = true;
                            showStatusText(R.string.in_burst);
                            break;

                        case 3:
                            capturing = true;
                            showStatusText(R.string.in_timeslape);
                            break;

                        case 4:
                            capturing = true;
                            showStatusText(R.string.in_timer);
                            break;

                        default:
                            break;
                    }
                } else if (ActionPrefix.withPrefix("photo_taken").equals(action)) {
                    // After a single photo the album reloads, unless a recording is still running;
                    // then the recording overlay stays.
                    capturing = false;
                    if (!recording) {
                        blockLayout.setVisibility(View.GONE);
                        //重置操作状态
                        operationModel = -1;
                        refreshAlbum();
                    }
                } else if (ActionPrefix.withPrefix("self_capture_stop").equals(action)) {
                    // self_capture_stop only lifts the overlay and clears the state; it does not
                    // reload.
                    blockLayout.setVisibility(View.GONE);
                    operationModel = -1;
                    capturing = false;
                } else if (ActionPrefix.withPrefix("burst_complete").equals(action)) {
                    capturing = false;
                    blockLayout.setVisibility(View.GONE);
                    operationModel = -1;
                    refreshAlbum();
                } else if (ActionPrefix.withPrefix("precise_cont_complete").equals(action)) {
                    capturing = false;
                    blockLayout.setVisibility(View.GONE);
                    operationModel = -1;
                    refreshAlbum();
                } else if (ActionPrefix.withPrefix("start_video_record").equals(action)) {
                    // recording is set before cancelLoading, so a load that finishes anyway is not
                    // shown while recording.
                    recording = true;
                    showStatusText(R.string.in_recording);
                    cancelLoading();
                } else if (ActionPrefix.withPrefix("video_record_complete").equals(action)) {
                    recording = false;
                    operationModel = -1;
                    blockLayout.setVisibility(View.GONE);
                    refreshAlbum();
                } else if (ActionPrefix.withPrefix("start_fwupdate").equals(action)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.camera_start_fw_update), Toast.LENGTH_SHORT).show();
                } else if (ActionPrefix.withPrefix("STORAGE_RUNOUT").equals(action)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.camera_start_usb_storage_mode), Toast.LENGTH_SHORT).show();
                } else if (ActionPrefix.withPrefix("enter_album").equals(action)) {
                    inAlbumOperation = true;
                    titleBar.setRightEnabled(false);
                    tvNoPhoto.setVisibility(View.GONE);
                    showStatusText(R.string.camera_album_operation_ing);
                    cancelLoading();
                } else if (ActionPrefix.withPrefix("exit_album").equals(action)) {
                    inAlbumOperation = false;
                    blockLayout.setVisibility(View.GONE);
                    titleBar.setRightEnabled(true);
                    // The param is parsed as a number. A value above 0, an unloaded album or a
                    // running delete clears deleting and reloads; an unparsable param reloads
                    // nothing, and a missing or empty param always reloads. Example: "0" with a
                    // loaded album and no delete keeps the current list.
                    String param = intent.getStringExtra("param");
                    if (param != null && param.length() > 0) {
                        try {
                            if (Integer.parseInt(param) > 0 || !albumLoaded || deleting) {
                                deleting = false;
                                refreshAlbum();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        refreshAlbum();
                    }
                } else if (ActionPrefix.withPrefix("enter_fwupdate").equals(action)) {
                    // Each of the remaining enter or start actions shows its own status text, and
                    // the matching exit or stop only hides the overlay without reloading.
                    // sdcard_format_done reloads.
                    showStatusText(R.string.firmware_update_info);
                } else if (ActionPrefix.withPrefix("exit_fwupdate").equals(action)) {
                    blockLayout.setVisibility(View.GONE);
                } else if (ActionPrefix.withPrefix("enter_sdformat").equals(action)) {
                    showStatusText(R.string.sd_card_format);
                } else if (ActionPrefix.withPrefix("exit_sdformat").equals(action)) {
                    blockLayout.setVisibility(View.GONE);
                } else if (ActionPrefix.withPrefix("enter_mvrecover").equals(action)) {
                    showStatusText(R.string.video_file_recovery);
                } else if (ActionPrefix.withPrefix("exit_mvrecover").equals(action)) {
                    blockLayout.setVisibility(View.GONE);
                } else if (ActionPrefix.withPrefix("sdcard_format_done").equals(action)) {
                    refreshAlbum();
                } else if (ActionPrefix.withPrefix("sdcard_optimize_start").equals(action)) {
                    showStatusText(R.string.camera_sdcard_optimize_start);
                } else if (ActionPrefix.withPrefix("sdcard_optimize_stop").equals(action)) {
                    blockLayout.setVisibility(View.GONE);
                } else if (ActionPrefix.withPrefix("enter_usb_storage").equals(action)) {
                    showStatusText(R.string.camera_start_usb_storage_mode);
                } else if (ActionPrefix.withPrefix("exit_usb_storage").equals(action)) {
                    blockLayout.setVisibility(View.GONE);
                } else if (ActionPrefix.withPrefix("voice_control_sample_start").equals(action)) {
                    showStatusText(R.string.camera_voice_control);
                } else if (ActionPrefix.withPrefix("voice_control_sample_stop").equals(action)) {
                    blockLayout.setVisibility(View.GONE);
                } else if (ActionPrefix.withPrefix("enter_live").equals(action)) {
                    // Posts LiveModeEvent(false) before showing the disconnect dialog. exit_live
                    // only hides the overlay.
                    EventBus.getDefault().post(new LiveModeEvent(false));
                    showLiveDisconnectDialog();
                } else if (ActionPrefix.withPrefix("exit_live").equals(action)) {
                    blockLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 按保存的当前操作模式恢复拍摄/录制状态
     *
     * @return 相机正在操作中或遮挡层尚未创建时返回 true
     */
    private boolean restoreOperationState() {
        // Modes 0 and 5 set recording and modes 1 to 4 set capturing, each with its own text. A
        // stored value of 6 or more returns true without changing any flag or text. Example: 3
        // sets capturing and returns true, so queryAppStatus only redraws the grid.
        boolean rt = true;
        if (blockLayout != null) {
            currentOperationModel = AppPrefs.getInstance().getInt("current_operation_model", -1);
            if (currentOperationModel >= 0) {
                switch (currentOperationModel) {
                    case 0:
                        recording = true;
                        showStatusText(R.string.in_recording);
                        break;
                    case 1:
                        capturing = true;
                        showStatusText(R.string.in_normal_capturing);
                        break;
                    case 2:
                        capturing = true;
                        showStatusText(R.string.in_burst);
                        break;
                    case 3:
                        capturing = true;
                        showStatusText(R.string.in_timeslape);
                        break;
                    case 4:
                        capturing = true;
                        showStatusText(R.string.in_timer);
                        break;
                    case 5:
                        recording = true;
                        showStatusText(R.string.in_quick_recording);
                        break;
                    default:
                        break;
                }
            } else {
                // Clearing both flags lets onLoadFinished show the list again once the camera is
                // idle.
                recording = false;
                capturing = false;
                rt = false;
            }
        }

        return rt;
    }
}
