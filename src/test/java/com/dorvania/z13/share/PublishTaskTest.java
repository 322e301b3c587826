package com.dorvania.z13.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.module.Argument;
import com.dorvania.z13.params.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** J28: publishing a picture to the community (upload URL, upload, thumbnail, POST /media), and the task's states. */
@RunWith(RobolectricTestRunner.class)
public class PublishTaskTest extends CommunityTestBase {
    private final List<Integer> statuses = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private final List<String> published = new ArrayList<>();

    /** The picture route of PublishTask, with the files already prepared (as LogoWatermarkTask leaves them). */
    private class PictureTask extends PublishTask {
        PictureTask(Context context, Argument argument) {
            super(context, argument);
        }

        @Override
        protected void prepare() {
        }

        @Override
        protected void onShareResult(UrlBuilder urlBuilder) {
            published.add(argument.realmGet$fileId());
        }

        @Override
        public void start() {
            addTask(2);
        }
    }

    private PictureTask newTask() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = jpeg(context, "photo.jpg");
        File thumb = jpeg(context, "thumb.jpg");
        PictureTask task = new PictureTask(context, new Argument(photo.getPath(), "ride", "my ride", thumb.getPath(), 0, 2, 0));
        task.setListener(new PublishManager.PublishListener() {
            public void onStatus(int type) {
                statuses.add(type);
            }

            public void onProgress(int p) {
                progress.add(p);
            }

            public void onFinish() {
            }
        });
        return task;
    }

    private static File jpeg(Context context, String name) throws Exception {
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void picturePublishesToTheCommunity() throws Exception {
        login("sharer");
        PictureTask task = newTask();
        task.start();
        waitFor(() -> !published.isEmpty());
        String urlId = published.get(0);
        assertTrue(urlId.startsWith("media-"));
        assertEquals("/media", server.lastPath);
        assertEquals(urlId, server.lastForm.get("fileId"));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(statuses.isEmpty());
    }

    @Test
    public void withoutLoginTheTaskAsksForLoginAndCanRetry() throws Exception {
        PictureTask task = newTask();
        task.start();
        waitFor(() -> !statuses.isEmpty());
        assertEquals(1007, (int) statuses.get(0)); // -500399 from the server: log in first
        login("sharer");
        task.start(); // idle again, so the retry runs at once
        waitFor(() -> !published.isEmpty());
    }

    @Test
    public void cancelledChainHandsOverToTheNewestTask() throws Exception {
        login("sharer");
        PictureTask task = newTask();
        task.start();
        task.cancel();
        task.start(); // queued while busy; the cancelled chain starts it from its next answer
        waitFor(() -> !published.isEmpty());
        shadowIdle(300);
        assertEquals(1, published.size());
        assertTrue(statuses.isEmpty());
    }

    private static void shadowIdle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
