package com.priberex.videoeditorui.videoClip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;

import com.priberex.videoeditorui.videoClip.dao.ClipResultCallback;
import com.priberex.videoeditorui.videoClip.dao.VideoEditListener;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;
import com.priberex.videoeditorui.videoClip.model.VideoClipConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The editor's launch API: the manager other screens build and hand over in an Intent. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditManagerTest {
    static class Listener implements VideoEditListener {
        static String shared;

        @Override
        public void onClipSuccess(Context context, long thumbnailOffset, String path, String outPath, ClipResultCallback clipObserver) {
        }

        @Override
        public void onClipFailed(Context context, String message) {
        }

        @Override
        public void onCompoundSuccess(Context context, String path, String outPath, float duration) {
        }

        @Override
        public void onCompoundFailed(Context context, String path, String outPath, boolean shouldDelete) {
        }

        @Override
        public void onFastShare(Context context, String inputPath) {
            shared = inputPath;
        }

        @Override
        public void onSelectedElements(Context context, List<String> frameIds, List<String> textIds, List<String> musicIds, List<String> filterIds) {
        }

        @Override
        public void onError(String msg) {
        }
    }

    @Test
    public void managerTravelsInAnIntentAndNamesOutputs() {
        VideoClipConfig clip = VideoClipConfig.createDefault().setPath("/sdcard/DCIM/a.mp4").setSpeed(2f)
                .setStartTime(3f).setDuration(10f).setRect(new Rect(0, 0, 1920, 1080)).build();
        VideoEditManager manager = VideoEditManager.newBuilder().setTempDir("/data/tmp").setOutputDir("/sdcard/out")
                .setVideoEditListener(new Listener()).setVideoConfiguration(clip).build();
        Bundle b = new Bundle();
        b.putParcelable("VIDEO_MANAGER", manager);
        Parcel p = Parcel.obtain();
        b.writeToParcel(p, 0);
        p.setDataPosition(0);
        Bundle back = p.readBundle(getClass().getClassLoader());
        VideoEditManager got = back.getParcelable("VIDEO_MANAGER");
        assertEquals("/data/tmp", got.getTempDir());
        assertEquals(2f, got.getVideoConfiguration().getSpeed(), 0f);
        assertEquals(new Rect(0, 0, 1920, 1080), got.getVideoConfiguration().getRect());
        assertTrue(got.createOutputPath("action_clip").matches("/sdcard/out/action_clip_[0-9a-f]{32}\\.mp4"));
        assertTrue(got.createOutputPath(null).matches("/sdcard/out/[0-9a-f]{32}\\.mp4"));
        got.notifyFastShare(RuntimeEnvironment.getApplication());
        assertEquals("/sdcard/DCIM/a.mp4", Listener.shared);
    }

    @Test
    public void speedStepsAndRequiredValues() {
        for (float speed : new float[]{0.25f, 0.5f, 1f, 2f, 4f, 8f}) {
            assertEquals(speed, VideoClipConfig.createDefault().setPath("/a.mp4").setSpeed(speed).build().getSpeed(), 0f);
        }
        for (float speed : new float[]{3f, 0.3f, 16f}) {
            try {
                VideoClipConfig.createDefault().setPath("/a.mp4").setSpeed(speed).build();
                fail("speed " + speed);
            } catch (RuntimeException e) {
                assertEquals("& speed illegal", e.getMessage());
            }
        }
        try {
            VideoEditManager.newBuilder().setTempDir("").setOutputDir("").setVideoEditListener(new Listener())
                    .setVideoConfiguration(VideoClipConfig.createDefault().setPath("/a.mp4").build()).build();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Temp dir & Output dir & ", e.getMessage());
        }
    }
}
