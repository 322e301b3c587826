/*
 * Shows one local image file, whose path and caption come from the intent extras, in a
 * TouchImageView. Nothing is loaded if either extra is missing. LoadImageTask reads the screen
 * size into the shared outMetrics field on the main thread. It then decodes a downsampled bitmap
 * in the background sized from those metrics, and sets the result on the view.
 */
package com.dorvania.z13.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dorvania.z13.widget.TouchImageView;
import com.xiaomi.xy.sportscamera.R;

import java.lang.ref.SoftReference;

/**
 * 描述：本地图片单张显示
 */
public class DownloadPhotoShowActivity extends BaseActivity implements View.OnClickListener {
    private TouchImageView tivPhoto;
    /**
     * Written in onPreExecute and read in doInBackground; AsyncTask guarantees that order.
     */
    private DisplayMetrics outMetrics;
    private TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_photo_show);
        // get the path and name from intent
        String path = getIntent().getStringExtra("path");
        String name = getIntent().getStringExtra("name");
        initView();
        if (name != null && path != null) {
            tvName.setText(name);
            new LoadImageTask().execute(path);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        View view = findViewById(R.id.titleBar);
        view.findViewById(R.id.llBack).setOnClickListener(this);
        tivPhoto = (TouchImageView) findViewById(R.id.tivPhoto);
        tvName = (TextView) findViewById(R.id.tvCurrentPic);
    }

    /**
     * The first decode only reads the image bounds and allocates no pixels. The second decode
     * halves the image by powers of two as long as the result still covers the screen.
     */
    private Bitmap decodeSampledBitmapFromFile(String pathName, DisplayMetrics dm) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // Long sides and short sides are compared separately, so orientation does not matter. For
        // a 4000x3000 image on a 1920x1080 screen: 2000>=1920 and 1500>=1080 gives sampleSize 2;
        // then 1000<1920 stops the loop. If the bounds cannot be read, the dimensions are -1 and
        // sampleSize stays 1.
        int reqLong = Math.max(dm.widthPixels, dm.heightPixels);
        int reqShort = Math.min(dm.widthPixels, dm.heightPixels);
        int srcLong = Math.max(options.outWidth, options.outHeight);
        int srcShort = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (srcLong / (sampleSize * 2) >= reqLong && srcShort / (sampleSize * 2) >= reqShort) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }


    @Override
    public void onClick(View v) {
        // Only the back area is handled; other views fall through.
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

    class LoadImageTask extends AsyncTask<String, Integer, SoftReference<Bitmap>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        }

        @Override
        protected SoftReference<Bitmap> doInBackground(String... params) {
            String path = params[0];
            // decodeFile returns null when the file cannot be decoded, and the view then receives
            // null in onPostExecute.
            return new SoftReference<Bitmap>(decodeSampledBitmapFromFile(path, outMetrics));
        }

        @Override
        protected void onPostExecute(SoftReference<Bitmap> result) {
            super.onPostExecute(result);
            tivPhoto.setImageBitmap(result.get());
        }
    }
}
