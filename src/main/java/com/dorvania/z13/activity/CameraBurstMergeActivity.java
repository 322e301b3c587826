/*
 * Downloads the screen thumbnails of a burst of camera photos, merges them into one image and lets
 * the user save that image to the local album. onCreate binds the views, then loadData takes the
 * photos for the intent's burst type and starts a PhotoDownloadThread while the progress overlay
 * is shown. The thread fills bitmaps and mergedBitmap, then posts msgSuccess or msgFail to
 * handler. The overlay keeps the save button disabled until hideProgress runs.
 */
package com.dorvania.z13.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.dorvania.base.util.log.AppLog;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.picedit.PicEdit;
import com.dorvania.z13.util.DateFormatUtil;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.HttpClientHolder;
import com.xiaomi.xy.sportscamera.camera.media.CameraPhotoStore;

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

    private final String TAG = "CameraBurstMergeActivity";
    private final int msgSuccess = 10001;
    private final int msgFail = 10002;
    private String savedPath = null;
    @Bind(R.id.titleBar)
    CustomTitleBar titleBar;
    private String burstType;
    private List<PhotoFileItem> photos;
    private ImageView resultImage, saveButton, shareButton;
    private RelativeLayout progressLayout;
    /**
     * Receives msgSuccess and msgFail from the download thread.
     */
    private Handler handler = new BurstMergeHandler(this);
    private Bitmap mergedBitmap;
    /**
     * Holds one decoded thumbnail per photo, in the order of photos. The download thread fills it
     * and showResult recycles it once the merge is done.
     */
    private Bitmap[] bitmaps;

    private void initViews() {
        resultImage = (ImageView) findViewById(R.id.image);
        progressLayout = (RelativeLayout) findViewById(R.id.rlprogress);

        saveButton = (ImageView) findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.ivShare);
        shareButton.setOnClickListener(this);

        titleBar.setTitleClickListener(new BurstTitleClickListener(this));
    }

    private void loadData() {
        burstType = getIntent().getStringExtra("type");

        // A null type or one starting with C is accepted. Any other type fails at once, without a
        // download.
        if (burstType == null || burstType.startsWith("C")) {
            photos = CameraPhotoStore.getInstance().getPhotos(burstType);
            if (photos == null || photos.size() == 0) {
                showToast(R.string.burst_merge_fail);
            } else {
                // The download runs off the UI thread. Showing progress also disables saving until
                // a result arrives.
                PhotoDownloadThread thread = new PhotoDownloadThread();
                thread.start();
                showProgress();
            }
        } else {
            showToast(R.string.burst_merge_fail);
        }
    }

    final void showResult() {
        resultImage.setImageBitmap(mergedBitmap);
        hideProgress();
        // The source frames are not needed once mergedBitmap exists, so their memory is released
        // here. mergedBitmap itself is kept for display and saving.
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
    }

    private boolean saveMergedImage() {
        String newFileName = "";
        // There is nothing to save before the merge has finished or when no photos were loaded.
        if (photos == null || photos.isEmpty() || mergedBitmap == null) {
            return false;
        }
        String time = DateFormatUtil.format(System.currentTimeMillis());
        // The name comes from the first photo without its last extension. IMG_01.jpg becomes
        // IMG_01_burst_merge_, then the formatted time, then .jpg.
        String oldName = photos.get(0).getName();
        if (oldName.contains(".")) {
            oldName = oldName.substring(0, oldName.lastIndexOf("."));
        }
        newFileName = oldName + "_burst_merge_" + time + ".jpg";

        savedPath = Constant.LOCAL_ALBUM_PATH + newFileName;

        if (savedPath != null) {
            File file = new File(savedPath);
            // A file already at that path counts as saved and is not rewritten.
            if (file.exists()) {
                return true;
            }
            try {

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // Writes a JPEG at quality 100. The finally block closes the stream even when
                    // compress or flush throws.
                    mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }

                // Reached only after a complete write, so the store and the save statistic see
                // only finished files.
                CameraPhotoStore.addPhoto(savedPath, null);
                StatisticHelper.recordBurstMergeSave();

                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        return false;
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        saveButton.setEnabled(false);
    }

    final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        saveButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled here. A click shows the outcome of saveMergedImage as a
        // toast.
        switch (v.getId()) {
            case R.id.ivSave:
                boolean result = saveMergedImage();
                if (result) {
                    showToast(R.string.burst_merge_save_success);
                } else {
                    showToast(R.string.burst_merge_save_fail);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burst_merge);
        initViews();
        loadData();
        StatisticHelper.recordBurstMergeOpen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null when the merge never finished.
        if (mergedBitmap != null) {
            mergedBitmap.recycle();
        }
    }

    private class PhotoDownloadThread extends Thread {

        /**
         * Reads until totalSize bytes have arrived or the stream ends, whichever comes first, then
         * closes the stream. For a 25000-byte body read in full chunks, the loop copies 10240,
         * 10240 and 4520 bytes and stops. A stream that ends early gives a shorter array, and a
         * read that crosses totalSize keeps all of its bytes, so the caller must check the length.
         */
        private byte[] readStream(InputStream inStream, int totalSize) throws IOException {
            InputStream in = new BufferedInputStream(inStream);
            ByteArrayOutputStream out = new ByteArrayOutputStream(totalSize);
            byte[] buf = new byte[10240];
            int currentSize = 0;
            int len = 0;
            try {
                while (totalSize > currentSize && (len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    currentSize += len;
                }
            } finally {
                in.close();
            }
            return out.toByteArray();
        }

        @Override
        public void run() {
            // Sized to the photo count before any download starts, so a failure leaves the
            // remaining slots null.
            bitmaps = new Bitmap[photos.size()];
            try {
                for (int i = 0; i < photos.size(); i++) {
                    PhotoFileItem fileItem = photos.get(i);
                    String url = fileItem.getScreenThumbUrl();
                    // Fetches each photo's screen thumbnail synchronously on this thread, one
                    // after another.
                    Response response = HttpClientHolder.getInstance().newCall(url).execute();
                    if (response.c()) {
                        long totalSize;
                        try {
                            // A missing or non-numeric Content-Length makes Long.valueOf throw
                            // NumberFormatException. That closes response.f() and fails the whole
                            // merge.
                            totalSize = Long.valueOf(response.header("Content-Length"));
                        } catch (NumberFormatException e) {
                            response.f().close();
                            handler.sendEmptyMessage(msgFail);
                            return;
                        }
                        AppLog.info(TAG, "http start load: " + fileItem.getPath() + " size: " + totalSize / 1024 + "KB", new Object[0]);
                        // The header value is cast to int here to size the read buffer.
                        byte[] buffer = readStream(response.f().c(), (int) totalSize);
                        // A body shorter or longer than Content-Length is treated as a broken
                        // download.
                        if (buffer == null || buffer.length != totalSize) {
                            handler.sendEmptyMessage(msgFail);
                            return;
                        }
                        // A null from decodeByteArray means the bytes could not be decoded as an
                        // image.
                        bitmaps[i] = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        if (bitmaps[i] == null) {
                            handler.sendEmptyMessage(msgFail);
                            return;
                        }
                    } else {
                        // When response.c() is false, the body is closed and the merge stops at
                        // this photo.
                        response.f().close();
                        handler.sendEmptyMessage(msgFail);
                        return;
                    }
                }
                // Runs only after every photo has decoded. The activity reads the result after
                // msgSuccess arrives.
                mergedBitmap = PicEdit.getInstance().mergeBursts(bitmaps);
                if (mergedBitmap != null) {
                    handler.sendEmptyMessage(msgSuccess);
                } else {
                    handler.sendEmptyMessage(msgFail);
                }
            } catch (IOException e) {
                handler.sendEmptyMessage(msgFail);
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                handler.sendEmptyMessage(msgFail);
                e.printStackTrace();
            }
        }
    }
}
