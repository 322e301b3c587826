/*
 * Shows a two-tab download manager: the "downloading" tab lists files in progress with size, speed
 * and a pause/resume button, and the "downloaded" tab lists finished files, which open in a viewer
 * when tapped. Both adapters read the lists held by the CameraFileControlUtil singleton, and each
 * refresh resets the adapter's list and calls notifyDataSetChanged. Download callbacks reach the
 * inner DownLoadController, which is registered with that singleton. The controller turns them
 * into messages for DownLoadHandler, so view updates run on the main thread.
 * DownLoadingAdapter.getView fills mDownloadingFileMap with row positions, and the per-row
 * progress and speed updates use that map to find the on-screen row.
 */
package com.dorvania.z13.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.dorvania.z13.activity.CameraFileManageActivityV2;
import com.dorvania.z13.activity.DownloadPhotoShowActivity;
import com.dorvania.z13.event.DownLoadingSize;
import com.dorvania.z13.event.PhotoMutiSelectDownloadEvent;
import com.dorvania.z13.module.FileControlListener;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Of the FileControlListener methods, only update() does any work here; onItemClick handles taps
 * on the downloaded list.
 */
public class CameraFileDownLoadFragmentV3 extends Fragment implements FileControlListener, AdapterView.OnItemClickListener {

    /**
     * These are the message codes for DownLoadHandler. DOWNALOADING_ADAPTER rebuilds the
     * downloading adapter, UPDATE_PROGRESS and UPDATE_SPEED redraw one row, and the other two
     * refresh a whole list.
     */
    private static final int UPDATE_DOWNLOADING = 1;
    private static final int UPDATE_DOWNLOADED = 2;
    private static final int UPDATE_PROGRESS = 3;
    private static final int DOWNALOADING_ADAPTER = 4;
    private static final int UPDATE_SPEED = 5;

    private TabHost tabHost;
    private TextView tvDownloading;
    private TextView tvDownloaded;
    private View downloadingTop;
    private View downloadingBottom;
    private View downloadedTop;
    private View downloadedBottom;
    private DownLoadingAdapter downloadingAdapter;
    private DownLoadedAdapter downloadedAdapter;
    /**
     * The controller is registered with the shared CameraFileControlUtil in onCreate and onStart
     * and unregistered in onStop, so callbacks only arrive between those points.
     */
    private DownLoadController mDownLoadController;
    private ListView lvDownloading;
    private ListView lvDownloaded;
    // file path -> position in the downloading list
    private HashMap<String, Integer> mDownloadingFileMap;
    /**
     * The handler is created in onCreate without a Looper argument, so it binds to the main
     * thread's looper, and every message it handles touches views there.
     */
    private DownLoadHandler mHandler;
    /**
     * One Toast is kept and reused, so repeated taps on missing files change the text of a single
     * toast instead of queuing new ones.
     */
    private Toast mToast;

    /**
     * This is the action broadcast by scanDirAsync. The platform constant
     * Intent.ACTION_MEDIA_SCANNER_SCAN_FILE is used for single files instead.
     */
    public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller, handler and map are created before any view exists, so callbacks that
        // arrive before onCreateView rely on the handler's null checks on the adapters.
        mDownLoadController = new DownLoadController();
        mHandler = new DownLoadHandler();
        mDownloadingFileMap = new HashMap<String, Integer>();
        CameraFileControlUtil.getInstance().registerController(mDownLoadController);

        // Registering with EventBus here lets onEvent receive PhotoMutiSelectDownloadEvent;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both tab indicators are inflated from the same download_tabwidget layout. The divider
        // views, however, come from the fragment's own layout, so the show*Devider methods can
        // toggle them whichever tab is showing.
        View view = inflater.inflate(R.layout.fragment_download_manage, null);

        View downloading = inflater.inflate(R.layout.download_tabwidget, null);
        tvDownloading = (TextView) downloading.findViewById(R.id.tvDownload);
        downloadingTop = view.findViewById(R.id.downloading_devider_top);
        downloadingBottom = view.findViewById(R.id.downloading_devider_bottom);
        tvDownloading.setBackgroundResource(R.drawable.tab_left_select);
        tvDownloading.setText(getString(R.string.downloading));

