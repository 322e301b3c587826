/*
 * Shows the phone's free storage and the state of the download queue, and redraws both whenever a
 * download changes. The listener is registered with the shared download control in onResume and
 * removed in onPause, so updates only come while the screen is visible. Each event calls refresh.
 * refresh posts its work to the UI thread, because download callbacks may arrive on another
 * thread. Each pass rebuilds the rows and the overall bar from the control's two lists.
 */
package com.dorvania.z13.album;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The download queue of the camera album: the phone's free space, the progress of the queue (bytes
 * received of all queued files), and one row per file, downloading ones first, then those done.
 */
public class AlbumDownloadFragment extends Fragment {
    @BindView(R.id.tvStorage)
    TextView tvStorage;
    @BindView(R.id.pbDownload)
    ProgressBar pbDownload;

    private Unbinder unbinder;
    private ListView lvDownload;
    private ArrayAdapter<String> adapter;

    /**
     * Each download event only triggers a full redraw; the item and speed passed in are not used.
     */
    private final CameraFileControl controller = new CameraFileControl() {
        @Override
        public void startDownLoad(FileItem item) {
            refresh();
        }

        @Override
        public void updateProgress(FileItem item, String speed) {
            refresh();
        }

        @Override
        public void downloadSuccess(FileItem item) {
            refresh();
        }

        @Override
        public void downloadFailed(FileItem item) {
            refresh();
        }

        @Override
        public void downloadCancled(FileItem item) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_download_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        lvDownload = (ListView) view.findViewById(R.id.lvDownload);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.album_download_item, R.id.tvDownloadName);
        lvDownload.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CameraFileControlUtil.getInstance().registerController(controller);
        // Redraws at once on resume to catch changes made while the listener was off.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraFileControlUtil.getInstance().unregisterController(controller);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void refresh() {
        // Skips the redraw when the fragment has no activity, or when onCreateView has not yet
        // made the adapter.
        if (getActivity() == null || adapter == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After onDestroyView unbinds the views, this field is null, so a run posted late
                // does nothing.
                if (tvStorage == null) {
                    return;
                }
                // Free space is read from external storage on every refresh.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                tvStorage.setText(getString(R.string.album_download_storage,
                        Formatter.formatFileSize(getActivity(), stat.getAvailableBytes())));
                CameraFileControlUtil files = CameraFileControlUtil.getInstance();
                List<String> rows = new ArrayList<String>();
                long total = 0;
                long received = 0;
                // Loops over a copy, so changes the download side makes to the live list don't
                // disturb this pass.
                for (FileItem item : new ArrayList<FileItem>(files.mDownLoadingList)) {
                    total += item.getSize();
                    received += item.getCurrentSize();
                    rows.add(getString(R.string.album_download_row_downloading, item.getName(),
                            item.getSize() == 0 ? 0 : (int) (item.getCurrentSize() * 100 / item.getSize())));
                }
                for (FileItem item : new ArrayList<FileItem>(files.mDownLoadedList)) {
                    rows.add(getString(R.string.album_download_row_done, item.getName()));
                }
                pbDownload.setMax(100);
                // The overall bar weighs files by size, not by count. Files at 100/200 and 300/300
                // give 400*100/500 = 80, where averaging their percentages would give 75.
                pbDownload.setProgress(total == 0 ? 0 : (int) (received * 100 / total));
                // The rows are rebuilt from scratch each time: downloading files first, then
                // finished ones.
                adapter.clear();
                adapter.addAll(rows);
            }
        });
    }
}
