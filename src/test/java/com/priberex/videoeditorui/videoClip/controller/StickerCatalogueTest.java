/*
 * Runs the sticker helper against a local CatalogueServer and checks the category list and the
 * items of one category. The server's address replaces the static release URL for each test and is
 * restored after. load makes one request and drives the main looper until the expected number of
 * answers arrive, which lets the test see a cached answer followed by the online one.
 */
package com.priberex.videoeditorui.videoClip.controller;

import android.os.Looper;

import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.common.util.AppPrefs;
import com.priberex.videoeditorui.videoClip.dao.RequestCallback;
import com.priberex.videoeditorui.videoClip.model.MediaFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.community.CatalogueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's sticker catalogue: categories online, then from the cache first. */
@RunWith(RobolectricTestRunner.class)
public class StickerCatalogueTest {
    private CatalogueServer server;
    private String saved;

    @Before
    public void start() throws Exception {
        server = new CatalogueServer().start(0);
        saved = ResponseCodeChecker.releaseBaseUrl;
        ResponseCodeChecker.releaseBaseUrl = server.baseUrl();
        AppPrefs.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        ResponseCodeChecker.releaseBaseUrl = saved;
        server.stop();
    }

    /**
     * answers is how many onSuccess calls to wait for; a null categoryId asks for the categories,
     * any other value for that category's items. The wait ends after 30 s even if fewer answers
     * came, and the caller's size checks then fail.
     */
    private static List<List<MediaFileInfo>> load(int answers, final String categoryId) throws InterruptedException {
        final List<List<MediaFileInfo>> got = new ArrayList<>();
        RequestCallback<List<MediaFileInfo>> cb = new RequestCallback<List<MediaFileInfo>>() {
            @Override
            public void onSuccess(List<MediaFileInfo> element) {
                got.add(element);
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        };
        if (categoryId == null) {
            new VEStickerDataHelper().requestCategory(RuntimeEnvironment.getApplication(), cb);
        } else {
            new VEStickerDataHelper().requestList(RuntimeEnvironment.getApplication(), categoryId, cb);
        }
        // Each pass idles the main looper so posted callbacks run, then sleeps 5 ms to let the
        // request thread work.
        long end = System.currentTimeMillis() + 30000;
        while (got.size() < answers && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return got;
    }

    @Test
    public void categoriesThenItems() throws Exception {
        // Nothing is cached on the first load, so exactly one answer is expected.
        List<List<MediaFileInfo>> first = load(1, null);
        assertEquals(1, first.size());
        assertEquals(2, first.get(0).size());
        // the catalogue folder's sticker categories, in name order
        assertEquals("Basic", first.get(0).get(0).name);
        assertEquals("Travel", first.get(0).get(1).name);
        assertTrue(first.get(0).get(0).url.endsWith(".png"));
        // the answer is cached: the next load shows the cached list, then the online one
        List<List<MediaFileInfo>> second = load(2, null);
        assertEquals(2, second.size());
        assertEquals(2, second.get(0).size());

        // the second category holds one sticker, served from its folder
        List<List<MediaFileInfo>> items = load(1, "2");
        assertEquals(1, items.get(0).size());
        assertEquals("plane", items.get(0).get(0).name);
        // sourceId is expected to equal the requested category, 2.
        assertEquals(2, items.get(0).get(0).sourceId);
        // path is the full download URL, built from the server's base URL and the category's
        // folder.
        assertEquals(server.baseUrl() + "/files/stickers/Travel/plane.png", items.get(0).get(0).path);
    }
}
