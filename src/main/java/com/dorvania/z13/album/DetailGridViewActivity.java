/*
 * Shows a grid of the camera's files of one type and lets the user select several of them to
 * download or delete. onCreate reads the "type", "mediaType" and "file_path" extras, sets the
 * title, asks the loaded AlbumSelectPresenter to load photos, and requests file info, whose reply
 * can retitle the page through parseWorkMode. The presenter owns the photo list and the selection
 * state, which the adapter and every click handler read. Tapping opens a detail screen; a long
 * press or the title's right button enters select mode, where the bottom menu's left button
 * downloads and its right button deletes. Delete results come back through FileOperationListener,
 * registered in onCreate and unregistered in onDestroy, and advance a progress dialog until the
 * batch is finished.
 */
package com.dorvania.z13.album;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dorvania.z13.album.presenter.AlbumSelectPresenter;
import com.dorvania.z13.album.view.SelectionView;
import com.dorvania.z13.base.BaseCompatPresentActivity;
import com.dorvania.z13.event.PhotoDeleteEvent;
import com.dorvania.z13.event.PhotoMutiSelectDownloadEvent;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.XYProgressDialogFragment;
import com.dorvania.z13.widget.CustomTitleBarForAlbum;
import com.dorvania.z13.widget.DoubleButtonMenu;
import com.jakewharton.rxbinding.view.RxView;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraFileManager;
import com.syvolin.camera.CameraMessage;
import com.syvolin.camera.SettingsStore;
import com.syvolin.camera.callback.CameraMediaCallback;
import com.syvolin.camera.callback.CameraStatusListener;
import com.syvolin.camera.module.CameraMediaType;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * The activity is its own grid click and long-click listener, and it is passed as the
 * CameraStatusListener to requestFileInfo in onCreate.
 */
public class DetailGridViewActivity extends BaseCompatPresentActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,SelectionView,CameraStatusListener {
    CustomTitleBarForAlbum albumTitleBar;
    @BindView(R.id.bottomMenu)
    DoubleButtonMenu bottomMenu;
    @BindView(R.id.leftButton)
    ImageView leftButton;
    @BindView(R.id.rightButton)
    ImageView rightButton;

    /**
     * Filled from the "type" extra, which may be null. It is passed to loadPhotos and
     * getPhotosByType, and forwarded to the detail screen as "nameType".
     */
    private String fileType = "";
    private GridView gridView;
    private PhotoGridAdapter adapter;
    private TextView noPhotoView;

    /**
     * True from enterSelectMode or refreshSelectMode until exitSelectMode. It decides whether a
     * tap opens an item or toggles it, and whether back leaves select mode or leaves the activity.
     */
    private boolean inSelectMode;

    /**
     * Incremented in onFileDeleted; deletedCount below is incremented in onDeleteFailed. Both are
     * reset in confirmDelete and shown together in the summary toast.
     */
    private int downloadedCount;
    private int deletedCount;
    private int progressCount;  //已处理的数量用于进度条显示
    /**
     * Guards finishDelete: both completion paths clear it, so a cancel that arrives after the
     * batch ends does nothing.
     */
    private boolean deleting;
    private XYProgressDialogFragment progressDialog;
    private FileOperationListener fileListener;