        View downloaded = inflater.inflate(R.layout.download_tabwidget, null);
        tvDownloaded = (TextView) downloaded.findViewById(R.id.tvDownload);
        downloadedTop = view.findViewById(R.id.downloaded_devider_top);
        downloadedBottom = view.findViewById(R.id.downloaded_devider_bottom);
        tvDownloaded.setText(getString(R.string.downloaded));
        tvDownloaded.setBackgroundResource(R.drawable.tab_right_select);

        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setup();
        // The tab ids compared here must match the tags passed to newTabSpec below and the tags
        // onResume checks. Otherwise the dividers stop following the selected tab.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                if ("downloading".equals(tabId)) {
                    showDownloadingDevider();
                } else if ("downloaded".equals(tabId)) {
                    showDownloadedDevider();
                }
            }
        });
        // The order of addTab fixes the indexes: 0 is "downloading" and 1 is "downloaded".
        // onSelected and the UPDATE_DOWNLOADED case rely on these numbers.
        tabHost.addTab(tabHost.newTabSpec("downloading").
                setIndicator(downloading).setContent(R.id.llDownLoading));
        tabHost.addTab(tabHost.newTabSpec("downloaded").
                setIndicator(downloaded).setContent(R.id.llDownLoaded));

        lvDownloading = (ListView) view.findViewById(R.id.lvDownLoadingList);
        // Each adapter holds the singleton's list object itself, so anything the singleton adds or
        // removes appears on the next notifyDataSetChanged.
        downloadingAdapter = new DownLoadingAdapter(CameraFileControlUtil.getInstance().mDownLoadingList);
        lvDownloading.setAdapter(downloadingAdapter);

        lvDownloaded = (ListView) view.findViewById(R.id.lvDownLoadedList);
        downloadedAdapter = new DownLoadedAdapter(CameraFileControlUtil.getInstance().mDownLoadedList);
        lvDownloaded.setAdapter(downloadedAdapter);
        // Only the downloaded list gets an item click listener. Downloading rows react through
        // their own controller button, set up in getView.
        lvDownloaded.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        CameraFileControlUtil.getInstance().registerController(mDownLoadController);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the adapter of the tab showing on entry is refreshed. onSelected may then switch
        // tabs based on whether anything is still downloading.
        if (tabHost.getCurrentTabTag().equals("downloading")) {
            if (downloadingAdapter != null) {
                downloadingAdapter.setList(CameraFileControlUtil.getInstance().mDownLoadingList);
                downloadingAdapter.notifyDataSetChanged();
                showDownloadingDevider();
            }
        } else if (tabHost.getCurrentTabTag().equals("downloaded")) {
            if (downloadedAdapter != null) {
                downloadedAdapter.setList(CameraFileControlUtil.getInstance().mDownLoadedList);
                downloadedAdapter.notifyDataSetChanged();
                showDownloadedDevider();
            }
        }
        onSelected();
    }

    /**
     * Picks the downloaded tab (index 1) when the downloading list is empty, and the downloading
     * tab (index 0) otherwise. Because of the null check, calling this before onCreateView does
     * nothing.
     */
    public void onSelected() {
        if (tabHost != null) {
            if (CameraFileControlUtil.getInstance().mDownLoadingList.isEmpty()) {
                tabHost.setCurrentTab(1);
            } else {
                tabHost.setCurrentTab(0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in onStart, so no download callbacks post to the
        // handler while the fragment is stopped.
        CameraFileControlUtil.getInstance().unregisterController(mDownLoadController);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus calls this on the thread that posted the event. Sending a message moves the adapter
     * rebuild onto the main thread.
     */
    public void onEvent(PhotoMutiSelectDownloadEvent event) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(DOWNALOADING_ADAPTER);
        }
    }

    /**
     * Broadcasts a scan request for a whole directory and returns at once; nothing reports when
     * the scan finishes.
     */
    public void scanDirAsync(Context ctx, String dir) {
        Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
        scanIntent.setData(Uri.fromFile(new File(dir)));
        ctx.sendBroadcast(scanIntent);
    }

    /**
     * Each override calls the superclass first so its own bookkeeping runs. It then hands view
     * work to mHandler or the activity's UI thread instead of touching views directly.
     */
    class DownLoadController extends CameraFileControl {

        /**
         * This holds the last speed text that was forwarded. A progress message is posted only
         * when the speed string changes: updates "1.2MB/S", "1.2MB/S", "1.5MB/S" post two
         * messages, not three. currentSpeed must be non-null because equals is called on it.
         */
        private String oldSpeed;

        @Override
        public void startDownLoad(final FileItem item) {
            super.startDownLoad(item);
            mHandler.sendEmptyMessage(UPDATE_DOWNLOADING);
        }

        @Override
        public void updateProgress(final FileItem item, String currentSpeed) {
            super.updateProgress(item, currentSpeed);
            if (!currentSpeed.equals(oldSpeed)) {
                oldSpeed = currentSpeed;
                Message.obtain(mHandler, UPDATE_PROGRESS, item).sendToTarget();
            }
        }

        @Override
        public void downloadSuccess(final FileItem item) {
            // When the fragment is detached, getActivity() is null, so the map entry stays, no
            // list refresh is queued and no DownLoadingSize event is posted.
            super.downloadSuccess(item);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The finished path is removed from the map so later progress lookups
                        // cannot hit a row position it no longer owns. The two messages are
                        // handled in order: the downloading list first, then the downloaded list
                        // and a possible tab switch.
                        mDownloadingFileMap.remove(item.getPath());
                        mHandler.sendEmptyMessage(UPDATE_DOWNLOADING);
                        mHandler.sendEmptyMessage(UPDATE_DOWNLOADED);
                    }
                });
                // This is posted on the callback's own thread, right after the runnable is queued
                // and possibly before it runs. It carries how many items are still downloading.
                EventBus.getDefault().post(new DownLoadingSize(CameraFileControlUtil.getInstance().mDownLoadingList.size()));
            }
        }

        @Override
        public void downloadCancled(FileItem item) {
            // A cancelled item stays in the downloading list with its cancelled flag set, so only
            // that list is refreshed to redraw its button and speed.
            super.downloadCancled(item);
            Log.d("download", "downloadCancled");
            mHandler.sendEmptyMessage(UPDATE_DOWNLOADING);
        }

        @Override
        public void downloadFailed(FileItem item) {
            super.downloadFailed(item);
            mHandler.sendEmptyMessage(UPDATE_DOWNLOADING);
        }
    }

    @Override
    public void selectAll() {

    }

    @Override
    public void cancleAll() {

    }

    @Override
    public void multiSelectCancle() {

    }

    @Override
    public void delete() {

    }

    @Override
    public void download() {

    }

    /**
     * Called through FileControlListener. This casts the host to CameraFileManageActivityV2, so
     * the fragment must live in that activity. Both refreshes are skipped while the activity
     * reports isInprocessing().
     */
    @Override
    public void update() {
        if (downloadedAdapter != null && !((CameraFileManageActivityV2) getActivity()).isInprocessing()) {
            downloadedAdapter.setList(CameraFileControlUtil.getInstance().mDownLoadedList);
            downloadedAdapter.notifyDataSetChanged();
        }
        if (downloadingAdapter != null && !((CameraFileManageActivityV2) getActivity()).isInprocessing()) {
            downloadingAdapter.setList(CameraFileControlUtil.getInstance().mDownLoadingList);
            downloadingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dividers follow the singleton list, not the adapter. Both are hidden when nothing is
     * downloading and shown otherwise; showDownloadedDevider does the same for the finished list.
     */
    private void showDownloadingDevider() {
        if (CameraFileControlUtil.getInstance().mDownLoadingList.isEmpty()) {
            downloadingTop.setVisibility(View.GONE);
            downloadingBottom.setVisibility(View.GONE);
        } else {
            downloadingTop.setVisibility(View.VISIBLE);
            downloadingBottom.setVisibility(View.VISIBLE);
        }
    }

    private void showDownloadedDevider() {
        if (CameraFileControlUtil.getInstance().mDownLoadedList.isEmpty()) {
            downloadedTop.setVisibility(View.GONE);
            downloadedBottom.setVisibility(View.GONE);
        } else {
            downloadedTop.setVisibility(View.VISIBLE);
            downloadedBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is an inner, non-static class so it can reach the fragment's views and adapters. The
     * annotation silences lint's HandlerLeak check for it.
     */
    @SuppressLint("HandlerLeak")
    class DownLoadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_DOWNLOADING:
                    if (downloadingAdapter != null) {
                        downloadingAdapter.setList(CameraFileControlUtil.getInstance().mDownLoadingList);
                        downloadingAdapter.notifyDataSetChanged();
                        showDownloadingDevider();
                    }
                    break;
                case UPDATE_DOWNLOADED:

                    // When the last download finishes, the view jumps to the downloaded tab before
                    // that list is refreshed.
                    if (CameraFileControlUtil.getInstance().mDownLoadingList.size() == 0) {
                        tabHost.setCurrentTab(1);
                    }
                    if (downloadedAdapter != null) {
                        downloadedAdapter.setList(CameraFileControlUtil.getInstance().mDownLoadedList);
                        downloadedAdapter.notifyDataSetChanged();
                        showDownloadedDevider();
                    }
                    break;
                case UPDATE_PROGRESS:
                    showProgress((FileItem) msg.obj);
                    break;
                case DOWNALOADING_ADAPTER:
                    // A new adapter is built and set instead of calling notifyDataSetChanged. The
                    // list view therefore rebinds every row from the singleton's current list,
                    // while mDownloadingFileMap is left as it was.
                    downloadingAdapter = new DownLoadingAdapter(CameraFileControlUtil.getInstance().mDownLoadingList);
                    lvDownloading.setAdapter(downloadingAdapter);
                    showDownloadingDevider();
                    break;
                case UPDATE_SPEED:
                    showSpeed((FileItem) msg.obj);
                    break;
            }
        }
    }

    /**
     * Redraws only the row of the given item when it is on screen. The map gives its adapter
     * position, and subtracting the first visible position gives the child index. For example,
     * position 7 with first visible 5 is child 2. A row scrolled above the top keeps location -1,
     * and one below the bottom gives a null child; both cases are skipped.
     */
    private void showProgress(FileItem item) {
        if (item != null && lvDownloading != null && mDownloadingFileMap != null
                && mDownloadingFileMap.get(item.getPath()) != null) {
            int location = -1;
            if (lvDownloading.getFirstVisiblePosition() <= mDownloadingFileMap.get(item.getPath())) {
                location = mDownloadingFileMap.get(item.getPath()) - lvDownloading.getFirstVisiblePosition();
            }
            View view = lvDownloading.getChildAt(location);
            if (location != -1 && view != null) {
                DownLoadViewHolder viewHolder = (DownLoadViewHolder) view.getTag();
                // The progress bar counts kilobytes rather than bytes to keep the values in int
                // range. For example, a 4 GiB file is 4,194,304 KB.
                viewHolder.pbDownLoad.setMax((int) (item.getSize() / 1024));
                viewHolder.pbDownLoad.setProgress((int) (item.getCurrentSize() / 1024));
                // The current size is shown in MB with one decimal, rounded half up: 157,286,400
                // bytes becomes "150.0". The total switches to GB only above 1,073,741,824 bytes.
                // So 2,147,483,648 bytes shows "2.0GB", while 524,288,000 bytes shows "500.0MB".
                BigDecimal dbCurrent = new BigDecimal(item.getCurrentSize() / 1024d / 1024d);
                dbCurrent = dbCurrent.setScale(1, BigDecimal.ROUND_HALF_UP);
                String total;
                if (item.getSize() > 1024 * 1024 * 1024) {
                    BigDecimal dbTotal = new BigDecimal(item.getSize() / 1024d / 1024d / 1024d);
                    total = dbTotal.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "GB";
                } else {
                    BigDecimal dbTotal = new BigDecimal(item.getSize() / 1024d / 1024d);
                    total = dbTotal.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "MB";
                }
                viewHolder.tvDownloadSize.setText(dbCurrent.toString() + "MB" + "/" + total);
                // A cancelled item shows "0 B/S" and its visibility is left unchanged. Otherwise
                // the speed view is made visible and shows the item's speed, or "0 B/S" when that
                // is empty.
                if (item.isDownLoadingCancled()) {
                    viewHolder.tvDownloadSpeed.setText("0 B/S");
                } else {
                    viewHolder.tvDownloadSpeed.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(item.getSpeed())) {
                        viewHolder.tvDownloadSpeed.setText("0 B/S");
                    } else {
                        viewHolder.tvDownloadSpeed.setText(item.getSpeed());
                    }
                }
                // WAIT, DOWNLOADING and STOP each map to a button drawable. Any other state leaves
                // the background the row already had.
                if (item.getDownloadState() == FileItem.DownLoadState.WAIT) {
                    viewHolder.ibDownloadController.setBackgroundResource(R.drawable.btn_download_wait);
                } else if (item.getDownloadState() == FileItem.DownLoadState.DOWNLOADING) {
                    viewHolder.ibDownloadController.setBackgroundResource(R.drawable.btn_download_start);
                } else if (item.getDownloadState() == FileItem.DownLoadState.STOP) {
                    viewHolder.ibDownloadController.setBackgroundResource(R.drawable.btn_download_stop);
                }

            }
        }
    }

    /**
     * Uses the same map lookup as showProgress but touches only the speed text and the button. The
     * progress bar and size text keep their last values.
     */
    private void showSpeed(FileItem item) {
        if (item != null && lvDownloading != null && mDownloadingFileMap != null
                && mDownloadingFileMap.get(item.getPath()) != null) {
            int location = -1;
            if (lvDownloading.getFirstVisiblePosition() <= mDownloadingFileMap.get(item.getPath())) {
                location = mDownloadingFileMap.get(item.getPath()) - lvDownloading.getFirstVisiblePosition();
            }
            View view = lvDownloading.getChildAt(location);
            if (location != -1 && view != null) {
                DownLoadViewHolder viewHolder = (DownLoadViewHolder) view.getTag();
                if (item.isDownLoadingCancled()) {
                    viewHolder.tvDownloadSpeed.setText("0 B/S");
                } else {
                    viewHolder.tvDownloadSpeed.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(item.getSpeed())) {
                        viewHolder.tvDownloadSpeed.setText("0 B/S");
                    } else {
                        viewHolder.tvDownloadSpeed.setText(item.getSpeed());
                    }
                }
                if (item.getDownloadState() == FileItem.DownLoadState.WAIT) {
                    viewHolder.ibDownloadController.setBackgroundResource(R.drawable.btn_download_wait);
                } else if (item.getDownloadState() == FileItem.DownLoadState.DOWNLOADING) {
                    viewHolder.ibDownloadController.setBackgroundResource(R.drawable.btn_download_start);
                } else if (item.getDownloadState() == FileItem.DownLoadState.STOP) {
                    viewHolder.ibDownloadController.setBackgroundResource(R.drawable.btn_download_stop);
                }
            }
        }
    }

    /**
     * Stored as each downloading row's tag. showProgress and showSpeed cast getTag() to this type,
     * so every row of lvDownloading must come from DownLoadingAdapter.
     */
    class DownLoadViewHolder {
        ImageView ivThumb;
        ImageView ivVideo;
        TextView tvFileName;
        TextView tvDownloadSize;
        TextView tvDownloadSpeed;
        ImageButton ibDownloadController;
        ProgressBar pbDownLoad;
    }

    /**
     * Holds whatever list reference it is given without copying it, and item ids are simply
     * positions.
     */
    class DownLoadingAdapter extends BaseAdapter {
        private List<FileItem> list;

        public DownLoadingAdapter(List<FileItem> list) {
            this.list = list;
        }

        public void setList(List<FileItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownLoadViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new DownLoadViewHolder();
                // The row is inflated with parent and false so its layout params come from the
                // ListView without adding it twice; the holder is then saved as the tag for reuse.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_file_downloading, parent, false);
                viewHolder.tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
                viewHolder.ivThumb = (ImageView) convertView.findViewById(R.id.ivDownLoadFileThumbnail);
                viewHolder.ivVideo = (ImageView) convertView.findViewById(R.id.ivVideo);
                viewHolder.tvDownloadSize = (TextView) convertView.findViewById(R.id.tvDownLoadSize);
                viewHolder.tvDownloadSpeed = (TextView) convertView.findViewById(R.id.tvDownLoadSpeed);
                viewHolder.ibDownloadController = (ImageButton) convertView.findViewById(R.id.ibDownLoadController);
                viewHolder.pbDownLoad = (ProgressBar) convertView.findViewById(R.id.pbDownload);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DownLoadViewHolder) convertView.getTag();
            }
            FileItem item = list.get(position);
            viewHolder.tvFileName.setText(item.getName());
            viewHolder.ivThumb.setTag(item.getPath());
            // The default image is set first so a recycled row does not show the previous file's
            // picture while the singleton loads this file's thumbnail.
            viewHolder.ivThumb.setImageResource(R.drawable.file_manage_def_img);
            if (item.getThumbnail() != null) {
                viewHolder.ivThumb.setImageBitmap(item.getThumbnail());
            } else {
                CameraFileControlUtil.getInstance().displayThumbnail("mix", item, viewHolder.ivThumb);
            }
            // "idr" items show the video badge and "thumb" items hide it; any other type leaves
            // the badge as the recycled row had it.
            if ("idr".equals(item.getType())) {
                viewHolder.ivVideo.setVisibility(View.VISIBLE);
            } else if ("thumb".equals(item.getType())) {
                viewHolder.ivVideo.setVisibility(View.GONE);
            }

            if (item.getDownloadState() == FileItem.DownLoadState.WAIT) {
                viewHolder.ibDownloadController.setBackgroundResource(R.drawable.btn_download_wait);
            } else if (item.getDownloadState() == FileItem.DownLoadState.DOWNLOADING) {
                viewHolder.ibDownloadController.setBackgroundResource(R.drawable.btn_download_start);
            } else if (item.getDownloadState() == FileItem.DownLoadState.STOP) {
                viewHolder.ibDownloadController.setBackgroundResource(R.drawable.btn_download_stop);
            }

            viewHolder.pbDownLoad.setTag(item.getPath());
            viewHolder.pbDownLoad.setMax((int) (item.getSize() / 1024));
            viewHolder.pbDownLoad.setProgress((int) (item.getCurrentSize() / 1024));
            // The item keeps references to this row's progress bar and size and speed views, along
            // with its position, so other code can reach the row through the item.
            item.setPbDownload(viewHolder.pbDownLoad);
            viewHolder.tvDownloadSize.setTag(item.getPath());
            item.setTvSize(viewHolder.tvDownloadSize);
            BigDecimal dbCurrent = new BigDecimal(item.getCurrentSize() / 1024d / 1024d);
            dbCurrent = dbCurrent.setScale(1, BigDecimal.ROUND_HALF_UP);
            String total;
            if (item.getSize() > 1024 * 1024 * 1024) {
                BigDecimal dbTotal = new BigDecimal(item.getSize() / 1024d / 1024d / 1024d);
                total = dbTotal.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "GB";
            } else {
                BigDecimal dbTotal = new BigDecimal(item.getSize() / 1024d / 1024d);
                total = dbTotal.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "MB";
            }
            viewHolder.tvDownloadSize.setText(dbCurrent.toString() + "MB" + "/" + total);
            if (item.isDownLoadingCancled()) {
                viewHolder.tvDownloadSpeed.setText("0 B/S");
            } else {
                viewHolder.tvDownloadSpeed.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.getSpeed())) {
                    viewHolder.tvDownloadSpeed.setText("0 B/S");
                } else {
                    viewHolder.tvDownloadSpeed.setText(item.getSpeed());
                }
            }
            viewHolder.tvDownloadSpeed.setTag(item.getPath());
            item.setTvSpeed(viewHolder.tvDownloadSpeed);
            item.setPosiotion(position);
            final FileItem temp = item;
            // Completed items ignore taps. A cancelled item has its speed cleared and its flag
            // reset, then is queued again. Any other item is cancelled. The list then redraws so
            // the button reflects the new state.
            viewHolder.ibDownloadController.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!temp.isDownLoadCompleted()) {
                        if (temp.isDownLoadingCancled()) {
                            temp.setSpeed("");
                            temp.setDownLoadingCancled(false);
                            CameraFileControlUtil.getInstance().download(temp);
                        } else {
                            CameraFileControlUtil.getInstance().cancleDownload(temp);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            // The item's adapter position is recorded under its path; showProgress and showSpeed
            // read this entry to find the on-screen row.
            if (!mDownloadingFileMap.containsValue(item.getPath())) {
                mDownloadingFileMap.put(item.getPath(), position);
            }
            return convertView;
        }
    }

    /**
     * Builds rows for finished files. It holds the singleton's downloaded list by reference, just
     * like the downloading adapter.
     */
    class DownLoadedAdapter extends BaseAdapter {

        private List<FileItem> list;

        public DownLoadedAdapter(List<FileItem> list) {
            this.list = list;
        }

        public void setList(List<FileItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Any exception while binding a row is printed, and an empty View is returned in place
            // of the row, so the list still gets a view.
            try {
                ViewWrapper wrapper;
                if (convertView == null) {
                    wrapper = new ViewWrapper();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_file_downloaded, null);
                    wrapper.ivThumbnail = (ImageView) convertView.findViewById(R.id.ivDownLoadedFileThumbnail);
                    wrapper.ivVideo = (ImageView) convertView.findViewById(R.id.ivVideo);
                    wrapper.tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
                    wrapper.tvFileSize = (TextView) convertView.findViewById(R.id.tvFileSize);
                    wrapper.tvEdit = (TextView) convertView.findViewById(R.id.tvEdit);
                    convertView.setTag(wrapper);
                } else {
                    wrapper = (ViewWrapper) convertView.getTag();
                }

                // The edit label is hidden on every bind, so a recycled row never shows it.
                wrapper.tvEdit.setVisibility(View.INVISIBLE);
                FileItem item = list.get(position);
                wrapper.tvFileName.setText(item.getName());
                wrapper.ivThumbnail.setTag(item.getPath());

                if (item.getThumbnail() != null) {
                    wrapper.ivThumbnail.setImageBitmap(item.getThumbnail());
                } else {
                    CameraFileControlUtil.getInstance().displayThumbnail("mix", item, wrapper.ivThumbnail);
                }

                if ("idr".equals(item.getType())) {
                    wrapper.ivVideo.setVisibility(View.VISIBLE);
                } else if ("thumb".equals(item.getType())) {
                    wrapper.ivVideo.setVisibility(View.GONE);
                }

                // Finished sizes are always shown in MB, unlike downloading rows, which switch to
                // GB. A 2 GiB file reads "2048.0MB" here.
                BigDecimal dbTotal = new BigDecimal(item.getSize() / 1024d / 1024d);
                dbTotal = dbTotal.setScale(1, BigDecimal.ROUND_HALF_UP);
                wrapper.tvFileName.setText(item.getName());
                wrapper.tvFileSize.setText(dbTotal.toString() + "MB");
                wrapper.tvEdit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
                return convertView;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new View(getActivity());
        }

        class ViewWrapper {
            ImageView ivThumbnail;
            ImageView ivVideo;
            TextView tvFileName;
            TextView tvFileSize;
            TextView tvEdit;
        }
    }

    /**
     * Takes the extension from the path and looks up its MIME type; the lookup returns null when
     * the extension is unknown. It then asks the media scanner to index that one file, and the
     * completion callback only logs.
     */
    public void scanFile(String filePath) {
        String path[] = {filePath};
        String mime = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String mimeType[] = {MimeTypeMap.getSingleton().getMimeTypeFromExtension(mime)};
        Log.d("mimeType", mime);
        MediaScannerConnection.scanFile(CameraApplication.getAppContext(), path, mimeType,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path,
                                                Uri uri) {
                        Log.d("mediascanner", "scan complete");
                    }
                });
    }

    /**
     * Sends the platform's single-file scan broadcast for filePath and returns without waiting for
     * the scan.
     */
    public void scanFileAsync(Context ctx, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked position is used directly as an index into the singleton's downloaded list,
        // so the list view and that list must stay in the same order.
        FileItem item = CameraFileControlUtil.getInstance().mDownLoadedList.get(position);
        String path = item.getDestPath();
        File file = new File(path);
        if (file.exists()) {
            Intent intent = null;
            if (path.endsWith("jpg")) {
                intent = new Intent(getActivity(), DownloadPhotoShowActivity.class);
                intent.putExtra("path", item.getDestPath());
                intent.putExtra("name", item.getName());
            } else if (path.endsWith("mp4")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + path), "video/*");
            }
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            // When the destination file is gone, the existing toast gets its text reset and is
            // shown again, or a toast is created on the first miss.
            if (mToast != null) {
                mToast.setText(R.string.file_not_exist);
            } else {
                mToast = Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }
}
