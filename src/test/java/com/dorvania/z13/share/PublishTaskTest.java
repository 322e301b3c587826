/*
 * Runs a picture's publish task through PublishManager against the test server. A 1280x720 JPEG of
 * one colour is written to the cache. The first start, with no session, must report status 1007
 * and leave exactly one logo-stamped copy in the share directory. The test checks that copy's size
 * and a logo pixel against a photo pixel. After logging in, a second start on the same manager
 * must finish by posting to /media without adding a status. The listener is unregistered in
 * finally so it does not outlive the test.
 */
package com.dorvania.z13.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.module.Argument;
import com.priberex.common.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * A picture's publish task as the upload strip runs it (PublishManager, LogoWatermarkTask): the
 * logo is stamped on, and without a login the server's refusal asks for one; a retry publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTaskTest extends CommunityTestBase {
    /**
     * Statuses are kept in order, so the test can check that the retry added none.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private boolean finished;

    @Test
    public void withoutLoginThePictureAsksForLoginAndARetryPublishesItWithTheLogo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "ride.jpg");
        // A uniform colour, (40, 90, 160), with little red makes any near-white pixel clearly part
        // of the logo, not the photo.
        Bitmap shot = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(40, 90, 160));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PublishManager manager = new PublishManager(context, new Argument(photo.getPath(), "ride", "my ride", photo.getPath(), 0, 2, 0));
        manager.setCallback(new PublishManager.PublishListener() {
            public void onStatus(int type) {
                statuses.add(type);
            }

            public void onProgress(int p) {
            }

            public void onFinish() {
                finished = true;
            }
        });
        try {
            manager.start();
            // Statuses arrive asynchronously, so the test waits for the first one before reading
            // it.
            waitFor(() -> !statuses.isEmpty());
            assertEquals(1007, (int) statuses.get(0)); // -500399 from the server: log in first

            // the logo asset is drawn over the bottom-left corner of the copy that goes up
            File[] stamped = FileUtil.getShareDir(context).listFiles();
            assertEquals(1, stamped.length);
            Bitmap up = BitmapFactory.decodeFile(stamped[0].getPath());
            // The stamped copy is 1200 px wide, scaled down from the 1280 px original.
            assertEquals(1200, up.getWidth());
            // (60, height - 60) lies in the bottom-left logo area; (600, 300) is well inside the
            // photo, away from the logo.
            int logo = up.getPixel(60, up.getHeight() - 60), photoPixel = up.getPixel(600, 300);
            assertTrue(Integer.toHexString(logo), Color.red(logo) > 240 && Color.green(logo) > 240 && Color.blue(logo) > 240);
            // The photo's red is 40; the bound of 100 leaves room for JPEG drift while still
            // ruling out the white logo.
            assertTrue(Integer.toHexString(photoPixel), Color.red(photoPixel) < 100);

            login("sharer");
            // The same manager is started again after login; the retry does not need a new task.
            manager.start();
            waitFor(() -> finished);
            assertEquals("/media", server.lastPath);
            assertTrue(server.lastForm.get("fileId").startsWith("media-"));
            // Still one status: the successful retry reports only through onFinish.
            assertEquals(1, statuses.size());
        } finally {
            manager.unregister();
        }
    }
}
