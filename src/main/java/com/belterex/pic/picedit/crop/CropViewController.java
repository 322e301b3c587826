/*
 * Shows an interactive crop box over one bitmap inside a host container and reports the chosen
 * rectangle through CropCallback. attach inflates the crop layout, wires the OK and cancel buttons
 * and calls setupCrop, which loads the bitmap into the crop view. A background job then waits
 * until a centering step has run on the handler's thread, and only after that does
 * HighlightInitializer post the creation of a centered default crop box. OK reads that box at
 * scale 1 and passes its origin and size to onCrop, while cancel calls onCancel; both paths remove
 * the layout and call the listener, so setCropListener must come before either button is pressed.
 */
package com.belterex.pic.picedit.crop;

import com.dorvania.z13.picedit.crop.MonitoredActivity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belterex.pic.R;

import java.util.concurrent.CountDownLatch;

public class CropViewController implements View.OnClickListener
{
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
     * controller; every UI step in setupCrop and HighlightInitializer runs through it.
     */
    private final Handler handler = new Handler();
    /**
     * When both aspect values are nonzero the default box is narrowed to their ratio and the
     * highlight is told to keep it; displayScale multiplies the sizes written to the size label
     * when the box changes.
     */
    private int aspectWidth, aspectHeight, displayScale;
    private CropCallback cropListener;

    private CropImageView cropImageView;
    /**
     * Assigned only when exactly one highlight exists after scheduling; applyCrop reads it, so it
     * must be set before OK is pressed.
     */
    private HighlightView highlightView;
    private ViewGroup container;
    private MonitoredActivity activity;
    private View cropLayout;
    /**
     * Wrapped with rotation 0, so the display width and height equal the bitmap's own.
     */
    private RotatedBitmap rotatedBitmap;
    private ImageView cancelButton, okButton;
    private TextView sizeText;

    private CropViewController(Bitmap bitmap)
    {
        this.rotatedBitmap = new RotatedBitmap(bitmap, 0);
    }

    public static CropViewController create(Bitmap bitmap)
    {
        return new CropViewController(bitmap);
    }

    private class HighlightInitializer
    {
        /**
         * Builds one highlight whose box is centered on the image, e.g. a 1000x600 image with no
         * aspect gets a 480x480 box at (260, 60).
         */
        private void addHighlight()
        {
            if (rotatedBitmap == null)
            {
                return;
            }

            HighlightView hv = new HighlightView(cropImageView);
            int width = rotatedBitmap.getDisplayWidth();
            int height = rotatedBitmap.getDisplayHeight();

            Rect imageRect = new Rect(0, 0, width, height);

            int cropWidth, cropHeight;

            // Images under 250 px on either side get a box as long as the shorter side; larger
            // ones get four fifths of it, e.g. 600 * 4 / 5 = 480.
            if (width < 250 || height < 250)
            {
                cropWidth = cropHeight = Math.min(width, height);
            }
            else
            {
                cropWidth = cropHeight = Math.min(width, height) * 4 / 5;
            }

            if (aspectWidth != 0 && aspectHeight != 0)
            {
                // The longer aspect side keeps the square's length and the other is scaled down,
                // e.g. 480 with 16:9 gives height 480 * 9 / 16 = 270.
                if (aspectWidth > aspectHeight)
                {
                    cropHeight = cropWidth * aspectHeight / aspectWidth;
                }
                else
                {
                    cropWidth = cropHeight * aspectWidth / aspectHeight;
                }
            }

            // For 1000x600 with a 480x270 box this gives x = 260 and y = 165.
            int x = (width - cropWidth) / 2;
            int y = (height - cropHeight) / 2;
            RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);

            // The last argument is the same nonzero-aspect test used above.
            hv.setup(cropImageView.getUnrotatedMatrix(), imageRect, cropRect, (aspectWidth != 0 && aspectHeight != 0));
            hv.setOnSizeChangeListener(new HighlightView.OnSizeChangeListener()
            {
                @Override
                public void onSizeChanged(int w, int h)
                {
                    // Example: displayScale 2 and a 300x200 box show 600*400.
                    sizeText.setText(displayScale * w + "*" + displayScale * h);
                }
            });

