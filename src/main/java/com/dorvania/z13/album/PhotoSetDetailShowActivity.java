/*
 * Shows one set of camera photos, chosen by the "nameType" extra, in a swipeable pager that starts
 * at the "pos" extra, with buttons to delete, download or edit the photo on screen.
 * currentPosition and currentFile track the shown page and are kept in step by onPageSelected and
 * by removeCurrentPhoto. photoList is the same list object the adapter pages over, so removing an
 * item must be followed by notifyDataSetChanged. Deleting takes two steps: the dialog asks the
 * file manager to delete and locks paging, then PhotoLoadListener either drops the page
 * (onFileDeleted) or unlocks paging (onDeleteFailed).
 */
package com.dorvania.z13.album;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.pictureedit.EditLauncher;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.dorvania.z13.widget.TouchImageView;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraController;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.xiaomi.xy.sportscamera.camera.CameraFileManager;
import com.syvolin.camera.SettingsStore;
import com.syvolin.camera.callback.CameraMediaCallback;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.priberex.common.imageloader.GlideImageLoader;

import java.util.List;

public class PhotoSetDetailShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ExtendedViewPager photoViewPager;
    private PhotoPagerAdapter photoAdapter;
    /**
     * Index into photoList of the page on screen; onCreate only continues when it lies in
     * 0..size-1, and removeCurrentPhoto pulls it back into range after a removal.
     */
    private int currentPosition;
    private FileItem currentFile;
    private PhotoLoadListener photoLoadListener;
    private CustomTitleBar titleBar;
    private ImageView deleteButton;
    private ImageView downloadButton;
    private TextView fileNameText;
    /**
     * Passed by reference to PhotoPagerAdapter, so a remove here changes the adapter's count as
     * well.
     */
    private List<PhotoFileItem> photoList;
    private ImageView editButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_photo_show_activity);
        // Without a non-empty set name there is nothing to show, so the activity closes before any
        // view or listener is set up.
        String nameType = getIntent().getStringExtra("nameType");
        if (TextUtils.isEmpty(nameType)) {
            finish();
            return;
        }
        currentPosition = getIntent().getIntExtra("pos", 0);
        photoList = CameraFileManager.getInstance().getPhotosByType(nameType);
        if (photoList == null || photoList.isEmpty()) {
            finish();
        } else if (currentPosition < 0 || currentPosition >= photoList.size()) {
            finish();
        } else {
            currentFile = photoList.get(currentPosition);
            photoLoadListener = new PhotoLoadListener();
            // Registered before startLoading is called, so callbacks triggered by that loading can
            // reach this screen.
            CameraMediaCallback.register(photoLoadListener);
            CameraController controller = CameraController.getInstance();
            controller.startLoading("thumb");
            initViews();
            // Must run after initViews, which assigns fileNameText.
            updateFileName();
        }
    }


    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        deleteButton = (ImageView) findViewById(R.id.imgDelete);
        editButton = (ImageView) findViewById(R.id.imgEdit);
        downloadButton = (ImageView) findViewById(R.id.ivDownload);
        downloadButton.setVisibility(View.VISIBLE);
        fileNameText = (TextView) findViewById(R.id.fileName);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        photoViewPager = (ExtendedViewPager) findViewById(R.id.vpCameraMediaShow);
        photoAdapter = new PhotoPagerAdapter(photoList);
        photoViewPager.setAdapter(photoAdapter);
        // The page is selected before the change listener is attached, so this initial jump does
        // not call onPageSelected; currentFile was already set in onCreate.
        photoViewPager.setCurrentItem(currentPosition);
        photoViewPager.setOnPageChangeListener(this);
        photoViewPager.setPageMargin(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.pager_margin));

    }

    private void showDeleteDialog() {
        // Deletion is refused unless the camera file list is loaded and this file has started
        // loading (createPageView sets that flag). It is also refused while the file sits in the
        // download queue unfinished.
        if (!CameraFileManager.getInstance().isFileListLoaded()) {
            showToast(R.string.refresh_camera_photo_list);
            return;
        }
        if (!currentFile.isLoadingImage()) {
            showToast(R.string.unable_to_delete_photo);
            return;
        }
        if (!currentFile.isDownLoadCompleted() && CameraDownloadManager.getInstance().isQueued(currentFile)) {
            showToast(R.string.file_downloading);
            return;
        }
        Bundle bundle = new Bundle();
        String title = getString(R.string.title_delete);
        String message = getString(R.string.sure_to_delete);
        bundle.putString("title", title);
        bundle.putString("message", message);
        CustomBottomDialogFragment fragment = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), bundle);
        fragment.setButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onLeft(DialogFragment fragment) {
                fragment.dismiss();
            }

            @Override
            public void onRight(DialogFragment fragment) {
                // The result arrives later through onFileDeleted or onDeleteFailed on
                // PhotoLoadListener, and each of those re-enables paging.
                CameraFileManager.getInstance().deleteFile(currentFile);
                // Block paging until the camera reports the result of the delete
                photoViewPager.setScrollEnable(false);
                fragment.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment fragment) {
            }
        });
        fragment.showPanel(this);
    }

    /**
     * The checks run in order: enough phone storage, not already downloaded, not already
     * downloading. Only when all three pass is the file queued.
     */
    private void downloadCurrentFile() {
        if (!CameraDownloadManager.hasStorageFor(currentFile)) {
            showToast(R.string.phone_storage_out);
        } else if (CameraDownloadManager.getInstance().finishedList.contains(currentFile)) {
            showToast(R.string.file_already_downloaded);
        } else if (CameraDownloadManager.getInstance().downloadList.contains(currentFile)) {
            showToast(R.string.file_is_downloading);
        } else {
            CameraDownloadManager.getInstance().addToQueue(currentFile);
            updateFileName();
            showToast(R.string.file_add_to_download_quee);
        }
    }

    /**
     * Called after the camera confirms a delete. It removes the entry at currentPosition, not the
     * item reported by the callback, and re-enables the paging locked in the confirm handler.
     */
    private void removeCurrentPhoto() {
        photoViewPager.setScrollEnable(true);
        photoList.remove(currentPosition);
        if (photoList.isEmpty()) {
            finish();
        } else {
            boolean needRefreshMediaUI = true;
            // If the last photo was removed the index steps back one. With 3 photos, deleting
            // index 2 leaves size 2 and position 1, and the label is not refreshed here. Deleting
            // index 0 keeps position 0, which now holds the former second photo, and the label is
            // updated.
            if (currentPosition >= photoList.size()) {
                needRefreshMediaUI = false;
                currentPosition--;
            }
            currentFile = photoList.get(currentPosition);
            // getItemPosition returns POSITION_NONE, so every page is rebuilt from the shortened
            // list.
            photoAdapter.notifyDataSetChanged();
            if (needRefreshMediaUI) {
                updateFileName();
            }
        }
    }

    private void updateFileName() {
        fileNameText.setText(currentFile.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops callbacks from reaching this activity once it is gone; the pager is null when
        // onCreate finished early.
        CameraMediaCallback.unregister(photoLoadListener);
        if (photoViewPager != null) {
            photoViewPager.removeAllViews();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPosition and currentFile pointing at the page the user swiped to, which the
        // delete, download and edit actions act on.
        currentPosition = position;
        currentFile = photoList.get(currentPosition);
        updateFileName();
    }

    /**
     * Receives camera media events. Three handlers post their view changes with runOnUiThread,
     * while onFileChanged updates the label directly.
     */
    class PhotoLoadListener extends CameraMediaCallback {
        @Override
        public void onThumbnailLoaded(final FileItem fileItem, final ImageView imageView) {
            super.onThumbnailLoaded(fileItem, imageView);
            // Only the photo view inflated by createPageView (id tivPhoto) is handled; thumbnails
            // for other image views are ignored.
            if (imageView == null || imageView.getId() != R.id.tivPhoto) {
                return;
            }
            PhotoSetDetailShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The path tag set in createPageView must still match this file, so a view now
                    // showing a different photo is not overwritten. A recycled bitmap is skipped.
                    if (fileItem.getPath().equals(imageView.getTag(com.belterex.pic.R.integer.camera_imageview_key)) && fileItem.getThumbnail() != null && !fileItem.getThumbnail().isRecycled()) {
                        imageView.setImageBitmap(fileItem.getThumbnail());
                    }
                }
            });
        }

        @Override
        public void onFileChanged(final FileItem fileItem) {
            super.onFileChanged(fileItem);
            PhotoSetDetailShowActivity.this.updateFileName();
        }

        @Override
        public void onFileDeleted(final FileItem fileItem) {
            super.onFileDeleted(fileItem);
            PhotoSetDetailShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeCurrentPhoto();
                }
            });
        }

        @Override
        public void onDeleteFailed(FileItem fileItem) {
            super.onDeleteFailed(fileItem);
            PhotoSetDetailShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    photoViewPager.setScrollEnable(true);
                    // Rebuilds the pages so the photo that failed to delete is shown again
                    // normally.
                    photoAdapter.notifyDataSetChanged();
                    showToast(R.string.delete_failed);
                }
            });
        }
    }

    class PhotoPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater = getLayoutInflater();
        List<PhotoFileItem> items;

        public PhotoPagerAdapter(List<PhotoFileItem> items) {
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, as returned by createPageView.
            return view.equals((View) object);
        }

        // Forces every page to be rebuilt on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * The image is tagged with the file path so onThumbnailLoaded can match it. Two thumbnail
         * URLs are requested into the same view, first the HTTP thumb and then the screen thumb.
         * Marking the file as loading is what later lets showDeleteDialog accept it.
         */
        public View createPageView(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.fragment_photo_gallery, null);
            TouchImageView imageView = (TouchImageView) view.findViewById(R.id.tivPhoto);
            FileItem file = items.get(position);
            imageView.setVisibility(View.VISIBLE);
            imageView.setTag(com.belterex.pic.R.integer.camera_imageview_key, file.getPath());

            GlideImageLoader.displayImage(PhotoSetDetailShowActivity.this, file.getHttpThumbUrl(), imageView, R.drawable.album_details_photo);
            file.setLoadingImage(true);
            GlideImageLoader.displayImage(PhotoSetDetailShowActivity.this, file.getScreenThumbUrl(), imageView, R.drawable.album_details_photo);
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMediaDownloadStats:
                startActivity(new Intent(this, AlbumDownLoadActivity.class));
                break;
            case R.id.imgDelete: {
                showDeleteDialog();
                break;
            }
            case R.id.ivDownload: {
                downloadCurrentFile();
                break;
            }
            case R.id.imgEdit:
                // The camera model setting picks the pattern passed to the editor, and any other
                // model leaves it empty. The boolean argument is true only for "Z16".
                String pattern = "";
                if ("Z16".equals(SettingsStore.getInstance().getString("model"))) {
                    pattern = "YDXJ 2";
                } else if ("Z18".equals(SettingsStore.getInstance().getString("model"))) {
                    pattern = "YIAC 3";
                } else if ("J11".equals(SettingsStore.getInstance().getString("model"))) {
                    pattern = "YI_LITE";
                }
                EditLauncher.startEdit(
                        this,
                        currentFile.getScreenThumbUrl(),
                        currentFile.getName(),
                        "Z16".equals(SettingsStore.getInstance().getString("model")),
                        pattern);
                break;
        }
    }

}
