/*
 * Builds one collage bitmap from video frames held in a DiskLruCache, one static method per
 * layout. Each compose method sizes its canvas the same way: spec.width x spec.height when
 * highDefinition is true, otherwise clamped to spec.screenWidth and spec.itemHeight. It creates a
 * blank bitmap and Canvas of that size and then, cell by cell, decodes a frame with
 * decodeSampledFromCache using the key cacheKeys.get(spec.sourceIndices[i]). It may crop or mirror
 * that frame and pass it through applyVignette when spec.flipped is true, draws it into a
 * destination rectangle, and recycles it before decoding the next. Some layouts also clip cells
 * with a Path, draw white seam lines or stretch a divider drawable over the seams. No state lives
 * between calls, and the returned canvas bitmap belongs to the caller.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.CameraVideoPuzzleFragment;
import com.jakewharton.disklrucache.DiskLruCache;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;
import com.belterex.pic.util.GPUImageFilterTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Composes puzzle images from frames stored in a disk cache.
 */
public class PuzzleRenderer {


    /**
     * Returns the smaller value, or b when they are equal. Used to clamp the low-definition canvas
     * to spec.screenWidth and spec.itemHeight.
     */
    private static int min(int a, int b) {
        // Ties return b, which has the same value, so the result matches Math.min for every pair
        // of ints.
        return a >= b ? b : a;
    }

    /**
     * Computes the sample size used when decoding a frame of orgW x orgH for a target area.
     *
     * @param width  width of the target area
     * @param height height of the target area
     */
    private static int calculateInSampleSize(int orgW, int orgH, int width,
                                             int height) {
        // Starting at 1 means a frame that already fits inside the target in both dimensions is
        // decoded at full size.
        int insampleSize = 1;
        // Sampling is considered when either side is too large. If one side is larger and the
        // other smaller, the smaller side's ratio floors to 0 and the minimum is 0; BitmapFactory
        // treats any inSampleSize below 1 as 1.
        if (orgH > height || orgW > width) {
            // Example: a 1920x1080 frame for a 960x540 cell gives floor(2.0) and floor(2.0), so 2,
            // decoding 960x540. For a 640x360 target both ratios are 3; BitmapFactory rounds 3
            // down to the power of two 2, so the result is 960x540 and gets scaled later.
            int ratioY = (int) Math.floor((float) orgH / (float) height);
            // A zero width or height makes the float division infinite, and the int cast then
            // yields Integer.MAX_VALUE, so the other axis decides through Math.min.
            int ratioX = (int) Math.floor((float) orgW / (float) width);
            // the smaller ratio keeps the most detail
            insampleSize = Math.min(ratioY, ratioX);
        }
        // Because the chosen value never exceeds either ratio, the decoded bitmap is at least as
        // large as the target on both axes, which lets decodeSampledFromCache finish with a pure
        // downscale.
        return insampleSize;

    }

    /**
     * Canvas target for every compose method. A bitmap from Bitmap.createBitmap(width, height,
     * config) starts fully transparent, so any area a layout leaves undrawn, or a cell whose draw
     * failed, stays transparent in the result.
     */
    public static Bitmap createBlankBitmap(int width, int height, boolean includeAlpha) {
        Bitmap.Config config = Bitmap.Config.RGB_565;
        if (includeAlpha) {
            config = Bitmap.Config.ARGB_8888;
        }
        // the chosen config is not applied, ARGB_8888 is always used
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Scales x and y by separate factors, so the aspect ratio changes whenever newWidth/newHeight
     * differs from rawWidth/rawHeight. Example: 960x540 to 640x360 uses 2/3 on both axes. Passing
     * true enables bilinear filtering while scaling.
     */
    public static Bitmap scaleBitmap(final Bitmap bitmap, int rawWidth, int rawHeight, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // Casting to float before dividing matters: integer division would give 0 for any
        // downscale such as 640/960.
        matrix.postScale((float) newWidth / rawWidth, (float) newHeight / rawHeight);
        // Bitmap.createBitmap can hand back the source itself when the matrix leaves the whole
        // bitmap unchanged, which is why decodeSampledFromCache compares the result with its input
        // before recycling.
        return Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeight, matrix, true);
    }

    /**
     * Returns the input untouched when isVignetteEffect is false. Otherwise it returns a new
     * filtered bitmap and recycles the input, so callers must keep only the return value and never
     * draw the argument again.
     */
    private static Bitmap applyVignette(Bitmap bitmap, boolean isVignetteEffect) {
        if (isVignetteEffect) {
            // A fresh GPUImage is built on the application context for each call, so every
            // filtered cell pays the setup cost. Nothing is kept between cells.
            GPUImage gpuImage = new GPUImage(CameraApplication.instance.getAppContext());
            // Builds the VIGNETTE filter through GPUImageFilterTools with the two float arguments
            // 1.0 and 10.0 that this class always passes.
            gpuImage.setFilter(GPUImageFilterTools.createFilter(CameraApplication.instance.getAppContext(), GPUImageFilterTools.FilterType.VIGNETTE, 1.0F, 10.0F));
            Bitmap outBitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
            // Releases the image held by the GPUImage instance once the filtered copy has been
            // read back, before the input bitmap is recycled.
            gpuImage.deleteImage();
            // Recycling here is what forces the strict order in callers: any mirror or copy of the
            // frame must be taken before this method is called.
            bitmap.recycle();
            bitmap = outBitmap;
        }
        return bitmap;
    }

    /**
     * Decodes the cached frame stored under the given key with a sample size that keeps the
     * result close to the final size, and scales it down further when it is still larger.
     *
     * @param rawWidth    width of the original frame
     * @param rawHeight   height of the original frame
     * @param finalWidth  width of the target area
     * @param finalHeight height of the target area
     */
    public static Bitmap decodeSampledFromCache(DiskLruCache store, int rawWidth,
                                                int rawHeight, int finalWidth, int finalHeight, String key, boolean highDefinition) {
        // Stays null when the key has no entry or decoding fails before assignment. Every compose
        // method dereferences the result right away, so a missing key ends that compose call with
        // a NullPointerException.
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            // DiskLruCache.get returns null when no readable entry exists for the key; only value
            // index 0 of the entry is read below.
            snapshot = store.get(key);
            if (null != snapshot) {
                InputStream stream = snapshot.getInputStream(0);
                Logger.log("test_time", "decode " + (highDefinition ? "high" : "low")
                        + " quality. srcWidth/Height=" + rawWidth + "/" + rawHeight
                        + ".outWidth/Height=" + finalWidth + "/" + finalHeight);
                // Timestamp used only for the decode timing written to the test_time log.
                long beginTimeStamp = System.currentTimeMillis();

                // The sample size comes from the nominal frame size passed in (spec.width x
                // spec.height in every caller), not from the stream header, so the stored frames
                // are expected to have that size.
                int inSampleSize = calculateInSampleSize(rawWidth, rawHeight, finalWidth, finalHeight);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = inSampleSize;
                // A single pass with inSampleSize decodes directly at reduced resolution, avoiding
                // a full-size bitmap in memory before the downscale.
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                Logger.log("test_time", "decode " + (highDefinition ? "high" : "low") + " quality.(" + inSampleSize
                        + ").bitmapW=" + bitmapWidth
                        + ".bitmapH=" + bitmapHeight
                        + ".size=" + bitmap.getByteCount()
                        + ".time=" + (System.currentTimeMillis() - beginTimeStamp));

                // Compares pixel areas, not each side. Example: 960x540 decoded for a 640x360
                // target gives 518400 > 230400, so it is rescaled to exactly 640x360. If the areas
                // are equal the bitmap is kept as decoded.
                if (bitmapWidth * bitmapHeight > finalWidth * finalHeight) {
                    // The downscale always lands on exactly finalWidth x finalHeight, which is why
                    // several callers reuse canvas coordinates as source coordinates.
                    Bitmap bitmap2 = scaleBitmap(bitmap, bitmapWidth, bitmapHeight, finalWidth, finalHeight);
                    // When createBitmap returned the same object, recycling it would destroy the
                    // only copy, so the swap and recycle happen only for a distinct result.
                    if (bitmap2 != bitmap) {
                        bitmap.recycle();
                        bitmap = bitmap2;
                    }
                    // If scaleBitmap throws OutOfMemoryError, the catch below runs with bitmap
                    // still pointing at the larger decoded frame, and that unscaled bitmap is
                    // returned.
                    Logger.log("test_time", "do decode lower.." + "bitmap2.size=" + bitmap2.getByteCount());
                } else {
                    Logger.log("test_time", "didn't do decode lower :)");
                }

                // Closing the stream and the snapshot here ends the read on the success path. The
                // finally block closes the snapshot again on every path.
                stream.close();
                snapshot.close();
            }
        } catch (IOException e) {
            Logger.log("puzzle", "ioe=" + e.getMessage());
        } catch (OutOfMemoryError oom) {
            Logger.log("puzzle", "oom=" + oom.getMessage());
        } finally {
            // Runs for IOException and OutOfMemoryError too, so the snapshot's streams are
            // released even when decoding stops early.
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return bitmap;
    }

    /**
     * Fills a 2x2 grid in reading order with frames order[0] to order[3], each decoded for a
     * half-width, half-height cell and optionally vignetted. Example: a 1920x1080 high-definition
     * canvas decodes each 1920x1080 frame at sample 2 into a 960x540 quadrant.
     */
    public static Bitmap composeQuadrants(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition) {
        int[] order = spec.sourceIndices;
        // Low definition clamps to the preview size. Example: spec 1920x1080 with screenWidth 1080
        // and itemHeight 608 gives a 1080x608 canvas; high definition keeps 1920x1080.
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        // highDefinition is also passed as the alpha flag, but both branches of createBlankBitmap
        // end in ARGB_8888.
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);
        // Integer halves round down. With an odd width such as 1081 the left cells span 0 to 540
        // and the right cells 540 to 1081, one pixel wider.
        int halfFinalWidth = finalWidth / 2;
        int halfFinalHeight = finalHeight / 2;

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;

