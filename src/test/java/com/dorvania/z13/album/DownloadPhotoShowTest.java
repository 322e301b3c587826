/*
 * Checks the viewer for a photo already saved on the phone: it shows the file named in its intent,
 * shows its name, closes on back, and keeps a small photo at full size. Each test writes a real
 * JPEG into a temporary folder and opens the activity the way its list would. The tests then wait
 * for the image view's drawable before checking it.
 */
package com.dorvania.z13.album;

import android.content.Intent;
import android.widget.TextView;

import com.dorvania.z13.activity.DownloadPhotoShowActivity;
import com.dorvania.z13.widget.TouchImageView;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.dorvania.z13.album.CameraAlbumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The downloaded-photo viewer opens a photo already on the phone, by the extras its list passes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPhotoShowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The viewer opened, as its list opens it, on a photo of the given size written to the phone. */
    private DownloadPhotoShowActivity show(String name, int width, int height) throws Exception {
        // TemporaryFolder deletes the file after each test, so the two tests never see each
        // other's photos.
        File photo = tmp.newFile(name);
        // ImageIO writes a real JPEG of exactly width by height pixels, so the viewer decodes an
        // actual image and its drawable's size can be checked against these numbers.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The viewer reads only the two string extras "path" and "name" here; a test that leaves
        // one out would open it without that value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadPhotoShowActivity.class)
                .putExtra("path", photo.getPath()).putExtra("name", name);
        // setup() takes the activity through create, start and resume, so its views exist and any
        // load it starts in those callbacks has begun.
        return Robolectric.buildActivity(DownloadPhotoShowActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDownloadedPhotoAndItsNameAndGoesBack() throws Exception {
        DownloadPhotoShowActivity activity = show("YDXJ0001.jpg", 40, 30);
        assertEquals("YDXJ0001.jpg", ((TextView) activity.findViewById(R.id.tvCurrentPic)).getText().toString());
        TouchImageView view = activity.findViewById(R.id.tivPhoto);
        // The drawable is polled for instead of checked at once, so the test still passes if the
        // image is set some time after the activity resumes.
        waitFor(() -> view.getDrawable() != null);
        // Clicking the back row must finish the activity; isFinishing turns true as soon as
        // finish() has been called.
        activity.findViewById(R.id.llBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoSmallerThanTheScreenIsShownAtItsOwnSize() throws Exception {
        DownloadPhotoShowActivity activity = show("YDXJ0002.jpg", 400, 300);
        TouchImageView view = activity.findViewById(R.id.tivPhoto);
        waitFor(() -> view.getDrawable() != null);
        // The file is 400 by 300, and an intrinsic width of 400 shows the bitmap was not scaled
        // down; a down-sampled decode would report fewer pixels.
        assertEquals(400, view.getDrawable().getIntrinsicWidth());
    }
}
