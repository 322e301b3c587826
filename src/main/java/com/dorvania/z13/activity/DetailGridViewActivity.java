/*
 * Shows a grid of photos taken from CameraPhotoStore's list for the file type in the "type" intent
 * extra, and lets taps toggle items into a selection. The adapter asks the store for that list on
 * every call instead of keeping a copy, so onItemClick, getView and onResume all index the same
 * shared list by position. Two listeners are registered with the store in onCreate and removed in
 * onDestroy. One hands loaded thumbnails to the UI thread. The other advances a progress dialog
 * for each file that succeeds or fails, and when it reaches its max either finishes the activity
 * or clears the selection.
 */
package com.dorvania.z13.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorvania.z13.fragment.XYProgressDialogFragment;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.util.DisplayUtil;
import com.dorvania.z13.util.ImageLoader;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.file.CameraFileListener;
import com.xiaomi.xy.sportscamera.camera.file.CameraPhotoStore;

import java.util.ArrayList;
import java.util.List;

public class DetailGridViewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @Bind(R.id.titleBar)
    CustomTitleBar titleBar;

    private GridView gridView;
    private TextView emptyView;
    private LinearLayout downloadStatsView;
    private TextView downloadStatsText;

    private boolean selectionMode;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent, and then
     * passed to every getFileList call.
     */
    private String fileType = "";
    /**
     * Kept in step with each item's selected flag by onItemClick and clearSelection; the grid
     * itself draws from the flags, not from this list.
     */
    private ArrayList<PhotoFileItem> selectedItems;
    /**
     * Pre-incremented as the progress value on every success or failure callback.
     */
    private int updatedCount;
    private XYProgressDialogFragment progressDialog;
    /**
     * When true, the next success or failure callback unsets every selected item's flag once and
     * turns this back off.
     */
    private boolean clearPending;
    private boolean pendingSelection = false;
    /**
     * While true, clearSelection does not redraw the grid; the download listener sets it false
     * once the progress dialog is full.
     */
    private boolean refreshing;


    private CameraPhotoStore cameraManager;
    private ThumbnailListener thumbnailListener;
    private DownloadListener downloadListener;
    private PhotoAdapter photoAdapter;
    private Handler handler = new Handler();


    /**
     * Has no body; onCreateOptionsMenu calls it each time the menu is built.
     */
    public void updateOptionsMenu() {

    }

    /**
     * Flags are unset before the list is emptied, because after clear() the items are no longer
     * reachable from here and would stay drawn as selected.
     */
    public void clearSelection() //清除
    {
        if (selectedItems.size() > 0)
        {
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedItems.get(i).setSelected(false);
            }
        }

        selectionMode = false;
        selectedItems.clear();

        if (photoAdapter != null && !refreshing)
            photoAdapter.notifyDataSetChanged();

        // Rebuilds the options menu so it reflects the now empty selection.
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // With a selection active, the first back press only clears it; a second one leaves the
        // screen.
        if (selectionMode)
            clearSelection();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the download stats text in downloadStatsView registers this listener.
            case R.id.tvMediaDownloadStats:
                startActivity(new Intent(DetailGridViewActivity.this, AlbumDownLoadActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_detail_grid_view);
        titleBar.setTitleClickListener(new TitleBarClickListener(this));
        thumbnailListener = new ThumbnailListener();
        cameraManager = CameraPhotoStore.getInstance();
        // Registered before refresh() at the end of onCreate, so thumbnails loaded by that refresh
        // reach the listener.
        cameraManager.addListener(thumbnailListener);

        this.fileType = this.getIntent().getStringExtra("type");

        // A null or unmatched type leaves the title from the layout unchanged.
        if (fileType != null) {
            if (fileType.startsWith("Y"))/*延时摄影*/
            {
                titleBar.setMiddleTitle(R.string.tv_timelapes);
            } else if (fileType.startsWith("C"))/*连拍*/
            {
                titleBar.setMiddleTitle(R.string.tv_burst);
            }
        }
        // Created before the adapter and listeners exist, since the download listener and
        // clearSelection read it.
        selectedItems = new ArrayList<>();
        // The returned list is not kept; the adapter fetches it from the store again on each call.
        CameraPhotoStore.getInstance().getFileList(fileType);//生成对应的item列表
        photoAdapter = new PhotoAdapter(this);
        emptyView = (TextView) findViewById(R.id.tvNoPhoto);
        gridView = (GridView) findViewById(R.id.gridView);

        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        // Inflated with no parent, so its own click listener is wired here.
        downloadStatsView = (LinearLayout) getLayoutInflater().inflate(R.layout.actionview_download_stats, null);
        downloadStatsText = (TextView) downloadStatsView.findViewById(R.id.tvMediaDownloadStats);
        downloadStatsText.setOnClickListener(this);
        downloadListener = new DownloadListener();
        cameraManager.addListener(downloadListener);
        // Called after both listeners are added, so every callback it triggers is received.
        cameraManager.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        updateOptionsMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover an onCreate that stopped before creating the listeners.
        if (thumbnailListener != null)
            cameraManager.removeListener(thumbnailListener);
        if (downloadListener != null)
            cameraManager.removeListener(downloadListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets the position together with fileType, so it can look the item up
        // in the same store list.
        if (!selectionMode) //toggle关闭状态下
        {
            Intent intent = new Intent(this, PhotoSetDetailShowActivity.class);
            intent.putExtra("pos", position);//点击的item位置
            intent.putExtra("nameType", fileType);
            startActivity(intent);
        } else {
            // Position indexes the store's current list for fileType, the same list getView draws
            // from.
            PhotoFileItem item = (PhotoFileItem) CameraPhotoStore.getInstance().getFileList(fileType).get(position);
            if (item.isSelected()) {
                item.setSelected(false);
                selectedItems.remove(item);
            } else {
                item.setSelected(true);
                selectedItems.add(item);
            }
            // Selection mode ends when the last item is unselected, e.g. one item selected, tap
            // it, size drops to 0, selectionMode becomes false.
            if (selectedItems.size() == 0)
                selectionMode = false;
            else
                selectionMode = true;
            invalidateOptionsMenu();
            // Redraws so the mask and flag of the toggled cell change.
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws with the adapter from before this resume.
        if (photoAdapter != null)
            photoAdapter.notifyDataSetChanged();
        // An empty list ends the screen; otherwise a fresh adapter replaces the old one so the
        // grid rereads count and items.
        if (CameraPhotoStore.getInstance().getFileList(fileType).size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            finish();
        } else {
            emptyView.setVisibility(View.GONE);
            photoAdapter = new PhotoAdapter(this);
            gridView.setAdapter(photoAdapter);
        }
    }

    /**
     * *****************************************************************************************
     * 装载图片的实体类
     */
    class ViewHolder {
        public ImageView thumbnail;
        public View downloadFlag;
        public View mask;
    }

    /**
     * *****************************************************************************************
     * 缩略图获取完成的监听器
     */
    class ThumbnailListener extends CameraFileListener {
        @Override
        public void onThumbnailLoaded(final FileItem curData, final ImageView imageView) {
            super.onThumbnailLoaded(curData, imageView);
            // Only grid thumbnails are handled; runOnUiThread posts the update to the UI thread
            // whatever thread the store calls from.
            if (imageView != null && imageView.getId() == R.id.ivPhotoThumbnail)
                runOnUiThread(new ThumbnailRunnable(this, imageView, curData));
        }
    }

    /**
     * *****************************************************************************************
     * 文件处理进度的监听器
     */
    class DownloadListener extends CameraFileListener {
        @Override
        public void onFileSucceeded(final FileItem retData) {
            if (selectedItems.size() > 0 && clearPending)
            {
                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedItems.get(i).setSelected(false);
                }
                clearPending = false;
            }
            if (progressDialog != null) {
                // Progress is the callback count, e.g. with max 3 the third callback sets progress
                // 3, matches max and closes the dialog.
                progressDialog.setProgress(++updatedCount);//更新进度
                if (progressDialog.getProgress() == progressDialog.getMax()) {
                    progressDialog.dismissAllowingStateLoss();
                    // Reset before clearSelection so that clearSelection also redraws the grid.
                    refreshing = false;
                    // The list is reread after the operation: an empty result finishes the
                    // activity, anything else just drops the selection.
                    List photoFileItems = cameraManager.getFileList(fileType);
                    if (photoFileItems != null && photoFileItems.size() == 0) {
                        finish();
                    } else {
                        clearSelection();
                    }
                }
            }
        }

        @Override
        public void onFileFailed(final FileItem retData) {
            // A failed file takes the same path as a success, so it still moves the progress and
            // can close the dialog.
            super.onFileFailed(retData);

            if (selectedItems.size() > 0 && clearPending)
            {
                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedItems.get(i).setSelected(false);
                }
                clearPending = false;
            }
            if (progressDialog != null) {
                progressDialog.setProgress(++updatedCount);//更新下载进度
                if (progressDialog.getProgress() == progressDialog.getMax()) {
                    progressDialog.dismissAllowingStateLoss();
                    refreshing = false;
                    List photoFileItems = cameraManager.getFileList(fileType);

                    if (photoFileItems != null && photoFileItems.size() == 0) {
                        finish();
                    } else {
                        clearSelection();
                    }
                }
            }

        }

        @Override
        public void onFileUpdated(final FileItem retData) {
            super.onFileUpdated(retData);

            // Only rebuilds the options menu; the grid is not redrawn here.
            invalidateOptionsMenu();
        }
    }

    /**
     * *****************************************************************************************
     * 图片GridView的适配器
     */
    class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private int itemWidth;
        private int itemHeight;

        public PhotoAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            // Four square columns share the screen width minus 12 dp, e.g. a 1080 px screen where
            // dip2px gives 36 px yields (1080 - 36) / 4 = 261 px, with integer division dropping
            // any remainder.
            itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 12.0F)) / 4;
            itemHeight = itemWidth;
        }

        @Override
        public int getCount() {
            return CameraPhotoStore.getInstance().getFileList(fileType).size();
        }

        @Override
        public Object getItem(int position) {
            return CameraPhotoStore.getInstance().getFileList(fileType).get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, matching the position-based lookups elsewhere.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoFileItem item = (PhotoFileItem) CameraPhotoStore.getInstance().getFileList(fileType).get(position);
            ViewHolder holder;

            // A null entry returns before any view is inflated or reused.
            if (item == null) {
                return null;
            }

            // A new cell is inflated without attaching, sized to the square cell on its R.id.item
            // child, and caches its children in a holder; a recycled cell reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_sub_item_camera_photo, parent, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
                convertView.findViewById(R.id.item).setLayoutParams(params);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.ivPhotoThumbnail);
                holder.downloadFlag = convertView.findViewById(R.id.llDownloadFlag);
                holder.mask = convertView.findViewById(R.id.mask);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set visibility because a recycled cell keeps whatever state its
            // previous item left.
            if (item.isSelected()) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.downloadFlag.setVisibility(View.VISIBLE);
            } else {
                holder.mask.setVisibility(View.GONE);
                holder.downloadFlag.setVisibility(View.GONE);
            }

            // Retagged on every bind, so a recycled image view always carries the path of the item
            // it now shows.
            holder.thumbnail.setTag(R.integer.camera_imageview_key, item.getPath());

            // A cached bitmap is shown directly; otherwise ImageLoader fetches the item's HTTP
            // thumbnail URL into the view, passing R.drawable.album_list_photo.
            if (item.getThumbnail() != null) //缓存中有缩略图
                holder.thumbnail.setImageBitmap(item.getThumbnail());
            else {
                ImageLoader.loadImage(DetailGridViewActivity.this, item.getHttpThumbUrl(), holder.thumbnail, R.drawable.album_list_photo);
            }

            return convertView;
        }
    }
}
