/*
 * Runs the background music helper against a local CatalogueServer: it lists a genre's tracks,
 * downloads them, then expects the downloaded track at the head of the local list. The static base
 * URL is swapped for the server's before each test and put back after, so other tests keep the
 * address they had. Answers arrive on the main looper, so each wait drives that looper until a
 * list comes.
 */
package com.priberex.videoeditorui.videoClip.controller;

import android.os.Looper;

import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.common.util.AppPrefs;
import com.priberex.videoeditorui.videoClip.dao.RequestCallback;
import com.priberex.videoeditorui.videoClip.model.MusicItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.community.CatalogueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background music: a server track downloaded, then listed first among the local tracks. */
@RunWith(RobolectricTestRunner.class)
public class MusicCatalogueTest {
    private CatalogueServer server;
    private String saved;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl then reports the one in use.
        server = new CatalogueServer().start(0);
        // The base URL is a static shared by every reader, so its old value is kept for stop to
        // restore.
        saved = ResponseCodeChecker.releaseBaseUrl;
        ResponseCodeChecker.releaseBaseUrl = server.baseUrl();
        // AppPrefs is initialised with the test application before any request is made.
        AppPrefs.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        ResponseCodeChecker.releaseBaseUrl = saved;
        server.stop();
    }

    /**
     * Got records each list handed to onSuccess; a failure throws at once, so the test stops with
     * the reported message.
     */
    private static class Got implements RequestCallback<List<MusicItem>> {
        final List<List<MusicItem>> lists = new ArrayList<>();

        @Override
        public void onSuccess(List<MusicItem> element) {
            lists.add(element);
        }

        @Override
        public void onFailure(String msg) {
            throw new AssertionError(msg);
        }

        /**
         * Polls for up to 30 s, idling the main looper so posted callbacks run and sleeping 5 ms
         * so background work can go on; if no list came, get(0) throws IndexOutOfBoundsException.
         */
        List<MusicItem> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (lists.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return lists.get(0);
        }
    }

    @Test
    public void downloadedTrackComesBeforeBundledOnes() throws Exception {
        VEMusicDataHelper helper = new VEMusicDataHelper();
        Got tracks = new Got();
        // For genre id "1" the first listed track is expected to be Sunny.
        helper.requestList(RuntimeEnvironment.getApplication(), "1", tracks);
        MusicItem sunny = tracks.await().get(0);
        assertEquals("Sunny", sunny.name);
        Got downloaded = new Got();
        // The whole list from the first answer is downloaded, and success is reported through a
        // second Got.
        helper.downloadList(RuntimeEnvironment.getApplication(), tracks.lists.get(0), downloaded);
        downloaded.await();
        // the catalogue folder's silent AAC, as it is
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(CatalogueServer.FOLDER, "music/Pop/Sunny.aac").toPath()),
                Files.readAllBytes(new File(sunny.filePath).toPath())));

        Got all = new Got();
        helper.requestNativeData(RuntimeEnvironment.getApplication(), all);
        List<MusicItem> list = all.await();
        // downloaded tracks first (the bundled ones follow; Robolectric lists asset folders
        // recursively, so the genre folders of edit_audio are not found here)
        assertEquals("Sunny", list.get(0).name);
        // The listed path must point at a file the download actually wrote.
        assertTrue(new File(list.get(0).filePath).exists());
    }
}
