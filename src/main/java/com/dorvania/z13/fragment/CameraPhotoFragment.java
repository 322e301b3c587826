/*
 * Shows the camera's photos as a grid with sticky date headers. Every count, cell and header is
 * read straight from the CameraFileControlUtil singleton, so the fragment keeps no copy of the
 * file list. An inner CameraFileControl subclass is registered with that singleton so its
 * callbacks can build the adapter once loading ends, fill in thumbnails as they arrive and advance
 * the delete progress dialog. A tap opens a viewer unless multi-select is on, and a long press
 * turns multi-select on. Selection lives both in each PhotoFileItem's flag and in selectedList,
 * which the select, download and delete paths work from, with deletion and download run on
 * background threads.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.dorvania.z13.activity.CameraPhotoShowActivityV2;
import com.dorvania.z13.event.PhotoMutiSelectDownloadEvent;
import com.dorvania.z13.module.CameraFileManageListener;
import com.dorvania.z13.module.FileControlListener;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.widget.PullToRefreshView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Its FileControlListener methods (selectAll, cancleAll, multiSelectCancle, download, delete,
 * update) let a host drive selection and file actions. The host hears about selection changes
 * through the CameraFileManageListener given to setCameraFileManageListener.
 */
public class CameraPhotoFragment extends Fragment implements FileControlListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    public static final String TAG = "CameraPhoto";

    /**
     * Passed to startActivityForResult by onItemClick and matched in onActivityResult, so only a
     * return from the photo viewer refreshes and scrolls the grid.
     */
    private static final int VIEW_REQUEST = 1;
    private StickyGridHeadersGridView sGridView;
    /**
     * Pixels per dp for the display, read in onCreate and used to size each grid cell at 87 dp.
     */
    private float density;
    /**
     * Stays null until initFileListComplete finds at least one photo, which is why most code that
     * can run earlier checks it first.
     */
    private StickyGrigAdapter adapter;
    /**
     * Set by deleteStart and cleared when the progress dialog reaches its max or the delete is
     * cancelled. While it is set, onResume and multiSelectCancle skip their grid refresh.
     */
    private boolean isDeleting;
    private boolean isInMultySelect;
    private MyProgressDialogFragment deleteProgressDialog;
    /**
     * Counts delete callbacks, successes and failures alike, and is compared with the dialog max
     * to detect the end. With 3 photos selected the max is 3, so the third callback brings
     * progress to 3 and closes the dialog.
     */
    private int progress;
    private CustomBottomDialogFragment deletDialog;
    private PhotoFileController mController;
    private CameraFileControlUtil mControlUtil;
    private PullToRefreshView mPullToRefreshView;
    private Handler mHander = new Handler();
    /**
     * The toggle paths flip an item's selected flag and add or remove it here together.
     * isSelectedAll compares this list's size with the photo count, and deleteStart and download
     * work from its contents.
     */
    private ArrayList<PhotoFileItem> selectedList;
    /**
     * Set by initFileListComplete. Before that the photo count reads as zero, so it is used to
     * tell "no photos" apart from "not loaded yet".
     */
    private boolean initComplete;
    private TextView tvNoPhoto;
    private CameraFileManageListener listener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = new PhotoFileController();
        mControlUtil = CameraFileControlUtil.getInstance();
        // Registration routes the singleton's load, thumbnail and delete callbacks to this
        // fragment; onDestroy unregisters it.
        mControlUtil.registerController(mController);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;
        selectedList = new ArrayList<PhotoFileItem>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_grid, container, false);
        sGridView = (StickyGridHeadersGridView) view.findViewById(R.id.gvPhotoList);
        tvNoPhoto = (TextView) view.findViewById(R.id.tvNoPhoto);
        sGridView.setOnItemClickListener(this);
        sGridView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null && !isDeleting) {
            adapter.notifyDataSetChanged();
        }
        // Without the initComplete guard, a resume before loading ends would see a count of zero
        // and wrongly show the empty label.
        if (CameraFileControlUtil.getInstance().hasSDCard() && CameraFileControlUtil.getInstance().getPhotoFileCount() == 0 && initComplete) {
            //初始化完成 图片个数为0的时候显示无文件界面
            tvNoPhoto.setVisibility(View.VISIBLE);
        }
        mControlUtil.registerController(mController);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mControlUtil.unregisterController(mController);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The viewer may have changed the items, so the grid is redrawn. It then scrolls to the
        // "position" extra, or to 0 when that is absent, even though the viewer was started with a
        // "pos" extra.
        if(requestCode == VIEW_REQUEST &&  adapter != null) {
            adapter.notifyDataSetChanged();
            if(data != null) {
                sGridView.setSelection(data.getIntExtra("position", 0 ));
            }
        }
    }

    class ViewHolder {
        public GridView gvPhotos;
        public TextView tvPhotoAlbumDate;
    }
    class ItemViewHodler {
        public ImageView ivPhoto;
        public View llDownloadFlag;
        public FileItem info;
        public View mask;
    }
    /**
     * getCount and getItem delegate to the singleton, so notifyDataSetChanged alone is enough to
     * show additions, deletions and selection changes.
     */
    class StickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private LayoutInflater inflater;
        private int size = 100 ;
        public StickyGrigAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }
        public void setSize(int size) {
            this.size = size ;
        }
        public int getSize() {
            return this.size ;
        }
        @Override
        public int getCount() {
            return CameraFileControlUtil.getInstance().getPhotoFileCount();
        }
        @Override
        public Object getItem(int position) {
            return CameraFileControlUtil.getInstance().getPhotoFileItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The ID is just the position, so IDs move when earlier items are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoFileItem info = CameraFileControlUtil.getInstance().getPhotoFileItem(position);
            // There is no cell to build when the singleton has no item at this position.
            if(info == null ) {
                return null;
            }
            ItemViewHodler holder = null;
            if (convertView == null) {
                holder = new ItemViewHodler();
                convertView = inflater.inflate(R.layout.list_sub_item_camera_photo, parent, false);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhotoThumbnail);
                holder.llDownloadFlag = convertView.findViewById(R.id.llDownloadFlag);
                holder.mask = convertView.findViewById(R.id.mask);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHodler) convertView.getTag();
            }

            if(info.isSelected()) {
                holder.mask.setVisibility(View.VISIBLE);
            } else {
                holder.mask.setVisibility(View.GONE);
            }
            // Cells are recycled, so the placeholder is set first to stop an old photo from
            // showing. The path tag lets loadThumbnailSuccess check that the view still belongs to
            // the same item.
            holder.ivPhoto.setImageResource(R.drawable.file_manage_def_img);
            holder.ivPhoto.setTag(info.getPath());
            if(info.getThumbnail() != null ) {
                holder.ivPhoto.setImageBitmap(info.getThumbnail());
            } else {
                // The load runs asynchronously and ends in loadThumbnailSuccess. That callback
                // sets the bitmap only if this view's tag still equals the item's path.
                CameraFileControlUtil.getInstance().displayThumbnail("thumb",info,holder.ivPhoto);
            }
            // Both casts apply to the product, so the fractional density is kept: at density 2.75
            // each cell is 239 px square, and at 1.5 it is 130 px.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams((int)(density*87), (int) (density * 87));
            convertView.setLayoutParams(lp);

            return convertView;

        }
        @Override
        public long getHeaderId(int position) {
            // Positions that share a header ID are grouped under one sticky header, whose text is
            // built from the item at the position given to getHeaderView.
            return CameraFileControlUtil.getInstance().getPhotoFileItem(position).getHeaderId();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.sticky_grid_header, parent, false);
                holder.tvPhotoAlbumDate = (TextView) convertView.findViewById(R.id.tvDate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // The count check covers a header position past the end of the list, for example
                // after deletions. Any exception while formatting the date is caught, leaving the
                // header's earlier text in place.
                if (CameraFileControlUtil.getInstance().getPhotoFileCount() > position) {
                    PhotoFileItem item = CameraFileControlUtil.getInstance().getPhotoFileItem(position);
                    // When the locale's language is Chinese, the month and day numbers get their
                    // Chinese suffixes. Otherwise the localized full month name is shown, such as
                    // "March 5" for the fifth of March.
                    if (getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINA.getLanguage())) {
                        holder.tvPhotoAlbumDate.setText(item.getMonth() + "月" + item.getDay() + "日");
                    } else {
                        Calendar c = Calendar.getInstance();
                        c.setTime(item.getDate());
                        String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                        int day = c.get(Calendar.DAY_OF_MONTH);
                        holder.tvPhotoAlbumDate.setText(month + " " + day);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
    /**
     * Load and thumbnail results are moved onto the UI thread with runOnUiThread. Each callback
     * checks getActivity first, so UI work is skipped once the fragment is detached.
     */
    class PhotoFileController extends CameraFileControl {
        @Override
        public void initFileListComplete() {
            super.initFileListComplete();
            // This is set before the UI work is posted, so a later onResume can rely on the count
            // being real.
            initComplete = true ;
            if(getActivity()!= null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(CameraFileControlUtil.getInstance().getPhotoFileCount() == 0) {
                            tvNoPhoto.setVisibility(View.VISIBLE);
                        } else {
                            tvNoPhoto.setVisibility(View.GONE);
                            // The adapter is created only when photos exist. An empty list leaves
                            // it null and shows the label instead.
                            adapter = new StickyGrigAdapter(getActivity());
                            sGridView.setAdapter(adapter);
                        }
                    }
                });
        }

        @Override
        public void loadThumbnailSuccess(final FileItem item, final ImageView imageView) {
            super.loadThumbnailSuccess(item, imageView);
            if(getActivity()!= null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view may already show another item. Comparing its tag with
                        // the path stops a late thumbnail from landing in the wrong cell.
                        if(imageView.getTag().equals(item.getPath()) && item.getThumbnail() != null) {
                            imageView.setImageBitmap(item.getThumbnail());
                        }
                    }
                });
        }

        @Override
        public void deleteSuccess(FileItem item) {
            super.deleteSuccess(item);
            // The item is gone, so it is dropped from the selection to keep isSelectedAll and
            // later counts accurate.
            if(item instanceof PhotoFileItem && selectedList.contains(item)) {
                selectedList.remove(item);
            }
            if(getActivity()!= null) {
                if(deleteProgressDialog != null) {
                    // The pre-increment counts this callback before the check. At the max the
                    // dialog closes, deletion mode ends, the host leaves multi-select and the
                    // empty label appears if no photos remain.
                    deleteProgressDialog.setProgress(++progress);
                    if(deleteProgressDialog.getProgress() == deleteProgressDialog.getMax() ) {
                        deleteProgressDialog.dismissAllowingStateLoss();
                        isDeleting = false;
                        adapter.notifyDataSetChanged();
                        if(listener != null ) {
                            listener.onExitMultiSelect();
                        }
                        if(mControlUtil.getPhotoFileCount() == 0) {
                            tvNoPhoto.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if(selectedList != null && selectedList.isEmpty())
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
            }
        }

        @Override
        public void deleteCancled() {
            super.deleteCancled();
            // Resets the counter and the selection so that a later deleteStart begins from zero.
            progress = 0 ;
            selectedList.clear();
            if(getActivity()!= null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isDeleting = false;
                        adapter.notifyDataSetChanged();
                    }
                });
        }

        @Override
        public void deleteFailed(FileItem item) {
            super.deleteFailed(item);
            if(item instanceof  PhotoFileItem) {
                ((PhotoFileItem) item).setSelected(false);
                if(selectedList.contains(item)) {
                    selectedList.remove(item);
                }
            }
            if(getActivity()!= null) {
                if(deleteProgressDialog != null) {
                    deleteProgressDialog.setProgress(++progress);
                    if(deleteProgressDialog.getProgress() == deleteProgressDialog.getMax() ) {
                        deleteProgressDialog.dismissAllowingStateLoss();
                        isDeleting = false;
                        adapter.notifyDataSetChanged();
                        if(listener != null ) {
                            listener.onExitMultiSelect();
                        }
                        if(mControlUtil.getPhotoFileCount() == 0) {
                            tvNoPhoto.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if(selectedList.isEmpty())
                    ;
            }
        }
    }

    public void setCameraFileManageListener(CameraFileManageListener listener) {
        this.listener = listener ;
    }

    /**
     * The right button starts the delete and then dismisses the dialog, the left button only
     * dismisses it, and taps outside do nothing.
     */
    public void showDeleteDialog() {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.title_delete));
        data.putString("message",getString(R.string.sure_to_delete));
        data.putInt("style", R.style.DimPanelNoFullScreen);
        deletDialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(getActivity(), CustomBottomDialogFragment.class.getName(),
                data);
        deletDialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onRightClicked(DialogFragment dialog) {

                deleteStart();
                dialog.dismiss();
            }

            @Override
            public void onLeftClicked(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialog) {
            }
        });
        DimPanelFragment.showPanel(getActivity(), deletDialog);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
        PhotoFileItem fileInfo = CameraFileControlUtil.getInstance().getPhotoFileItem(position);
        if (!isInMultySelect) {
            Intent intent = new Intent(getActivity(), CameraPhotoShowActivityV2.class);
            intent.putExtra("pos", position);
            startActivityForResult(intent, VIEW_REQUEST);
        } else {
            if (fileInfo.isSelected()) {
                fileInfo.setSelected(false);
                selectedList.remove(fileInfo);
            } else {
                fileInfo.setSelected(true);
                selectedList.add(fileInfo);
            }
            listener.onSelectChanged(selectedList.size(),isSelectedAll());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        PhotoFileItem item = mControlUtil.getPhotoFileItem(position);
        if(item.isSelected()) {
            item.setSelected(false);
            selectedList.remove(item);

        } else {
            item.setSelected(true);
            selectedList.add(item);
        }
        if(listener != null ) {
            listener.onSelectChanged(selectedList.size(),isSelectedAll());
        }
        isInMultySelect = true;
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Cancels any running delete, dismisses both dialogs if present and redraws the grid. It
     * leaves isDeleting and the selection as they are.
     */
    public void close() {
        CameraFileControlUtil.getInstance().cancelDelete();
        if(deleteProgressDialog != null ) {
            deleteProgressDialog.dismiss();
        }

        if(deletDialog != null && deletDialog.isVisible()) {
            deletDialog.dismiss();
        }

        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The dialog max is set to the selection size before the work begins. The delete callbacks
     * remove items from selectedList while deletion runs, so the thread walks a copy taken
     * beforehand.
     */
    public void deleteStart() {
        isDeleting = true;
        showDeleteProgress(selectedList.size());
        final ArrayList<PhotoFileItem> toDelete = new ArrayList<PhotoFileItem>(selectedList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < toDelete.size() ; i++) {
                    CameraFileControlUtil.getInstance().delete(toDelete.get(i));
                }
            }
        }).start();

    }

    /**
     * Acts only while a delete is running. isDeleting is cleared before multiSelectCancle so that
     * method's refresh guard lets the grid redraw; the selection and its flags are also cleared
     * and the host told to leave multi-select.
     */
    public void cancelDelete() {
        if(isDeleting) {
            isDeleting = false;
            progress = 0;
            CameraFileControlUtil.getInstance().cancelDelete();
            multiSelectCancle();
            if(listener != null) {
                listener.onExitMultiSelect();
            }
            if(deleteProgressDialog != null) {
                deleteProgressDialog.dismiss();
            }
        }
    }

    /**
     * The counter restarts at zero, the dialog max equals the number of files to delete, and the
     * dialog's Cancel button routes to cancelDelete.
     */
    private void showDeleteProgress(int maxProgress) {
        progress = 0;
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.title_delete));
        data.putString("message", getString(R.string.process_delete));
        data.putInt("max", maxProgress);

        deleteProgressDialog = (MyProgressDialogFragment) MyProgressDialogFragment.instantiate(getActivity(),
                MyProgressDialogFragment.class.getName(), data);
        deleteProgressDialog.setButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDelete();
            }
        });
        deleteProgressDialog.setCancelable(false);
        MyProgressDialogFragment.showPanel(getActivity(), deleteProgressDialog);
    }


    @Override
    public void selectAll() {
        CameraFileControlUtil cameraControl  = CameraFileControlUtil.getInstance();
        for(int i = 0 ; i < cameraControl.getPhotoFileCount() ; i++) {
            PhotoFileItem   photoInfo = cameraControl.getPhotoFileItem(i);
            if(!photoInfo.isSelected()) {
                photoInfo.setSelected(true);
                if(selectedList != null)
                    selectedList.add(photoInfo);
            }
        }
        adapter.notifyDataSetChanged();
        listener.onSelectChanged(selectedList.size(),isSelectedAll());
    }

    @Override
    public void cancleAll() {
        if(selectedList.size() > 0) {
            for(int i = 0 ; i < selectedList.size() ; i++) {
                selectedList.get(i).setSelected(false);
            }
        }
        selectedList.clear();
        adapter.notifyDataSetChanged();
        if(listener != null ) {
            listener.onSelectChanged(selectedList.size(),isSelectedAll());
        }
    }

    /**
     * Compares sizes only. With 12 photos and 12 selected it returns true, and with no photos and
     * nothing selected 0 equals 0, so it is also true.
     */
    private boolean isSelectedAll() {
        return CameraFileControlUtil.getInstance().getPhotoFileCount() == selectedList.size() ;
    }

    @Override
    public void multiSelectCancle() {
        if(selectedList.size() > 0) {
            for(int i = 0 ; i < selectedList.size() ; i++) {
                selectedList.get(i).setSelected(false);
            }
        }
        isInMultySelect = false;
        selectedList.clear();
        if(adapter != null && !isDeleting) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void download() {
        if(selectedList.size() > 0) {
            if(listener != null ) {
                listener.showProgress();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    for(int i = 0 ; i < selectedList.size() ; i++ ) {
                        selectedList.get(i).setSelected(false);
                    }
                    CameraFileControlUtil.getInstance().download(selectedList);
                    long end = System.currentTimeMillis();
                    Log.d("addTodownload",(end-start) + "ms");

                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            selectedList.clear();
                            Toast.makeText(getActivity(), R.string.file_add_to_download_quee, Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                            if (listener != null ) {
                                listener.hideProgress();
                                listener.onExitMultiSelect();
                            }
                            EventBus.getDefault().post(new PhotoMutiSelectDownloadEvent());
                        }
                    });
                }
            }).start();

        } else {
            Toast.makeText(getActivity(), getString(R.string.select_photo), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true if any selected item is downloading, according to either its own flag or the
     * singleton.
     */
    private boolean isFileDownLoading() {
        for(PhotoFileItem item : selectedList) {
            if(item.isDownLoading() || CameraFileControlUtil.getInstance().isDownloading(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void delete() {
        if(selectedList.size() > 0) {
            if(isFileDownLoading()) {
                Toast.makeText(getActivity(), R.string.file_downloading, Toast.LENGTH_SHORT).show();
            } else {
                showDeleteDialog();

            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.select_photo), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void  update() {
        if(adapter!= null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adapter != null) {
                    adapter.setSize(adapter.getSize() + 100);
                    adapter.notifyDataSetChanged();
                }
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }
}
