/*
 * Runs the sticker store activity against a local CatalogueServer. start points the static
 * ResponseCodeChecker.localServerUrl at the stub before each test and stop restores the old value
 * afterwards, so the activity's requests go to the stub. Answers arrive asynchronously, so the
 * tests wait on view state by polling the main looper. The second test replays a stale list
 * callback by hand to check that only the latest category request sets the stickers shown.
 */
package com.dorvania.z13.picedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priberex.common.constants.ResponseCodeChecker;
import com.xiaomi.xy.sportscamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.community.CatalogueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker store: the list of category "cid" is shown, a tapped sticker is downloaded and saved as the result. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {
    private CatalogueServer server;
    private String saved;

    @Before
    public void start() throws Exception {
        // Port 0 is passed to start, and the URL is read back through baseUrl rather than built,
        // so the test does not depend on which port is used.
        server = new CatalogueServer().start(0);
        // The old value is kept so stop can restore the static field and later tests are not left
        // pointing at a stopped server.
        saved = ResponseCodeChecker.localServerUrl;
        ResponseCodeChecker.localServerUrl = server.baseUrl();
    }

    @After
    public void stop() {
        ResponseCodeChecker.localServerUrl = saved;
        server.stop();
    }

    /**
     * Idles the main looper every 5 ms until cond holds and fails with "timed out" after 30
     * seconds.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void pickAndSaveSticker() throws Exception {
        // Category id 2 opens on the Travel stickers: one sticker whose image URL ends in
        // /stickers/Travel/plane.png, shown beside two categories.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerStoreActivity.class).putExtra("cid", 2L);
        StickerStoreActivity activity = Robolectric.buildActivity(StickerStoreActivity.class, intent).setup().get();
        final RecyclerView stickers = activity.findViewById(R.id.rvPaster);
        final RecyclerView categories = activity.findViewById(R.id.rvCate);
        final View progress = activity.findViewById(R.id.rlprogress);
        waitFor(() -> progress.getVisibility() == View.GONE && stickers.getChildCount() == 1);
        assertEquals(2, categories.getChildCount());
        assertTrue(activity.pasters.get(0).imageUrl.endsWith("/stickers/Travel/plane.png"));

        stickers.getChildAt(0).performClick();
        // Tapping shows the progress view while the sticker downloads. Save is tapped only after
        // the view hides again, once the download has ended.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        activity.findViewById(R.id.clip_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("plane", result.getStringExtra("paster_name"));
        // The result carries the sticker's name and the path of a file that must exist on disk.
        assertTrue(new File(result.getStringExtra("paster_path")).isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEarlierCategorysLateAnswerLeavesTheNewCategorysStickers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerStoreActivity.class).putExtra("cid", 2L);
        StickerStoreActivity activity = Robolectric.buildActivity(StickerStoreActivity.class, intent).setup().get();
        final View progress = activity.findViewById(R.id.rlprogress);
        waitFor(() -> progress.getVisibility() == View.GONE && activity.pasters != null);
        // travel keeps the category 2 list so it can be replayed later as a late answer.
        java.util.List<StickerRequest.Sticker> travel = activity.pasters;
        // the answer to the Travel request, held up on the way
        StickerStoreActivity.StickerListCallback late = new StickerStoreActivity.StickerListCallback(activity);

        // Category 1 yields two stickers against Travel's one, so the size shows which list is
        // current.
        activity.loadPasters(1L); // Basic tapped: two stickers
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(2, activity.pasters.size());
        // Delivering the stale one-sticker list after the newer answer must leave the two Basic
        // stickers in place. Idling runs anything the callback posted to the main looper before
        // the size is checked again.
        late.onSuccess(activity.categories, travel);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.pasters.size());
    }
}
