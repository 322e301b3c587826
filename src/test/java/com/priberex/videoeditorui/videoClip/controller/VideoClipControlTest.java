/*
 * Checks the clip editor's VideoClipControl: how wide the timeline is and which time window the
 * slider covers, which ratio icon and crop apply to a video, the give-up dialog's two buttons, and
 * the storage check for a clip given by URL. One control and the application context are shared
 * within a test instance, and the ratio test moves the control through its ratios by calling
 * switchRatio. Timeline and crop figures depend on the screen width, so the expected values are
 * computed from it rather than fixed.
 */
package com.priberex.videoeditorui.videoClip.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.videoClip.model.ClipEditState;
import com.priberex.videoeditorui.videoClip.model.Size2F;
import com.priberex.videoeditorui.videoClip.model.VideoInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The clip editor's rules: the slider spans at most 120 s, and each frame ratio crops the video's overflow. */
@RunWith(RobolectricTestRunner.class)
public class VideoClipControlTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final VideoClipControl control = new VideoClipControl();

    @Test
    public void sliderSpansAtMost120Seconds() {
        // Insets of 12 on each side leave screen - 24 pixels for the slider.
        int[] insets = {12, 12};
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        // A 60 s clip fits within 120 s, so its timeline is exactly the slider width.
        assertEquals(screen - 24, control.getTimelineWidth(context, 60f, insets), 0f);
        // a 240 s clip gets a timeline twice the slider; the full slider then holds 120 s, wherever the list is scrolled
        float timeline = control.getTimelineWidth(context, 240f, insets);
        assertEquals(2 * (screen - 24), timeline, 0f);
        // The window holds the start second in width and the end second in height: scrolled to 0,
        // the slider covers 0 to 120 s.
        Size2F window = control.calcTimeSpan(0, 0, screen - 24, 240f, timeline);
        assertEquals(0f, window.getWidth(), 1e-3f);
        assertEquals(120f, window.getHeight(), 1e-3f);
        // Scrolling half a slider width along a timeline two slider widths long moves 60 s into
        // the 240 s clip, so the window becomes 60 to 180 s.
        window = control.calcTimeSpan((screen - 24) / 2, 0, screen - 24, 240f, timeline);
        assertEquals(60f, window.getWidth(), 1e-3f);
        assertEquals(180f, window.getHeight(), 1e-3f);
    }

    @Test
    public void ratioFollowsTheVideoAndEachFrameCropsTheOverflow() {
        // The icon follows the video: 9:16 maps to 1:1, 1.5 to 4:3, and 16:9 to 16:9.
        control.setVideoRatio(9f / 16f);
        assertEquals(R.drawable.ratio1_1, control.getRatioResource());
        control.setVideoRatio(1.5f);
        assertEquals(R.drawable.ratio4_3, control.getRatioResource());
        control.setVideoRatio(16f / 9f);
        assertEquals(R.drawable.ratio16_9, control.getRatioResource());

        VideoInfo video = new VideoInfo();
        video.setWidth(1280);
        video.setHeight(720);
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        // 16:9, then 4:3 and 1:1 as the switch steps: the video is scaled to cover the frame, the rest is cropped
        int[][] frames = {{screen * 9 / 16, 0}, {screen * 3 / 4, 0}, {screen, 0}};
        for (int i = 0; i < 3; i++) {
            ClipEditState crop = control.observeVideoSize(context).map(control.getVideoChangeSize(video))
                    .map(control.createCropMapper()).toBlocking().first();
            // Cover scaling takes the larger of the two ratios. For a screen 1080 wide in 1:1,
            // scale is max(1080/1280, 1080/720) = 1.5, so the video is 1920 wide and overflows by
            // 840, giving offsetX -840.
            float scale = Math.max((float) screen / 1280, (float) frames[i][0] / 720);
            assertEquals(frames[i][0], crop.getDisplayHeight());
            assertEquals(-Math.abs((int) (1280 * scale - screen)), crop.getOffsetX());
            assertEquals(0, crop.getOffsetY());
            // The view is shifted left by half the overflow, which centres the crop.
            assertEquals(crop.getOffsetX() / 2, control.getViewLocationInfo(crop).getLeft());
            control.switchRatio();
        }
        // Three switches from 16:9 come back to 16:9, so the ratios cycle every three steps.
        assertEquals(R.drawable.ratio16_9, control.getRatioResource());
    }

    @Test
    public void giveUpDialogNoKeepsTheEditAndYesGivesUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final StringBuilder answers = new StringBuilder();
        // No is tried first, then Yes, each on a new dialog, so the answers must arrive as keep
        // and then give up.
        for (String button : new String[]{"No", "Yes"}) {
            control.showGiveUpDialog(activity, new VideoClipControl.ConfirmCallback() {
                public void onConfirm() { answers.append("give up;"); }
                public void onCancel() { answers.append("keep;"); }
            });
            shadowOf(Looper.getMainLooper()).idle();
            // The left button reads No and cancels; the right reads Yes and confirms.
            TextView tv = ShadowDialog.getLatestDialog().findViewById(button.equals("No") ? R.id.left_button : R.id.right_button);
            assertEquals(button, tv.getText().toString());
            tv.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("keep;give up;", answers.toString());
    }

    @Test
    public void storageCheckOfAWebClipSentWithoutItsLengthStillAnswers() throws Exception {
        // External storage gets fixed stats, so the space check does not depend on the host
        // machine.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // a length of 0 sends the body chunked, with no content-length header
        server.createContext("/clip.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            // Even with no length from the server, the check must emit true instead of failing or
            // hanging.
            assertEquals(true, control.checkStorageSpace(context, url, 10f, 20f).toBlocking().first());
        } finally {
            // The server is stopped in finally so its port is freed even if the assertion fails.
            server.stop(0);
        }
    }
}