        /* top left */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(order[0]), highDefinition);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        // Measured on order[0] before any filtering and reused for the other three quadrants, so
        // later frames are expected to decode to the same size. decodeSampledFromCache gives that
        // when all frames share spec.width x spec.height.
        sourceRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        try {
            // The vignette runs after the size is taken, so sourceRect describes the decoded
            // frame, and the filtered bitmap replaces it for drawing.
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            destinationRect = new Rect(0, 0, halfFinalWidth, halfFinalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each frame is recycled before the next decode, so only one source bitmap and the canvas
        // bitmap are held at a time.
        recycleBitmap(highDefinition, sourceBitmap);

        /* top right */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(order[1]), highDefinition);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            destinationRect = new Rect(halfFinalWidth, 0, finalWidth, halfFinalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* bottom left */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(order[2]), highDefinition);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            destinationRect = new Rect(0, halfFinalHeight, halfFinalWidth, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* bottom right */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(order[3]), highDefinition);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            destinationRect = new Rect(halfFinalWidth, halfFinalHeight, finalWidth, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        return puzzleBitmap;
    }

    /**
     * Lays out a 3x3 grid with one 2x2 large cell for order[5] and five single cells for order[0]
     * to order[4]. layoutType 1 to 4 put the large cell top-left, top-right, bottom-left or
     * bottom-right, and the five single cells are reassigned to the free squares.
     */
    public static Bitmap composeSixCells(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, int layoutType) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);
        // Single-cell size used as the decode target for the five small frames. Example: 1920x1080
        // gives 640x360, and the frame decodes at sample 2 to 960x540 and is scaled to exactly
        // 640x360.
        int firstCellWidth = finalWidth / 3;
        int firstCellHeight = finalHeight / 3;

        Bitmap sourceBitmap;
        // Given in canvas units but applied to the decoded bitmap. Because a small frame is scaled
        // to exactly firstCellWidth x firstCellHeight, this rect covers the whole frame.
        Rect sourceRect = new Rect(0, 0, firstCellWidth, firstCellHeight);

        // Named by position: destinationRect1 bottom-left, 2 bottom-middle, 3 bottom-right, 4
        // right-middle, 5 top-right, 6 top-middle, 7 top-left, 8 left-middle. Multiplying before
        // dividing keeps edges at floor(W*k/3); W = 1000 gives 333 and 666.
        RectF destinationRect1 = new RectF(0, finalHeight * 2 / 3, finalWidth * 1 / 3, finalHeight);
        RectF destinationRect2 = new RectF(finalWidth * 1 / 3, finalHeight * 2 / 3,
                finalWidth * 2 / 3, finalHeight);
        RectF destinationRect3 = new RectF(finalWidth * 2 / 3, finalHeight * 2 / 3,
                finalWidth, finalHeight);

        RectF destinationRect4 = new RectF(finalWidth * 2 / 3, finalHeight * 1 / 3,
                finalWidth, finalHeight * 2 / 3);
        RectF destinationRect5 = new RectF(finalWidth * 2 / 3, 0, finalWidth, finalHeight * 1 / 3);
        RectF destinationRect6 = new RectF(finalWidth * 1 / 3, 0, finalWidth * 2 / 3, finalHeight * 1 / 3);

        RectF destinationRect7 = new RectF(0, 0, finalWidth * 1 / 3, finalHeight * 1 / 3);
        RectF destinationRect8 = new RectF(0, finalHeight * 1 / 3, finalWidth * 1 / 3, finalHeight * 2 / 3);

        /* the large cell and the cells of the small images depend on the layout */
        RectF destinationRect0;
        RectF firstImageRect;
        RectF fourthImageRect;
        // Layout 1, large cell top-left: order[0] goes bottom-left, order[1] bottom-middle,
        // order[2] bottom-right, order[3] right-middle and order[4] top-right. firstImageRect must
        // take destinationRect1 before destinationRect1 is overwritten, or the bottom-left cell
        // would be lost.
        if (layoutType == 1) {
            destinationRect0 = new RectF(0, 0, finalWidth * 2 / 3, finalHeight * 2 / 3);
            fourthImageRect = destinationRect4;
            destinationRect6 = destinationRect2;
            firstImageRect = destinationRect1;
            destinationRect1 = destinationRect5;
        } else if (layoutType == 2) {
            destinationRect0 = new RectF(finalWidth * 1 / 3, 0, finalWidth, finalHeight * 2 / 3);
            fourthImageRect = destinationRect7;
            destinationRect6 = destinationRect2;
            firstImageRect = destinationRect1;
            destinationRect1 = destinationRect8;
        } else if (layoutType == 3) {
            destinationRect0 = new RectF(0, finalHeight * 1 / 3, finalWidth * 2 / 3, finalHeight);
            destinationRect1 = destinationRect7;
            fourthImageRect = destinationRect6;
            firstImageRect = destinationRect3;
            destinationRect6 = destinationRect4;
            destinationRect3 = destinationRect5;
        } else if (layoutType == 4) {
            destinationRect0 = new RectF(finalWidth * 1 / 3, finalHeight * 1 / 3, finalWidth, finalHeight);
            fourthImageRect = destinationRect8;
            destinationRect3 = destinationRect7;
            firstImageRect = destinationRect5;
        } else {
            // Any other layoutType leaves every target null. Each drawBitmap then throws inside
            // its try block, the exception is printed, and a transparent canvas is returned after
            // all six frames are decoded.
            destinationRect0 = null;
            destinationRect1 = null;
            destinationRect3 = null;
            destinationRect6 = null;
            fourthImageRect = null;
            firstImageRect = null;
        }

        // Draw order is order[0] to order[4] into the small cells, then order[5] into the large
        // one. Frames do not overlap, so this order does not change the picture.
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                firstCellWidth, firstCellHeight, cacheKeys.get(order[0]), highDefinition);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, firstImageRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                firstCellWidth, firstCellHeight, cacheKeys.get(order[1]), highDefinition);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect6, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                firstCellWidth, firstCellHeight, cacheKeys.get(order[2]), highDefinition);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect3, null);
        } catch (Exception e) {
            e.printStackTrace();

        }
        recycleBitmap(highDefinition, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                firstCellWidth, firstCellHeight, cacheKeys.get(order[3]), highDefinition);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, fourthImageRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                firstCellWidth, firstCellHeight, cacheKeys.get(order[4]), highDefinition);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* large cell */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                firstCellWidth * 2, firstCellHeight * 2, cacheKeys.get(order[5]), highDefinition);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            // Rebuilt for the 2x2 target so the whole downscaled large frame maps onto
            // destinationRect0; the small-cell rect would show only its top-left quarter.
            sourceRect = new Rect(0, 0, firstCellWidth * 2, firstCellHeight * 2);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        return puzzleBitmap;
    }

    /**
     * Splits the canvas into two halves. The left half shows the middle half of order[0]; the
     * right half shows the mirrored middle half of order[1]. A divider drawable is then stretched
     * over the centre seam.
     */
    public static Bitmap composeFourStrips(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, Context context) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Bitmap imageBitmap;
        Rect sourceRect;
        Rect destinationRect;
        Matrix matrix;

        /* left half */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        // These measurements come from order[0] and are reused to crop order[1], so both frames
        // are expected to decode to the same size.
        int halfBitmapWidth = bitmapWidth / 2;
        int quarterBitmapWidth = bitmapWidth * 1 / 4;

        // Keeps x from a quarter to three quarters of the frame. Example: 1920 wide gives 480 to
        // 1440, 960 pixels for a 960-wide half, drawn 1:1.
        sourceRect = new Rect(quarterBitmapWidth, 0, quarterBitmapWidth + halfBitmapWidth, bitmapHeight);
        destinationRect = new Rect(0,
                0,
                finalWidth / 2,
                finalHeight);
        // This first half is drawn without applyVignette, unlike most layouts in this class.
        puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        recycleBitmap(highDefinition, sourceBitmap);

        /* mirrored right half */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[1]), highDefinition);
        // Copies the same middle half out of order[1] so the mirror below acts on a half-width
        // bitmap rather than the whole frame.
        imageBitmap = Bitmap.createBitmap(sourceBitmap,
                quarterBitmapWidth, 0,
                halfBitmapWidth, bitmapHeight);
        // The subset copy is a separate bitmap, so the decoded frame can be recycled before the
        // mirror is built.
        recycleBitmap(highDefinition, sourceBitmap);

        matrix = new Matrix();
        // postScale(-1, 1) flips horizontally. Bitmap.createBitmap maps the flipped bounds back to
        // the origin, so no separate translate is needed.
        matrix.postScale(-1, 1);
        sourceBitmap = Bitmap.createBitmap(imageBitmap,
                0, 0,
                halfBitmapWidth, bitmapHeight,
                matrix, true);
        // The unflipped copy is no longer needed once the mirrored bitmap exists.
        recycleBitmap(true, imageBitmap);
        sourceRect = new Rect(0, 0, halfBitmapWidth, bitmapHeight);
        destinationRect = new Rect(finalWidth / 2,
                0,
                finalWidth,
                finalHeight);
        puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, sourceBitmap);

        /* segmentation */
        int padding2 = finalWidth * 1 / 90;
        // The cast requires divide_2x to resolve to a BitmapDrawable; any other drawable type
        // would throw ClassCastException here.
        Bitmap segmentation2 = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.divide_2x)).getBitmap();
        // Drawing a recycled bitmap throws, so a divider bitmap that is already recycled is
        // skipped. The bitmap belongs to the shared drawable, so it is not recycled here.
        if (segmentation2 != null && !segmentation2.isRecycled()) {
            sourceRect = new Rect(0, 0, segmentation2.getWidth(), segmentation2.getHeight());
            destinationRect = new Rect(finalWidth / 2 - padding2, 0,
                    finalWidth / 2 + padding2, finalHeight);
            // Drawn last so the divider covers the join between the two halves.
            puzzleCanvas.drawBitmap(segmentation2, sourceRect, destinationRect, null);
        }

        return puzzleBitmap;
    }

    /**
     * Shows one frame, order[0], twice across a slanted seam. The left two thirds get the frame's
     * right two thirds, and the right part gets its left two thirds, clipped to the region right
     * of the slant. A 3-pixel white line traces the seam.
     */
    public static Bitmap composeDiagonalTwo(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isLeftType) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        // The frame is decoded once and both pieces come from this bitmap, so it is recycled only
        // after the second draw.
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();
        int startX1, endX1;
        // isLeftType slants the seam from two thirds at the top to one third at the bottom;
        // otherwise from one third at the top to two thirds at the bottom. Example 1920x1080:
        // (1280,0) to (640,1080) versus (640,0) to (1280,1080).
        if (isLeftType) {
            // startX1 and endX1 repeat the top and bottom x of the clip edge, so the white line
            // lies exactly on the border between the two pieces.
            startX1 = finalWidth * 2 / 3;
            endX1 = finalWidth * 1 / 3;
            // Closed quadrilateral: bottom-right, top-right, then the slant's top and bottom
            // points. It keeps everything right of the slant, and the first draw covers everything
            // left of it.
            path.moveTo(finalWidth, finalHeight);
            path.lineTo(finalWidth, 0);
            path.lineTo(finalWidth * 2 / 3, 0);
            path.lineTo(finalWidth / 3, finalHeight);
            path.lineTo(finalWidth, finalHeight);
            path.close();
        } else {
            startX1 = finalWidth * 1 / 3;
            endX1 = finalWidth * 2 / 3;
            path.moveTo(finalWidth, finalHeight);
            path.lineTo(finalWidth, 0);
            path.lineTo(finalWidth * 1 / 3, 0);
            path.lineTo(finalWidth * 2 / 3, finalHeight);
            path.lineTo(finalWidth, finalHeight);
            path.close();
        }

        /* right part of the frame on the left side */
        try {
            // The right two thirds of the frame fill x from 0 to 2W/3, so this part is drawn
            // unclipped.
            sourceRect = new Rect(bitmapWidth * 1 / 3,
                    0,
                    bitmapWidth,
                    bitmapHeight);
            destinationRect = new Rect(0,
                    0,
                    finalWidth * 2 / 3,
                    finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* left part of the same frame, clipped on the right side */
        puzzleCanvas.save();
        puzzleCanvas.clipPath(path);
        try {
            sourceRect = new Rect(0,
                    0,
                    bitmapWidth * 2 / 3,
                    bitmapHeight);
            // The destination starts at W/3 so the clip hides whatever falls left of the slant.
            // Near the slant the second piece overdraws the first.
            destinationRect = new Rect(finalWidth / 3,
                    0,
                    finalWidth,
                    finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recycling before restore is fine because the clip only affects drawing, and the frame is
        // no longer needed.
        recycleBitmap(highDefinition, sourceBitmap);
        puzzleCanvas.restore();

        // The stroke paint is configured after both draws since it is used only for the seam line.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        puzzleCanvas.drawLine(startX1, 0, endX1, finalHeight, paint);

        return puzzleBitmap;
    }

    /**
     * Puts two frames side by side. With isMirror, the left half shows the left half of order[0]
     * and the right half shows the right half of order[1], with a divider over the seam. Without
     * it, each half shows the middle half of its own frame, vignetted.
     */
    public static Bitmap composeTwoHalves(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isMirror, Context context) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;

        // A full-canvas target comes back scaled to exactly finalWidth x finalHeight, which is why
        // the branches below can use canvas coordinates as source coordinates.
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        int halfFinalWidth = finalWidth / 2;
        if (isMirror) {
            // Both halves are cut at the same x, so the two frames join at the centre as if one
            // picture were split between them.
            sourceRect = new Rect(0, 0, halfFinalWidth, finalHeight);
            destinationRect = new Rect(0, 0, finalWidth / 2, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
            recycleBitmap(highDefinition, sourceBitmap);

            sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                    finalWidth, finalHeight, cacheKeys.get(order[1]), highDefinition);
            sourceRect = new Rect(halfFinalWidth, 0, finalWidth, finalHeight);
            destinationRect = new Rect(finalWidth / 2, 0,
                    finalWidth, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
            recycleBitmap(highDefinition, sourceBitmap);

            // Same divider sizing as composeFourStrips. Example: 1920 gives a 42-pixel strip
            // centred on x 960.
            int padding2 = finalWidth * 1 / 90;
            Bitmap segmentation2 = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.divide_2x)).getBitmap();
            if (segmentation2 != null && !segmentation2.isRecycled()) {
                sourceRect = new Rect(0, 0, segmentation2.getWidth(), segmentation2.getHeight());
                destinationRect = new Rect(finalWidth / 2 - padding2, 0,
                        finalWidth / 2 + padding2, finalHeight);
                puzzleCanvas.drawBitmap(segmentation2, sourceRect, destinationRect, null);
            }

        } else {
            // Keeps x from W/4 to 3W/4. Example: 1920 gives 480 to 1440, a 960-wide slice for a
            // 960-wide half.
            int startX = finalWidth * 1 / 4;
            // cropBitmap recycles the decoded frame, so only the slice remains.
            sourceBitmap = cropBitmap(sourceBitmap, startX, 0, halfFinalWidth, finalHeight);

            Bitmap firstBitmap = applyVignette(sourceBitmap, spec.flipped);
            int bitmapWidth = firstBitmap.getWidth();
            int bitmapHeight = firstBitmap.getHeight();
            // Measured after filtering and reused for the second half, whose slice has the same
            // size.
            sourceRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            destinationRect = new Rect(0, 0, finalWidth / 2, finalHeight);

            puzzleCanvas.drawBitmap(firstBitmap, sourceRect, destinationRect, null);
            recycleBitmap(highDefinition, firstBitmap);

            sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                    finalWidth, finalHeight, cacheKeys.get(order[1]), highDefinition);
            // The second frame gets the same centre slice, so both halves show matching parts of
            // their frames.
            sourceBitmap = cropBitmap(sourceBitmap, startX, 0, halfFinalWidth, finalHeight);

            Bitmap secondBitmap = applyVignette(sourceBitmap, spec.flipped);
            destinationRect = new Rect(finalWidth / 2, 0, finalWidth, finalHeight);

            puzzleCanvas.drawBitmap(secondBitmap, sourceRect, destinationRect, null);
            recycleBitmap(highDefinition, secondBitmap);
        }
        return puzzleBitmap;
    }

    /**
     * A null bitmap, such as a failed decode, is ignored; any other bitmap is recycled, so the
     * caller must not draw it afterwards.
     */
    public static void recycleBitmap(boolean highDefinition, Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Copies the region and recycles the input, so callers must use only the return value. The
     * region must lie within the input, or Bitmap.createBitmap throws IllegalArgumentException.
     */
    private static Bitmap cropBitmap(Bitmap bitmap, int startX, int startY, int bitmapWidth, int bitmapHeight) {
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, startX, startY, bitmapWidth, bitmapHeight);
        bitmap.recycle();
        return croppedBitmap;
    }

    /**
     * Lays out three columns by two rows with frames sourceIndices[0] to [5] in reading order.
     * Each frame is decoded for a half-canvas cell and then trimmed to its centre two thirds of
     * width to fit a third-width column.
     */
    public static Bitmap composeSixGrid(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);
        int halfFinalWidth = finalWidth / 2;
        int halfFinalHeight = finalHeight / 2;

        Bitmap sourceBitmap;
        Rect destinationRect;
        Rect sourceRect;
        int sourceStartX;

        // Each destination is assigned before its decode, and the same pattern of decode, crop,
        // vignette, draw and recycle follows for all six cells.
        destinationRect = new Rect(0, 0, finalWidth * 1 / 3, halfFinalHeight);
        /* top left */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        // Example 1920x1080: the half-size frame is 960x540. The crop keeps x 160 to 800, 640
        // wide, which matches the 640x540 cell, so it is drawn 1:1.
        sourceStartX = halfFinalWidth * 1 / 6;
        sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 4 / 6, halfFinalHeight);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        // Taken from the first cropped frame and reused by all six cells, since every crop has the
        // same size.
        sourceRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        destinationRect = new Rect(finalWidth * 1 / 3, 0, finalWidth * 2 / 3, halfFinalHeight);
        /* top center */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[1]), highDefinition);
        sourceStartX = halfFinalWidth * 1 / 6;
        try {
            // Later cells crop inside the try block, so a failed crop is printed and leaves that
            // cell transparent without stopping the others.
            sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 4 / 6, halfFinalHeight);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cropped or filtered bitmap is the only copy left, since cropBitmap and applyVignette
        // recycle their inputs.
        recycleBitmap(highDefinition, sourceBitmap);

        destinationRect = new Rect(finalWidth * 2 / 3, 0, finalWidth, halfFinalHeight);
        /* top right */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[2]), highDefinition);
        sourceStartX = halfFinalWidth * 1 / 6;
        try {
            sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 4 / 6, halfFinalHeight);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        destinationRect = new Rect(0, halfFinalHeight, finalWidth * 1 / 3, finalHeight);
        /* bottom left */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[3]), highDefinition);
        sourceStartX = halfFinalWidth * 1 / 6;
        try {
            sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 4 / 6, halfFinalHeight);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        destinationRect = new Rect(finalWidth * 1 / 3, halfFinalHeight, finalWidth * 2 / 3, finalHeight);
        /* bottom center */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[4]), highDefinition);
        sourceStartX = halfFinalWidth * 1 / 6;
        try {
            sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 4 / 6, halfFinalHeight);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        destinationRect = new Rect(finalWidth * 2 / 3, halfFinalHeight, finalWidth, finalHeight);
        /* bottom right */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[5]), highDefinition);
        sourceStartX = halfFinalWidth * 1 / 6;
        try {
            sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 4 / 6, halfFinalHeight);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        return puzzleBitmap;
    }

    /**
     * Fills four vertical strips, each W/4 wide, with the matching quarter of a different frame,
     * order[0] to order[3]. Together they form one full-width picture stitched from four moments,
     * with a divider drawable on each of the three seams. No vignette is applied.
     */
    public static Bitmap composeFourGrid(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, Context context) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        int[] order = spec.sourceIndices;
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        // Measured on order[0] and reused for all four source rects, so every frame must decode to
        // the same size.
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        sourceRect = new Rect(0, 0, bitmapWidth / 4, bitmapHeight);
        destinationRect = new Rect(0,
                0,
                finalWidth / 4,
                finalHeight);
        puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[1]), highDefinition);
        // Dividing before multiplying puts the edges on multiples of bitmapWidth / 4. Example:
        // 1918 gives 479, 958 and 1437, and the last strip runs to 1918 to take the remainder.
        sourceRect = new Rect(bitmapWidth / 4, 0, bitmapWidth / 4 * 2, bitmapHeight);
        // The destination edges use the same divide-first rounding on finalWidth, so each source
        // strip lines up with its canvas strip.
        destinationRect = new Rect(finalWidth / 4,
                0,
                finalWidth / 4 * 2,
                finalHeight);
        puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[2]), highDefinition);
        sourceRect = new Rect(bitmapWidth / 4 * 2, 0, bitmapWidth / 4 * 3, bitmapHeight);
        destinationRect = new Rect(finalWidth / 4 * 2,
                0,
                finalWidth / 4 * 3,
                finalHeight);
        puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[3]), highDefinition);
        sourceRect = new Rect(bitmapWidth / 4 * 3, 0, bitmapWidth, bitmapHeight);
        destinationRect = new Rect(finalWidth / 4 * 3,
                0,
                finalWidth,
                finalHeight);
        puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, sourceBitmap);

        // The divider half-width comes from spec.screenWidth, not finalWidth, so it is the same in
        // both definitions. maxWidth 1000 gives 40, an 80-pixel divider on each seam.
        int padding4 = spec.screenWidth / 25;
        // The drawable's bitmap is shared, so it is only drawn from. One source rect serves all
        // three seams.
        Bitmap segmentation4 = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.divide_4x)).getBitmap();
        if (segmentation4 != null && !segmentation4.isRecycled()) {
            sourceRect = new Rect(0, 0, segmentation4.getWidth(), segmentation4.getHeight());
            destinationRect = new Rect(finalWidth / 4 - padding4, 0,
                    finalWidth / 4 + padding4, finalHeight);
            // Each divider is centred on a quarter line, W/4, 2W/4 and 3W/4, and spans padding4 on
            // both sides.
            puzzleCanvas.drawBitmap(segmentation4, sourceRect, destinationRect, null);
            destinationRect = new Rect(finalWidth / 4 * 2 - padding4, 0,
                    finalWidth / 4 * 2 + padding4, finalHeight);
            puzzleCanvas.drawBitmap(segmentation4, sourceRect, destinationRect, null);
            destinationRect = new Rect(finalWidth / 4 * 3 - padding4, 0,
                    finalWidth / 4 * 3 + padding4, finalHeight);
            puzzleCanvas.drawBitmap(segmentation4, sourceRect, destinationRect, null);
        }


        return puzzleBitmap;
    }

    /**
     * Splits the canvas at a slanted seam like composeDiagonalTwo, but with two frames. The left
     * two thirds show the right two thirds of order[0], and the region right of the slant shows
     * the left two thirds of order[1]. A white line traces the seam.
     */
    public static Bitmap composeDiagonalPair(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isLeftType) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        // Measured on order[0] and reused for the source rect of order[1].
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        Path path = new Path();
        int startX1, endX1;
        // Same seam geometry as composeDiagonalTwo. Example 1920x1080 with isLeftType: the line
        // runs from (1280,0) to (640,1080), and the clip keeps everything right of it.
        if (isLeftType) {
            startX1 = finalWidth * 2 / 3;
            endX1 = finalWidth * 1 / 3;
            path.moveTo(finalWidth, finalHeight);
            path.lineTo(finalWidth, 0);
            path.lineTo(finalWidth * 2 / 3, 0);
            path.lineTo(finalWidth / 3, finalHeight);
            path.lineTo(finalWidth, finalHeight);
            path.close();
        } else {
            startX1 = finalWidth * 1 / 3;
            endX1 = finalWidth * 2 / 3;
            path.moveTo(finalWidth, finalHeight);
            path.lineTo(finalWidth, 0);
            path.lineTo(finalWidth * 1 / 3, 0);
            path.lineTo(finalWidth * 2 / 3, finalHeight);
            path.lineTo(finalWidth, finalHeight);
            path.close();
        }

        /* first image */
        try {
            sourceRect = new Rect(bitmapWidth * 1 / 3, 0, bitmapWidth, bitmapHeight);
            destinationRect = new Rect(0,
                    0,
                    finalWidth * 2 / 3,
                    finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first frame is recycled before the second is decoded, so only one source frame is
        // alive at a time.
        recycleBitmap(highDefinition, sourceBitmap);

        /* second image */
        puzzleCanvas.save();
        puzzleCanvas.clipPath(path);
        // The clip was set before this decode, but it only affects drawing, so decoding order here
        // does not matter.
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[1]), highDefinition);

        try {
            // The left two thirds of order[1] fill x from W/3 to W; the clip then hides what falls
            // left of the slant.
            sourceRect = new Rect(0, 0, bitmapWidth * 2 / 3, bitmapHeight);
            destinationRect = new Rect(finalWidth / 3, 0,
                    finalWidth, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);
        // Restore comes before the line so the 3-pixel stroke is not clipped by the path.
        puzzleCanvas.restore();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        puzzleCanvas.drawLine(startX1, 0, endX1, finalHeight, paint);

        return puzzleBitmap;
    }

    /**
     * Builds three vertical thirds from order[0] to order[2]. With isMirror, each third shows the
     * matching third of its frame, forming one stitched picture, with divider drawables on both
     * seams. Otherwise, each third shows the centre third of its own frame. Every piece passes
     * through applyVignette.
     */
    public static Bitmap composeThreeStrips(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isMirror, Context context) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap tempBitmap;
        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;

        tempBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        // Measured on order[0] before filtering; these sizes drive the source rects and crops for
        // all three frames.
        int bitmapWidth = tempBitmap.getWidth();
        int bitmapHeight = tempBitmap.getHeight();
        // Example: 1920 gives 640. Both thirds are rounded down, and the last strip runs to the
        // full width to take any remainder.
        int bitmapWidthEqual3 = bitmapWidth / 3;
        int finalWidthEqual3 = finalWidth / 3;

        if (isMirror) {
            // tempBitmap is not touched again in this branch, because applyVignette may already
            // have recycled it.
            sourceBitmap = applyVignette(tempBitmap, spec.flipped);
            sourceRect = new Rect(0, 0, bitmapWidthEqual3, bitmapHeight);
            destinationRect = new Rect(0,
                    0,
                    finalWidthEqual3,
                    finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
            recycleBitmap(highDefinition, sourceBitmap);

            // The decode is nested directly in applyVignette, so the intermediate frame is
            // recycled inside applyVignette when the filter runs.
            sourceBitmap = applyVignette(decodeSampledFromCache(store, spec.width, spec.height,
                    finalWidth, finalHeight, cacheKeys.get(order[1]), highDefinition), spec.flipped);
            sourceRect = new Rect(bitmapWidthEqual3, 0, bitmapWidthEqual3 * 2, bitmapHeight);
            destinationRect = new Rect(finalWidthEqual3,
                    0,
                    finalWidthEqual3 * 2,
                    finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
            recycleBitmap(highDefinition, sourceBitmap);

            sourceBitmap = applyVignette(decodeSampledFromCache(store, spec.width, spec.height,
                    finalWidth, finalHeight, cacheKeys.get(order[2]), highDefinition), spec.flipped);
            sourceRect = new Rect(bitmapWidthEqual3 * 2, 0, bitmapWidth, bitmapHeight);
            destinationRect = new Rect(finalWidthEqual3 * 2,
                    0,
                    finalWidth,
                    finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
            recycleBitmap(highDefinition, sourceBitmap);

            // As in composeFourGrid, the divider half-width comes from spec.screenWidth and does not
            // follow finalWidth.
            int padding3 = spec.screenWidth / 25;
            Bitmap segmentation = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.divide_3x)).getBitmap();
            if (segmentation != null && !segmentation.isRecycled()) {
                sourceRect = new Rect(0, 0, segmentation.getWidth(), segmentation.getHeight());
                // Dividers are centred on W/3 and 2W/3. Unlike the two-way layouts, their
                // half-width comes from the screen width.
                destinationRect = new Rect(finalWidthEqual3 - padding3, 0,
                        finalWidthEqual3 + padding3, finalHeight);
                puzzleCanvas.drawBitmap(segmentation, sourceRect, destinationRect, null);
                destinationRect = new Rect(finalWidthEqual3 * 2 - padding3, 0,
                        finalWidthEqual3 * 2 + padding3, finalHeight);
                puzzleCanvas.drawBitmap(segmentation, sourceRect, destinationRect, null);
            }

        } else {
            // Keeps the centre third. Example: 1920 gives x 640 to 1280, drawn into a 640-wide
            // column 1:1.
            int cropStartX = bitmapWidth * 1 / 3;
            tempBitmap = cropBitmap(tempBitmap, cropStartX, 0, bitmapWidthEqual3, bitmapHeight);
            sourceBitmap = applyVignette(tempBitmap, spec.flipped);
            // Measured on the cropped and filtered first piece, then reused for the other two
            // pieces, which are cut to the same size.
            sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            destinationRect = new Rect(0, 0, finalWidthEqual3, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
            recycleBitmap(highDefinition, sourceBitmap);

            // The chain decodes, crops and filters in one expression. cropBitmap recycles the
            // decoded frame and applyVignette recycles the crop, so only the final bitmap needs
            // recycling.
            sourceBitmap = applyVignette(cropBitmap(decodeSampledFromCache(store, spec.width, spec.height,
                    finalWidth, finalHeight, cacheKeys.get(order[1]), highDefinition), cropStartX, 0, bitmapWidthEqual3, bitmapHeight), spec.flipped);
            destinationRect = new Rect(finalWidthEqual3, 0, finalWidthEqual3 * 2, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
            recycleBitmap(highDefinition, sourceBitmap);

            sourceBitmap = applyVignette(cropBitmap(decodeSampledFromCache(store, spec.width, spec.height,
                    finalWidth, finalHeight, cacheKeys.get(order[2]), highDefinition), cropStartX, 0, bitmapWidthEqual3, bitmapHeight), spec.flipped);
            destinationRect = new Rect(finalWidthEqual3 * 2, 0, finalWidth, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
            recycleBitmap(highDefinition, sourceBitmap);
        }
        return puzzleBitmap;
    }

    /**
     * Lays out four columns by two rows with frames sourceIndices[0] to [7] in reading order. Each
     * frame is decoded for a half-canvas cell, and the centre half of its width is kept to fit a
     * quarter-width column.
     */
    public static Bitmap composeEightGrid(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);
        int halfFinalWidth = finalWidth / 2;
        int halfFinalHeight = finalHeight / 2;

        Bitmap sourceBitmap;
        int sourceStartX;

        // Built from finalWidth * k / 4, multiplied first, so the edges are the floors of exact
        // quarters. Example: 1000 gives 250, 500 and 750.
        Rect destinationRect1 = new Rect(0, 0, finalWidth * 1 / 4, halfFinalHeight);
        Rect destinationRect2 = new Rect(finalWidth * 1 / 4, 0, finalWidth * 2 / 4, halfFinalHeight);
        Rect destinationRect3 = new Rect(finalWidth * 2 / 4, 0, finalWidth * 3 / 4, halfFinalHeight);
        Rect destinationRect4 = new Rect(finalWidth * 3 / 4, 0, finalWidth, halfFinalHeight);
        Rect destinationRect5 = new Rect(finalWidth * 0 / 4, halfFinalHeight, finalWidth * 1 / 4, finalHeight);
        Rect destinationRect6 = new Rect(finalWidth * 1 / 4, halfFinalHeight, finalWidth * 2 / 4, finalHeight);
        Rect destinationRect7 = new Rect(finalWidth * 2 / 4, halfFinalHeight, finalWidth * 3 / 4, finalHeight);
        Rect destinationRect8 = new Rect(finalWidth * 3 / 4, halfFinalHeight, finalWidth * 4 / 4, finalHeight);

        /* top left */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        // Computed once and reused for all eight crops, since every frame decodes to the same
        // half-canvas size.
        sourceStartX = halfFinalWidth * 1 / 4;
        // Example 1920x1080: the half-size frame is 960x540. The crop keeps x 240 to 720, 480
        // wide, matching the 480x540 cell, so it is drawn 1:1.
        sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 2 / 4, halfFinalHeight);
        // Built from the crop size rather than measured, which matches the cropped bitmap's actual
        // size and serves all eight cells.
        Rect sourceCropRect = new Rect(0, 0, halfFinalWidth * 2 / 4, halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceCropRect, destinationRect1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* top second left */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[1]), highDefinition);
        // Later cells crop outside the try block, so a failed crop here ends the whole call
        // instead of leaving one cell blank.
        sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 2 / 4, halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceCropRect, destinationRect2, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* top second right */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[2]), highDefinition);
        sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 2 / 4, halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceCropRect, destinationRect3, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* top right */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[3]), highDefinition);
        sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 2 / 4, halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceCropRect, destinationRect4, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* bottom left */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[4]), highDefinition);
        sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 2 / 4, halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceCropRect, destinationRect5, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* bottom second left */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[5]), highDefinition);
        sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 2 / 4, halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceCropRect, destinationRect6, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* bottom second right */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[6]), highDefinition);
        sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 2 / 4, halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceCropRect, destinationRect7, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* bottom right */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[7]), highDefinition);
        sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 2 / 4, halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceCropRect, destinationRect8, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        return puzzleBitmap;
    }

    /**
     * Shows one frame, order[0], twice across a slanted seam. The left two thirds get the frame's
     * right two thirds; the clipped region right of the slant gets a horizontally mirrored copy of
     * that same piece. A white line traces the seam.
     */
    public static Bitmap composeMirroredDiagonal(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isLeftType) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Bitmap croppedBitmap;
        Bitmap imageBitmap;
        Rect sourceRect;
        Rect destinationRect;
        Matrix matrix;

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        // Copies x from bitmapWidth/3 to the right edge. Example: 1920 gives 640 to 1920, 1280
        // wide, for a 1280-wide left area.
        croppedBitmap = Bitmap.createBitmap(sourceBitmap, bitmapWidth * 1 / 3, 0, bitmapWidth * 2 / 3, bitmapHeight);
        // The crop is an independent copy, so the full frame can be recycled right away.
        recycleBitmap(highDefinition, sourceBitmap);
        matrix = new Matrix();
        matrix.postScale(-1, 1);
        // The mirror is taken from the crop before the crop is recycled; reversing these steps
        // would read a recycled bitmap.
        imageBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight(), matrix, true);

        Path path = new Path();
        int startX1, endX1;
        // Same seam geometry as composeDiagonalTwo; the white line is drawn from startX1 at the
        // top to endX1 at the bottom.
        if (isLeftType) {
            startX1 = finalWidth * 2 / 3;
            endX1 = finalWidth * 1 / 3;
            path.moveTo(finalWidth, finalHeight);
            path.lineTo(finalWidth, 0);
            path.lineTo(finalWidth * 2 / 3, 0);
            path.lineTo(finalWidth / 3, finalHeight);
            path.lineTo(finalWidth, finalHeight);
            path.close();
        } else {
            startX1 = finalWidth * 1 / 3;
            endX1 = finalWidth * 2 / 3;
            path.moveTo(finalWidth, finalHeight);
            path.lineTo(finalWidth, 0);
            path.lineTo(finalWidth * 1 / 3, 0);
            path.lineTo(finalWidth * 2 / 3, finalHeight);
            path.lineTo(finalWidth, finalHeight);
            path.close();
        }

        /* cropped image */
        try {
            sourceRect = new Rect(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());
            destinationRect = new Rect(0,
                    0,
                    finalWidth * 2 / 3,
                    finalHeight);
            puzzleCanvas.drawBitmap(croppedBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The mirrored copy is a separate bitmap, so recycling the crop here does not affect the
        // second draw.
        recycleBitmap(true, croppedBitmap);

        /* mirrored image */
        puzzleCanvas.save();
        puzzleCanvas.clipPath(path);
        try {

            sourceRect = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            destinationRect = new Rect(finalWidth / 3,
                    0,
                    finalWidth,
                    finalHeight);
            // The mirrored copy fills x from W/3 to W; the clip keeps only the part right of the
            // slant.
            puzzleCanvas.drawBitmap(imageBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restored before the seam line so the stroke is drawn without the clip.
        puzzleCanvas.restore();
        recycleBitmap(true, imageBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        puzzleCanvas.drawLine(startX1, 0, endX1, finalHeight, paint);

        return puzzleBitmap;
    }

    /**
     * Takes the centre half of order[0] for the left half of the canvas and a horizontal mirror of
     * it for the right half. The canvas is symmetric about its vertical centre.
     */
    public static Bitmap composeMirroredHalves(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap firstBitmap;
        Bitmap secondBitmap;
        Rect sourceRect;
        Rect destinationRect;
        Matrix matrix;

        firstBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        // Crops in canvas coordinates, which works because the full-canvas decode comes back at
        // exactly finalWidth x finalHeight. Example: 1920 keeps x 480 to 1440.
        firstBitmap = cropBitmap(firstBitmap, finalWidth * 1 / 4, 0, finalWidth / 2, finalHeight);
        matrix = new Matrix();
        matrix.postScale(-1, 1);
        // The mirror is built before applyVignette runs, because applyVignette recycles
        // firstBitmap when spec.flipped is true.
        secondBitmap = Bitmap.createBitmap(firstBitmap, 0, 0, finalWidth / 2, finalHeight, matrix, true);

        // Each half is filtered separately, so the vignette darkens the edges of each half rather
        // than of the whole canvas.
        firstBitmap = applyVignette(firstBitmap, spec.flipped);
        sourceRect = new Rect(0, 0, finalWidth / 2, finalHeight);
        destinationRect = new Rect(0,
                0,
                finalWidth / 2,
                finalHeight);
        puzzleCanvas.drawBitmap(firstBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, firstBitmap);

        secondBitmap = applyVignette(secondBitmap, spec.flipped);
        sourceRect = new Rect(0, 0, finalWidth / 2, finalHeight);
        destinationRect = new Rect(finalWidth / 2,
                0,
                finalWidth,
                finalHeight);
        puzzleCanvas.drawBitmap(secondBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, secondBitmap);

        return puzzleBitmap;
    }

    /**
     * Draws order[0] over the whole canvas, then lays a semi-transparent white or black frame
     * around the edges. No vignette is applied.
     */
    public static Bitmap composeFramed(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isBorderWhite) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;

        /* first image */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        sourceRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        destinationRect = new Rect(0, 0, finalWidth, finalHeight);

        Paint paint = new Paint();
        // setColor also sets alpha from the color, so setAlpha further down must come after it or
        // the bands would be opaque.
        paint.setColor(isBorderWhite ? Color.WHITE : Color.BLACK);

        try {
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        // 125 of 255 is about half opacity, so the picture shows through the frame.
        paint.setAlpha(125);
        // Band thickness follows the canvas height. Example: 1080 gives 33 pixels on all four
        // sides.
        int strokeSize = finalHeight / 32;
        puzzleCanvas.drawRect(0, 0, finalWidth, strokeSize, paint);
        puzzleCanvas.drawRect(0, finalHeight - strokeSize, finalWidth, finalHeight, paint);
        // The side bands run only between the top and bottom bands, so the corners are painted
        // once and are not darker than the rest of the frame.
        puzzleCanvas.drawRect(0, strokeSize, strokeSize, finalHeight - strokeSize, paint);
        puzzleCanvas.drawRect(finalWidth - strokeSize, strokeSize, finalWidth, finalHeight - strokeSize, paint);

        return puzzleBitmap;
    }

    /**
     * Puts the centre half of order[0] in the left half and a horizontally mirrored centre half of
     * order[1] in the right half. Both pieces pass through applyVignette.
     */
    public static Bitmap composeHalfMirror(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Bitmap imageBitmap;
        Rect sourceRect;
        Rect destinationRect;
        Matrix matrix;

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        int halfEqualFinalWidth = finalWidth / 2;
        // Crops x from W/4 to 3W/4 in canvas coordinates, relying on the full-canvas decode
        // matching finalWidth x finalHeight. Example: 1920 keeps 480 to 1440.
        sourceBitmap = cropBitmap(sourceBitmap,
                finalWidth * 1 / 4,
                0,
                halfEqualFinalWidth,
                finalHeight);

        sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        sourceRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        destinationRect = new Rect(0, 0,
                finalWidth / 2,
                finalHeight);
        puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        recycleBitmap(highDefinition, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[1]), highDefinition);
        sourceBitmap = cropBitmap(sourceBitmap,
                finalWidth * 1 / 4,                     /* start */
                0,
                halfEqualFinalWidth,                    /* width */
                finalHeight);                           /* height */
        matrix = new Matrix();
        matrix.postScale(-1, 1);
        // The flip is applied to the crop, so the right half shows the mirrored centre of
        // order[1], not its outer half.
        imageBitmap = Bitmap.createBitmap(sourceBitmap,
                0, 0,
                halfEqualFinalWidth,
                finalHeight,
                matrix, true);
        // The crop is recycled only after the mirrored copy has been made from it.
        recycleBitmap(true, sourceBitmap);

        imageBitmap = applyVignette(imageBitmap, spec.flipped);
        sourceRect = new Rect(0, 0, halfEqualFinalWidth, finalHeight);
        destinationRect = new Rect(finalWidth / 2,
                0,
                finalWidth,
                finalHeight);
        puzzleCanvas.drawBitmap(imageBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, imageBitmap);

        return puzzleBitmap;
    }

    /**
     * Puts the centre half of order[0] into one half-width panel and fits whole frames order[1]
     * and order[2] into two quarter cells stacked in the other half. isMirror puts the panel on
     * the left; otherwise it goes on the right.
     */
    public static Bitmap composeThreePanels(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isMirror) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;
        int startX;
        Rect puzzleRect1, puzzleRect2;
        int halfFinalWidth = finalWidth / 2;
        int halfFinalHeight = finalHeight / 2;

        /* half width image */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        startX = finalWidth * 1 / 4;
        // Keeps x from W/4 to 3W/4, the same slice as composeTwoHalves, so the tall panel is drawn
        // 1:1.
        sourceBitmap = cropBitmap(sourceBitmap, startX, 0, halfFinalWidth, finalHeight);

        sourceRect = new Rect(0, 0, halfFinalWidth, finalHeight);
        if (isMirror) {
            destinationRect = new Rect(0, 0, halfFinalWidth, finalHeight);
        } else {
            destinationRect = new Rect(halfFinalWidth, 0, finalWidth, finalHeight);
        }

        // The quarter cells take whichever half the panel leaves free, so the two isMirror tests
        // must agree.
        if (isMirror) {
            puzzleRect1 = new Rect(halfFinalWidth, 0,
                    finalWidth,
                    halfFinalHeight);
            puzzleRect2 = new Rect(halfFinalWidth, halfFinalHeight,
                    finalWidth, finalHeight);
        } else {
            puzzleRect1 = new Rect(0, 0, halfFinalWidth, halfFinalHeight);
            puzzleRect2 = new Rect(0, halfFinalHeight, halfFinalWidth, finalHeight);
        }

        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* top quarter */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[1]), highDefinition);
        // The whole full-canvas frame is drawn into a W/2 x H/2 cell. Both axes halve, so the
        // aspect ratio is kept.
        sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            // The quarter cells are drawn without a clip or border, so each quarter frame meets
            // the panel directly at x = W/2.
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, puzzleRect1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* bottom quarter */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[2]), highDefinition);

        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            // Reuses the source rect measured on order[1], so order[2] is expected to decode to
            // the same size.
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, puzzleRect2, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        return puzzleBitmap;
    }

    /**
     * composeThreePanels turned upright: a half-height panel holds the middle half of order[0],
     * and two quarter cells side by side in the other half hold order[1] and order[2]. isTop puts
     * the panel on top and the quarters below; otherwise the reverse.
     */
    public static Bitmap composeThreePanelsVertical(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isTop) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);
        int halfFinalWidth = finalWidth / 2;
        int halfFinalHeight = finalHeight / 2;

        Bitmap sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        // Keeps rows from H/4 to 3H/4 across the full width. Example 1080 keeps rows 270 to 810, a
        // 1920x540 strip for a 1920x540 panel.
        sourceBitmap = cropBitmap(sourceBitmap, 0, finalHeight / 4, finalWidth, halfFinalHeight);
        Rect sourceRect = new Rect(0, 0, finalWidth, halfFinalHeight);
        Rect destinationRect = isTop ? new Rect(0, 0, finalWidth, halfFinalHeight)
                : new Rect(0, halfFinalHeight, finalWidth, finalHeight);
        // The quarter cells share one row, placed in whichever half the panel leaves free.
        int quarterTop = isTop ? halfFinalHeight : 0;
        Rect puzzleRect1 = new Rect(0, quarterTop, halfFinalWidth, quarterTop + halfFinalHeight);
        Rect puzzleRect2 = new Rect(halfFinalWidth, quarterTop, finalWidth, quarterTop + halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        Rect[] quarters = {puzzleRect1, puzzleRect2};
        // The loop draws order[i + 1] into quarters[i]. Each whole frame is halved on both axes,
        // so its aspect ratio is kept.
        for (int i = 0; i < 2; i++) {
            sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                    finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[i + 1]), highDefinition);
            sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            try {
                sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
                puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, quarters[i], null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            recycleBitmap(highDefinition, sourceBitmap);
        }
        return puzzleBitmap;
    }

    /**
     * Fills a 2x2 grid. The top row shows order[0] shrunk to a quarter with its horizontal mirror
     * beside it; the bottom row does the same with order[1]. Each row is symmetric about the
     * vertical centre line.
     */
    public static Bitmap composeMirroredQuadrants(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Bitmap imageBitmap;
        Bitmap mirrorBitmap;
        Rect sourceRect;
        Rect destinationRect;
        Matrix matrix;

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        int halfBitmapWidth = bitmapWidth / 2;
        int halfBitmapHeight = bitmapHeight / 2;

        // Halves both axes, so the whole frame fits a quadrant. Example: 1920x1080 becomes
        // 960x540.
        imageBitmap = Bitmap.createScaledBitmap(sourceBitmap, halfBitmapWidth, halfBitmapHeight, true);
        recycleBitmap(highDefinition, sourceBitmap);

        matrix = new Matrix();
        matrix.postScale(-1, 1);
        // The mirror is built from the unfiltered copy before applyVignette runs, since
        // applyVignette recycles imageBitmap when spec.flipped is true.
        mirrorBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, halfBitmapWidth, halfBitmapHeight, matrix, true);
        // One source rect serves all four quadrants, as each shrunk or mirrored bitmap is
        // halfBitmapWidth x halfBitmapHeight.
        sourceRect = new Rect(0, 0, halfBitmapWidth, halfBitmapHeight);
        destinationRect = new Rect(0, 0, finalWidth / 2, finalHeight / 2);

        imageBitmap = applyVignette(imageBitmap, spec.flipped);
        puzzleCanvas.drawBitmap(imageBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, imageBitmap);

        destinationRect = new Rect(finalWidth / 2, 0, finalWidth, finalHeight / 2);
        mirrorBitmap = applyVignette(mirrorBitmap, spec.flipped);
        puzzleCanvas.drawBitmap(mirrorBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, mirrorBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[1]), highDefinition);
        // Shrinks order[1] to the sizes measured on order[0], so both rows have equal quadrants.
        imageBitmap = Bitmap.createScaledBitmap(sourceBitmap, halfBitmapWidth, halfBitmapHeight, true);
        recycleBitmap(highDefinition, sourceBitmap);

        // The horizontal flip matrix from the top row is reused here.
        mirrorBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, halfBitmapWidth, halfBitmapHeight, matrix, true);
        destinationRect = new Rect(0, finalHeight / 2, finalWidth / 2, finalHeight);

        imageBitmap = applyVignette(imageBitmap, spec.flipped);
        puzzleCanvas.drawBitmap(imageBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, imageBitmap);

        destinationRect = new Rect(finalWidth / 2, finalHeight / 2, finalWidth, finalHeight);

        mirrorBitmap = applyVignette(mirrorBitmap, spec.flipped);
        puzzleCanvas.drawBitmap(mirrorBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, mirrorBitmap);

        return puzzleBitmap;
    }

    /**
     * Shrinks one frame, order[0], to a quarter and places four flipped copies so the canvas is
     * symmetric about both centre lines. The bottom-left copy is unflipped, bottom-right is
     * flipped horizontally, top-left vertically, and top-right both ways.
     */
    public static Bitmap composeMirroredFour(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap, reverseBitmap, segmentVertical, segmentHorizontal;
        Rect sourceRect, destinationRect;
        Matrix matrix;
        Matrix horizontalMatrix;

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        int halfBitmapWidth = bitmapWidth / 2;
        int halfBitmapHeight = bitmapHeight / 2;

        // Halves both axes, so each quadrant holds the whole frame. Example: 1920x1080 becomes
        // 960x540.
        segmentVertical = Bitmap.createScaledBitmap(sourceBitmap, halfBitmapWidth, halfBitmapHeight, true);
        recycleBitmap(highDefinition, sourceBitmap);

        sourceRect = new Rect(0, 0, halfBitmapWidth, halfBitmapHeight);
        int halfFinalWidth = finalWidth / 2;
        int halfFinalHeight = finalHeight / 2;
        destinationRect = new Rect(0, 0, halfFinalWidth, halfFinalHeight);

        matrix = new Matrix();
        // postScale(1, -1) flips vertically. The same matrix is reused for the copy that is
        // flipped both ways.
        matrix.postScale(1, -1);
        reverseBitmap = applyVignette(Bitmap.createBitmap(segmentVertical, 0, 0, halfBitmapWidth, halfBitmapHeight, matrix, true), spec.flipped);
        puzzleCanvas.drawBitmap(reverseBitmap, sourceRect, destinationRect, null);
        recycleBitmap(true, reverseBitmap);

        horizontalMatrix = new Matrix();
        horizontalMatrix.postScale(-1, 1);
        // The horizontal copy is made from segmentVertical before segmentVertical goes through
        // applyVignette, because applyVignette may recycle it.
        segmentHorizontal = Bitmap.createBitmap(segmentVertical, 0, 0, halfBitmapWidth, halfBitmapHeight, horizontalMatrix, true);

        // flipped both horizontally and vertically
        reverseBitmap = applyVignette(Bitmap.createBitmap(segmentHorizontal, 0, 0, halfBitmapWidth, halfBitmapHeight, matrix, true), spec.flipped);
        puzzleCanvas.drawBitmap(reverseBitmap, sourceRect, new Rect(halfFinalWidth, 0, finalWidth, halfFinalHeight), null);
        recycleBitmap(true, reverseBitmap);

        // The unflipped shrunk frame is filtered and drawn last, after every copy that depends on
        // it has been made.
        segmentVertical = applyVignette(segmentVertical, spec.flipped);
        puzzleCanvas.drawBitmap(segmentVertical, sourceRect, new Rect(0, halfFinalHeight, halfFinalWidth, finalHeight), null);
        recycleBitmap(true, segmentVertical);

        segmentHorizontal = applyVignette(segmentHorizontal, spec.flipped);
        puzzleCanvas.drawBitmap(segmentHorizontal, sourceRect, new Rect(halfFinalWidth, halfFinalHeight, finalWidth, finalHeight), null);
        recycleBitmap(true, segmentHorizontal);

        return puzzleBitmap;
    }

    /**
     * Splits the canvas into three pieces along two slanted seams. The left third shows the centre
     * third of order[0]. A trapezoid in the middle shows the centre half of order[1]. The region
     * right of the second seam shows the centre third of order[2]. White lines trace both seams.
     */
    public static Bitmap composeClippedFour(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isTypeA) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        // Measured on order[0] and reused for the source rects of order[1] and order[2].
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        /* left */
        sourceRect = new Rect(bitmapWidth * 1 / 3, 0, bitmapWidth * 2 / 3, bitmapHeight);
        destinationRect = new Rect(0, 0, finalWidth * 1 / 3, finalHeight);
        try {
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);
        // The save is paired with the restore after the centre draw. A second save and restore
        // brackets the right piece, so each clip applies to one frame only.
        puzzleCanvas.save();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);

        Path path = new Path();
        int firstLineBottomX, firstLineTopX, firstLineBottomY, secondLineTopX, secondLineBottomX;
        // isTypeA makes a trapezoid narrow at the top and wide at the bottom. Example 1920x1080: x
        // 640 to 1280 at the top and 480 to 1440 at the bottom. Otherwise it is wide at the top
        // (480 to 1440) and narrow at the bottom (640 to 1280).
        if (isTypeA) {
            path.moveTo(finalWidth * 2 / 3, 0);
            path.lineTo(finalWidth * 3 / 4, finalHeight);
            path.lineTo(finalWidth * 1 / 4, finalHeight);
            path.lineTo(finalWidth * 1 / 3, 0);
            path.lineTo(finalWidth * 2 / 3, 0);
            path.close();
            // These coordinates repeat the trapezoid's edge points, so each white line falls on
            // the border between two pieces.
            secondLineTopX = finalWidth * 2 / 3;
            secondLineBottomX = finalWidth * 3 / 4;
            firstLineBottomX = finalWidth * 1 / 4;
            firstLineTopX = finalWidth * 1 / 3;
            firstLineBottomY = finalHeight;
        } else {
            path.moveTo(finalWidth * 1 / 4, 0);
            path.lineTo(finalWidth * 3 / 4, 0);
            path.lineTo(finalWidth * 2 / 3, finalHeight);
            path.lineTo(finalWidth * 1 / 3, finalHeight);
            path.lineTo(finalWidth * 1 / 4, 0);
            path.close();
            secondLineTopX = finalWidth * 3 / 4;
            secondLineBottomX = finalWidth * 2 / 3;
            firstLineBottomX = finalWidth * 1 / 3;
            firstLineTopX = finalWidth * 1 / 4;
            firstLineBottomY = finalHeight;
        }

        /* center */
        puzzleCanvas.clipPath(path);
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[1]), highDefinition);
        try {
            // The centre half of order[1] fills x from W/4 to 3W/4, the widest extent of either
            // trapezoid, and the clip trims it to the slanted edges.
            sourceRect = new Rect(bitmapWidth * 1 / 4, 0, bitmapWidth * 3 / 4, bitmapHeight);
            destinationRect = new Rect(finalWidth * 1 / 4, 0, finalWidth * 3 / 4, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);
        puzzleCanvas.restore();
        // The left seam is drawn after restore and before the right piece, so the right piece
        // cannot cover it; the right piece's clip stays right of this seam.
        puzzleCanvas.drawLine(firstLineBottomX, firstLineBottomY, firstLineTopX, 0, paint);

        /* right */
        puzzleCanvas.save();
        Path path1 = new Path();
        // The right region starts where the trapezoid's right edge runs, so the centre and right
        // pieces meet without a gap or overlap.
        if (isTypeA) {
            path1.moveTo(finalWidth * 2 / 3, 0);
            path1.lineTo(finalWidth, 0);
            path1.lineTo(finalWidth, finalHeight);
            path1.lineTo(finalWidth * 3 / 4, finalHeight);
            path1.lineTo(finalWidth * 2 / 3, 0);
            path1.close();
        } else {
            path1.moveTo(finalWidth * 3 / 4, 0);
            path1.lineTo(finalWidth, 0);
            path1.lineTo(finalWidth, finalHeight);
            path1.lineTo(finalWidth * 2 / 3, finalHeight);
            path1.lineTo(finalWidth * 3 / 4, 0);
            path1.close();
        }

        puzzleCanvas.clipPath(path1);
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[2]), highDefinition);
        try {
            sourceRect = new Rect(bitmapWidth * 1 / 3, 0, bitmapWidth * 2 / 3, bitmapHeight);
            // The destination starts at 2W/3, the leftmost point of either right region, so the
            // clip always falls inside the drawn image.
            destinationRect = new Rect(finalWidth * 2 / 3, 0, finalWidth, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);
        puzzleCanvas.restore();
        // The right seam is drawn last so it lies above both neighbouring pieces.
        puzzleCanvas.drawLine(secondLineTopX, 0, secondLineBottomX, finalHeight, paint);

        return puzzleBitmap;
    }

    /**
     * Draws order[0] over the whole canvas, vignetted when spec.flipped is true.
     */
    public static Bitmap composeSingle(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition) {
        int[] order = spec.sourceIndices;
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(order[0]), highDefinition);
        // Filtering happens before the size is taken, so sourceRect describes the bitmap that is
        // actually drawn.
        sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        sourceRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        destinationRect = new Rect(0, 0, finalWidth, finalHeight);

        puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        recycleBitmap(highDefinition, sourceBitmap);

        return puzzleBitmap;
    }

    /**
     * Like composeClippedFour, but the middle piece is a slanted parallelogram whose two edges
     * lean the same way, so the seams run parallel. The left third shows the centre third of
     * order[0], the middle the centre half of order[1], and the right piece the centre third of
     * order[2].
     */
    public static Bitmap composeClippedDiagonal(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isTypeA) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        /* left */
        sourceRect = new Rect(bitmapWidth * 1 / 3, 0, bitmapWidth * 2 / 3, bitmapHeight);
        destinationRect = new Rect(0, 0, finalWidth * 1 / 3, finalHeight);
        try {
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);
        puzzleCanvas.save();

        Paint suggestPaint = new Paint();
        suggestPaint.setAntiAlias(true);
        suggestPaint.setStyle(Paint.Style.STROKE);
        suggestPaint.setStrokeWidth(3);
        suggestPaint.setColor(Color.WHITE);

        Path path = new Path();
        int firstLineStartX, firstLineStartY, firstLineEndX, firstLineEndY, secondLineTopX, secondLineBottomX;
        // isTypeA leans both edges left going down. Example 1920x1080: left edge (640,0) to
        // (480,1080), right edge (1440,0) to (1280,1080). Otherwise both lean right: (480,0) to
        // (640,1080) and (1280,0) to (1440,1080).
        if (isTypeA) {
            path.moveTo(finalWidth * 1 / 3, 0);
            path.lineTo(finalWidth * 3 / 4, 0);
            path.lineTo(finalWidth * 2 / 3, finalHeight);
            path.lineTo(finalWidth * 1 / 4, finalHeight);
            path.lineTo(finalWidth * 1 / 3, 0);
            secondLineTopX = finalWidth * 3 / 4;
            secondLineBottomX = finalWidth * 2 / 3;
            // In both branches the first line joins (W/3, y1) to (W/4, y2). Only the y ends swap,
            // which makes it follow the parallelogram's left edge.
            firstLineStartX = finalWidth * 1 / 3;
            firstLineEndX = finalWidth * 1 / 4;
            firstLineEndY = finalHeight;
            firstLineStartY = 0;
        } else {
            path.moveTo(finalWidth * 1 / 4, 0);
            path.lineTo(finalWidth * 2 / 3, 0);
            path.lineTo(finalWidth * 3 / 4, finalHeight);
            path.lineTo(finalWidth * 1 / 3, finalHeight);
            path.lineTo(finalWidth * 1 / 4, 0);
            secondLineTopX = finalWidth * 2 / 3;
            secondLineBottomX = finalWidth * 3 / 4;
            firstLineStartX = finalWidth * 1 / 3;
            firstLineEndX = finalWidth * 1 / 4;
            firstLineEndY = 0;
            firstLineStartY = finalHeight;
        }
        // A single close after the branch finishes whichever outline was built.
        path.close();

        /* center */
        puzzleCanvas.clipPath(path);
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[1]), highDefinition);
        try {
            sourceRect = new Rect(bitmapWidth * 1 / 4, 0, bitmapWidth * 3 / 4, bitmapHeight);
            destinationRect = new Rect(finalWidth * 1 / 4, 0, finalWidth * 3 / 4, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);
        puzzleCanvas.restore();
        puzzleCanvas.drawLine(firstLineStartX, firstLineStartY, firstLineEndX, firstLineEndY, suggestPaint);

        /* right */
        puzzleCanvas.save();
        Path path1 = new Path();
        // The test is reversed compared with composeClippedFour because the parallelogram's right
        // edge is the mirror of the trapezoid's. Each branch starts the right region on the
        // matching edge.
        if (!isTypeA) {
            path1.moveTo(finalWidth * 2 / 3, 0);
            path1.lineTo(finalWidth, 0);
            path1.lineTo(finalWidth, finalHeight);
            path1.lineTo(finalWidth * 3 / 4, finalHeight);
            path1.lineTo(finalWidth * 2 / 3, 0);
        } else {
            path1.moveTo(finalWidth * 3 / 4, 0);
            path1.lineTo(finalWidth, 0);
            path1.lineTo(finalWidth, finalHeight);
            path1.lineTo(finalWidth * 2 / 3, finalHeight);
            path1.lineTo(finalWidth * 3 / 4, 0);
        }
        path1.close();

        puzzleCanvas.clipPath(path1);
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth, finalHeight, cacheKeys.get(spec.sourceIndices[2]), highDefinition);
        try {
            sourceRect = new Rect(bitmapWidth * 1 / 3, 0, bitmapWidth * 2 / 3, bitmapHeight);
            destinationRect = new Rect(finalWidth * 2 / 3, 0, finalWidth, finalHeight);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);
        puzzleCanvas.restore();
        // The right seam goes from secondLineTopX at the top to secondLineBottomX at the bottom,
        // along the edge the right clip shares with the middle piece.
        puzzleCanvas.drawLine(secondLineTopX, 0, secondLineBottomX, finalHeight, suggestPaint);

        return puzzleBitmap;
    }

    /**
     * Divides the canvas into two columns, each with a short cell of 2/5 height and a tall cell of
     * 3/5 height, staggered. With isStaggeredStartWithLow the left column has its short cell on
     * top and the right column its tall cell on top; otherwise the columns swap. Short cells take
     * order[0] and order[1], tall cells order[2] and order[3].
     */
    public static Bitmap composeStaggeredFour(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isStaggeredStartWithLow) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;
        int halfFinalWidth = finalWidth / 2;
        int halfFinalHeight = finalHeight / 2;

        /* short cell at the top */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        destinationRect = isStaggeredStartWithLow
                ? new Rect(0, 0, halfFinalWidth, finalHeight * 2 / 5)
                : new Rect(halfFinalWidth, 0, finalWidth, finalHeight * 2 / 5);
        // Keeps rows from 1/10 to 9/10 of the half-size frame. Example 1920x1080: the frame is
        // 960x540, and rows 54 to 486 give 960x432, exactly the 960x432 short cell.
        sourceBitmap = cropBitmap(sourceBitmap, 0, halfFinalHeight * 1 / 10, halfFinalWidth, halfFinalHeight * 8 / 10);
        // Measured once and reused for the second short cell, which is cropped to the same size.
        sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* short cell at the bottom */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[1]), highDefinition);
        destinationRect = isStaggeredStartWithLow
                ? new Rect(halfFinalWidth, finalHeight * 3 / 5, finalWidth, finalHeight)
                : new Rect(0, finalHeight * 3 / 5, halfFinalWidth, finalHeight);
        try {
            // The second short cell crops inside the try block, so a failed crop here is printed
            // and leaves the cell transparent.
            sourceBitmap = cropBitmap(sourceBitmap, 0, halfFinalHeight * 1 / 10, halfFinalWidth, halfFinalHeight * 8 / 10);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        // Tall cells are decoded for a 3/5-size target so there is enough width left after
        // trimming both sides.
        int finalWidth_3over5 = finalWidth * 3 / 5;
        int finalHeight_3over5 = finalHeight * 3 / 5;

        /* tall cell at the top */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth_3over5, finalHeight_3over5, cacheKeys.get(spec.sourceIndices[2]), highDefinition);
        destinationRect = isStaggeredStartWithLow
                ? new Rect(halfFinalWidth, 0, finalWidth, finalHeight * 3 / 5)
                : new Rect(0, 0, halfFinalWidth, finalHeight * 3 / 5);
        // Tall cells decode to 3/5 of the canvas and keep x from 1/12 to 11/12 over
        // finalHeight_3over5 rows. Example: 1920x1080 decodes to 1152x648 and crops x 96 to 1056,
        // rows 0 to 648.
        sourceBitmap = cropBitmap(sourceBitmap, finalWidth_3over5 * 1 / 12, 0, finalWidth_3over5 * 10 / 12, finalHeight_3over5);
        // The tall crop is finalWidth_3over5 * 10/12 = halfFinalWidth wide and finalHeight_3over5
        // tall, the tall cell's size, so it is drawn 1:1; the second tall cell reuses this rect.
        sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* tall cell at the bottom */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth_3over5, finalHeight_3over5, cacheKeys.get(spec.sourceIndices[3]), highDefinition);
        destinationRect = isStaggeredStartWithLow
                ? new Rect(0, finalHeight * 2 / 5, halfFinalWidth, finalHeight)
                : new Rect(halfFinalWidth, finalHeight * 2 / 5, finalWidth, finalHeight);
        try {
            sourceBitmap = cropBitmap(sourceBitmap, finalWidth_3over5 / 12, 0, finalWidth_3over5 * 10 / 12, finalHeight_3over5);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        return puzzleBitmap;
    }

    /**
     * The same staggering as composeStaggeredFour, turned sideways. Each row holds a narrow cell
     * (2/5 width) and a wide cell (3/5 width). With isStaggeredStartWithLow the top row starts
     * narrow and the bottom row starts wide; otherwise the order is reversed. order[0] and
     * order[1] fill the narrow cells, order[2] and order[3] the wide ones.
     */
    public static Bitmap composeStaggeredPair(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isStaggeredStartWithLow) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;
        int halfFinalWidth = finalWidth / 2;
        int halfFinalHeight = finalHeight / 2;

        /* narrow cell in the top row */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        destinationRect = isStaggeredStartWithLow
                ? new Rect(0, 0, finalWidth * 2 / 5, halfFinalHeight)
                : new Rect(finalWidth * 3 / 5, 0, finalWidth, halfFinalHeight);
        // Keeps x from 1/10 to 9/10 of the half-size frame. Example 1920x1080: 960x540 becomes x
        // 96 to 864, 768 wide, matching the 768x540 narrow cell.
        sourceBitmap = cropBitmap(sourceBitmap, halfFinalWidth * 1 / 10, 0, halfFinalWidth * 8 / 10, halfFinalHeight);
        sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* narrow cell in the bottom row */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[1]), highDefinition);
        destinationRect = isStaggeredStartWithLow
                ? new Rect(finalWidth * 3 / 5, halfFinalHeight, finalWidth, finalHeight)
                : new Rect(0, halfFinalHeight, finalWidth * 2 / 5, finalHeight);
        try {
            // Cropped inside the try block like the second short cell in composeStaggeredFour,
            // with the source rect reused from the first narrow cell.
            sourceBitmap = cropBitmap(sourceBitmap, halfFinalWidth * 1 / 10, 0, halfFinalWidth * 8 / 10, halfFinalHeight);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        int finalWidth_3over5 = finalWidth * 3 / 5;
        int finalHeight_3over5 = finalHeight * 3 / 5;

        /* wide cell in the top row */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth_3over5, finalHeight_3over5, cacheKeys.get(spec.sourceIndices[2]), highDefinition);
        destinationRect = isStaggeredStartWithLow
                ? new Rect(finalWidth * 2 / 5, 0, finalWidth, halfFinalHeight)
                : new Rect(0, 0, finalWidth * 3 / 5, halfFinalHeight);
        // From the 3/5-size decode it keeps halfFinalWidth columns and the rows from 1/12 to 11/12
        // of halfFinalHeight. Example: 1152x648 becomes 960x450, which is then scaled by 1.2 into
        // the 1152x540 wide cell, keeping the aspect ratio.
        sourceBitmap = cropBitmap(sourceBitmap, 0, halfFinalHeight * 1 / 12, halfFinalWidth, halfFinalHeight * 10 / 12);
        // Reused for the second wide cell, cropped to the same 960x450-style size.
        sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* wide cell in the bottom row */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                finalWidth_3over5, finalHeight_3over5, cacheKeys.get(spec.sourceIndices[3]), highDefinition);
        destinationRect = isStaggeredStartWithLow
                ? new Rect(0, halfFinalHeight, finalWidth * 3 / 5, finalHeight)
                : new Rect(finalWidth * 2 / 5, halfFinalHeight, finalWidth, finalHeight);
        try {
            sourceBitmap = cropBitmap(sourceBitmap, 0, halfFinalHeight * 1 / 12, halfFinalWidth, halfFinalHeight * 10 / 12);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        return puzzleBitmap;
    }

    /**
     * Stacks a row of three narrow cells and a row of two half-width cells, using order[0] to
     * order[4]. isTypeA puts the three narrow cells on top; otherwise they go on the bottom.
     */
    public static Bitmap composeSixMixed(DiskLruCache store, final CameraVideoPuzzleFragment.PuzzleSpec spec, List<String> cacheKeys, boolean highDefinition, boolean isTypeA) {
        int finalWidth = highDefinition ? spec.width : min(spec.width, spec.screenWidth);
        int finalHeight = highDefinition ? spec.height : min(spec.height, spec.itemHeight);
        Bitmap puzzleBitmap = createBlankBitmap(finalWidth, finalHeight, highDefinition);
        Canvas puzzleCanvas = new Canvas(puzzleBitmap);

        Bitmap sourceBitmap;
        Rect sourceRect;
        Rect destinationRect;
        int sourceStartX;
        int halfFinalWidth = finalWidth / 2;
        int halfFinalHeight = finalHeight / 2;

        /* row of three narrow cells */
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[0]), highDefinition);
        destinationRect = isTypeA
                ? new Rect(0, 0, finalWidth * 1 / 3, halfFinalHeight)
                : new Rect(0, halfFinalHeight, finalWidth * 1 / 3, finalHeight);
        // Same trim as composeSixGrid. Example 1920x1080: the 960x540 half-size frame keeps x 160
        // to 800, 640 wide, for a 640x540 cell.
        sourceStartX = halfFinalWidth * 1 / 6;
        sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 4 / 6, halfFinalHeight);
        // Measured on the first crop and reused for the other two narrow cells.
        sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[1]), highDefinition);
        destinationRect = isTypeA
                ? new Rect(finalWidth * 1 / 3, 0, finalWidth * 2 / 3, halfFinalHeight)
                : new Rect(finalWidth * 1 / 3, halfFinalHeight, finalWidth * 2 / 3, finalHeight);
        try {
            sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 4 / 6, halfFinalHeight);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[2]), highDefinition);
        destinationRect = isTypeA
                ? new Rect(finalWidth * 2 / 3, 0, finalWidth, halfFinalHeight)
                : new Rect(finalWidth * 2 / 3, halfFinalHeight, finalWidth, finalHeight);
        try {
            sourceBitmap = cropBitmap(sourceBitmap, sourceStartX, 0, halfFinalWidth * 4 / 6, halfFinalHeight);
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        /* row of two half cells */
        sourceRect = new Rect(0, 0, halfFinalWidth, halfFinalHeight);
        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[3]), highDefinition);
        // The half-cell row takes whichever half the narrow row leaves free, so both isTypeA
        // choices must stay opposite.
        destinationRect = isTypeA
                ? new Rect(0, halfFinalHeight, halfFinalWidth, finalHeight)
                : new Rect(0, 0, halfFinalWidth, halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        sourceBitmap = decodeSampledFromCache(store, spec.width, spec.height,
                halfFinalWidth, halfFinalHeight, cacheKeys.get(spec.sourceIndices[4]), highDefinition);
        destinationRect = isTypeA
                ? new Rect(halfFinalWidth, halfFinalHeight, finalWidth, finalHeight)
                : new Rect(halfFinalWidth, 0, finalWidth, halfFinalHeight);
        try {
            sourceBitmap = applyVignette(sourceBitmap, spec.flipped);
            puzzleCanvas.drawBitmap(sourceBitmap, sourceRect, destinationRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmap(highDefinition, sourceBitmap);

        return puzzleBitmap;
    }
}
