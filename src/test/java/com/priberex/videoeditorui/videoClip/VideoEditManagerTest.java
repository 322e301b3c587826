/*
 * Checks two builder rules of the clip editor's launch API: VideoClipConfig accepts only the speed
 * steps 0.25, 0.5, 1, 2, 4 and 8, and VideoEditManager's builder rejects empty temp and output
 * folders. Both failures are expected as RuntimeExceptions whose exact message is compared, so
 * rewording a message breaks this test.
 */
package com.priberex.videoeditorui.videoClip;

import android.content.Context;

import com.priberex.videoeditorui.videoClip.dao.ClipResultCallback;
import com.priberex.videoeditorui.videoClip.dao.VideoEditListener;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;
import com.priberex.videoeditorui.videoClip.model.VideoClipConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The editor's launch API: the speed steps and the values the manager's builder requires. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditManagerTest {
    /**
     * Every callback is empty; the class exists only so the builder has a VideoEditListener to
     * accept.
     */
    static class Listener implements VideoEditListener {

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
        }

        @Override
        public void onSelectedElements(Context context, List<String> frameIds, List<String> textIds, List<String> musicIds, List<String> filterIds) {
        }

        @Override
        public void onError(String msg) {
        }
    }

    @Test
    public void speedStepsAndRequiredValues() {
        // Each allowed step must come back from getSpeed unchanged, with a tolerance of 0.
        for (float speed : new float[]{0.25f, 0.5f, 1f, 2f, 4f, 8f}) {
            assertEquals(speed, VideoClipConfig.createDefault().setPath("/a.mp4").setSpeed(speed).build().getSpeed(), 0f);
        }
        // 3 lies between allowed steps, 0.3 is close to 0.25 but not equal, and 16 is past the top
        // step of 8, so each must fail in build.
        for (float speed : new float[]{3f, 0.3f, 16f}) {
            try {
                VideoClipConfig.createDefault().setPath("/a.mp4").setSpeed(speed).build();
                fail("speed " + speed);
            } catch (RuntimeException e) {
                assertEquals("& speed illegal", e.getMessage());
            }
        }
        try {
            // Both folders are empty strings while the path is set, so only the two folder names
            // are expected in the message.
            VideoEditManager.newBuilder().setTempDir("").setOutputDir("").setVideoEditListener(new Listener())
                    .setVideoConfiguration(VideoClipConfig.createDefault().setPath("/a.mp4").build()).build();
            fail();
        } catch (RuntimeException e) {
            // Each rejected field is followed by "& ", so two of them give "Temp dir & Output dir
            // & ".
            assertEquals("Temp dir & Output dir & ", e.getMessage());
        }
    }
}
