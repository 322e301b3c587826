/*
 * Tests of LocalVideoEditActivity opened on a four-frame clip written by EditorExportTest. Storage
 * is shadowed as mounted with plenty of room, and the media player reports a 4000 ms length. Setup
 * waits until the sticker and music catalogues point into this run's folders. Tests pick rows in
 * the shared list rcyClassifylist through clickRow, save, and read the file handed to
 * ShareActivity with mp4parser. A sticker keeps the video's samples, music adds a "soun" track,
 * and with nothing picked the clip is copied byte for byte into VIDEO_EDIT_DIR. Backing out with a
 * sticker asks first and clears the sticker.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.module.Constant;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.priberex.common.util.FileUtil;
import com.priberex.videoeditorui.EditorExportTest;
import com.xiaomi.xy.sportscamera.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local video editor opened on a clip: stickers and music picked from its lists, then saved to the share screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoEditActivityTest {
    private File video;
    private LocalVideoEditActivity screen;

    @Before
    public void openEditor() throws Exception {
        video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        EditorExportTest.writeMp4(video, 4, 320, 180);
        // a mounted card with room for the encode (it needs 200 MB)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total, free and available counts are all 100000 blocks; at Robolectric's 4096-byte block
        // size that is about 409 MB, above the 200 MB the encode checks for.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Every source reports a 4000 ms length and no preparation delay, so playback can start at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        LocalMediaInfo media = new LocalMediaInfo();
        media.filePath = video.getPath();
        media.fileName = "clip";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoEditActivity.class)
                .putExtra(LocalVideoEditActivity.mediaItemKey, media);
        screen = Robolectric.buildActivity(LocalVideoEditActivity.class, intent).setup().get();
        // both catalogues are read for this run (their copies live in this run's folders)
        final String stickers = FileUtil.getStickerDir(screen).getPath();
        final String audio = FileUtil.getAudioDir(screen).getPath();
        // Setup waits until both lists are filled and their first entries' local paths lie under
        // this run's sticker and audio folders.
        CameraTestSupport.await(() -> !screen.decalList.isEmpty() && screen.decalList.get(0).localPath.startsWith(stickers)
                && !screen.musicList.isEmpty() && screen.musicList.get(0).localPath.startsWith(audio));
    }

    /**
     * Waits for any started activity and fails unless it is ShareActivity, then returns its intent
     * for the extras.
     */
    private Intent savedToShare() throws InterruptedException {
        final Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled.
        CameraTestSupport.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private void clickRow(int position) {
        // Rows are laid out only after the looper runs; findViewHolderForAdapterPosition returns
        // null for rows not laid out, and the click would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = screen.findViewById(R.id.rcyClassifylist);
        // The same list shows the strip and whichever panel is open, so a position means different
        // things at different steps.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void stickerAndMusicAreEncodedAndShared() throws Exception {
        screen.findViewById(R.id.llVideoSticker).performClick();
        clickRow(3);
        // Row 3 of the sticker panel puts one decal view on the video.
        assertEquals(1, screen.decalContainer.getChildCount());

        screen.findViewById(R.id.llVideoMusic).performClick();
        clickRow(3);
        // the track is fetched to the phone first, then played with the video
        CameraTestSupport.await(() -> screen.hasMusic);
        // The first music entry's file exists on the phone once the track has been fetched.
        assertTrue(new File(screen.musicList.get(0).localPath).isFile());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The save action sits in the title bar.
        screen.findViewById(R.id.tvRightTitle).performClick();
        LocalMediaInfo shared = (LocalMediaInfo) savedToShare().getSerializableExtra("local_media_info");
        // The encode is named video_edit_<digits>.mp4 and must exist on disk.
        assertTrue(shared.filePath.matches(".*/video_edit_[0-9]+\\.mp4") && new File(shared.filePath).isFile());
        // The sticker is rendered to decal.png in the cache for the encode.
        assertTrue(new File(FileUtil.getCacheDir(screen), "decal.png").isFile());
        Movie movie = MovieCreator.build(shared.filePath);
        Track picture = movie.getTracks().get(0);
        assertEquals("vide", picture.getHandler());
        // Track 0 is video with 4 samples, the same 4 passed to writeMp4.
        assertEquals(4, picture.getSamples().size());
        assertEquals("soun", movie.getTracks().get(1).getHandler());
    }

    @Test
    public void musicConfirmedInItsPanelIsEncoded() throws Exception {
        screen.findViewById(R.id.llVideoMusic).performClick();
        clickRow(3);
        CameraTestSupport.await(() -> screen.hasMusic);
        // the panel's tick keeps the track
        clickRow(0);
        // After the tick, llSure closes the panel, and row 2 of the strip is save.
        screen.findViewById(R.id.llSure).performClick();
        clickRow(2);
        Movie movie = MovieCreator.build(((LocalMediaInfo) savedToShare().getSerializableExtra("local_media_info")).filePath);
        // The saved file has exactly two tracks, video and the kept music.
        assertEquals(2, movie.getTracks().size());
        assertEquals("soun", movie.getTracks().get(1).getHandler());
    }

    @Test
    public void withNoStickerOrMusicTheClipIsCopiedOut() throws Exception {
        // the strip's third row is "save"
        clickRow(2);
        LocalMediaInfo shared = (LocalMediaInfo) savedToShare().getSerializableExtra("local_media_info");
        File copy = new File(shared.filePath);
        // Canonical paths are compared so that relative or linked folder spellings still match.
        assertEquals(new File(Constant.VIDEO_EDIT_DIR).getCanonicalPath(), copy.getParentFile().getCanonicalPath());
        // The shared file is a separate copy, not the editor's own output path.
        assertNotEquals(screen.videoEditor.getOutputPath(), shared.filePath);
        // With nothing added, the output is byte for byte the input clip.
        assertTrue(FileUtils.contentEquals(video, copy));
    }

    @Test
    public void backWithAStickerAsksFirstAndGivingUpClearsIt() {
        screen.findViewById(R.id.llVideoSticker).performClick();
        clickRow(3);
        // Back with a decal on the video shows a prompt instead of finishing.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        android.app.DialogFragment prompt = null;
        for (android.app.Fragment shown : screen.getFragmentManager().getFragments()) {
            // If several bottom dialogs are present, the last one in the list is taken.
            if (shown instanceof CustomBottomDialogFragment) prompt = (android.app.DialogFragment) shown;
        }
        // The right button gives up the edit; this finishes the screen and clears the decal.
        prompt.getDialog().findViewById(R.id.right_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, screen.decalContainer.getChildCount());
        assertFalse(screen.hasDecal);
    }
}
