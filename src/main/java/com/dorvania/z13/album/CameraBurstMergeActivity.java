/*
 * Downloads the screen-size thumbnails of one burst photo group over HTTP and merges them into one
 * bitmap. The merged image is shown and can be saved as a JPEG into the album folder. onCreate
 * sets up the views, then loadPhotos checks the burst type and starts a worker thread. The worker
 * posts success or failure codes to a main-thread handler, which updates the views. The bitmaps
 * and mergedBitmap fields are written by the worker and read on the main thread only after its
 * message arrives.
 */
package com.dorvania.z13.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.TimeFormatter;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.xiaomi.xy.sportscamera.camera.CameraFileManager;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.priberex.common.http.HttpClient;
import com.priberex.common.util.Constant;
import com.priberex.common.util.Logger;
import com.belterex.pic.picedit.PicEdit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;

public class CameraBurstMergeActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = "CameraBurstMergeActivity";
    /**
     * What codes the worker thread sends to the handler; any other code is ignored.
     */
    private final int mergeSuccessMsg = 10001;
    private final int mergeFailMsg = 10002;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    private RelativeLayout progressLayout;
    private ImageView imageView;
    private ImageView saveButton;
    private ImageView shareButton;

    private List<PhotoFileItem> photoItems;
    private Bitmap[] bitmaps;
    private Bitmap mergedBitmap;
    private String imageType;
    private String savedPath = null;

    /**
     * Created during field setup on the main thread, so handleMessage runs where views may be
     * touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case mergeSuccessMsg:
                    onMergeSuccess();
                    break;
                case mergeFailMsg:
                    hideProgress();
                    showToast(R.string.burst_merge_fail);
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.image);
        progressLayout = (RelativeLayout) findViewById(R.id.rlprogress);

        saveButton = (ImageView) findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);
        // Save stays unclickable until a merge succeeds; onMergeSuccess turns it on.
        saveButton.setClickable(false);

        shareButton = (ImageView) findViewById(R.id.ivShare);
        shareButton.setOnClickListener(this);

        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }

    private void loadPhotos() {
        imageType = getIntent().getStringExtra("type");
        String realImageType = FileItem.getRealNameType(imageType);
        // Only an unknown real type (null) or one starting with C or Y is merged; any other type
        // shows the failure toast without downloading.
        if (realImageType == null || realImageType.startsWith("C") || realImageType.startsWith("Y")) {
            photoItems = CameraFileManager.getInstance().getPhotosByType(imageType);
            if (photoItems == null || photoItems.size() == 0) {
                showToast(R.string.burst_merge_fail);
            } else {
                new MergeLoadThread().start();
                showProgress();
            }
        } else {
            showToast(R.string.burst_merge_fail);
        }
    }

    private void onMergeSuccess() {
        saveButton.setClickable(true);
        imageView.setImageBitmap(mergedBitmap);
        hideProgress();
        // The source bitmaps are recycled once the merged image is displayed; only mergedBitmap is
        // kept, and it is recycled in onDestroy.
        for (Bitmap b : bitmaps) {
            b.recycle();
        }
    }

    private boolean saveMergedImage() {
        // The name is the first photo's name without its extension, plus "_burst_merge_", the
        // current time and ".jpg". For example, "IMG_0001.jpg" becomes ALBUM_PATH +
        // "IMG_0001_burst_merge_<time>.jpg".
        String nowString = TimeFormatter.formatFileTime(System.currentTimeMillis());
        if (photoItems != null && !photoItems.isEmpty()) {
            String name = photoItems.get(0).getName();
            if (name.contains(".")) {
                name = name.substring(0, name.lastIndexOf("."));
            }
            savedPath = Constant.ALBUM_PATH + name + "_burst_merge_" + nowString + ".jpg";
            if (savedPath != null) {
                File saveFile = new File(savedPath);
                // An existing file with this name counts as already saved, so the method returns
                // success without writing again.
                if (saveFile.exists()) {
                    return true;
                }
                BufferedOutputStream op = null;
                try {
                    op = new BufferedOutputStream(new FileOutputStream(saveFile));
                    // Written at JPEG quality 100, then scanned so the media library lists it, and
                    // the save is logged.
                    mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, op);
                    op.flush();
                    op.close();
                    CameraDownloadManager.scanFile(savedPath, null);
                    StatisticHelper.logBurstMergeSave();
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (op != null) {
                        try {
                            op.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return false;
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        // Save is disabled while a download is in progress and re-enabled when progress hides.
        saveButton.setEnabled(false);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        saveButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSave:
                if (saveMergedImage()) {
                    showToast(R.string.burst_merge_save_success);
                } else {
                    showToast(R.string.burst_merge_save_fail);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burst_merge);
        initViews();
        loadPhotos();
        StatisticHelper.logBurstMergeOpen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mergedBitmap != null) {
            mergedBitmap.recycle();
        }
    }

    private class MergeLoadThread extends Thread {
        /**
         * Collects bytes until length is reached or the stream ends, in 10KB chunks. For example,
         * length 25000 reads 10240 + 10240 + 4520 bytes and stops at p = 25000.
         */
        private byte[] readStream(InputStream inStream, int length) throws IOException {
            BufferedInputStream bis = new BufferedInputStream(inStream);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(length);
            byte[] buffer = new byte[1024 * 10];
            int len = -1;
            int p = 0;
            while (length > p) {
                len = bis.read(buffer);
                if (len != -1) {
                    outStream.write(buffer, 0, len);
                    p += len;
                } else {
                    // stream ended early; the caller rejects the short result
                    break;
                }
            }
            bis.close();
            return outStream.toByteArray();
        }

        @Override
        public void run() {
            // One slot per photo, filled in order. Any single failed download or bad size stops
            // the whole merge with a failure message.
            bitmaps = new Bitmap[photoItems.size()];
            try {
                for (int i = 0; i < photoItems.size(); i++) {
                    PhotoFileItem item = photoItems.get(i);
                    String url = item.getScreenThumbUrl();
                    Response response = HttpClient.getInstance().newCall(url).execute();
                    if (response.isSuccessful()) {
                        // Content-Length sets the buffer capacity and is the exact size each
                        // download must reach. Without it (chunked) the body is read to its end.
                        String lengthHeader = response.header("Content-Length");
                        long contentLength = lengthHeader != null ? Long.parseLong(lengthHeader) : -1;
                        Logger.debug(logTag, "http start load: " + item.getPath() + " size: " + contentLength / 1024 + "KB");
                        // The header length is cast to int to set the buffer capacity. A chunked
                        // body is read whole with bytes().
                        byte[] data = contentLength >= 0 ? readStream(response.body().byteStream(), (int) contentLength) : response.body().bytes();
                        if (data != null && (contentLength < 0 || data.length == contentLength)) {
                            bitmaps[i] = BitmapFactory.decodeByteArray(data, 0, data.length);
                        } else {
                            handler.sendEmptyMessage(mergeFailMsg);
                            return;
                        }
                    } else {
                        response.close();
                        handler.sendEmptyMessage(mergeFailMsg);
                        return;
                    }
                }
                // Merging starts only after every thumbnail has been downloaded and decoded.
                mergedBitmap = PicEdit.getInstance().mergeBurstToBitmap(bitmaps);
                if (mergedBitmap != null) {
                    handler.sendEmptyMessage(mergeSuccessMsg);
                } else {
                    handler.sendEmptyMessage(mergeFailMsg);
                }
            } catch (IOException e) {
                handler.sendEmptyMessage(mergeFailMsg);
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                handler.sendEmptyMessage(mergeFailMsg);
                e.printStackTrace();
            }
        }
    }
}