            cropImageView.addHighlightView(hv);
        }

        public void scheduleHighlight()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    addHighlight();
                    cropImageView.invalidate();
                    // With no highlight or several, highlightView keeps whatever value it had
                    // before.
                    if (cropImageView.highlightViews.size() == 1)
                    {
                        highlightView = cropImageView.highlightViews.get(0);
                        highlightView.setFocus(true);
                    }
                }
            });
        }
    }

    public CropViewController setDisplayScale(int scale)
    {
        this.displayScale = scale;
        return this;
    }

    private void setupCrop()
    {
        // Nothing is set up once the activity is finishing or when there is no bitmap.
        if (activity.isFinishing() || rotatedBitmap == null)
        {
            return;
        }
        cropImageView.setRotatedBitmap(rotatedBitmap, true);
        String size = rotatedBitmap.getDisplayWidth() + "*" + rotatedBitmap.getDisplayHeight();
        sizeText.setText(size);

        BackgroundJobRunner.runBackgroundJob(activity, new Runnable()
        {
            public void run()
            {
                // The latch makes this job block until the posted centering step has run on the
                // handler's thread, so the highlight is scheduled only after centering.
                final CountDownLatch latch = new CountDownLatch(1);
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        // Centering happens only while the view is at scale 1.
                        if (cropImageView.getScale() == 1F)
                        {
                            cropImageView.center();
                        }
                        latch.countDown();
                    }
                });
                try
                {
                    latch.await();
                    new HighlightInitializer().scheduleHighlight();
                }
                catch (InterruptedException e)
                {
                    // An interrupt while waiting is rethrown unchecked and no highlight is
                    // scheduled.
                    throw new RuntimeException(e);
                }
            }
        }, handler);
    }

    public CropViewController attach(MonitoredActivity act, ViewGroup viewContainer)
    {
        activity = act;
        container = viewContainer;
        // Inflated without a parent, so the layout gets explicit match-parent params when it is
        // added.
        cropLayout = LayoutInflater.from(activity).inflate(R.layout.view_crop_image, null);
        container.addView(cropLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cropImageView = (CropImageView) cropLayout.findViewById(R.id.crop_image);

        cancelButton = (ImageView) cropLayout.findViewById(R.id.ivCancel);
        cancelButton.setOnClickListener(this);

        okButton = (ImageView) cropLayout.findViewById(R.id.ivOk);
        okButton.setOnClickListener(this);

        sizeText = (TextView) cropLayout.findViewById(R.id.size);

        // Runs after every child view is looked up, since setupCrop writes sizeText and drives
        // cropImageView.
        setupCrop();
        // Setting even a null click listener marks the layout clickable, so taps on its empty
        // areas are taken by it instead of reaching views behind it.
        cropLayout.setOnClickListener(null);
        cropLayout.setOnTouchListener(null);
        return this;
    }

    private void applyCrop()
    {
        // The box at scale 1 is reported as left, top, width and height before the layout is
        // removed.
        Rect r = highlightView.getScaledCropRect(1f);
        int width = r.width();
        int height = r.height();

        cropListener.onCrop(r.left, r.top, width, height);
        container.removeView(cropLayout);
    }

    public CropViewController setCropListener(CropCallback listener)
    {
        this.cropListener = listener;
        return this;
    }

    public void cancel()
    {
        // Removes the layout before notifying, the reverse of applyCrop's order.
        container.removeView(cropLayout);
        cropListener.onCancel();
    }

    public interface CropCallback
    {
        void onCancel();

        void onCrop(int x, int y, int width, int height);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.ivCancel)
        {
            cancel();
        }

        if (id == R.id.ivOk)
        {
            applyCrop();
        }
    }
}
