/*
 * Displays one image file, given in the "path" extra, in a zoomable view titled with the "name"
 * extra. onCreate starts a PhotoLoadTask. Its onPreExecute fills the shared displayMetrics field
 * on the UI thread, doInBackground decodes a downsampled bitmap through decodeScaledBitmap using
 * those metrics, and onPostExecute puts the result into photoView. The metrics must be read before
 * decoding starts, which AsyncTask's call order provides.
 */
package com.dorvania.z13.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.TouchImageView;
import com.xiaomi.xy.sportscamera.R;

import java.lang.ref.SoftReference;

public class DownloadPhotoShowActivity extends BaseActivity {
	private TouchImageView photoView;
	private DisplayMetrics displayMetrics; 

	class PhotoLoadTask extends AsyncTask<String, Void, SoftReference<Bitmap>> {   
        protected SoftReference<Bitmap> loadBitmap(String... args) {   
            SoftReference<Bitmap> imageSource = null;
            String src = args[0];   
            
            imageSource = new SoftReference<Bitmap>(decodeScaledBitmap(src, displayMetrics));
            return imageSource;   
        }   
     
        protected void showBitmap(SoftReference<Bitmap> bitmap) {   
            super.onPostExecute(bitmap);
            photoView.setImageBitmap(bitmap.get());   
        }  
        
        /** 
         * 用后台线程取图片。 
         */  
        @Override  
        protected SoftReference<Bitmap> doInBackground(String... args) {   
            return loadBitmap(args);   
        }   
     
        /** 
         * 在运行在UI线程中，所以可以直接操作UI元素 
         */  
        @Override  
        protected void onPostExecute(SoftReference<Bitmap> bitmap) {   
            showBitmap(bitmap);   
        }   
        
        /** 
         *运行在UI线程中，在调用doInBackground()之前执行  
         */  
        @Override  
        protected void onPreExecute() {   
            super.onPreExecute();

            // Runs before doInBackground, so decodeScaledBitmap sees metrics already filled for
            // the current display.
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

    }   
	
	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds set, only fills outWidth and
	 * outHeight, and the second decodes pixels at the chosen inSampleSize. On a 1080x1920 screen,
	 * an 8000x8000 file passes the check at 2 (4000x4000) and at 4 (2000x2000) but not at 8 (1000
	 * is below 1080), so it decodes at 2000x2000.
	 */
	private Bitmap decodeScaledBitmap(String path, DisplayMetrics displayMetrics) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		// Each dimension is divided by the largest power of two that still keeps the decoded
		// image at least as large as the screen in both directions.
		int sampleSize = 1;
		while (opt.outWidth / (sampleSize * 2) >= displayMetrics.widthPixels
				&& opt.outHeight / (sampleSize * 2) >= displayMetrics.heightPixels) {
			sampleSize *= 2;
		}
		opt.inSampleSize = sampleSize;
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opt);		
	}
	
	private void initViews() {
		photoView = (TouchImageView)findViewById(R.id.tivPhoto);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_photo_show);

        String path = getIntent().getStringExtra("path");
        String name = getIntent().getStringExtra("name");
		initViews();
        // Without both extras no task starts and the title is left unset.
        if (name != null && path != null) {
            setTitleText(name);
            new PhotoLoadTask().execute(path);
        }
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
    }

}
