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

    @Test
    public void showsTheDownloadedPhotoAndItsNameAndGoesBack() throws Exception {
        File photo = tmp.newFile("YDXJ0001.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadPhotoShowActivity.class)
                .putExtra("path", photo.getPath()).putExtra("name", "YDXJ0001.jpg");
        DownloadPhotoShowActivity activity = Robolectric.buildActivity(DownloadPhotoShowActivity.class, intent).setup().get();
        assertEquals("YDXJ0001.jpg", ((TextView) activity.findViewById(R.id.tvCurrentPic)).getText().toString());
        TouchImageView view = activity.findViewById(R.id.tivPhoto);
        waitFor(() -> view.getDrawable() != null);
        activity.findViewById(R.id.llBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoSmallerThanTheScreenIsShownAtItsOwnSize() throws Exception {
        File photo = tmp.newFile("YDXJ0002.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadPhotoShowActivity.class)
                .putExtra("path", photo.getPath()).putExtra("name", "YDXJ0002.jpg");
        DownloadPhotoShowActivity activity = Robolectric.buildActivity(DownloadPhotoShowActivity.class, intent).setup().get();
        TouchImageView view = activity.findViewById(R.id.tivPhoto);
        waitFor(() -> view.getDrawable() != null);
        assertEquals(400, view.getDrawable().getIntrinsicWidth());
    }
}
