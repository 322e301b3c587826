/*
 * Produces and saves thumbnail images for sharing by decoding and scaling local image files,
 * capturing a frame from a video, or loading a remote image. Scaled bitmaps go through saveBitmap,
 * which writes JPEG or PNG to the app's base directory and reports the path or a failure through
 * ThumbnailCallback. Local files and video frames get names derived from the current time. Remote
 * images are named by a hash of their URL and reused when that file already exists.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.HashUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailUtil {

    private static final String TAG = ThumbnailUtil.class.getName();

    public static interface ThumbnailCallback {
        public void onSuccess(String filePath);

        public void onFailure();
    }

    /**
     * Scales the bitmap down to maxWidth, keeping the aspect ratio; maxWidth <= 0 leaves it unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap src, int maxWidth) {
        // Only narrows: an image already at most maxWidth wide keeps its size. Example: 4000x3000
        // with maxWidth 1000 gives w2=1000 and h2=3000*1000/4000=750.
        if (maxWidth > 0) {
            int w = src.getWidth();
            int h = src.getHeight();

            int h2 = h;
            int w2 = w;
            if (w > maxWidth) {
                w2 = maxWidth;
                h2 = (h * w2) / w;
            }

            src = ThumbnailUtils.extractThumbnail(src, w2, h2);
        }

        return src;
    }

    /**
     * Decodes the file and scales it down to maxWidth, keeping the aspect ratio.
     */
    public static Bitmap decodeScaledFile(String srcPath, int maxWidth) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
        // The full image is decoded at its original size, and outWidth and outHeight are then read
        // from the options filled in by that decode; the scaling below mirrors scaleBitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);

        int w = options.outWidth;
        int h = options.outHeight;

        if (maxWidth > 0) {
            int h2 = h;
            int w2 = w;
            if (w > maxWidth) {
                w2 = maxWidth;
                h2 = (h * w2) / w;
            }
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, w2, h2);
        }

        return bitmap;
    }

    // thumbnail path named after the current time
    private static String thumbnailDir(Context context, String FileFormat) {
        // Unlike thumbnailPath, the name does not depend on the source, so repeated saves of the
        // same image are not reused.
        return FileUtil.getBaseDirectory(context)
                .getAbsolutePath() + "/share_thumbnail_" + com.priberex.common.util.TimeFormatUtil.formatTimestamp(System.currentTimeMillis()) + FileFormat;
    }
    
    //关键内容的hash
    private static String thumbnailPath(Context context, String fullHash, String FileFormat) {
        return FileUtil.getBaseDirectory(context)
                .getAbsolutePath() + "/share_thumbnail_"+fullHash+FileFormat;
    }

    public static void saveLocalThumbnail(Context context,
            String srcPath,
            int maxWidth,
            String FileFormat,
            ThumbnailCallback callback) {

        String newImagePath = thumbnailDir(context, FileFormat);

        Bitmap bitmap = decodeScaledFile(srcPath, maxWidth);

        saveBitmap(bitmap, newImagePath, callback,FileFormat);
    }

    /**
     * Reuses the thumbnail cached for this url, or loads the image and saves it.
     */
    public static void loadThumbnail(Context context,
                                     String imageUrl,
                                     String FileFormat,
                                     ThumbnailCallback callback) {
        if (TextUtils.isEmpty(imageUrl)) {
            callback.onFailure();
        } else {
            // The path depends on both the URL hash and FileFormat, so the same URL saved as .jpg
            // and as .png is cached separately; an existing file is returned without checking its
            // content.
            String imagePath = thumbnailPath(context, HashUtil.hash(imageUrl), FileFormat);
            boolean isExists = new File(imagePath).exists();
            if (isExists) {
                callback.onSuccess(imagePath);
            } else {
                // The image is fetched through GlideImageLoader only on a cache miss; a null
                // bitmap then leads to onFailure in saveBitmap.
                Bitmap bitmap = GlideImageLoader.loadBitmapFromUrl(context, imageUrl);
                saveBitmap(bitmap, imagePath, callback, FileFormat);
            }
        }

    }


    /**
     * Saves the bitmap as JPEG when FileFormat is ".jpg", otherwise as PNG.
     */
    public static void saveBitmap(Bitmap bitmap, String imagePath, ThumbnailCallback callback,String FileFormat) {
        if (bitmap == null) {
            callback.onFailure();
        } else {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                Bitmap.CompressFormat CompressFormat;
                // The match is exact and case-sensitive: ".JPG" or ".jpeg" is saved as PNG while
                // the path keeps that extension.
                if(FileFormat.equals(".jpg")) {
                    CompressFormat = Bitmap.CompressFormat.JPEG;
                }else{
                    CompressFormat = Bitmap.CompressFormat.PNG;
                }


                // The bitmap is encoded to memory and decoded back, and the file is written from
                // that decoded copy, so its content is re-encoded from the result of the first
                // compression.
                bitmap.compress(CompressFormat, 100, out);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
                Bitmap output = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), opts);

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imagePath));
                // The inner finally closes the file stream even if compress or flush throws;
                // success is reported only after the close.
                try {
                    output.compress(CompressFormat, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                // A null callback is tolerated on this path, where the bitmap is known to be
                // non-null.
                if (callback != null) {
                    callback.onSuccess(imagePath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    public static byte[] toJpegBytes(Bitmap bstImage, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compression finishes before recycle, so the returned bytes stay valid after the bitmap
        // is freed; 100 is the highest JPEG quality.
        bstImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (recycle)
            bstImage.recycle();
        byte[] byteArray = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return byteArray;
    }

    public static void saveVideoThumbnail(Context context,
            String videoUrl,
            int width,
            String FileFormat,
            ThumbnailCallback callback)
    {

        String imagePath = thumbnailDir(context, FileFormat);

        // MINI_KIND asks the platform for a small frame; a null result, as for an unreadable
        // video, ends in onFailure.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.MINI_KIND);
        // Unlike scaleBitmap, a width of zero or less counts as failure rather than "no scaling",
        // even if a frame was captured.
        if (bitmap != null && width > 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            int h2 = h;
            int w2 = w;

            if (w > width) {
                w2 = width;
                h2 = (h * w2) / w;
            }
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, w2, h2);
            saveBitmap(bitmap, imagePath, callback,FileFormat);
        } else {

            callback.onFailure();
        }
    }


}
