/*
 * Shows two tabs, one for downloads in progress and one for finished ones, both drawn straight
 * from lists held by the CameraFileManageUtil singleton (mDownLoadingList and mDownLoadedList).
 * The fragment registers as that util's download listener in onCreate and onResume and unregisters
 * in onPause. Both adapters are refreshed on resume to pick up changes made while paused. Speed
 * reports update one visible row in place through updateProgress. Failure, cancel and continue
 * reports redraw the in-progress list. Completion scans the file into the media store, drops its
 * name from mDownloadMap, switches to the finished tab once that map is empty, and posts a
 * DownLoadingSize event with the remaining count.
 */
package com.dorvania.z13.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.VideoCropActivity;
import com.dorvania.z13.event.DownLoadingSize;
import com.dorvania.z13.module.CameraFileItem;
import com.dorvania.z13.util.CameraFileManageUtil;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class CameraFileDownLoadFragmentV2 extends Fragment implements CameraFileManageUtil.CameraFileDownLoadListener {
    private ListView lvDownloading, lvDownloaded;

    private TabHost tabHost;
    private TextView tvDownloading, tvDownloaded;

    private DownLoadingAdapter downloadingAdapter;
    private DownLoadedAdapter downloadedAdapter;

    private CameraFileManageUtil mManageUtil;
    /**
     * File names of in-progress items, appended the first time DownLoadingAdapter.getView draws
     * each one. updateProgress treats a name's index here as its row position. downloadFinish
     * removes entries.
     */
    private ArrayList<String> mDownloadMap;

    /**
     * Broadcast action that scanDirAsync sends, with a directory URI, to request a media scan of a
     * whole directory.
     */
    public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mManageUtil = CameraFileManageUtil.getInstance();
        mDownloadMap = new ArrayList<String>();
        // Registration here covers the time before the first onResume; onResume registers again
        // after each onPause unregisters.
        mManageUtil.registerDownLoadListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not applied from a
        // container.
        View view = inflater.inflate(R.layout.fragment_download_manage, null);

        // Each tab indicator is a separate copy of the same layout, told apart only by its text
        // and its left or right background.
        View tabDownloading = inflater.inflate(R.layout.download_tabwidget, null);
        tvDownloading = (TextView)tabDownloading.findViewById(R.id.tvDownload);
        tvDownloading.setBackgroundResource(R.drawable.tab_left_select);
        tvDownloading.setText("下载中");

        View tabDownloaded = inflater.inflate(R.layout.download_tabwidget, null);
        tvDownloaded = (TextView)tabDownloaded.findViewById(R.id.tvDownload);
        tvDownloaded.setText("已完成");
        tvDownloaded.setBackgroundResource(R.drawable.tab_right_select);

        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // setup() must run before addTab when the TabHost is found with findViewById rather than
        // hosted by a TabActivity.
        tabHost.setup();
        // Tab index 0 is the in-progress list and index 1 the finished list; downloadFinish
        // switches by index 1.
        tabHost.addTab(tabHost.newTabSpec("tag1").setIndicator(tabDownloading).setContent(R.id.llDownLoading));
        tabHost.addTab(tabHost.newTabSpec("tag2").setIndicator(tabDownloaded).setContent(R.id.llDownLoaded));

        lvDownloading = (ListView) view.findViewById(R.id.lvDownLoadingList);
        downloadingAdapter = new DownLoadingAdapter(getActivity());
        lvDownloading.setAdapter(downloadingAdapter);

        lvDownloaded = (ListView) view.findViewById(R.id.lvDownLoadedList);
        downloadedAdapter = new DownLoadedAdapter(getActivity());
        lvDownloaded.setAdapter(downloadedAdapter);
        lvDownloaded.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mDownLoadedList directly, the same list
                // DownLoadedAdapter draws, so both must stay in step.
                String path = mManageUtil.mDownLoadedList.get(position).getDestPath();
                if(new File(path).exists()){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (path.endsWith("jpg")) {
                        intent.setDataAndType(Uri.parse("file://"+path), "image/*");
                    }
                    else if (path.endsWith("mp4")) {
                        intent.setDataAndType(Uri.parse("file://"+path), "video/*");
                    }
                    startActivity(intent);
                }else{
                    // If the file is no longer on disk, only a toast is shown and no viewer is
                    // started.
                    Toast.makeText(getActivity(),"找不到该文件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listener callbacks are not received while paused, so both lists are redrawn from the
        // util's current lists.
        if (downloadingAdapter != null) {
            downloadingAdapter.notifyDataSetChanged();
        }
        if (downloadedAdapter != null) {
            downloadedAdapter.notifyDataSetChanged();
        }
        mManageUtil.registerDownLoadListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mManageUtil.unRegisterDownLoadListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 下载完成之后，在进行媒体库扫描，不然看不到。
     * 扫描方法大致有两个通用：
     * 一 是发送广播扫描；
     * 二 是通过媒体库函数扫描；
     */

    public void scanDirAsync(Context ctx, String dir) {
        Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
        scanIntent.setData(Uri.fromFile(new File(dir)));
        ctx.sendBroadcast(scanIntent);
    }

    /**
     * Scans one file through MediaScannerConnection, taking the MIME type from the extension; for
     * example "/sdcard/a.mp4" gives extension "mp4" and type "video/mp4". An unrecognised
     * extension gives a null type.
     */
    public void scanFile(String path) {

        String[] paths = { path };
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String[] mimeTypes = {MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension)};
        Log.d("mimeType", extension);
        // The application context is used, so the scan does not depend on this fragment's activity
        // still being attached.
        MediaScannerConnection.scanFile(CameraApplication.getAppContext(),
                paths, mimeTypes,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d("mediascanner", "scan complete");
                    }
                });
    }

    public void scanFileAsync(Context ctx, String filePath) {
        // Second scan route, a broadcast naming the single file; downloadFinish uses both this and
        // scanFile.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }

    private void startDownload(CameraFileItem item) {

    }

    /**
     * Redraws one row without a full adapter refresh. The row index is the item's index in
     * mDownloadMap minus the first visible position; for example, index 5 with first visible 3
     * gives child 2.
     */
    private void updateProgress(CameraFileItem item) {
        if (lvDownloading == null) {
            return;
        }
        int location;
        // A name missing from mDownloadMap gives indexOf -1, which is below any first visible
        // position (at least 0), so location stays -1 and nothing is drawn.
        if (lvDownloading.getFirstVisiblePosition() <= mDownloadMap.indexOf(item.getFileName())) {
            location = mDownloadMap.indexOf(item.getFileName()) - lvDownloading.getFirstVisiblePosition();
        } else {
            location = -1;
        }
        // getChildAt returns null for a row scrolled below the visible range, which the check
        // below also skips.
        View view = lvDownloading.getChildAt(location);
        if (location != -1 && view != null) {
            DownLoadViewWrapper vHolder = (DownLoadViewWrapper) (view.getTag());

            // Each field checks its file-name tag, because a recycled row may now be showing a
            // different file.
            if (vHolder.pbDownLoad.getTag().equals(item.getFileName())) {
                // Progress and max are kept in KB; for example, 5,242,880 bytes becomes 5120.
                vHolder.pbDownLoad.setProgress((int) (item.getCurrentSize() / 1024));
                vHolder.pbDownLoad.setMax((int) (item.getSize() / 1024));
            }

            if (vHolder.tvDownloadSize.getTag().equals(item.getFileName())) {
                // Sizes are shown in MB rounded half-up to one decimal; for example, 5,300,000
                // bytes is 5.0545… MB and shows as "5.1".
                BigDecimal dbCurrent = new BigDecimal((double) item.getCurrentSize() / 1024d / 1024d).setScale(1, BigDecimal.ROUND_HALF_UP);
                BigDecimal dbTotal = new BigDecimal((double) item.getSize() / 1024d / 1024d).setScale(1, BigDecimal.ROUND_HALF_UP);
                vHolder.tvDownloadSize.setText(dbCurrent.toString() + "MB/" + dbTotal.toString() + "MB");
            }

            if (vHolder.tvDownloadSpeed.getTag().equals(item.getFileName())) {
                String speed;
                // Up to 1024 is shown as B/S. Above that it is divided by 1024 and shown as KB/S,
                // unless the KB figure itself exceeds 1024; then it is shown in MB/S with one
                // decimal, so 1,572,864 shows as "1.5MB/S".
                if (item.getDownLoadSpeed() > 1024) {
                    if (item.getDownLoadSpeed() / 1024 > 1024) {
                        BigDecimal dbSpeed = new BigDecimal((double) item.getDownLoadSpeed() / 1024d / 1024d).setScale(1, BigDecimal.ROUND_HALF_UP);
                        speed = dbSpeed.toString() + "MB/S";
                    } else {
                        speed = item.getDownLoadSpeed() / 1024 + "KB/S";
                    }
                } else {
                    speed = item.getDownLoadSpeed() + "B/S";
                }
                vHolder.tvDownloadSpeed.setText(speed);
            }

            // 1 = downloading
            if (item.getDownloadState() != 1) {
                item.setDownloadState(1);
                vHolder.ibDownloadController.setBackgroundResource(R.drawable.btn_download_start);
            }
        }
    }

    private void downloadFinish(CameraFileItem item) {

        // Both scan routes run on the finished file's destination path.
        scanFile(item.getDestPath());
        scanFileAsync(getActivity(),item.getDestPath());

        // The argument is a String, so this is remove(Object), which drops the name and shifts
        // every later index down by one.
        mDownloadMap.remove(item.getFileName());
        // The switch happens only when no tracked names remain, so finishing an earlier file
        // leaves the user on the in-progress tab.
        if (mDownloadMap.isEmpty() && tabHost != null) {
            //The last item is download complete, switch to completed tab.
            tabHost.setCurrentTab(1);
        }

        if (downloadedAdapter != null) {
            downloadedAdapter.notifyDataSetChanged();
        }
        if (downloadingAdapter != null) {
            downloadingAdapter.notifyDataSetChanged();
        }
        // Subscribers receive the current size of the util's in-progress list after this
        // completion.
        EventBus.getDefault().post(new DownLoadingSize(mManageUtil.mDownLoadingList.size()));
    }

    private void downloadCancle(CameraFileItem item) {
        if (downloadingAdapter != null) {
            downloadingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row holder stored as the row view's tag. The progress bar, size text and speed text also
     * carry the item's file name as a tag, which updateProgress checks.
     */
    class DownLoadViewWrapper {
        ImageView ivThumb, ivVideo;
        TextView tvFileName, tvDownloadSize, tvDownloadSpeed;
        ImageButton ibDownloadController;
        ProgressBar pbDownLoad;
    }

    class DownLoadingAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public DownLoadingAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count is read live from the util's list, so notifyDataSetChanged is needed
            // whenever that list changes.
            return mManageUtil.mDownLoadingList.size();
        }

        @Override
        public Object getItem(int position) {
            return mManageUtil.mDownLoadingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DownLoadViewWrapper wrapper;
            if (convertView == null) {
                wrapper = new DownLoadViewWrapper();
                convertView = inflater.inflate(R.layout.list_item_file_downloading, parent, false);
                wrapper.tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
                wrapper.ivThumb = (ImageView) convertView.findViewById(R.id.ivDownLoadFileThumbnail);
                wrapper.ivVideo = (ImageView) convertView.findViewById(R.id.ivVideo);
                wrapper.tvDownloadSize = (TextView) convertView.findViewById(R.id.tvDownLoadSize);
                wrapper.tvDownloadSpeed = (TextView) convertView.findViewById(R.id.tvDownLoadSpeed);
                wrapper.ibDownloadController = (ImageButton) convertView.findViewById(R.id.ibDownLoadController);
                wrapper.pbDownLoad = (ProgressBar) convertView.findViewById(R.id.pbDownload);
                convertView.setTag(wrapper);
            } else {
                wrapper = (DownLoadViewWrapper) convertView.getTag();
            }
            if(position >= mManageUtil.mDownLoadingList.size()) {
                convertView = null;
            }else {
                final CameraFileItem item = mManageUtil.mDownLoadingList.get(position);
                wrapper.tvFileName.setText(item.getFileName());
                wrapper.ivThumb.setTag(item.getFilePath());
                // The default image is set first, so a recycled row does not keep the previous
                // file's thumbnail while a new one loads.
                wrapper.ivThumb.setImageResource(R.drawable.file_manage_def_img);
                // The item is bound to this ImageView; a cached bitmap is shown at once, otherwise
                // displayDownLoadThumbNail is asked to load one.
                item.setDisplay(wrapper.ivThumb);
                if (item.getThumbNail() != null) {
                    item.getDisplay().setImageBitmap(item.getThumbNail());
                } else {
                    mManageUtil.displayDownLoadThumbNail(item);
                }

                // "idr" items show the video badge and "thumb" items hide it; any other type
                // leaves the badge as the recycled row had it.
                if ("idr".equals(item.getType())) {
                    wrapper.ivVideo.setVisibility(View.VISIBLE);
                } else if ("thumb".equals(item.getType())) {
                    wrapper.ivVideo.setVisibility(View.GONE);
                }
                // 0 = waiting, 1 = downloading, 2 = stopped
                if (item.getDownloadState() == 0) {
                    wrapper.ibDownloadController.setBackgroundResource(R.drawable.btn_download_wait);
                } else if (item.getDownloadState() == 1) {
                    wrapper.ibDownloadController.setBackgroundResource(R.drawable.btn_download_start);
                } else if (item.getDownloadState() == 2) {
                    wrapper.ibDownloadController.setBackgroundResource(R.drawable.btn_download_stop);
                }

                // These tags let updateProgress confirm that this row still shows the item it is
                // reporting on.
                wrapper.pbDownLoad.setTag(item.getFileName());
                wrapper.pbDownLoad.setMax((int) (item.getSize() / 1024));
                wrapper.pbDownLoad.setProgress((int) (item.getCurrentSize() / 1024));

                wrapper.tvDownloadSize.setTag(item.getFileName());
                BigDecimal dbCurrent = new BigDecimal((double) item.getCurrentSize() / 1024d / 1024d).setScale(1, BigDecimal.ROUND_HALF_UP);
                BigDecimal dbTotal = new BigDecimal((double) item.getSize() / 1024d / 1024d).setScale(1, BigDecimal.ROUND_HALF_UP);
                wrapper.tvDownloadSize.setText(dbCurrent.toString() + "MB/" + dbTotal.toString() + "MB");

                wrapper.tvDownloadSpeed.setTag(item.getFileName());
                String speed;
                if (item.getDownLoadSpeed() > 1024) {
                    if (item.getDownLoadSpeed() / 1024 > 1024) {
                        BigDecimal dbSpeed = new BigDecimal((double) item.getDownLoadSpeed() / 1024d / 1024d).setScale(1, BigDecimal.ROUND_HALF_UP);
                        speed = dbSpeed.toString() + "MB/S";
                    } else {
                        speed = item.getDownLoadSpeed() / 1024 + "KB/S";
                    }
                } else {
                    speed = item.getDownLoadSpeed() + "B/S";
                }
                wrapper.tvDownloadSpeed.setText(speed);
                // A final copy is needed so the anonymous click listener can capture the holder.
                final DownLoadViewWrapper temp = wrapper;
                wrapper.ibDownloadController.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Toggles the item: a cancelled item is resumed and shows the waiting
                        // icon, any other unfinished item is cancelled and shows the stop icon. A
                        // completed item ignores the tap.
                        if (!item.isDownLoadComplelte()) {
                            if (item.isDownLoadCancled()) {
                                mManageUtil.continueDownLoad(item);
                                temp.ibDownloadController.setBackgroundResource(R.drawable.btn_download_wait);
                            } else {
                                mManageUtil.cancelDownLoad(item);
                                temp.ibDownloadController.setBackgroundResource(R.drawable.btn_download_stop);
                            }
                        }
                    }
                });

                // Names are appended only once, in the order rows are first drawn, which builds
                // the index used by updateProgress.
                if (!mDownloadMap.contains(item.getFileName())) {
                    mDownloadMap.add(item.getFileName());
                }
            }
            return convertView;
        }
    }

    class DownLoadedAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        class ViewWrapper {
            ImageView ivThumbnail, ivVideo;
            TextView tvFileName, tvFileSize, tvEdit;
        }

        public DownLoadedAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mManageUtil.mDownLoadedList.size();
        }

        @Override
        public Object getItem(int position) {
            return mManageUtil.mDownLoadedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewWrapper wrapper;
            if (null == convertView) {
                wrapper = new ViewWrapper();
                convertView = inflater.inflate(R.layout.list_item_file_downloaded, parent, false);
                wrapper.ivThumbnail = (ImageView) convertView.findViewById(R.id.ivDownLoadedFileThumbnail);
                wrapper.ivVideo = (ImageView) convertView.findViewById(R.id.ivVideo);
                wrapper.tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
                wrapper.tvFileSize = (TextView) convertView.findViewById(R.id.tvFileSize);
                wrapper.tvEdit = (TextView)convertView.findViewById(R.id.tvEdit);
                convertView.setTag(wrapper);
            } else {
                wrapper = (ViewWrapper) convertView.getTag();
            }
            final CameraFileItem item = mManageUtil.mDownLoadedList.get(position);
            wrapper.tvFileName.setText(item.getFileName());
            wrapper.ivThumbnail.setTag(item.getFilePath());

            // Same binding as in the in-progress list, but missing thumbnails go through
            // displayThumbnail.
            item.setDisplay(wrapper.ivThumbnail);
            if (item.getThumbNail() != null) {
                item.getDisplay().setImageBitmap(item.getThumbNail());
            } else {
                mManageUtil.displayThumbnail(item);
            }

            if ("idr".equals(item.getType())) {
                wrapper.ivVideo.setVisibility(View.VISIBLE);
            } else if ("thumb".equals(item.getType())) {
                wrapper.ivVideo.setVisibility(View.GONE);
            }

            // Total size only, in MB rounded half-up to one decimal.
            BigDecimal dbTotal = new BigDecimal((double) item.getSize() / 1024d / 1024d).setScale(1, BigDecimal.ROUND_HALF_UP);

            wrapper.tvFileName.setText(item.getFileName());
            wrapper.tvFileSize.setText(dbTotal.toString() + "MB");

            wrapper.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens VideoCropActivity with the local destination path under the
                    // "VideoPath" extra.
                    Intent intent = new Intent(getActivity(), VideoCropActivity.class);
                    intent.putExtra("VideoPath", item.getDestPath());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    @Override
    public void startDownLoad(CameraFileItem item) {
        startDownload(item);
    }

    @Override
    public void downloadComplete(CameraFileItem item) {
        downloadFinish(item);
    }

    @Override
    public void downloadFailed(CameraFileItem item) {
        // State 2 is the stopped state, so after the redraw the row shows the stop icon.
        item.setDownloadState(2);
        if (downloadingAdapter != null) {
            downloadingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void downloadCancled(CameraFileItem item) {
        downloadCancle(item);
    }

    @Override
    public void downloadContinue(CameraFileItem item) {
        // Redraws the list so the resumed item's row shows its current state.
        if (downloadingAdapter != null) {
            downloadingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void downloadSpeed(CameraFileItem item) {
        // Speed reports drive the single-row update, so progress changes do not redraw the whole
        // list.
        updateProgress(item);
    }
}