    /**
     * Chooses the middle title. It is replaced by the "mediaType" extra and may be changed again
     * by parseWorkMode when the device info reply arrives.
     */
    private CameraMediaType mediaType = CameraMediaType.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_grid_view);
        albumTitleBar=(CustomTitleBarForAlbum) findViewById(R.id.titleBar);
        albumTitleBar.setRightBrowserVisible(false);

        albumTitleBar.setTitleClickListener(new CustomTitleBarForAlbum.CustomTitleBarForAlbumClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {
            }

            // Only a non-empty list reacts: in select mode this selects every item, and outside it
            // enters select mode without changing the selection.
            @Override
            public void onRightClick() {
                if (inSelectMode && !getAlbumPresenter().isPhotoListEmpty()) {
                    refreshSelectMode();
                } else if (!inSelectMode && !getAlbumPresenter().isPhotoListEmpty()) {
                    enterSelectMode();
                }
            }

            @Override
            public void onRightBrowserClick() {

            }
        });

        fileType = getIntent().getStringExtra("type");
        mediaType = (CameraMediaType) getIntent().getSerializableExtra("mediaType");
        updateTitle(mediaType);
        // The same path is passed as both arguments. The reply arrives in onDeviceInfoReceived,
        // which moves its work onto the UI thread before touching views.
        String sessionUrl = getIntent().getStringExtra("file_path");
        if (!TextUtils.isEmpty(sessionUrl)) {
            SettingsStore.getInstance().requestFileInfo(sessionUrl, sessionUrl, this);
        }
        // Photos are loaded before the adapter exists; the adapter does not copy the list but
        // reads the presenter's list on every call.
        getAlbumPresenter().loadPhotos(fileType);

        adapter = new PhotoGridAdapter(this);
        noPhotoView = (TextView) findViewById(R.id.tvNoPhoto);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        // throttleFirst drops further taps within one second of an accepted one, so a quick double
        // tap cannot start two downloads or open two delete dialogs.
        RxView.clicks(leftButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(createLeftClickAction());
        RxView.clicks(rightButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(createRightClickAction());

        fileListener = new FileOperationListener();
        CameraMediaCallback.register(fileListener);
    }

    @Override
    protected void createPresenter() {
        presenter = new AlbumSelectPresenter();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraMediaCallback.unregister(fileListener);
    }

    /**
     * In select mode a tap toggles the item and then updates the buttons: for example, deselecting
     * the only selected item disables both buttons with the _dis drawables, and the title then
     * shows a count of 0.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!inSelectMode) {
            Intent intent = new Intent(DetailGridViewActivity.this, PhotoSetDetailShowActivity.class);
            intent.putExtra("pos", position);
            intent.putExtra("nameType", fileType);
            startActivity(intent);
        } else {
            getAlbumPresenter().toggleSelect(position);
            if (getAlbumPresenter().isSelectionEmpty()) {
                bottomMenu.setButtonsState(false, R.drawable.ic_download_dis, R.drawable.album_delete_dis);
            } else {
                bottomMenu.setButtonsState(true, R.drawable.album_download_button, R.drawable.album_delete_button);
            }
            albumTitleBar.setMiddleTitle(getString(R.string.album_choose_num, getAlbumPresenter().getSelectedCount()));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returning true marks the long press as handled, so no ordinary click follows it. The toggle
     * comes first, so a long press on an item that is already selected deselects it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        getAlbumPresenter().toggleSelect(position);
        enterSelectMode();
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * The selection is left as it is, and the button state reflects it, so a selection made by a
     * long press shows up as enabled buttons.
     */
    private void enterSelectMode() {
        inSelectMode = true;
        bottomMenu.setVisibility(View.VISIBLE);
        if (getAlbumPresenter().isSelectionEmpty()) {
            bottomMenu.setButtonsState(false, R.drawable.ic_download_dis, R.drawable.album_delete_dis);
        } else {
            bottomMenu.setButtonsState(true, R.drawable.album_download_button, R.drawable.album_delete_button);
        }
        albumTitleBar.setRightBrowserVisible(false);
        albumTitleBar.setLeftTitle(R.string.album_cancel);
        albumTitleBar.setRightTitle(R.string.select_all);
        albumTitleBar.setMiddleTitle(getString(R.string.album_choose_num, getAlbumPresenter().getSelectedCount()));
    }

    /**
     * Restores the back icon, the "choose" title and the media-type title, hides the menu, and
     * clears the selection in the presenter before redrawing the grid.
     */
    public void exitSelectMode() {
        albumTitleBar.setLeftBackground(com.belterex.pic.R.drawable.btn_back);
        albumTitleBar.setRightTitle(R.string.album_choose);
        updateTitle(mediaType);
        bottomMenu.setVisibility(View.GONE);
        inSelectMode = false;
        getAlbumPresenter().deselectAll();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Types without a case, such as NONE, MULTI_PHOTO or SELF_PHOTO, leave the middle title empty.
     */
    private void updateTitle(CameraMediaType type) {
        albumTitleBar.setRightBrowserVisible(false);
        String title = "";
        switch (type) {
            case NORMAL_PHOTO:
                title = getResources().getString(R.string.tv_normal);
                break;
            case TIMELAPSE_PHOTO:
                title = getResources().getString(R.string.tv_timelapes);
                break;
            case BURST_PHOTO:
                title = getResources().getString(R.string.tv_burst);
                break;
            case PIV_PHOTO:
                title = getResources().getString(R.string.type_piv);
                break;
            case NORMAL_VIDEO:
                title = getResources().getString(R.string.tv_normal_record);
                break;
            case TIMELAPASE_VIDEO:
                title = getResources().getString(R.string.tv_timlapse_record);
                break;
            case PHOTO_VIDEO:
                title = getResources().getString(R.string.tv_record_photo);
                break;
            case LOOP_VIDEO:
                title = getResources().getString(R.string.loop_record);
                break;
            case SLOW_MOTION_VIDEO:
                title = getResources().getString(R.string.slow_motion);
                break;
        }
        albumTitleBar.setMiddleTitle(title);
    }

    /**
     * Buttons are enabled without checking the selection, because the only caller, the title bar,
     * runs this only when the list is non-empty and selectAll has just filled the selection.
     */
    private void refreshSelectMode() {
        inSelectMode = true;
        getAlbumPresenter().selectAll();
        bottomMenu.setVisibility(View.VISIBLE);
        albumTitleBar.setLeftTitle(R.string.album_cancel);
        albumTitleBar.setRightTitle(R.string.select_all);
        albumTitleBar.setMiddleTitle(getString(R.string.album_choose_num, getAlbumPresenter().getSelectedCount()));
        bottomMenu.setButtonsState(true, R.drawable.album_download_button, R.drawable.album_delete_button);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * max is the number of items selected when the delete was confirmed. progressCount restarts at
     * 0 so that each completion callback moves the bar one step. Cancelling goes through
     * finishDelete, which also tells CameraFileManager to cancel the deletes that remain.
     */
    private void showDeleteProgress(int max) {
        progressCount = 0;
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.title_delete));
        bundle.putString("message", getString(R.string.process_delete));
        bundle.putString("middle_button", getString(com.belterex.pic.R.string.cancel));
        bundle.putInt("max", max);
        progressDialog = (XYProgressDialogFragment) XYProgressDialogFragment
                .instantiate(this, XYProgressDialogFragment.class.getName(), bundle);
        progressDialog.setCancelListener(new XYProgressDialogFragment.OnProgressCancelListener() {
            @Override
            public void onCancel(XYProgressDialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
                finishDelete();
            }
        });
        progressDialog.setCancelable(false);
        progressDialog.showPanel(this);
    }

    /**
     * The callback's count picks the toast: 0 gives phone_storage_out, 1 gives
     * file_already_downloaded, 2 gives files_already_downloaded, and any other value gives the
     * default file_add_to_download_quee. Select mode is then left and a
     * PhotoMutiSelectDownloadEvent is posted.
     */
    public void downloadSelected(boolean fromDialog) {
        if (!getAlbumPresenter().isSelectionEmpty()) {
            getAlbumPresenter().downloadSelected(fromDialog, new Action1<Integer>() {
                @Override
                public void call(Integer count) {
                    int msgResId = R.string.file_add_to_download_quee;
                    switch (count) {
                        case 0:
                            msgResId = R.string.phone_storage_out;
                            break;
                        case 1:
                            msgResId = R.string.file_already_downloaded;
                            break;
                        case 2:
                            msgResId = R.string.files_already_downloaded;
                            break;
                    }
                    showToast(msgResId);
                    adapter.notifyDataSetChanged();
                    exitSelectMode();
                    EventBus.getDefault().post(new PhotoMutiSelectDownloadEvent());
                    // Inside this anonymous Action1, this.getClass() is the callback's class, not
                    // the activity.
                    Logger.debug("debug_event", this.getClass() + " post PhotoMutiSelectDownloadEvent", new Object[0]);
                }
            });
        } else {
            showToast(R.string.select_photo);
        }
    }
    
    /**
     * Deleting is refused while a selected file is downloading or a thumbnail has not finished
     * loading; getView marks a thumbnail as loaded once its load has finished, whether it
     * succeeded or not.
     */
    private void onDeleteClicked() {
        if (!getAlbumPresenter().isSelectionEmpty()) {
            if (getAlbumPresenter().hasDownloading()) {
                showToast(R.string.file_downloading);
            } else if (getAlbumPresenter().hasUnloadedThumb()) {
                showToast(R.string.file_thumb_loading);
            } else {
                showDeleteDialog();
            }
        } else {
            showToast(R.string.select_photo);
        }
    }

    private void showDeleteDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.title_delete));
        bundle.putString("message", getString(R.string.sure_to_delete));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) Fragment.instantiate(
                this, CustomBottomDialogFragment.class.getName(), bundle);
        // The left button only closes the dialog; the right button starts the delete before the
        // dialog is dismissed.
        dialog.setButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRight(DialogFragment dialog) {
                confirmDelete();
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment dialog) {

            }
        });
        dialog.showPanel(this);
    }

    /**
     * The counters are reset so the summary covers this batch only. The progress dialog is created
     * before deleteSelected, so completion callbacks find progressDialog already set.
     */
    private void confirmDelete() {
        downloadedCount = 0;
        deletedCount = 0;
        deleting = true;
        showDeleteProgress(getAlbumPresenter().getSelectedCount());
        getAlbumPresenter().deleteSelected();
    }

    protected void finishDelete() {
        if (deleting) {
            deleting = false;
            progressCount = 0;
            CameraFileManager.getInstance().cancelDelete();
            exitSelectMode();
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new PhotoDeleteEvent());
        }
    }
    
    /**
     * Receives camera file events. Delete results drive the progress dialog, and loaded thumbnails
     * are pushed into the grid.
     */
    class FileOperationListener extends CameraMediaCallback {
        @Override
        public void onThumbnailLoaded(FileItem item, ImageView imageView) {
            super.onThumbnailLoaded(item, imageView);
            // Only grid thumbnail views are updated. The bitmap is set on the UI thread because
            // this callback may run on another thread.
            if (imageView != null && imageView.getId() == R.id.ivPhotoThumbnail) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(item.getThumbnail());
                    }
                });
            }
        }

        @Override
        public void onFileChanged(FileItem item) {
            super.onFileChanged(item);
        }

        /**
         * A successful delete removes the item from the list, except for a multi-photo thumb
         * entry, which reloads the whole type. Example: with 3 selected, max is 3; if two deletes
         * succeed and one fails, the third callback brings progress to 3, the dialog closes and
         * the toast shows 2 and 1. The screen then finishes if the camera has no files of this
         * type left, and leaves select mode otherwise.
         */
        @Override
        public void onFileDeleted(FileItem item) {
            downloadedCount++;
            if (item.getType().endsWith("thumb") && CameraMediaType.isMultiPhoto(item.mediaType)) {
                getAlbumPresenter().loadPhotos(fileType);
            } else {
                getAlbumPresenter().removeItem(item);
            }
            if (progressDialog != null) {
                progressDialog.setProgress(++progressCount);
                if (progressDialog.getProgress() == progressDialog.getMax()) {
                    progressDialog.dismissAllowingStateLoss();
                    deleting = false;
                    EventBus.getDefault().post(new PhotoDeleteEvent());
                    showToast(getString(R.string.camera_album_file_delete, downloadedCount, deletedCount));

                    List list = CameraFileManager.getInstance().getPhotosByType(fileType);
                    if (list == null || list.isEmpty()) {
                        finish();
                    } else {
                        exitSelectMode();
                    }
                }
            }

            // Redrawing after each result makes deleted items disappear one by one, not only at
            // the end of the batch.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * A failed item is deselected and dropped from the selection but kept in the grid. It runs
         * the same completion check as onFileDeleted, so any mix of results ends the batch when
         * the count reaches max.
         */
        @Override
        public void onDeleteFailed(FileItem item) {
            super.onDeleteFailed(item);
            deletedCount++;
            item.setSelected(false);
            getAlbumPresenter().removeSelected(item);
            if (progressDialog != null) {
                progressDialog.setProgress(++progressCount);
                if (progressDialog.getProgress() == progressDialog.getMax()) {
                    progressDialog.dismissAllowingStateLoss();
                    deleting = false;
                    EventBus.getDefault().post(new PhotoDeleteEvent());
                    showToast(getString(R.string.camera_album_file_delete, downloadedCount, deletedCount));

                    List list = CameraFileManager.getInstance().getPhotosByType(fileType);
                    if (list == null || list.isEmpty()) {
                        finish();
                    } else {
                        exitSelectMode();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (inSelectMode) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * When the presenter's list is empty, the activity finishes rather than showing an empty grid;
     * otherwise the grid is redrawn to reflect changes made while it was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getAlbumPresenter().getPhotoList().isEmpty()) {
            noPhotoView.setVisibility(View.VISIBLE);
            finish();
        } else {
            noPhotoView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDeviceStatusChanged(CameraMessage message, JSONObject object) {

    }

    @Override
    public void onDeviceInfoReceived(CameraMessage message, final JSONObject object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String workmode = object.optString("WorkMode");
                parseWorkMode(workmode);
                updateTitle(mediaType);
            }
        });

    }


    /**
     * optString returns "" for a missing key, so workmode is never null. An empty mode only turns
     * MULTI_PHOTO into TIMELAPSE_PHOTO, every record mode maps to PIV_PHOTO, and unknown strings
     * leave mediaType unchanged; for example, "burst quality" gives BURST_PHOTO and then the
     * tv_burst title.
     */
    private void parseWorkMode(String workmode){
        if (TextUtils.isEmpty(workmode) && mediaType== CameraMediaType.MULTI_PHOTO) {
            mediaType = CameraMediaType.TIMELAPSE_PHOTO;
        }else if(workmode.equals("precise quality"))
        {
            mediaType = CameraMediaType.NORMAL_PHOTO;
        }else if(workmode.equals("precise quality cont."))
        {
            mediaType = CameraMediaType.TIMELAPSE_PHOTO;
        }else if(workmode.equals("burst quality"))
        {
            mediaType = CameraMediaType.BURST_PHOTO;
        }else if(workmode.equals("precise self quality"))
        {
            mediaType = CameraMediaType.SELF_PHOTO;
        }else if(workmode.equals("record")||workmode.equals("record_timelapse")||workmode.equals("record_loop")
                ||workmode.equals("record_photo")||workmode.equals("record_slow_motion"))
        {
            mediaType = CameraMediaType.PIV_PHOTO;
        }
    }
    
    /**
     * Has no list of its own: every call reads the presenter's photo list, so changes appear after
     * notifyDataSetChanged.
     */
    class PhotoGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int itemWidth;
        private int itemHeight;

        public PhotoGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Four square cells per row after a 12 dp margin: if 12 dp comes to 36 px on a 1080 px
            // wide screen, each cell is (1080 − 36) / 4 = 261 px on a side.
            itemWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 12.0F)) / 4;
            itemHeight = itemWidth;
        }

        @Override
        public int getCount() {
            return getAlbumPresenter().getPhotoList().size();
        }

        @Override
        public Object getItem(int position) {
            return getAlbumPresenter().getPhotoList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            final PhotoFileItem item = getAlbumPresenter().getPhotoList().get(index);
            if (item == null) {
                return null;
            }
            ThumbnailHolder holder;
            // Views are recycled through the holder stored in the tag, so inflation and lookups
            // only happen for new views.
            if (view == null) {
                holder = new ThumbnailHolder();
                view = inflater.inflate(R.layout.list_sub_item_camera_photo, parent, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
                view.findViewById(com.belterex.pic.R.id.item).setLayoutParams(params);
                holder.thumbnail = (ImageView) view.findViewById(R.id.ivPhotoThumbnail);
                holder.downloadFlag = view.findViewById(R.id.llDownloadFlag);
                view.setTag(holder);
            } else {
                holder = (ThumbnailHolder) view.getTag();
            }

            if (item.isSelected()) {
                holder.downloadFlag.setVisibility(View.VISIBLE);
            } else {
                holder.downloadFlag.setVisibility(View.GONE);
            }

            // Stores the item's path on the thumbnail view, so a recycled view records which file
            // it now shows.
            holder.thumbnail.setTag(com.belterex.pic.R.integer.camera_imageview_key, item.getPath());
            if (item.getThumbnail() != null) {
                holder.thumbnail.setImageBitmap(item.getThumbnail());
                item.thumbLoaded = true;
            } else {
                GlideImageLoader.displayImageWithOptionsAndCallback(DetailGridViewActivity.this, item.getHttpThumbUrl(),
                        holder.thumbnail, R.drawable.album_list_photo, null, new GlideImageLoader.LoadCallback() {
                            @Override
                            public void onLoadSuccess() {
                                // thumbLoaded is set on failure as well as success, so it means
                                // the load attempt has finished, not that a bitmap exists.
                                item.thumbLoaded = true;
                            }

                            @Override
                            public void onLoadFailure() {
                                item.thumbLoaded = true;
                            }
                        });
            }
            return view;
        }
    }

    class ThumbnailHolder {
        public ImageView thumbnail;
        public View downloadFlag;
    }

    private Action1<Void> createLeftClickAction() {
        return new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                downloadSelected(false);
            }
        };
    }

    /**
     * Deleting is only offered once CameraFileManager reports the file list as loaded; before that
     * a long toast asks for a refresh.
     */
    private Action1<Void> createRightClickAction() {
        return new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (CameraFileManager.getInstance().isFileListLoaded()) {
                    onDeleteClicked();
                } else {
                    Toast.makeText(DetailGridViewActivity.this, R.string.refresh_camera_photo_list, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Safe to cast only because createPresenter always installs an AlbumSelectPresenter.
     */
    private AlbumSelectPresenter getAlbumPresenter() {
        return (AlbumSelectPresenter) getPresenter();
    }
}
