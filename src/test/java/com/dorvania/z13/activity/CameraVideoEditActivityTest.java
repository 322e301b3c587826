package com.dorvania.z13.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.z13.module.VideoSegment;
import com.priberex.videoeditorui.VideoEditorActivity;
import com.priberex.videoeditorui.videoClip.controller.VEMediaDataInterface;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubs.camera.ShadowFFmpegRetriever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera video cut screen opened on a phone video with the extras the community list gives
 * it: it measures the video, splits it into segments, and Next cuts the picked part for the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFFmpegRetriever.class)
public class CameraVideoEditActivityTest {

    /** Opened on the video, once its length is read and the strip is filled. */
    private static CameraVideoEditActivity open(File video, long durationMs) throws Exception {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraVideoEditActivity.class)
                .putExtra("name", video.getName())
                .putExtra("httppath", video.getPath())
                .putExtra("canpreview", true);
        CameraVideoEditActivity screen = Robolectric.buildActivity(CameraVideoEditActivity.class, intent).setup().get();
        CameraTestSupport.await(() -> screen.titleBar.findViewById(R.id.tvRightTitle).isEnabled());
        // and its frame thread has cached a thumbnail for every segment
        File cache = com.dorvania.library.base.util.AppDirs.getCacheDir();
        CameraTestSupport.await(() -> cache.list((dir, name) -> name.startsWith(video.getName())).length == screen.segmentList.size());
        return screen;
    }

    private static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void nextCutsThePickedSegmentAndOpensTheEditor() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "YDXJ0007.mp4");
        com.priberex.videoeditorui.EditorExportTest.writeMp4(video, 8, 320, 180, 10, 1024);
        CameraVideoEditActivity screen = open(video, 8000);
        assertEquals(8f, screen.videoDuration, 0f);
        assertEquals(8, screen.segmentList.size());

        // the left slider dragged one 1 s cell (40 px) right: the slider keeps its 5 cells' end
        View left = screen.findViewById(R.id.llLeftSlider);
        touch(left, MotionEvent.ACTION_DOWN, 100);
        touch(left, MotionEvent.ACTION_MOVE, 140);
        touch(left, MotionEvent.ACTION_MOVE, 140);
        touch(left, MotionEvent.ACTION_UP, 140);
        assertEquals(2.5f, screen.currentSegment.startTime, 0f);
        assertEquals(4f, screen.currentSegment.duration, 0f);

        screen.titleBar.findViewById(R.id.tvRightTitle).performClick();
        Intent[] edit = new Intent[1];
        CameraTestSupport.await(() -> (edit[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(VideoEditorActivity.class.getName(), edit[0].getComponent().getClassName());
        String cut = edit[0].getStringExtra("com.norvavan.videoEdit.inputPath");
        assertTrue(cut, cut.endsWith("/video/YDXJ0007_4.0sCut_2.5.mp4") && new File(cut).length() > 10240);
        assertTrue(edit[0].getSerializableExtra("com.norvavan.videoEdit.config") instanceof VEMediaDataInterface.YIVideoEditorUIConfig);
        assertTrue(screen.isFinishing());
    }

    /**
     * From 60 s on, segments are whole 60 / 8 s steps with the rest as a last one; shorter videos
     * take an eighth rounded to 2 decimals, a short rest kept only while fewer than 8 are listed.
     */
    @Test
    public void segmentsFollowTheVideoLength() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        for (String name : new String[]{"long.mp4", "a.mp4", "b.mp4"}) {
            com.priberex.videoeditorui.EditorExportTest.writeMp4(new File(dir, name), 10, 64, 36); // the frames of the strip
        }
        CameraVideoEditActivity longVideo = open(new File(dir, "long.mp4"), 100000);
        assertEquals(15, longVideo.segmentList.size());
        assertEquals(7f, longVideo.segmentList.get(13).duration, 0f);
        assertEquals(98f, longVideo.segmentList.get(14).startTime, 0f);
        assertEquals(2f, longVideo.segmentList.get(14).duration, 0f);

        CameraVideoEditActivity overRest = open(new File(dir, "a.mp4"), 9300);
        assertEquals(8, overRest.segmentList.size());
        for (VideoSegment segment : overRest.segmentList) assertEquals(1.16f, segment.duration, 0f);

        CameraVideoEditActivity underRest = open(new File(dir, "b.mp4"), 9500);
        assertEquals(8, underRest.segmentList.size());
        assertEquals(1.19f, underRest.segmentList.get(6).duration, 0f);
        assertEquals(1.17f, underRest.segmentList.get(7).duration, 0.01f);
    }
}
